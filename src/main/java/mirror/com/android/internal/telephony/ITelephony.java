package mirror.com.android.internal.telephony;

import mirror.RefClass;

/** Mirror of com.android.internal.telephony.ITelephony. */
public class ITelephony {
    public static Class<?> Class = RefClass.load(ITelephony.class, "com.android.internal.telephony.ITelephony");
}
