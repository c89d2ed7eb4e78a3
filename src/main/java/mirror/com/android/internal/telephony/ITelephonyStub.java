package mirror.com.android.internal.telephony;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of com.android.internal.telephony.ITelephony.Stub. */
public class ITelephonyStub {
    public static Class<?> Class = RefClass.load(ITelephonyStub.class, "com.android.internal.telephony.ITelephony$Stub");
    public static RefStaticMethod<IInterface> asInterface;
}
