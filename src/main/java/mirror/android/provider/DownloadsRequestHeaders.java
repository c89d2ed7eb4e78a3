package mirror.android.provider;

import mirror.RefClass;
import mirror.RefStaticObject;

/** Mirror of android.provider.Downloads.Impl.RequestHeaders. */
public class DownloadsRequestHeaders {
    public static Class<?> Class = RefClass.load(DownloadsRequestHeaders.class, "android.provider.Downloads$Impl$RequestHeaders");
    public static RefStaticObject<String> INSERT_KEY_PREFIX;
}
