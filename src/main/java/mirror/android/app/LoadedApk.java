package mirror.android.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import java.util.Map;
import mirror.RefClass;
import mirror.RefMethod;
import mirror.RefObject;

/** Mirror of android.app.LoadedApk. */
public class LoadedApk {
    public static Class<?> Class = RefClass.load(LoadedApk.class, "android.app.LoadedApk");
    public static RefObject<ApplicationInfo> mApplicationInfo;
    public static RefObject<ClassLoader> mClassLoader;
    public static RefObject<Object> mCompatibilityInfo;
    public static RefObject<Object> mDisplayAdjustments;
    public static RefObject<Map<Context, Map<BroadcastReceiver, Object>>> mReceivers;
    public static RefMethod<Application> makeApplication;
}
