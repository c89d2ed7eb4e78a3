package mirror.android.content.pm;

import android.content.pm.PermissionGroupInfo;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.content.pm.PackageParser.PermissionGroup. */
public class PackageParserPermissionGroupRef {
    public static Class<?> Class = RefClass.load(PackageParserPermissionGroupRef.class, "android.content.pm.PackageParser$PermissionGroup");
    public static RefObject<PermissionGroupInfo> info;
}
