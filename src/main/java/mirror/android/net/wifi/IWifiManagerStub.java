package mirror.android.net.wifi;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.net.wifi.IWifiManager.Stub. */
public class IWifiManagerStub {
    public static Class<?> Class = RefClass.load(IWifiManagerStub.class, "android.net.wifi.IWifiManager$Stub");
    public static RefStaticMethod<IInterface> asInterface;
}
