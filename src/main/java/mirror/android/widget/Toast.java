package mirror.android.widget;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticObject;

/** Mirror of android.widget.Toast. */
public class Toast {
    public static Class<?> Class = RefClass.load(Toast.class, "android.widget.Toast");
    public static RefStaticObject<IInterface> sService;
}
