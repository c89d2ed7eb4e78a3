package mirror.com.android.internal.telephony;

import mirror.RefClass;

/** Mirror of com.android.internal.telephony.IPhoneSubInfo. */
public class IPhoneSubInfo {
    public static Class<?> Class = RefClass.load(IPhoneSubInfo.class, "com.android.internal.telephony.IPhoneSubInfo");
}
