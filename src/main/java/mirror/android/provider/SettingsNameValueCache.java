package mirror.android.provider;

import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.provider.Settings.NameValueCache. */
public class SettingsNameValueCache {
    public static Class<?> Class = RefClass.load(SettingsNameValueCache.class, "android.provider.Settings$NameValueCache");
    public static RefObject<Object> mContentProvider;
}
