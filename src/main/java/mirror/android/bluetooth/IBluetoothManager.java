package mirror.android.bluetooth;

import mirror.RefClass;

/** Mirror of android.bluetooth.IBluetoothManager. */
public class IBluetoothManager {
    public static Class<?> Class = RefClass.load(IBluetoothManager.class, "android.bluetooth.IBluetoothManager");
}
