package mirror.android.os;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.os.UserManager. */
public class UserManager {
    public static Class<?> Class = RefClass.load(UserManager.class, "android.os.UserManager");
    public static RefObject<IInterface> mService;
}
