package mirror.android.provider;

import mirror.RefClass;
import mirror.RefStaticObject;

/** Mirror of android.provider.Settings.Secure. */
public class SettingsSecure {
    public static Class<?> Class = RefClass.load(SettingsSecure.class, "android.provider.Settings$Secure");
    public static RefStaticObject<Object> sNameValueCache;
}
