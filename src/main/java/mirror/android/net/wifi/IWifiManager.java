package mirror.android.net.wifi;

import mirror.RefClass;

/** Mirror of android.net.wifi.IWifiManager. */
public class IWifiManager {
    public static Class<?> Class = RefClass.load(IWifiManager.class, "android.net.wifi.IWifiManager");
}
