package mirror.com.android.internal.telephony;

import mirror.RefClass;
import mirror.RefStaticInt;

/** Mirror of com.android.internal.telephony.PhoneConstants. */
public class PhoneConstants {
    public static Class<?> Class = RefClass.load(PhoneConstants.class, "com.android.internal.telephony.PhoneConstants");
    public static RefStaticInt GEMINI_SIM_NUM;
}
