package mirror.android.renderscript;

import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.renderscript.RenderScript. */
public class RenderScript {
    public static Class<?> Class = RefClass.load(RenderScript.class, "android.renderscript.RenderScript");
    public static RefStaticMethod<Object> setupDiskCache;
}
