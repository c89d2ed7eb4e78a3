package mirror.com.android.internal.view;

import mirror.RefClass;

/** Mirror of com.android.internal.view.IInputMethodManager. */
public class IInputMethodManager {
    public static Class<?> Class = RefClass.load(IInputMethodManager.class, "com.android.internal.view.IInputMethodManager");
}
