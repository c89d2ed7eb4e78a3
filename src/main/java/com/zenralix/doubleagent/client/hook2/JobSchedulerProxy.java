package com.zenralix.doubleagent.client.hook2;

import android.app.job.JobInfo;
import android.content.Context;
import android.content.pm.ParceledListSlice;
import android.os.IInterface;

import com.zenralix.doubleagent.client.ClientProxy;

import java.lang.reflect.Method;
import java.util.List;

/** Jobs as a clone sees them: the container schedules, cancels and lists the clone's jobs. */
public final class JobSchedulerProxy extends BaseServiceProxy {
    protected JobSchedulerProxy(Context context, IInterface service) {
        super(context, service);
    }

    @Override
    protected final void initHooks() {
        MethodHook jobHook = new JobHook();
        hooks.put("schedule", jobHook);
        hooks.put("cancel", jobHook);
        hooks.put("cancelAll", jobHook);
        hooks.put("getAllPendingJobs", jobHook);
    }

    private static final class JobHook extends MethodHook {
        @Override
        protected boolean beforeInvoke(Object who, Method method, Object[] args, Context context) {
            ClientProxy proxy = ClientProxy.getInstance();
            int job = findArgIndex(args, JobInfo.class, 0);
            int id = findArgIndex(args, Integer.class, 0);
            if ("schedule".equals(method.getName()) && job >= 0) {
                setResult(proxy.scheduleJob((JobInfo) args[job]));
            } else if ("cancel".equals(method.getName()) && id >= 0) {
                proxy.cancelJob((Integer) args[id]);
            } else if ("cancelAll".equals(method.getName())) {
                proxy.cancelAllJobs();
            } else if ("getAllPendingJobs".equals(method.getName())) {
                List<JobInfo> jobs = proxy.getPendingJobs();
                // A list up to API 25, a ParceledListSlice after.
                setResult(method.getReturnType().isInstance(jobs) ? jobs : new ParceledListSlice<>(jobs));
            } else {
                return false;
            }
            return true;
        }
    }
}
