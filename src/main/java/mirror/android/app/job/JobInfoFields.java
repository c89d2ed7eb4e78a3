package mirror.android.app.job;

import android.content.ComponentName;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.app.job.JobInfo. */
public class JobInfoFields {
    public static Class<?> Class = RefClass.load(JobInfoFields.class, "android.app.job.JobInfo");
    public static RefObject<Integer> jobId;
    public static RefObject<ComponentName> service;
}
