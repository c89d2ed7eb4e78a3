package mirror.android.view.inputmethod;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.view.inputmethod.InputMethodManager. */
public class InputMethodManager {
    public static Class<?> Class = RefClass.load(InputMethodManager.class, "android.view.inputmethod.InputMethodManager");
    public static RefObject<IInterface> mService;
}
