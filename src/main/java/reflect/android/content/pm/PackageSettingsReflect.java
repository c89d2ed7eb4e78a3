package reflect.android.content.pm;

import mirror.RefClass;
import mirror.RefConstructor;

/** Mirror of android.content.pm.PackageUserState. */
public class PackageSettingsReflect {
    public static Class<?> Class = RefClass.load(PackageSettingsReflect.class, "android.content.pm.PackageUserState");
    public static RefConstructor<Object> ctor;
}
