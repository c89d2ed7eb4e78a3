package reflect.hidden.android.os.binder;

import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.os.Binder. */
public class BinderPoolRef {
    public static Class<?> Class = RefClass.load(BinderPoolRef.class, "android.os.Binder");
    public static RefStaticMethod<Object> joinThreadPool;
}
