package mirror.com.android.internal;

import mirror.RefClass;
import mirror.RefStaticInt;
import mirror.RefStaticObject;

/** Mirror of com.android.internal.R.styleable. */
public class RStyleable {
    public static Class<?> Class = RefClass.load(RStyleable.class, "com.android.internal.R$styleable");
    public static RefStaticObject<int[]> SyncAdapter;
    public static RefStaticInt SyncAdapter_accountType;
    public static RefStaticInt SyncAdapter_allowParallelSyncs;
    public static RefStaticInt SyncAdapter_contentAuthority;
    public static RefStaticInt SyncAdapter_isAlwaysSyncable;
    public static RefStaticInt SyncAdapter_settingsActivity;
    public static RefStaticInt SyncAdapter_supportsUploading;
    public static RefStaticInt SyncAdapter_userVisible;
    public static RefStaticObject<int[]> Window;
    public static RefStaticInt Window_windowIsFloating;
    public static RefStaticInt Window_windowIsTranslucent;
    public static RefStaticInt Window_windowShowWallpaper;
}
