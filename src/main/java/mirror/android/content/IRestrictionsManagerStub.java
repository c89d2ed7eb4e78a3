package mirror.android.content;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.content.IRestrictionsManager.Stub. */
public class IRestrictionsManagerStub {
    public static Class<?> Class = RefClass.load(IRestrictionsManagerStub.class, "android.content.IRestrictionsManager$Stub");
    public static RefStaticMethod<IInterface> asInterface;
}
