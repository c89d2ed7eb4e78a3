package mirror.android.renderscript;

import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.renderscript.RenderScriptCacheDir. */
public class RenderScriptCacheDir {
    public static Class<?> Class = RefClass.load(RenderScriptCacheDir.class, "android.renderscript.RenderScriptCacheDir");
    public static RefStaticMethod<Object> setupDiskCache;
}
