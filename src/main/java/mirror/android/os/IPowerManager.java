package mirror.android.os;

import mirror.RefClass;

/** Mirror of android.os.IPowerManager. */
public class IPowerManager {
    public static Class<?> Class = RefClass.load(IPowerManager.class, "android.os.IPowerManager");
}
