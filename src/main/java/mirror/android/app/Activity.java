package mirror.android.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.IBinder;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.app.Activity. */
public class Activity {
    public static Class<?> Class = RefClass.load(Activity.class, "android.app.Activity");
    public static RefObject<ActivityInfo> mActivityInfo;
    public static RefObject<Boolean> mFinished;
    public static RefObject<android.app.Activity> mParent;
    public static RefObject<Integer> mResultCode;
    public static RefObject<Intent> mResultData;
    public static RefObject<IBinder> mToken;
}
