package mirror.com.android.internal.os;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of com.android.internal.os.IDropBoxManagerService.Stub. */
public class IDropBoxManagerServiceStub {
    public static Class<?> Class = RefClass.load(IDropBoxManagerServiceStub.class, "com.android.internal.os.IDropBoxManagerService$Stub");
    public static RefStaticMethod<IInterface> asInterface;
}
