package mirror.android.view;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.view.IWindowManager.Stub. */
public class IWindowManagerStub {
    public static Class<?> Class = RefClass.load(IWindowManagerStub.class, "android.view.IWindowManager$Stub");
    public static RefStaticMethod<IInterface> asInterface;
}
