package mirror.com.android.internal.os;

import mirror.RefClass;

/** Mirror of com.android.internal.os.IDropBoxManagerService. */
public class IDropBoxManagerService {
    public static Class<?> Class = RefClass.load(IDropBoxManagerService.class, "com.android.internal.os.IDropBoxManagerService");
}
