package mirror.android.os;

import mirror.RefClass;

/** Mirror of android.os.IUserManager. */
public class IUserManager {
    public static Class<?> Class = RefClass.load(IUserManager.class, "android.os.IUserManager");
}
