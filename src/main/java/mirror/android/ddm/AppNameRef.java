package mirror.android.ddm;

import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.ddm.DdmHandleAppName. */
public class AppNameRef {
    public static Class<?> Class = RefClass.load(AppNameRef.class, "android.ddm.DdmHandleAppName");
    public static RefStaticMethod<Object> setAppName;
}
