package mirror.android.app.backup;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.app.backup.IBackupManager.Stub. */
public class IBackupManagerStub {
    public static Class<?> Class = RefClass.load(IBackupManagerStub.class, "android.app.backup.IBackupManager$Stub");
    public static RefStaticMethod<IInterface> asInterface;
}
