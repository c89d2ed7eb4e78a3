package mirror.android.content;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.content.RestrictionsManager. */
public class RestrictionsManager {
    public static Class<?> Class = RefClass.load(RestrictionsManager.class, "android.content.RestrictionsManager");
    public static RefObject<IInterface> mService;
}
