package mirror.android.app;

import mirror.RefClass;

/** Mirror of android.app.INotificationManager. */
public class INotificationManager {
    public static Class<?> Class = RefClass.load(INotificationManager.class, "android.app.INotificationManager");
}
