package mirror.android.os;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.os.PowerManager. */
public class PowerManager {
    public static Class<?> Class = RefClass.load(PowerManager.class, "android.os.PowerManager");
    public static RefObject<IInterface> mService;
}
