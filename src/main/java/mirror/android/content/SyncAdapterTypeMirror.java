package mirror.android.content;

import android.content.SyncAdapterType;
import mirror.RefClass;
import mirror.RefConstructor;

/** Mirror of android.content.SyncAdapterType. */
public class SyncAdapterTypeMirror {
    public static Class<?> Class = RefClass.load(SyncAdapterTypeMirror.class, "android.content.SyncAdapterType");
    public static RefConstructor<SyncAdapterType> ctor;
}
