package mirror.android.os;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.os.IUserManager.Stub. */
public class IUserManagerStub {
    public static Class<?> Class = RefClass.load(IUserManagerStub.class, "android.os.IUserManager$Stub");
    public static RefStaticMethod<IInterface> asInterface;
}
