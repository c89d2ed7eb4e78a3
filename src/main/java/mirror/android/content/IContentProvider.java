package mirror.android.content;

import mirror.RefClass;

/** Mirror of android.content.IContentProvider. */
public class IContentProvider {
    public static Class<?> Class = RefClass.load(IContentProvider.class, "android.content.IContentProvider");
}
