package mirror.android.app;

import android.content.BroadcastReceiver;
import android.os.IInterface;
import mirror.RefClass;
import mirror.RefMethod;
import mirror.RefObject;

/** Mirror of android.app.LoadedApk.ReceiverDispatcher. */
public class LoadedApkReceiverDispatcher {
    public static Class<?> Class = RefClass.load(LoadedApkReceiverDispatcher.class, "android.app.LoadedApk$ReceiverDispatcher");
    public static RefMethod<IInterface> getIIntentReceiver;
    public static RefObject<BroadcastReceiver> mReceiver;
}
