package mirror.android.app;

import android.content.Context;
import java.io.File;
import mirror.RefClass;
import mirror.RefMethod;
import mirror.RefObject;
import mirror.RefStaticMethod;

/** Mirror of android.app.ContextImpl. */
public class ContextImpl {
    public static Class<?> Class = RefClass.load(ContextImpl.class, "android.app.ContextImpl");
    public static RefStaticMethod<Context> getImpl;
    public static RefMethod<Context> getReceiverRestrictedContext;
    public static RefObject<String> mBasePackageName;
    public static RefObject<Object> mDisplayAdjustments;
    public static RefObject<File> mExternalCacheDir;
    public static RefObject<File> mExternalFilesDir;
    public static RefObject<String> mOpPackageName;
    public static RefObject<Object> mPackageInfo;
    public static RefObject<Object> mSync;
    public static RefMethod<Object> setOuterContext;
}
