package mirror.android.content.pm;

import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.content.pm.ApplicationInfo. */
public class ApplicationInfoRef {
    public static Class<?> Class = RefClass.load(ApplicationInfoRef.class, "android.content.pm.ApplicationInfo");
    public static RefObject<String> primaryCpuAbi;
    public static RefObject<String> scanPublicSourceDir;
    public static RefObject<String> scanSourceDir;
    public static RefObject<String[]> splitPublicSourceDirs;
    public static RefObject<String[]> splitSourceDirs;
}
