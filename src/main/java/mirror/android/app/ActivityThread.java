package mirror.android.app;

import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Handler;
import android.os.IInterface;
import java.lang.ref.WeakReference;
import java.util.Map;
import mirror.RefClass;
import mirror.RefMethod;
import mirror.RefObject;
import mirror.RefStaticMethod;
import mirror.RefStaticObject;

/** Mirror of android.app.ActivityThread. */
public class ActivityThread {
    public static Class<?> Class = RefClass.load(ActivityThread.class, "android.app.ActivityThread");
    public static RefStaticMethod<Object> currentActivityThread;
    public static RefMethod<Handler> getHandler;
    public static RefMethod<Object> installProvider;
    public static RefObject<Object> mBoundApplication;
    public static RefObject<Handler> mH;
    public static RefObject<Application> mInitialApplication;
    public static RefObject<Instrumentation> mInstrumentation;
    public static RefObject<Map<String, WeakReference<?>>> mPackages;
    public static RefObject<Map<Object, Object>> mProviderMap;
    public static RefMethod<Object> performNewIntents;
    public static RefStaticObject<IInterface> sPackageManager;
    public static RefMethod<Object> sendActivityResult;

    /**
     * Creates and installs the provider described by info in context, as ActivityThread installs
     * an application's own providers (no holder yet: not noisy, no release needed, stable).
     */
    public static void invokeInstallProvider(Object activityThread, Context context, ProviderInfo info) {
        installProvider.invoke(activityThread, context, null, info, false, true, true);
    }
}
