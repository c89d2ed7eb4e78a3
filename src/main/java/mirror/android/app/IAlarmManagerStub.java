package mirror.android.app;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.app.IAlarmManager.Stub. */
public class IAlarmManagerStub {
    public static Class<?> Class = RefClass.load(IAlarmManagerStub.class, "android.app.IAlarmManager$Stub");
    public static RefStaticMethod<IInterface> asInterface;
}
