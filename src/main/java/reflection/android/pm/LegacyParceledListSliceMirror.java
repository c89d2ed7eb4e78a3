package reflection.android.pm;

import mirror.RefClass;
import mirror.RefConstructor;
import mirror.RefMethod;

/** Mirror of android.content.pm.ParceledListSlice. */
public class LegacyParceledListSliceMirror {
    public static Class<?> Class = RefClass.load(LegacyParceledListSliceMirror.class, "android.content.pm.ParceledListSlice");
    public static RefMethod<Object> append;
    public static RefConstructor<Object> ctor;
    public static RefMethod<Boolean> isLastSlice;
    public static RefMethod<Object> populateList;
    public static RefMethod<Object> setLastSlice;
}
