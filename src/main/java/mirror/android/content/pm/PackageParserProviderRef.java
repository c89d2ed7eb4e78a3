package mirror.android.content.pm;

import android.content.pm.ProviderInfo;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.content.pm.PackageParser.Provider. */
public class PackageParserProviderRef {
    public static Class<?> Class = RefClass.load(PackageParserProviderRef.class, "android.content.pm.PackageParser$Provider");
    public static RefObject<ProviderInfo> info;
}
