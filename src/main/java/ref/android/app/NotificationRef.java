package ref.android.app;

import android.graphics.drawable.Icon;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.app.Notification. */
public class NotificationRef {
    public static Class<?> Class = RefClass.load(NotificationRef.class, "android.app.Notification");
    public static RefObject<Icon> mLargeIcon;
    public static RefObject<Icon> mSmallIcon;
}
