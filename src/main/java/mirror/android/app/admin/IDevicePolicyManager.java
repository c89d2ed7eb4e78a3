package mirror.android.app.admin;

import mirror.RefClass;

/** Mirror of android.app.admin.IDevicePolicyManager. */
public class IDevicePolicyManager {
    public static Class<?> Class = RefClass.load(IDevicePolicyManager.class, "android.app.admin.IDevicePolicyManager");
}
