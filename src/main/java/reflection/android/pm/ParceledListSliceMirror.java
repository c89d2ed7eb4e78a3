package reflection.android.pm;

import java.util.List;
import mirror.RefClass;
import mirror.RefConstructor;
import mirror.RefMethod;

/** Mirror of android.content.pm.ParceledListSlice. */
public class ParceledListSliceMirror {
    public static Class<?> Class = RefClass.load(ParceledListSliceMirror.class, "android.content.pm.ParceledListSlice");
    public static RefConstructor<Object> ctor;
    public static RefMethod<List> getList;
}
