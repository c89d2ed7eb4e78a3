package mirror.android.app;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;
import mirror.RefStaticObject;

/** Mirror of android.app.NotificationManager. */
public class NotificationManager {
    public static Class<?> Class = RefClass.load(NotificationManager.class, "android.app.NotificationManager");
    public static RefStaticMethod<IInterface> getService;
    public static RefStaticObject<IInterface> sService;
}
