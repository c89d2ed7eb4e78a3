package mirror.android.content;

import mirror.RefClass;
import mirror.RefMethod;

/** Mirror of android.content.Intent. */
public class IntentMirror {
    public static Class<?> Class = RefClass.load(IntentMirror.class, "android.content.Intent");
    public static RefMethod<Object> putExtra;
}
