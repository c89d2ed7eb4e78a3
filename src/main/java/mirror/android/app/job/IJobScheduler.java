package mirror.android.app.job;

import mirror.RefClass;

/** Mirror of android.app.job.IJobScheduler. */
public class IJobScheduler {
    public static Class<?> Class = RefClass.load(IJobScheduler.class, "android.app.job.IJobScheduler");
}
