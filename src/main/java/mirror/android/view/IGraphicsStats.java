package mirror.android.view;

import mirror.RefClass;

/** Mirror of android.view.IGraphicsStats. */
public class IGraphicsStats {
    public static Class<?> Class = RefClass.load(IGraphicsStats.class, "android.view.IGraphicsStats");
}
