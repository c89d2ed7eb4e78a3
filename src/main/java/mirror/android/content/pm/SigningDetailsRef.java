package mirror.android.content.pm;

import mirror.RefClass;
import mirror.RefConstructor;

/** Mirror of android.content.pm.PackageParser.SigningDetails (API 28+). */
public class SigningDetailsRef {
    public static Class<?> Class = RefClass.load(SigningDetailsRef.class, "android.content.pm.PackageParser$SigningDetails");
    public static RefConstructor<Object> ctor;
}
