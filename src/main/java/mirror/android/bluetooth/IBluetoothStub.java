package mirror.android.bluetooth;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.bluetooth.IBluetooth.Stub. */
public class IBluetoothStub {
    public static Class<?> Class = RefClass.load(IBluetoothStub.class, "android.bluetooth.IBluetooth$Stub");
    public static RefStaticMethod<IInterface> asInterface;
}
