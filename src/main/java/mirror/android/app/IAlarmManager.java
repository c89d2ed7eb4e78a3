package mirror.android.app;

import mirror.RefClass;

/** Mirror of android.app.IAlarmManager. */
public class IAlarmManager {
    public static Class<?> Class = RefClass.load(IAlarmManager.class, "android.app.IAlarmManager");
}
