package mirror.android.app;

import android.content.pm.ApplicationInfo;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.app.ActivityThread.AppBindData. */
public class AppBindData {
    public static Class<?> Class = RefClass.load(AppBindData.class, "android.app.ActivityThread$AppBindData");
    public static RefObject<ApplicationInfo> appInfo;
    public static RefObject<Object> info;
    public static RefObject<String> processName;
}
