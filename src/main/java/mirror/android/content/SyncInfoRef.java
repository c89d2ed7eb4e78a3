package mirror.android.content;

import android.content.SyncInfo;
import mirror.RefClass;
import mirror.RefConstructor;

/** Mirror of android.content.SyncInfo. */
public class SyncInfoRef {
    public static Class<?> Class = RefClass.load(SyncInfoRef.class, "android.content.SyncInfo");
    public static RefConstructor<SyncInfo> ctor;
}
