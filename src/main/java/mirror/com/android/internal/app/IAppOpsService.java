package mirror.com.android.internal.app;

import mirror.RefClass;

/** Mirror of com.android.internal.app.IAppOpsService. */
public class IAppOpsService {
    public static Class<?> Class = RefClass.load(IAppOpsService.class, "com.android.internal.app.IAppOpsService");
}
