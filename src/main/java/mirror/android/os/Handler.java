package mirror.android.os;

import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.os.Handler. */
public class Handler {
    public static Class<?> Class = RefClass.load(Handler.class, "android.os.Handler");
    public static RefObject<android.os.Handler.Callback> mCallback;
}
