package mirror.android.content;

import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.content.ComponentName. */
public class ComponentName {
    public static Class<?> Class = RefClass.load(ComponentName.class, "android.content.ComponentName");
    public static RefObject<String> mClass;
}
