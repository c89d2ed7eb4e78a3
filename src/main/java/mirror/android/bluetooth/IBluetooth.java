package mirror.android.bluetooth;

import mirror.RefClass;

/** Mirror of android.bluetooth.IBluetooth. */
public class IBluetooth {
    public static Class<?> Class = RefClass.load(IBluetooth.class, "android.bluetooth.IBluetooth");
}
