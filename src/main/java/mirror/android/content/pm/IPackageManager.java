package mirror.android.content.pm;

import mirror.RefClass;

/** Mirror of android.content.pm.IPackageManager. */
public class IPackageManager {
    public static Class<?> Class = RefClass.load(IPackageManager.class, "android.content.pm.IPackageManager");
}
