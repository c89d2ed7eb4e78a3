package ref.android.widget;

import android.app.PendingIntent;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.widget.RemoteViews.SetOnClickPendingIntent. */
public class SetOnClickPendingIntentLegacyRef {
    public static Class<?> Class = RefClass.load(SetOnClickPendingIntentLegacyRef.class, "android.widget.RemoteViews$SetOnClickPendingIntent");
    public static RefObject<PendingIntent> pendingIntent;
    public static RefObject<Integer> viewId;
}
