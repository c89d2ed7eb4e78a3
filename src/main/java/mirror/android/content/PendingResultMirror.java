package mirror.android.content;

import android.content.BroadcastReceiver;
import android.os.IBinder;
import mirror.RefClass;
import mirror.RefConstructor;
import mirror.RefObject;

/** Mirror of android.content.BroadcastReceiver.PendingResult. */
public class PendingResultMirror {
    public static Class<?> Class = RefClass.load(PendingResultMirror.class, "android.content.BroadcastReceiver$PendingResult");
    public static RefConstructor<BroadcastReceiver.PendingResult> ctor;
    public static RefObject<Integer> mType;
    public static RefObject<Boolean> mOrderedHint;
    public static RefObject<Boolean> mInitialStickyHint;
    public static RefObject<IBinder> mToken;
    public static RefObject<Integer> mSendingUser;
    public static RefObject<Integer> mFlags;
}
