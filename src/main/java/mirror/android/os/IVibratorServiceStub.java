package mirror.android.os;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.os.IVibratorService.Stub. */
public class IVibratorServiceStub {
    public static Class<?> Class = RefClass.load(IVibratorServiceStub.class, "android.os.IVibratorService$Stub");
    public static RefStaticMethod<IInterface> asInterface;
}
