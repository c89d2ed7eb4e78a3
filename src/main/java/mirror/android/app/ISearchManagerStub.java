package mirror.android.app;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.app.ISearchManager.Stub. */
public class ISearchManagerStub {
    public static Class<?> Class = RefClass.load(ISearchManagerStub.class, "android.app.ISearchManager$Stub");
    public static RefStaticMethod<IInterface> asInterface;
}
