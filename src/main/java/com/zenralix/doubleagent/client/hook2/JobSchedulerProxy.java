package com.zenralix.doubleagent.client.hook2;

import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ParceledListSlice;
import android.os.IInterface;

import com.zenralix.doubleagent.client.ClientProxy;
import com.zenralix.doubleagent.config.ProxyConfig;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import mirror.android.app.job.JobInfoFields;

/**
 * Jobs as a clone sees them: the container keeps each job under its internal id, which the system
 * schedules and cancels, and lists the clone's jobs.
 */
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
                // The system holds the job under the engine's internal id, run by the host's JobProxy.
                JobInfoFields.jobId.set(args[job], proxy.scheduleJob((JobInfo) args[job]));
                JobInfoFields.service.set(args[job], new ComponentName(context.getPackageName(), ProxyConfig.jobProxyName));
                return false;
            } else if ("cancel".equals(method.getName()) && id >= 0) {
                args[id] = proxy.cancelJob((Integer) args[id]);
                return false;
            } else if ("cancelAll".equals(method.getName())) {
                proxy.cancelAllJobs();
            } else if ("getAllPendingJobs".equals(method.getName())) {
                List<JobInfo> jobs = proxy.getPendingJobs();
                // A list up to API 25, a ParceledListSlice after, and from API 34 a map of namespace to its slice.
                Object slice = method.getReturnType().isInstance(jobs) ? jobs : new ParceledListSlice<>(jobs);
                setResult(method.getReturnType().isInstance(slice) ? slice : Collections.singletonMap(null, slice));
            } else {
                return false;
            }
            return true;
        }
    }
}
