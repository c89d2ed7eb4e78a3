package mirror.android.accounts;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.accounts.AccountManager. */
public class AccountManager {
    public static Class<?> Class = RefClass.load(AccountManager.class, "android.accounts.AccountManager");
    public static RefObject<IInterface> mService;
}
