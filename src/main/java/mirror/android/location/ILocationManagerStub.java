package mirror.android.location;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.location.ILocationManager.Stub. */
public class ILocationManagerStub {
    public static Class<?> Class = RefClass.load(ILocationManagerStub.class, "android.location.ILocationManager$Stub");
    public static RefStaticMethod<IInterface> asInterface;
}
