package mirror.android.content.pm;

import android.content.pm.PermissionInfo;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.content.pm.PackageParser.Permission. */
public class PackageParserPermissionRef {
    public static Class<?> Class = RefClass.load(PackageParserPermissionRef.class, "android.content.pm.PackageParser$Permission");
    public static RefObject<PermissionInfo> info;
}
