package mirror.android.app;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.app.JobSchedulerImpl. */
public class JobSchedulerImpl {
    public static Class<?> Class = RefClass.load(JobSchedulerImpl.class, "android.app.JobSchedulerImpl");
    public static RefObject<IInterface> mBinder;
}
