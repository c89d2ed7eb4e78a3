package mirror.android.app;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.app.ApplicationPackageManager. */
public class ApplicationPackageManager {
    public static Class<?> Class = RefClass.load(ApplicationPackageManager.class, "android.app.ApplicationPackageManager");
    public static RefObject<IInterface> mPM;
}
