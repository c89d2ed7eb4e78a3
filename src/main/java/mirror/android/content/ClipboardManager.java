package mirror.android.content;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;
import mirror.RefStaticObject;

/** Mirror of android.content.ClipboardManager. */
public class ClipboardManager {
    public static Class<?> Class = RefClass.load(ClipboardManager.class, "android.content.ClipboardManager");
    public static RefStaticMethod<IInterface> getService;
    public static RefStaticObject<IInterface> sService;
}
