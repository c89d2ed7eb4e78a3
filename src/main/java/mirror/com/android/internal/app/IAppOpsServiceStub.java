package mirror.com.android.internal.app;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of com.android.internal.app.IAppOpsService.Stub. */
public class IAppOpsServiceStub {
    public static Class<?> Class = RefClass.load(IAppOpsServiceStub.class, "com.android.internal.app.IAppOpsService$Stub");
    public static RefStaticMethod<IInterface> asInterface;
}
