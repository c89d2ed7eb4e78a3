package mirror.android.view;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticObject;

/** Mirror of android.view.WindowManagerGlobal. */
public class WindowManagerGlobal {
    public static Class<?> Class = RefClass.load(WindowManagerGlobal.class, "android.view.WindowManagerGlobal");
    public static RefStaticObject<IInterface> sWindowManagerService;
}
