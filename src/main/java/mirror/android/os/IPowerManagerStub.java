package mirror.android.os;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.os.IPowerManager.Stub. */
public class IPowerManagerStub {
    public static Class<?> Class = RefClass.load(IPowerManagerStub.class, "android.os.IPowerManager$Stub");
    public static RefStaticMethod<IInterface> asInterface;
}
