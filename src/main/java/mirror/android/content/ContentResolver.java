package mirror.android.content;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefObject;
import mirror.RefStaticObject;

/** Mirror of android.content.ContentResolver. */
public class ContentResolver {
    public static Class<?> Class = RefClass.load(ContentResolver.class, "android.content.ContentResolver");
    public static RefObject<String> mPackageName;
    public static RefStaticObject<IInterface> sContentService;
}
