package mirror.android.view;

import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.view.HardwareRenderer. */
public class HardwareRenderer {
    public static Class<?> Class = RefClass.load(HardwareRenderer.class, "android.view.HardwareRenderer");
    public static RefStaticMethod<Object> setupDiskCache;
}
