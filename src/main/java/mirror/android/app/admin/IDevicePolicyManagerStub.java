package mirror.android.app.admin;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.app.admin.IDevicePolicyManager.Stub. */
public class IDevicePolicyManagerStub {
    public static Class<?> Class = RefClass.load(IDevicePolicyManagerStub.class, "android.app.admin.IDevicePolicyManager$Stub");
    public static RefStaticMethod<IInterface> asInterface;
}
