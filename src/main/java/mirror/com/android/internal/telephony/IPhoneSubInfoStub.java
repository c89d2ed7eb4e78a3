package mirror.com.android.internal.telephony;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of com.android.internal.telephony.IPhoneSubInfo.Stub. */
public class IPhoneSubInfoStub {
    public static Class<?> Class = RefClass.load(IPhoneSubInfoStub.class, "com.android.internal.telephony.IPhoneSubInfo$Stub");
    public static RefStaticMethod<IInterface> asInterface;
}
