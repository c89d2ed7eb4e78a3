package mirror.android.os;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.os.DropBoxManager. */
public class DropBoxManager {
    public static Class<?> Class = RefClass.load(DropBoxManager.class, "android.os.DropBoxManager");
    public static RefObject<IInterface> mService;
}
