package mirror.android.app;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.app.ActivityThread.ProviderClientRecord. */
public class ProviderClientRecord {
    public static Class<?> Class = RefClass.load(ProviderClientRecord.class, "android.app.ActivityThread$ProviderClientRecord");
    public static RefObject<Object> mHolder;
    public static RefObject<String> mName;
    public static RefObject<IInterface> mProvider;
}
