package mirror.android.view;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticObject;

/** Mirror of android.view.Display. */
public class Display {
    public static Class<?> Class = RefClass.load(Display.class, "android.view.Display");
    public static RefStaticObject<IInterface> sWindowManager;
}
