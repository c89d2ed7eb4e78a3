package mirror.android.content.pm;

import android.content.pm.ServiceInfo;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.content.pm.PackageParser.Service. */
public class PackageParserServiceRef {
    public static Class<?> Class = RefClass.load(PackageParserServiceRef.class, "android.content.pm.PackageParser$Service");
    public static RefObject<ServiceInfo> info;
}
