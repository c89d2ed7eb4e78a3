package mirror.android.app.job;

import android.os.IBinder;
import android.os.PersistableBundle;
import mirror.RefClass;
import mirror.RefObject;

/** Mirror of android.app.job.JobParameters. */
public class JobParametersMirror {
    public static Class<?> Class = RefClass.load(JobParametersMirror.class, "android.app.job.JobParameters");
    public static RefObject<Integer> jobId;
    public static RefObject<PersistableBundle> extras;
    public static RefObject<IBinder> callback;
}
