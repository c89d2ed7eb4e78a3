package mirror.com.android.internal.telephony;

import mirror.RefClass;

/** Mirror of com.android.internal.telephony.ISms. */
public class ISms {
    public static Class<?> Class = RefClass.load(ISms.class, "com.android.internal.telephony.ISms");
}
