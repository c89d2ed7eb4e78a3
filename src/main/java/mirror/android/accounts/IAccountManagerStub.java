package mirror.android.accounts;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.accounts.IAccountManager.Stub. */
public class IAccountManagerStub {
    public static Class<?> Class = RefClass.load(IAccountManagerStub.class, "android.accounts.IAccountManager$Stub");
    public static RefStaticMethod<IInterface> asInterface;
}
