package mirror.android.oem.receiver;

import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.rms.resource.ReceiverResource. */
public class ReceiverResourceConfig {
    public static Class<?> Class = RefClass.load(ReceiverResourceConfig.class, "android.rms.resource.ReceiverResource");
    public static RefObject<Object> mResourceConfig;
}
