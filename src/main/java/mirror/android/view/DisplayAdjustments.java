package mirror.android.view;

import mirror.RefClass;
import mirror.RefMethod;

/** Mirror of android.view.DisplayAdjustments. */
public class DisplayAdjustments {
    public static Class<?> Class = RefClass.load(DisplayAdjustments.class, "android.view.DisplayAdjustments");
    public static RefMethod<Object> setCompatibilityInfo;
}
