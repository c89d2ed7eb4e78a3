package mirror.android.os.storage;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.os.storage.IMountService.Stub. */
public class IMountServiceStub {
    public static Class<?> Class = RefClass.load(IMountServiceStub.class, "android.os.storage.IMountService$Stub");
    public static RefStaticMethod<IInterface> asInterface;
}
