package mirror.com.android.internal.telephony;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of com.android.internal.telephony.ISms.Stub. */
public class ISmsStub {
    public static Class<?> Class = RefClass.load(ISmsStub.class, "com.android.internal.telephony.ISms$Stub");
    public static RefStaticMethod<IInterface> asInterface;
}
