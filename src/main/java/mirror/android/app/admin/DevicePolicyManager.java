package mirror.android.app.admin;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.app.admin.DevicePolicyManager. */
public class DevicePolicyManager {
    public static Class<?> Class = RefClass.load(DevicePolicyManager.class, "android.app.admin.DevicePolicyManager");
    public static RefObject<IInterface> mService;
}
