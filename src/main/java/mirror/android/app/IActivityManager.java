package mirror.android.app;

import mirror.RefClass;
import mirror.RefMethod;

/** Mirror of android.app.IActivityManager. */
public class IActivityManager {
    public static Class<?> Class = RefClass.load(IActivityManager.class, "android.app.IActivityManager");
    public static RefMethod<Object> finishActivity;
    public static RefMethod<Integer> getTaskForActivity;
    public static RefMethod<Object> setRequestedOrientation;
}
