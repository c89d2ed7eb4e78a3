package mirror.android.util;

import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.util.Singleton. */
public class Singleton {
    public static Class<?> Class = RefClass.load(Singleton.class, "android.util.Singleton");
    public static RefObject<Object> mInstance;
}
