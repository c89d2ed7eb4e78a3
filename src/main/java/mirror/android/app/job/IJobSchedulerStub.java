package mirror.android.app.job;

import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** Mirror of android.app.job.IJobScheduler.Stub. */
public class IJobSchedulerStub {
    public static Class<?> Class = RefClass.load(IJobSchedulerStub.class, "android.app.job.IJobScheduler$Stub");
    public static RefStaticMethod<IInterface> asInterface;
}
