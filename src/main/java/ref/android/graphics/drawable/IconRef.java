package ref.android.graphics.drawable;

import mirror.RefClass;
import mirror.RefMethod;
import mirror.RefObject;

/** Mirror of android.graphics.drawable.Icon. */
public class IconRef {
    public static Class<?> Class = RefClass.load(IconRef.class, "android.graphics.drawable.Icon");
    public static RefMethod<Integer> getType;
    public static RefObject<String> mString1;
}
