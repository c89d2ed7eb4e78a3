package mirror.android.content.res;

import android.os.Parcelable;
import mirror.RefClass;
import mirror.RefConstructor;

/** Mirror of android.content.res.CompatibilityInfo. */
public class CompatibilityInfo {
    public static Class<?> Class = RefClass.load(CompatibilityInfo.class, "android.content.res.CompatibilityInfo");
    public static RefConstructor<Parcelable> ctor;
}
