package ref.android.widget;

import android.app.PendingIntent;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.widget.RemoteViews.SetOnClickPendingIntent. */
public class SetOnClickPendingIntentRef {
    public static Class<?> Class = RefClass.load(SetOnClickPendingIntentRef.class, "android.widget.RemoteViews$SetOnClickPendingIntent");
    public static RefObject<PendingIntent> pendingIntent;
}
