package mirror.com.android.internal.telephony;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of com.android.internal.telephony.IMms.Stub. */
public class IMmsStub {
    public static Class<?> Class = RefClass.load(IMmsStub.class, "com.android.internal.telephony.IMms$Stub");
    public static RefStaticMethod<IInterface> asInterface;
}
