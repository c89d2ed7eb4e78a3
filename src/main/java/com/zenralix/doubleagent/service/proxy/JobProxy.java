package com.zenralix.doubleagent.service.proxy;

import android.app.Notification;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Pair;
import android.util.SparseArray;

import com.zenralix.doubleagent.client.ClientBinder;
import com.zenralix.doubleagent.service.DAJobManager;
import com.zenralix.doubleagent.service.ProcessManagerService;

import mirror.android.app.job.JobParametersMirror;

/**
 * The host JobService under which the system runs clones' jobs (each under its engine-wide id).
 * When a job is due it binds the clone's own JobService for the job's user and hands it the job
 * with the clone's id and extras; the clone's jobFinished ends the host job.
 */
public class JobProxy extends JobService {
    private final SparseArray<JobRun> runs = new SparseArray<>();

    @Override
    public boolean onStartJob(JobParameters params) {
        Pair<DAJobManager.JobId, DAJobManager.JobConfig> entry = ProcessManagerService.getInstance(this).findJobEntry(params.getJobId());
        if (entry == null) {
            return false;
        }
        JobRun run = new JobRun(params, entry.first.jobId, entry.second);
        Intent intent = new Intent().setComponent(new ComponentName(entry.first.packageName, entry.second.className));
        if (!ProcessManagerService.getInstance(this).bindServiceWithInfo(entry.first.userId, null, intent, run, Context.BIND_AUTO_CREATE)) {
            return false;
        }
        synchronized (this.runs) {
            this.runs.put(params.getJobId(), run);
        }
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        JobRun run = finish(params.getJobId());
        if (run != null && run.service != null) {
            try {
                run.service.stopJob(run.cloneParams);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private JobRun finish(int jobId) {
        JobRun run;
        synchronized (this.runs) {
            run = this.runs.get(jobId);
            this.runs.remove(jobId);
        }
        if (run != null) {
            unbindService(run);
        }
        return run;
    }

    /** One running clone job: the binding to the clone's service and the job's callback. */
    private final class JobRun extends IJobCallback.Stub implements ServiceConnection {
        final JobParameters hostParams;
        final JobParameters cloneParams;
        IJobService service;

        JobRun(JobParameters hostParams, int cloneJobId, DAJobManager.JobConfig config) {
            this.hostParams = hostParams;
            // A copy of the system's parameters that names the clone's job and reports to this run.
            Parcel parcel = Parcel.obtain();
            hostParams.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            this.cloneParams = JobParameters.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            JobParametersMirror.jobId.set(this.cloneParams, cloneJobId);
            JobParametersMirror.extras.set(this.cloneParams, config.extras);
            JobParametersMirror.callback.set(this.cloneParams, this);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                this.service = IJobService.Stub.asInterface(ClientBinder.fromBinder(binder).getBinder());
                this.service.startJob(this.cloneParams);
            } catch (RemoteException e) {
                e.printStackTrace();
                jobFinished(this.hostParams.getJobId(), false);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            jobFinished(this.hostParams.getJobId(), false);
        }

        @Override
        public void jobFinished(int jobId, boolean reschedule) {
            if (finish(this.hostParams.getJobId()) != null) {
                JobProxy.this.jobFinished(this.hostParams, reschedule);
            }
        }

        @Override
        public void acknowledgeStartMessage(int jobId, boolean ongoing) {
            if (!ongoing) {
                jobFinished(jobId, false);
            }
        }

        @Override
        public void acknowledgeStopMessage(int jobId, boolean reschedule) {
        }

        @Override
        public JobWorkItem dequeueWork(int jobId) {
            return null;
        }

        @Override
        public boolean completeWork(int jobId, int workId) {
            return false;
        }

        @Override
        public void acknowledgeGetTransferredDownloadBytesMessage(int jobId, int workId, long bytes) {
        }

        @Override
        public void acknowledgeGetTransferredUploadBytesMessage(int jobId, int workId, long bytes) {
        }

        @Override
        public void updateEstimatedNetworkBytes(int jobId, JobWorkItem item, long downloadBytes, long uploadBytes) {
        }

        @Override
        public void updateTransferredNetworkBytes(int jobId, JobWorkItem item, long downloadBytes, long uploadBytes) {
        }

        @Override
        public void setNotification(int jobId, int notificationId, Notification notification, int endPolicy) {
        }
    }
}
