package mirror.android.view;

import mirror.RefClass;

/** Mirror of android.view.IWindowManager. */
public class IWindowManager {
    public static Class<?> Class = RefClass.load(IWindowManager.class, "android.view.IWindowManager");
}
