package mirror.android.app;

import java.io.File;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.app.ContextImpl. */
public class ContextImplKitkat {
    public static Class<?> Class = RefClass.load(ContextImplKitkat.class, "android.app.ContextImpl");
    public static RefObject<File[]> mExternalCacheDirs;
    public static RefObject<File[]> mExternalFilesDirs;
}
