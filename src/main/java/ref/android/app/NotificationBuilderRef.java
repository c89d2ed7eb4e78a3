package ref.android.app;

import android.app.Notification;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.app.Notification.Builder. */
public class NotificationBuilderRef {
    public static Class<?> Class = RefClass.load(NotificationBuilderRef.class, "android.app.Notification$Builder");
    public static RefStaticMethod<Notification> rebuild;
}
