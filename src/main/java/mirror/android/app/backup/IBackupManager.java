package mirror.android.app.backup;

import mirror.RefClass;

/** Mirror of android.app.backup.IBackupManager. */
public class IBackupManager {
    public static Class<?> Class = RefClass.load(IBackupManager.class, "android.app.backup.IBackupManager");
}
