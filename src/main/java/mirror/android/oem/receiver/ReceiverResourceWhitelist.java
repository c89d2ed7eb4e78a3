package mirror.android.oem.receiver;

import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.rms.resource.ReceiverResource. */
public class ReceiverResourceWhitelist {
    public static Class<?> Class = RefClass.load(ReceiverResourceWhitelist.class, "android.rms.resource.ReceiverResource");
    public static RefObject<String[]> mWhiteList;
}
