package mirror.android.content.pm;

import android.content.pm.ActivityInfo;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.content.pm.PackageParser.Activity. */
public class PackageParserActivityRef {
    public static Class<?> Class = RefClass.load(PackageParserActivityRef.class, "android.content.pm.PackageParser$Activity");
    public static RefObject<ActivityInfo> info;
}
