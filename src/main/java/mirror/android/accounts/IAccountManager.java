package mirror.android.accounts;

import mirror.RefClass;

/** Mirror of android.accounts.IAccountManager. */
public class IAccountManager {
    public static Class<?> Class = RefClass.load(IAccountManager.class, "android.accounts.IAccountManager");
}
