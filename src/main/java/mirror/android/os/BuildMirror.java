package mirror.android.os;

import mirror.RefClass;
import mirror.RefStaticObject;

/** Mirror of android.os.Build. */
public class BuildMirror {
    public static Class<?> Class = RefClass.load(BuildMirror.class, "android.os.Build");
    public static RefStaticObject<String> DEVICE;
}
