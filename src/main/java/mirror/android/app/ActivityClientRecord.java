package mirror.android.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.IBinder;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.app.ActivityThread.ActivityClientRecord. */
public class ActivityClientRecord {
    public static Class<?> Class = RefClass.load(ActivityClientRecord.class, "android.app.ActivityThread$ActivityClientRecord");
    public static RefObject<ActivityInfo> activityInfo;
    public static RefObject<Intent> intent;
    public static RefObject<IBinder> token;
}
