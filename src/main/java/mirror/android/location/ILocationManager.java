package mirror.android.location;

import mirror.RefClass;

/** Mirror of android.location.ILocationManager. */
public class ILocationManager {
    public static Class<?> Class = RefClass.load(ILocationManager.class, "android.location.ILocationManager");
}
