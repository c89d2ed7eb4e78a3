package mirror.android.content;

import mirror.RefClass;

/** Mirror of android.content.IRestrictionsManager. */
public class IRestrictionsManager {
    public static Class<?> Class = RefClass.load(IRestrictionsManager.class, "android.content.IRestrictionsManager");
}
