package mirror.android.provider;

import mirror.RefClass;
import mirror.RefStaticObject;

/** Mirror of android.provider.Settings.System. */
public class SettingsSystem {
    public static Class<?> Class = RefClass.load(SettingsSystem.class, "android.provider.Settings$System");
    public static RefStaticObject<Object> sNameValueCache;
}
