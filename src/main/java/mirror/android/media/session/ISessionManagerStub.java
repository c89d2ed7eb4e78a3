package mirror.android.media.session;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.media.session.ISessionManager.Stub. */
public class ISessionManagerStub {
    public static Class<?> Class = RefClass.load(ISessionManagerStub.class, "android.media.session.ISessionManager$Stub");
    public static RefStaticMethod<IInterface> asInterface;
}
