package mirror.android.app;

import mirror.RefClass;
import mirror.RefMethod;

/** Mirror of android.app.Service. */
public class Service {
    public static Class<?> Class = RefClass.load(Service.class, "android.app.Service");
    public static RefMethod<Object> attach;
}
