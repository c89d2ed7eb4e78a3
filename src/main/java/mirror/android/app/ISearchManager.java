package mirror.android.app;

import mirror.RefClass;

/** Mirror of android.app.ISearchManager. */
public class ISearchManager {
    public static Class<?> Class = RefClass.load(ISearchManager.class, "android.app.ISearchManager");
}
