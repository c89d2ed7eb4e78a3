package mirror.android.hardware.display;

import mirror.RefClass;

/** Mirror of android.hardware.display.IDisplayManager. */
public class IDisplayManager {
    public static Class<?> Class = RefClass.load(IDisplayManager.class, "android.hardware.display.IDisplayManager");
}
