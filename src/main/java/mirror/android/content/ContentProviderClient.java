package mirror.android.content;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.content.ContentProviderClient. */
public class ContentProviderClient {
    public static Class<?> Class = RefClass.load(ContentProviderClient.class, "android.content.ContentProviderClient");
    public static RefObject<IInterface> mContentProvider;
}
