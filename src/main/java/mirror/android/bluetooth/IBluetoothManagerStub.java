package mirror.android.bluetooth;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.bluetooth.IBluetoothManager.Stub. */
public class IBluetoothManagerStub {
    public static Class<?> Class = RefClass.load(IBluetoothManagerStub.class, "android.bluetooth.IBluetoothManager$Stub");
    public static RefStaticMethod<IInterface> asInterface;
}
