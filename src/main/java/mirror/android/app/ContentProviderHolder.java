package mirror.android.app;

import android.content.pm.ProviderInfo;
import android.os.IInterface;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.app.ContentProviderHolder. */
public class ContentProviderHolder {
    public static Class<?> Class = RefClass.load(ContentProviderHolder.class, "android.app.ContentProviderHolder");
    public static RefObject<ProviderInfo> info;
    public static RefObject<IInterface> provider;
}
