package mirror.com.android.internal.telephony;

import mirror.RefClass;

/** Mirror of com.android.internal.telephony.IMms. */
public class IMms {
    public static Class<?> Class = RefClass.load(IMms.class, "com.android.internal.telephony.IMms");
}
