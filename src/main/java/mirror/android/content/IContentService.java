package mirror.android.content;

import mirror.RefClass;

/** Mirror of android.content.IContentService. */
public class IContentService {
    public static Class<?> Class = RefClass.load(IContentService.class, "android.content.IContentService");
}
