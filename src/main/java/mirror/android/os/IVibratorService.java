package mirror.android.os;

import mirror.RefClass;

/** Mirror of android.os.IVibratorService. */
public class IVibratorService {
    public static Class<?> Class = RefClass.load(IVibratorService.class, "android.os.IVibratorService");
}
