package reflect.android.content.pm;

import mirror.RefClass;
import mirror.RefStaticObject;

/** Mirror of android.content.pm.pkg.FrameworkPackageUserState (API 33+). */
public class FrameworkPackageUserStateRef {
    public static Class<?> Class = RefClass.load(FrameworkPackageUserStateRef.class, "android.content.pm.pkg.FrameworkPackageUserState");
    public static RefStaticObject<Object> DEFAULT;
}
