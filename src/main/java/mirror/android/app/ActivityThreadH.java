package mirror.android.app;

import mirror.RefClass;
import mirror.RefStaticInt;

/** Mirror of android.app.ActivityThread.H. */
public class ActivityThreadH {
    public static Class<?> Class = RefClass.load(ActivityThreadH.class, "android.app.ActivityThread$H");
    public static RefStaticInt LAUNCH_ACTIVITY;
}
