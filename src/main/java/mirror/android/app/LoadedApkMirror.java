package mirror.android.app;

import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.app.LoadedApk. */
public class LoadedApkMirror {
    public static Class<?> Class = RefClass.load(LoadedApkMirror.class, "android.app.LoadedApk");
    public static RefObject<Object> mReceiverResource;
}
