package mirror.com.android.internal.policy;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticObject;

/** Mirror of com.android.internal.policy.PhoneWindow. */
public class PhoneWindow {
    public static Class<?> Class = RefClass.load(PhoneWindow.class, "com.android.internal.policy.PhoneWindow");
    public static RefStaticObject<IInterface> sWindowManager;
}
