package mirror.android.os.storage;

import mirror.RefClass;

/** Mirror of android.os.storage.IMountService. */
public class IMountService {
    public static Class<?> Class = RefClass.load(IMountService.class, "android.os.storage.IMountService");
}
