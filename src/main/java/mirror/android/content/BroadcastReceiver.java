package mirror.android.content;

import mirror.RefClass;
import mirror.RefMethod;

/** Mirror of android.content.BroadcastReceiver. */
public class BroadcastReceiver {
    public static Class<?> Class = RefClass.load(BroadcastReceiver.class, "android.content.BroadcastReceiver");
    public static RefMethod<android.content.BroadcastReceiver.PendingResult> getPendingResult;
    public static RefMethod<Object> setPendingResult;
}
