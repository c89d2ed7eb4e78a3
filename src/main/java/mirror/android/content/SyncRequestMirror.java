package mirror.android.content;

import android.accounts.Account;
import android.os.Bundle;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.content.SyncRequest. */
public class SyncRequestMirror {
    public static Class<?> Class = RefClass.load(SyncRequestMirror.class, "android.content.SyncRequest");
    public static RefObject<Account> mAccountToSync;
    public static RefObject<String> mAuthority;
    public static RefObject<Bundle> mExtras;
    public static RefObject<Boolean> mIsPeriodic;
    public static RefObject<Long> mSyncRunTimeSecs;
}
