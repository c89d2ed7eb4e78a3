package mirror.android.provider;

import mirror.RefClass;
import mirror.RefStaticObject;

/** Mirror of android.provider.Settings.Global. */
public class SettingsGlobal {
    public static Class<?> Class = RefClass.load(SettingsGlobal.class, "android.provider.Settings$Global");
    public static RefStaticObject<Object> sNameValueCache;
}
