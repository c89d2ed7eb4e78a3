package mirror.android.content;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.content.ContentProviderNative. */
public class ContentProviderNative {
    public static Class<?> Class = RefClass.load(ContentProviderNative.class, "android.content.ContentProviderNative");
    public static RefStaticMethod<IInterface> asInterface;
}
