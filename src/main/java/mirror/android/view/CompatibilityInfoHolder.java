package mirror.android.view;

import mirror.RefClass;
import mirror.RefMethod;

/** Mirror of android.view.CompatibilityInfoHolder. */
public class CompatibilityInfoHolder {
    public static Class<?> Class = RefClass.load(CompatibilityInfoHolder.class, "android.view.CompatibilityInfoHolder");
    public static RefMethod<Object> set;
}
