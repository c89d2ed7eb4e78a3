/*
 * Models the activity tasks of virtualized apps as TaskRecord objects in a SparseArray keyed by
 * system task id, each holding an ordered list of ServiceRecord entries whose newest unflagged
 * entry counts as the top. startActivity2 and startActivities2 read Intent flags and manifest
 * launch settings to pick a target task. They then do one of three things: start a placeholder
 * intent from the host context, hand the intent to an existing top activity, or return a built
 * intent for the caller to start. addActivityRecord and removeActivityRecords keep the model in
 * step as activities appear and leave, often flagging records with active rather than removing
 * them. scheduleUpdate queues one coalesced main-looper message, and the static handleUpdate drops
 * records whose serviceInfo is marked and asks clients to finish flagged ones. getRunningTasks and
 * getRecentTasks filter the system lists per virtual user and swap host components for the real
 * ones.
 */
package com.zenralix.doubleagent.service.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zenralix.doubleagent.config.ComponentRecord;
import com.zenralix.doubleagent.service.ProcessManagerService;
import com.zenralix.doubleagent.service.ResourceCache;
import com.zenralix.doubleagent.service.TypedArrayHolder;
import com.zenralix.doubleagent.service.ProcessRecord;

import java.util.ArrayList;
import java.util.List;

import mirror.com.android.internal.RStyleable;

import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK;
import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP;
import static android.content.Intent.FLAG_ACTIVITY_FORWARD_RESULT;
import static android.content.Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
import static android.content.Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;
import static android.content.Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
import static android.content.Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
import static android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP;
import static android.os.Build.VERSION.SDK_INT;
import static android.os.Build.VERSION_CODES.JELLY_BEAN;
import static android.os.Build.VERSION_CODES.LOLLIPOP;
import static android.os.Build.VERSION_CODES.M;

public final class ActivityStackManager
{
    /**
     * Provides the host Context, which is used to start placeholder activities and read the host
     * package name, and it also resolves placeholder slots through resolveComponent.
     */
    private ProcessManagerService        hostService;
    /**
     * Used to bring tasks to the front and to read the real running and recent task lists, which
     * getRunningTasks and getRecentTasks then rewrite.
     */
    private ActivityManager              activityManager;
    /**
     * Keyed by the system task id passed to addActivityRecord. startActivity2, startActivities2,
     * addActivityRecord, removeActivityRecords, the two task filters and getAdjacentRecordId all
     * synchronize on this object, so it also serves as their lock.
     */
    SparseArray<TaskRecord> tasks;
    /**
     * Built on the main looper, so a queued update runs on the main thread whichever thread calls
     * scheduleUpdate.
     */
    private MessageHandler               handler;

    /** 移除进程已失效的记录，并结束已被标记的 Activity */
    static void handleUpdate(ActivityStackManager manager)
    {
        // The loop index is stepped back after each removeAt or remove so the element that slides
        // into the freed slot is not skipped. The same pattern recurs in removeActivityRecords and
        // both task filters.
        for (int taskIndex = 0; taskIndex < manager.tasks.size(); taskIndex++)
        {
            TaskRecord task = manager.tasks.valueAt(taskIndex);
            for (int recordIndex = 0; recordIndex < task.records.size(); recordIndex++)
            {
                ServiceRecord record = task.records.get(recordIndex);
                // A record whose serviceInfo is marked is dropped without any finish call. An
                // unmarked record flagged active is instead asked to finish through its client and
                // stays in the list for this pass.
                if (record.serviceInfo.marked)
                {
                    task.records.remove(recordIndex--);
                }
                else if (record.active)
                {
                    try
                    {
                        // A RemoteException is only logged; the record keeps its active flag, so
                        // any later pass asks its client to finish it again.
                        record.serviceInfo.clientInfo.finishActivity(record.token);
                    }
                    catch (RemoteException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            // A task left with no records is removed, so no empty TaskRecord survives a pass.
            if (task.records.size() == 0)
            {
                manager.tasks.removeAt(taskIndex--);
            }
        }
        manager.dump(null);
    }

    public ActivityStackManager(ProcessManagerService hostService)
    {
        this.hostService = hostService;
        // Fetched once from the host context and reused for moveTaskToFront and both task queries.
        activityManager = (ActivityManager) hostService.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        tasks = new SparseArray<>();
        handler = new MessageHandler(this, Looper.getMainLooper());
    }

    /**
     * 按 Intent 标志和清单中的启动模式在虚拟任务栈中处理启动请求；
     * 返回需由调用方启动的 Intent，已处理时返回 null
     */
    public final Intent startActivity2(int vuid, ProcessRecord processRecord, IBinder token, Intent intent,
                                       ActivityInfo info, Bundle options, int requestCode)
    {
        // The whole decision runs under the tasks lock, so the caller lookup, task choice and
        // record flagging all see one model. The result is null when the launch was started here,
        // delivered to an existing activity, or dropped for lack of a slot; otherwise it is a
        // placeholder intent the caller must start.
        synchronized (tasks)
        {
            // The caller's record also fixes the current task. With no process or token, or no
            // matching record, the launch behaves as if it came from outside any task.
            ServiceRecord record = findRecord(processRecord, token);
            TaskRecord task = (record != null) ? record.task : null;

            int documentLaunchMode = DocumentLaunchMode.CURRENT;
            int launchMode = LaunchMode.NOTHING;
            boolean reuseTop = false, modeFromFlag = false;
            // Example: requestCode 0 with no flags counts as for-result, while requestCode 0 with
            // NEW_TASK, or requestCode -1, does not. In the caller's own task a for-result launch
            // never reuses an identical root task or a matching top.
            boolean isForResult = requestCode >= 0 && !hasFlag(intent, FLAG_ACTIVITY_NEW_TASK)
                    && !hasFlag(intent, FLAG_ACTIVITY_CLEAR_TOP);

            // Later component comparisons in findTaskByIntent, applyLaunchFlag and the top-record
            // checks call getComponent() without a null test, so an implicit intent gets its
            // resolved component first.
            if (intent.getComponent() == null)
                intent.setComponent(new ComponentName(info.packageName, info.name));

            /* 从 SingleInstance 栈中启动时总是进入新任务 */
            if (task != null && task.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) intent.addFlags(FLAG_ACTIVITY_NEW_TASK);

            // CLEAR_TOP takes precedence over REORDER_TO_FRONT: the reorder flag is stripped and
            // the mode becomes TOP.
            if (hasFlag(intent, FLAG_ACTIVITY_CLEAR_TOP))
            {
                clearFlag(intent, FLAG_ACTIVITY_REORDER_TO_FRONT);
                launchMode = LaunchMode.TOP;
            }
            // CLEAR_TASK only counts together with NEW_TASK, where it selects TASK mode; on its
            // own it is removed from the intent.
            if (hasFlag(intent, FLAG_ACTIVITY_CLEAR_TASK))
            {
                if (hasFlag(intent, FLAG_ACTIVITY_NEW_TASK))
                    launchMode = LaunchMode.TASK;
                else
                    clearFlag(intent, FLAG_ACTIVITY_CLEAR_TASK);
            }
            /* 根据Activity在清单文件中的设定配置任务实例 */
            if (SDK_INT >= LOLLIPOP)
            {
                // DOCUMENT_LAUNCH_ALWAYS gives MULTIPLE, which matches no existing task.
                // INTO_EXISTING looks the task up by component and sets TASK mode. NEVER and any
                // other value keep the current-task default.
                switch (info.documentLaunchMode)
                {
                    case ActivityInfo.DOCUMENT_LAUNCH_ALWAYS:
                        documentLaunchMode = DocumentLaunchMode.MULTIPLE;
                        break;
                    case ActivityInfo.DOCUMENT_LAUNCH_INTO_EXISTING:
                        documentLaunchMode = DocumentLaunchMode.DOCUMENT;
                        launchMode = LaunchMode.TASK;
                        break;
                    case ActivityInfo.DOCUMENT_LAUNCH_NEVER:
                    default:
                        break;
                }
            }
            // NEW_TASK overrides the document mode chosen above. With MULTIPLE_TASK nothing is
            // reused; otherwise the task is found by affinity. modeFromFlag records that the task
            // choice came from flags or launch mode rather than the default.
            if (hasFlag(intent, FLAG_ACTIVITY_NEW_TASK))
            {
                documentLaunchMode = hasFlag(intent, FLAG_ACTIVITY_MULTIPLE_TASK) ?
                        DocumentLaunchMode.MULTIPLE : DocumentLaunchMode.AFFINITY;
                modeFromFlag = true;
            }
            if (hasFlag(intent, FLAG_ACTIVITY_SINGLE_TOP))
                reuseTop = true;
            /* 基于 AndroidManifest 的启动模式 */
            if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP)
            {
                // singleTop only enables reuse of a matching top activity; it changes neither the
                // task choice nor launchMode.
                reuseTop = true;
            }
            else if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK)
            {
                // singleTask acts like NEW_TASK plus clear-top. The task is chosen by affinity
                // unless MULTIPLE_TASK is set, and records above an existing instance get flagged.
                launchMode = LaunchMode.TOP;
                documentLaunchMode = hasFlag(intent, FLAG_ACTIVITY_MULTIPLE_TASK) ?
                            DocumentLaunchMode.MULTIPLE : DocumentLaunchMode.AFFINITY;
                reuseTop = true;
                modeFromFlag = true;
            }
            else if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE)
            {
                // singleInstance always looks up by affinity. Because getTaskKey returns a
                // per-component key for that mode, each such activity gets a task of its own.
                launchMode = LaunchMode.TOP;
                documentLaunchMode = DocumentLaunchMode.AFFINITY;
                reuseTop = true;
                modeFromFlag = true;
            }

            // REORDER_TO_FRONT only applies when no clearing mode was chosen. ACTIVITY mode later
            // flags earlier instances of the same component.
            if (launchMode == LaunchMode.NOTHING && hasFlag(intent, FLAG_ACTIVITY_REORDER_TO_FRONT))
                launchMode = LaunchMode.ACTIVITY;
            boolean resetTaskIfNeeded = hasFlag(intent, FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            // A launch with no caller task cannot stay in a current task, so it falls back to an
            // affinity lookup.
            if (task == null && documentLaunchMode == DocumentLaunchMode.CURRENT)
                documentLaunchMode = DocumentLaunchMode.AFFINITY;
            String taskAffinity = getTaskKey(info);
            TaskRecord newTask = null;
            // MULTIPLE matches none of these branches and leaves newTask null, which leads to a
            // fresh placeholder task below.
            if (documentLaunchMode == DocumentLaunchMode.AFFINITY)
                newTask = findTask(vuid, taskAffinity);
            else if (documentLaunchMode == DocumentLaunchMode.DOCUMENT) newTask = findTaskByIntent(vuid, intent);
            else if (documentLaunchMode == DocumentLaunchMode.CURRENT)
                newTask = task;

            boolean isNeedScheduleUpdate = false;
            boolean handled = false;
            // With RESET_TASK_IF_NEEDED, reparentable records with the same affinity in this
            // user's other tasks are flagged for finishing.
            if (resetTaskIfNeeded) isNeedScheduleUpdate |= markOtherTasks(vuid, newTask, taskAffinity);

            if (newTask == null)
            {
                // With no existing task, the placeholder intent is started here with NEW_TASK,
                // MULTIPLE_TASK and NEW_DOCUMENT so the system opens a separate task. handled is
                // set even when no slot resolved, so the caller always gets null on this path.
                Intent launchIntent = buildLaunchIntent(vuid, record, intent, info, taskAffinity, intent, LaunchMode.NOTHING);
                if (launchIntent != null)
                {
                    launchIntent.addFlags(FLAG_ACTIVITY_MULTIPLE_TASK | FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_NEW_DOCUMENT);
                    if (SDK_INT >= JELLY_BEAN)
                        hostService.getContext().startActivity(launchIntent, options);
                    else
                        hostService.getContext().startActivity(launchIntent);
                }
                handled = true;
            }
            else if (newTask == task)
            {
                // The task's flags field is passed as the task id to moveTaskToFront. This happens
                // before the code decides whether a new launch is needed at all.
                activityManager.moveTaskToFront(newTask.flags, 0);
                // A flag- or launch-mode-driven start of the same intent that rooted the task just
                // brings the task forward. This needs a live top, a non-result launch and no TOP
                // mode.
                if (modeFromFlag && !isForResult && launchMode != LaunchMode.TOP && newTask.intent != null
                        && isSameIntent(newTask.intent, intent) && getTopRecord(newTask) != null)
                {
                    handled = true;
                }
                // In TOP mode, everything above the newest instance of the component is flagged;
                // clearTop is true, so that instance stays. If it is then the live top, it
                // receives the intent instead of a new launch.
                if (reuseTop)
                {
                    if (launchMode == LaunchMode.TOP)
                        isNeedScheduleUpdate |= applyLaunchFlag(newTask, launchMode, intent.getComponent(), reuseTop);
                    if (!isForResult)
                    {
                        ServiceRecord top = getTopRecord(newTask);
                        if (top != null && intent.getComponent().equals(top.componentName))
                        {
                            notifyCaller(record, top, intent);
                            handled = true;
                        }
                    }
                }
            }
            else
            {
                // For another task, the same forward move and top-reuse check run, here without
                // the for-result exception.
                activityManager.moveTaskToFront(newTask.flags, 0);
                if (reuseTop)
                {
                    if (launchMode == LaunchMode.TOP)
                        isNeedScheduleUpdate |= applyLaunchFlag(newTask, launchMode, intent.getComponent(), reuseTop);
                    ServiceRecord top = getTopRecord(newTask);
                    if (top != null && intent.getComponent().equals(top.componentName))
                    {
                        notifyCaller(record, top, intent);
                        handled = true;
                    }
                }
                // A matching root intent without TOP mode only needs the task brought forward.
                // Otherwise the intent is offered to that task's top activity; if no live top
                // accepts it, an update is scheduled and handled stays false, so a fresh
                // placeholder intent is returned.
                if (!handled)
                {
                    if (launchMode != LaunchMode.TOP
                            && newTask.intent != null && isSameIntent(newTask.intent, intent))
                    {
                        handled = true;
                    }
                    else if (!deliverNewIntent(newTask, intent, info, newTask.affinity, options))
                    {
                        Object[] params = {intent, newTask.flags, newTask.affinity};
                        isNeedScheduleUpdate = true;
                    }
                    else
                    {
                        handled = true;
                    }
                }
            }
            // A single coalesced update covers every record flagged above.
            if (isNeedScheduleUpdate) scheduleUpdate();

            Intent launchIntent = null;
            if (!handled)
            {
                // When the chosen task has no live record, the incoming intent also serves as base
                // intent and the result gets NEW_TASK plus MULTIPLE_TASK. Otherwise the task's
                // root intent is the base.
                boolean isHomeAsFirst = getTopRecord(newTask) == null;
                launchIntent = buildLaunchIntent(vuid, record, intent, info, newTask.affinity,
                        isHomeAsFirst ? intent : newTask.intent,
                        launchMode);
                if (launchIntent != null && isHomeAsFirst)
                {
                    launchIntent.addFlags(FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_MULTIPLE_TASK);
                }
            }
            return launchIntent;
        }
    }

    /**
     * Batch form of the launch logic, choosing the task from the first intent and its ActivityInfo
     * only. Intents come from buildLaunchIntents, which drops entries without a slot. They are
     * started from the host when no task matches, and offered to another task's top before
     * starting from the host. Only a target in the caller's own task returns them for the caller
     * to start. It has no top reuse, clearing modes or task reset handling.
     */
    public final Intent[] startActivities2(int vuid, ProcessRecord processRecord, IBinder token, Intent[] intents,
                                           ActivityInfo[] infos, Bundle options) {synchronized(this.tasks) {ServiceRecord record = this.findRecord(processRecord, token);TaskRecord task = record != null ? record.task : null;int documentLaunchMode = DocumentLaunchMode.CURRENT;Intent intent = intents[0];ActivityInfo info = infos[0];if (intent.getComponent() == null) {intent.setComponent(new ComponentName(info.packageName, info.name));}if (task != null && task.launchMode == 3) {intent.addFlags(268435456);}if (hasFlag(intent, 67108864)) {clearFlag(intent, 131072);}if (hasFlag(intent, 32768) && !hasFlag(intent, 268435456)) {clearFlag(intent, 32768);}if (VERSION.SDK_INT >= 21) {switch(info.documentLaunchMode) {case 1:documentLaunchMode = DocumentLaunchMode.DOCUMENT;break;case 2:documentLaunchMode = DocumentLaunchMode.MULTIPLE;}}if (hasFlag(intent, 268435456)) {if (hasFlag(intent, 134217728)) {documentLaunchMode = DocumentLaunchMode.MULTIPLE;} else {documentLaunchMode = DocumentLaunchMode.AFFINITY;}} else if (info.launchMode == 2) {if (hasFlag(intent, 134217728)) {documentLaunchMode = DocumentLaunchMode.MULTIPLE;} else {documentLaunchMode = DocumentLaunchMode.AFFINITY;}}if (task == null && documentLaunchMode == DocumentLaunchMode.CURRENT) {documentLaunchMode = DocumentLaunchMode.AFFINITY;}String taskAffinity = getTaskKey(info);TaskRecord newTask = null;if (documentLaunchMode == DocumentLaunchMode.AFFINITY) {newTask = this.findTask(vuid, taskAffinity);} else if (documentLaunchMode == DocumentLaunchMode.DOCUMENT) {newTask = this.findTaskByIntent(vuid, intent);} else if (documentLaunchMode == DocumentLaunchMode.CURRENT) {newTask = task;}Intent[] launchIntent = this.buildLaunchIntents(vuid, record, intents, infos, newTask != null ? newTask.affinity : taskAffinity);Intent[] intentList = launchIntent;if (newTask == null) {if (VERSION.SDK_INT >= 16) {this.hostService.getContext().startActivities(launchIntent, options);} else {this.hostService.getContext().startActivities(launchIntent);}intentList = null;} else if (newTask != task) {if (!deliverNewIntents(newTask, launchIntent, options)) {if (VERSION.SDK_INT >= 16) {this.hostService.getContext().startActivities(launchIntent, options);} else {this.hostService.getContext().startActivities(launchIntent);}}intentList = null;}return intentList;}}

    public final void addActivityRecord(ProcessRecord processRecord, IBinder token, ComponentName componentName, int procId,
                                        int startId, String processName, String affinity, int taskId, Intent intent, int launchMode, int pid)
    {
        synchronized (tasks)
        {
            // A TaskRecord is created lazily the first time a record arrives for an unknown system
            // task id.
            TaskRecord task = tasks.get(taskId);
            if (task == null)
            {
                // With no intent given, the root intent is recovered from the recent-task entry
                // with the same id. It is the intent field of a non-null ComponentRecord obtained
                // from that entry's base intent. If nothing matches, the task is created with a
                // null intent.
                if (intent == null)
                {
                    /** 获取最近任务列表 */
                    List<RecentTaskInfo> recentTaskInfoList = activityManager.getRecentTasks(Integer.MAX_VALUE,
                            ActivityManager.RECENT_WITH_EXCLUDED | ActivityManager.RECENT_IGNORE_UNAVAILABLE);

                    for (int infoIndex = 0; infoIndex < recentTaskInfoList.size(); infoIndex++)
                    {
                        RecentTaskInfo recentTaskInfo = recentTaskInfoList.get(infoIndex);
                        if (recentTaskInfo.id == taskId && recentTaskInfo.baseIntent != null)
                        {
                            ComponentRecord cr = android.support.v4.b.a.a_2.d(recentTaskInfo.baseIntent);
                            if (cr != null)
                            {
                                intent = cr.intent;
                                break;
                            }
                        }
                    }
                }
                task = new TaskRecord(processRecord.vuid, taskId, affinity, startId, intent);
                tasks.put(taskId, task);
            }
            ServiceRecord record = new ServiceRecord(task, processRecord, componentName, token, processName, procId, pid);
            boolean isUpdate = false;
            // A launchMode of 0 adds the record without touching existing ones. Other values go
            // through LaunchMode.values() and may flag existing records before the new one is
            // appended.
            if (launchMode != 0)
            {
                int mode = LaunchMode.values()[launchMode];
                if (task != null)
                    if (mode == LaunchMode.TASK)
                        for (int i = 0; i < task.records.size(); i++)
                        {
                            // TASK flags every existing record in the task, and ACTIVITY flags
                            // each record with the same component.
                            task.records.get(i).active = true;
                            isUpdate = true;
                        }
                    else if (mode == LaunchMode.ACTIVITY)
                    {
                        for (int i = 0; i < task.records.size(); i++)
                        {
                            ServiceRecord existRecord = task.records.get(i);
                            if (existRecord.componentName.equals(record.componentName))
                            {
                                existRecord.active = true;
                                isUpdate = true;
                            }
                        }
                    }
                    else if (mode == LaunchMode.TOP)
                    {
                        // TOP flags the newest earlier instance of the component and everything
                        // above it. Example: records A,B,C and a new B give markIndex 1, so B and
                        // C are flagged, and the list becomes A,B,C,B with the new B as live top.
                        int markIndex = -1;
                        for (int i = task.records.size() - 1; i >= 0; i--)
                        {
                            if (task.records.get(i).componentName.equals(record.componentName))
                            {
                                markIndex = i;
                                break;
                            }
                        }
                        if (markIndex >= 0)
                        {
                            for (int i = markIndex; i < task.records.size(); i++)
                            {
                                task.records.get(i).active = true;
                                isUpdate = true;
                            }
                        }
                    }
                // Flagged records are not finished under this lock; the queued update on the main
                // looper handles them.
                if (isUpdate) scheduleUpdate();
            }
            // The record is appended after the flagging, so its own launch never flags it and it
            // becomes the top.
            task.records.add(record);
            dump(null);
        }
    }

    /**
     * Tokens are compared by identity across every task. With internal set, a matching record is
     * deleted at once; otherwise it is only flagged active, so getTopRecord skips it and
     * handleUpdate asks its client to finish it. Tasks left empty are removed.
     */
    public final void removeActivityRecords(IBinder token, boolean internal)
    {
        synchronized (tasks)
        {
            for (int taskIndex = 0; taskIndex < tasks.size(); taskIndex++)
            {
                TaskRecord task = tasks.valueAt(taskIndex);
                for (int recordIndex = 0; recordIndex < task.records.size(); recordIndex++)
                {
                    ServiceRecord record = task.records.get(recordIndex);
                    if (record.token == token)
                    {
                        if (internal)
                        {
                            task.records.remove(recordIndex--);
                        }
                        else
                        {
                            record.active = true;
                        }
                    }
                }
                if (task.records.size() == 0)
                {
                    tasks.removeAt(taskIndex--);
                }
            }
        }
        // The dump runs after the lock is released.
        dump(null);
    }

    public final void scheduleUpdate()
    {
        // Removing pending what-0 messages before sending one coalesces bursts. For example, ten
        // calls made before the main looper runs leave a single queued message.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    /*
     * 按虚拟用户过滤系统的运行任务列表，并把宿主的占位组件替换为真实组件
     */
    public final List<RunningTaskInfo> getRunningTasks(int vuid, int maxNum)
    {
        // Integer.MAX_VALUE requests the whole system list, so filtering happens before the maxNum
        // cut.
        List<RunningTaskInfo> infos = activityManager.getRunningTasks(Integer.MAX_VALUE);

        synchronized (tasks)
        {
            for (int infoIndex = 0; infoIndex < infos.size(); infoIndex++)
            {
                RunningTaskInfo info = infos.get(infoIndex);
                TaskRecord task = tasks.get(info.id);
                // An entry whose TaskRecord has a taskId other than vuid is dropped. System tasks
                // without a TaskRecord pass this check.
                if (task != null && vuid != task.taskId)
                {
                    infos.remove(infoIndex--);
                    continue;
                }
                // A host-package base activity is replaced by the task's root component; without a
                // TaskRecord or root component, the entry is dropped.
                if (isOwnPackage(info.baseActivity))
                {
                    if (task == null || task.intent == null || task.intent.getComponent() == null)
                    {
                        infos.remove(infoIndex--);
                        continue;
                    }
                    info.baseActivity = task.intent.getComponent(); // 显示基本Activity的ComponentName
                }
                if (isOwnPackage(info.topActivity))
                {
                    if (task == null || ((task.intent == null || task.intent.getComponent() == null) && task.records.size() == 0))
                    {
                        infos.remove(infoIndex--);
                        continue;
                    }
                    // The top is taken from the last record in the list, even one flagged active,
                    // falling back to the root component when the list is empty.
                    if (task.records.size() != 0) info.topActivity = task.records.get(task.records.size() - 1).componentName;
                    /* 显示栈顶Activity的ComponentName */
                    else
                        info.topActivity = task.intent.getComponent();
                }
            }
        }

        // Example: maxNum 3 with 5 entries keeps i at 3 as each removal shifts the tail, leaving
        // the first 3 entries.
        if (infos.size() > maxNum) for (int i = maxNum; i < infos.size(); i++)
            infos.remove(i--);
        return infos;
    }

    /*
     * 按虚拟用户过滤系统的最近任务列表，并把宿主的占位组件替换为真实组件
     */
    public final List<RecentTaskInfo> getRecentTasks(int vuid, int maxNum, int flags)
    {
        List<RecentTaskInfo> infos = activityManager.getRecentTasks(Integer.MAX_VALUE, flags);

        synchronized (tasks)
        {
            for (int infoIndex = 0; infoIndex < infos.size(); infoIndex++)
            {
                RecentTaskInfo info = infos.get(infoIndex);
                // Entries with id -1 have no TaskRecord. Their host origActivity is cleared. On M
                // and above they are dropped when base or top is a host component, and they are
                // also dropped when their base intent yields a ComponentRecord. All others are
                // kept unchanged.
                if (info.id == -1) // 当前未在运行的任务
                {
                    if (isOwnPackage(info.origActivity)) info.origActivity = null;
                    if (SDK_INT >= M)
                    {
                        if (isOwnPackage(info.baseActivity) || isOwnPackage(info.topActivity))
                        {
                            infos.remove(infoIndex--);
                            continue;
                        }
                    }
                    if (android.support.v4.b.a.a_2.d(info.baseIntent) != null)
                    {
                        infos.remove(infoIndex--);
                        continue;
                    }
                    continue;
                }
                TaskRecord task = tasks.get(info.id);
                // As in getRunningTasks, entries belonging to another virtual user's TaskRecord
                // are dropped, while untracked system tasks pass.
                if (task != null && vuid != task.taskId)
                {
                    infos.remove(infoIndex--);
                    continue;
                }
                if (isOwnPackage(info.origActivity))
                {
                    info.origActivity = null;
                }
                // RecentTaskInfo only carries baseActivity and topActivity from M on, so the
                // component rewrite is limited to those versions.
                if (SDK_INT >= M)
                {
                    if (isOwnPackage(info.baseActivity))
                    {
                        if (task == null || task.intent == null || task.intent.getComponent() == null)
                        {
                            infos.remove(infoIndex--);
                            continue;
                        }
                        info.baseActivity = task.intent.getComponent(); // 显示基本Activity的ComponentName
                    }
                    if (isOwnPackage(info.topActivity))
                    {
                        if (task == null || ((task.intent == null || task.intent.getComponent() == null) && task.records.size() == 0))
                        {
                            infos.remove(infoIndex--);
                            continue;
                        }
                        if (task.records.size() != 0) // 显示栈顶Activity的ComponentName
                            info.topActivity = task.records.get(task.records.size() - 1).componentName;
                        else
                            info.topActivity = task.intent.getComponent();
                    }
                }
                // The base intent is swapped for the ComponentRecord's intent whenever one is
                // obtained from it.
                ComponentRecord cr = android.support.v4.b.a.a_2.d(info.baseIntent);
                if (cr != null) info.baseIntent = cr.intent;
            }
        }

        if (infos.size() > maxNum) for (int i = maxNum; i < infos.size(); i++)
            infos.remove(i--);
        return infos;
    }

    private static boolean isSameIntent(Intent intent1, Intent intent2)
    {
        // If either intent is null, the pair counts as the same. Otherwise action, data, type,
        // package (falling back to the component's package), component and categories must all
        // match; extras and flags are ignored. Example: the same component with action VIEW on one
        // side only gives false.
        if (intent1 == null || intent2 == null) return true;
        if (!objectsEqual(intent1.getAction(), intent2.getAction())) return false;
        if (!objectsEqual(intent1.getData(), intent2.getData())) return false;
        if (!objectsEqual(intent1.getType(), intent2.getType())) return false;
        String pkg1 = intent1.getPackage();
        if (pkg1 == null && intent1.getComponent() != null) pkg1 = intent1.getComponent().getPackageName();
        String pkg2 = intent2.getPackage();
        if (pkg2 == null && intent2.getComponent() != null) pkg2 = intent2.getComponent().getPackageName();
        if (!objectsEqual(pkg1, pkg2)) return false;
        if (!objectsEqual(intent1.getComponent(), intent2.getComponent())) return false;
        if (!objectsEqual(intent1.getCategories(), intent2.getCategories())) return false;
        return true;
    }

    private static boolean objectsEqual(Object obj1, Object obj2)
    {
        // Null-aware equality where two nulls are equal; categories compare as sets through
        // equals.
        return obj1 == null ?
                obj2 == null :
                obj1.equals(obj2);
    }

    /**
     * 将同一虚拟用户其他任务中允许换栈且 affinity 相同的记录标记为结束
     */
    private boolean markOtherTasks(int vuid, TaskRecord task, String taskAffinity)
    {
        // Only tasks other than the given one that have taskId equal to vuid are scanned; the
        // given task is excluded by reference and may be null. startId is tested as an
        // ActivityInfo flag word for FLAG_ALLOW_TASK_REPARENTING, and processName is compared
        // null-aware with the affinity.
        boolean isChanged = false;
        for (int i = 0; i < tasks.size(); i++)
        {
            TaskRecord tr = tasks.valueAt(i);
            if (tr != task && tr.taskId == vuid)
                for (ServiceRecord sr : tr.records)
                    if ((sr.startId & ActivityInfo.FLAG_ALLOW_TASK_REPARENTING) != 0
                            && TextUtils.equals(sr.processName, taskAffinity))
                    {
                        sr.active = true;
                        isChanged = true;
                    }
        }
        return isChanged;
    }

    private static boolean applyLaunchFlag(TaskRecord task, int launchMode, ComponentName componentName, boolean clearTop)
    {
        // The return value tells callers whether anything was flagged, so they know to schedule an
        // update. A component with no matching record flags nothing.
        boolean isChanged = false;
        if (launchMode == LaunchMode.TASK)
        {
            for (ServiceRecord record : task.records)
            {
                record.active = true;
                isChanged = true;
            }
        }
        else if (launchMode == LaunchMode.ACTIVITY)
        {
            for (ServiceRecord record : task.records)
            {
                if (record.componentName.equals(componentName))
                {
                    record.active = true;
                    isChanged = true;
                }
            }
        }
        else if (launchMode == LaunchMode.TOP)
        {
            int isActiveIndex = -1;
            for (int i = task.records.size() - 1; i >= 0; i--)
            {
                if (task.records.get(i).componentName.equals(componentName))
                {
                    isActiveIndex = i;
                    break;
                }
            }
            if (isActiveIndex >= 0)
            {
                // Example: records A,B,C and component B. With clearTop true only C is flagged and
                // B stays as top; with clearTop false both B and C are flagged.
                int i = clearTop ? isActiveIndex + 1 : isActiveIndex;
                for (; i < task.records.size(); i++)
                {
                    task.records.get(i).active = true;
                    isChanged = true;
                }
            }
        }

        return isChanged;
    }

    /**
     * 让任务栈顶的 Activity 启动该 Intent；栈顶记录失效时标记它并改用下一个
     */
    private boolean deliverNewIntent(TaskRecord task, Intent intent, ActivityInfo info, String taskAffinity, Bundle options)
    {
        while (true)
        {
            // Each failed attempt flags the current top active, so getTopRecord moves to the next
            // record. The loop ends once a client answers, no live record remains or no slot
            // resolves.
            ServiceRecord topRecord = getTopRecord(task);
            if (topRecord == null)
            {
                return false;
            }

            // Only the null check is used here; the built intent itself is discarded. Without a
            // slot nothing can take the intent.
            if (buildLaunchIntent(topRecord.serviceInfo.vuid, topRecord, intent, info, taskAffinity, task.intent, LaunchMode.NOTHING) == null) return false;
            try
            {
                // The client's boolean answer is returned as is; a false answer also ends the loop
                // without trying lower records.
                return topRecord.serviceInfo.clientInfo.startActivityLocal(topRecord.token, intent, options);
            }
            catch (DeadObjectException e)
            {
                // DeadObjectException must be caught before its superclass RemoteException. A dead
                // client also gets its serviceInfo marked, so handleUpdate drops its records
                // instead of calling finish on it.
                topRecord.active = true;
                topRecord.serviceInfo.marked = true;
            }
            catch (RemoteException e)
            {
                // Any other remote failure flags the record and requests a direct finish, and a
                // second failure is silently ignored.
                topRecord.active = true;
                e.printStackTrace();

                try
                {
                    topRecord.serviceInfo.clientInfo.finishActivity(topRecord.token);
                }
                catch (RemoteException e2)
                {
                }
            }
        }

    }

    private static boolean deliverNewIntents(TaskRecord task, Intent[] intents, Bundle options)
        {
            // There is a single attempt, unlike deliverNewIntent. No live top or a RemoteException
            // gives false, and no record is flagged.
            boolean delivered = false;
            ServiceRecord topRecord = getTopRecord(task);
            if (topRecord != null) {
                try {
                    delivered = topRecord.serviceInfo.clientInfo.startActivitiesLocal(topRecord.token, intents, options);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            return delivered;
        }

    /** 将 NewIntent 发送至目标 Activity */
    private void notifyCaller(ServiceRecord caller, ServiceRecord dest, Intent resultData)
    {
        // Without a caller record, the host package is reported as the sender.
        String callerPackage = (caller != null ?
                caller.componentName.getPackageName() :
                hostService
                .getContext().getPackageName());
        try
        {
            dest.serviceInfo.clientInfo.dispatchBroadcast(callerPackage, dest.token, resultData);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    // 查找同一虚拟用户下 taskAffinity 相同的 Task
    private TaskRecord findTask(int vuid, String targetPackage)
    {
        for (int i = 0; i < tasks.size(); i++)
        {
            TaskRecord task = tasks.valueAt(i);
            // Returns the first match in SparseArray key order. targetPackage must be non-null,
            // since equals is called on it.
            if (vuid == task.taskId && targetPackage.equals(task.affinity)) return task;
        }
        return null;
    }


    public final int getAdjacentRecordId(int taskId, IBinder token, int offset, boolean matchPackage)
    {
        synchronized (tasks)
        {
            TaskRecord task = tasks.get(taskId);
            if (task != null)
            {
                // The search starts from the top, since the token is most likely near the end. An
                // empty task starts at -1, so the loop is skipped and no record is found.
                int index = task.records.size() - 1;
                for (int i = index; i >= 0; i--)
                {
                    if (task.records.get(i).token == token)
                    {
                        index = i;
                        break;
                    }
                    // Reaching index 0 without a match sets -1.
                    if (i == 0) index = -1;
                }
                if (index >= 0)
                {
                    ServiceRecord record = task.records.get(index);
                    // Example: records A,B,C with C's token and offset -1 give B's pid, while
                    // offset +1 falls off the end and gives -1. With matchPackage, a target in
                    // another package also gives -1.
                    int targetIndex = index + offset;
                    if (targetIndex >= 0 && targetIndex < task.records.size())
                    {
                        ServiceRecord target = task.records.get(targetIndex);
                        if (matchPackage && !TextUtils.equals(record.componentName.getPackageName(), target.componentName.getPackageName()))
                        {
                            return -1;
                        }
                        return task.records.get(targetIndex).pid;
                    }
                }
            }
        }
        return -1;
    }

    // 按启动组件查找文档任务
    private TaskRecord findTaskByIntent(int vuid, Intent intent)
    {
        for (int i = 0; i < tasks.size(); i++)
        {
            TaskRecord task = tasks.valueAt(i);
            // The incoming intent must carry a component; startActivity2 sets one before calling.
            if (vuid == task.taskId && task.intent != null) if (intent.getComponent().equals(task.intent.getComponent())) return task;
        }
        return null;
    }

    private static ServiceRecord getTopRecord(TaskRecord task)
    {
        // Searches down from the newest record, skipping records flagged active or whose
        // serviceInfo is marked. It returns null when every record is skipped, and callers treat
        // that as a task without a live top.
        for (int i = task.records.size() - 1; i >= 0; i--)
        {
            ServiceRecord record = task.records.get(i);
            if (!record.active && !record.serviceInfo.marked) return record;
        }
        return null;
    }

    /***
     * 为目标 Activity 分配占位槽并生成启动占位 Activity 的 Intent，分配失败时返回 null
     */
    private Intent buildLaunchIntent(int vuid, ServiceRecord topRecord, Intent intent, ActivityInfo stubActivityInfo,
                                     String taskAffinity, Intent baseIntent, int launchMode)
    {
        Intent result = null;
        // A caller record's own vuid overrides the vuid argument.
        if (topRecord != null) vuid = topRecord.serviceInfo.vuid;
        int slotId = hostService.resolveComponent(vuid, stubActivityInfo.packageName, stubActivityInfo.processName, true, android.support.v4.b.a.a_2.a(stubActivityInfo, intent));
        // A negative slot id means no slot, and the method returns null without building anything.
        if (slotId >= 0)
        {
            result = android.support.v4.b.a.a_2.a(vuid, slotId, intent, (topRecord != null ?
                            topRecord.componentName.getPackageName() :
                            null),
                    (topRecord != null ? topRecord.componentName.getClassName() : null), stubActivityInfo, taskAffinity, baseIntent, isFloatingTheme(stubActivityInfo),
                    launchMode - 1);
            // Only forward-result and reset-task bits are carried over; other flags on the built
            // intent stay as built.
            copyDocumentFlags(result, intent);
        }

        return result;
    }

    /**
     * 为 startActivities 的每个 Intent 生成启动占位 Activity 的 Intent，分配失败的项被跳过
     */
    private Intent[] buildLaunchIntents(int vuid, ServiceRecord topRecord, Intent[] intent, ActivityInfo[] stubActivityInfo,
                                        String taskAffinity)
    {
        // The first intent is the base intent for every entry and 0 the mode. Entries without a
        // slot are skipped, so the array can be shorter than the input, or empty.
        if (topRecord != null) vuid = topRecord.serviceInfo.vuid;

        List<Intent> intentList = new ArrayList<Intent>();

        for (int i = 0; i < intent.length; i++)
        {
            int targetActivityId = hostService.resolveComponent(vuid, stubActivityInfo[i].packageName, stubActivityInfo[i].processName, true, android.support.v4.b.a.a_2.a(stubActivityInfo[i], intent[i]));
            if (targetActivityId >= 0)
            {
                Intent targetIntent = android.support.v4.b.a.a_2.a(vuid, targetActivityId, intent[i], (topRecord != null ?
                                topRecord.componentName.getPackageName() : null), (topRecord != null ?
                                topRecord.componentName.getClassName() : null),
                        stubActivityInfo[i], taskAffinity, intent[0],
                        isFloatingTheme(stubActivityInfo[i]), 0);
                copyDocumentFlags(targetIntent, intent[i]);
                intentList.add(targetIntent);
            }
        }
        return intentList.toArray(new Intent[0]);
    }

    private ServiceRecord findRecord(ProcessRecord processRecord, IBinder token)
    {
        // A null process or token returns null at once. Only tasks whose taskId equals the
        // process's vuid are searched, with tokens compared by identity.
        if (processRecord != null && token != null)
        {
            for (int i = 0; i < tasks.size(); i++)
            {
                TaskRecord task = tasks.valueAt(i);
                if (task.taskId == processRecord.vuid) for (int j = 0; j < task.records.size(); j++)
                {
                    ServiceRecord record = task.records.get(j);
                    if (record.token == token) return record;
                }
            }
        }
        return null;
    }

    private boolean isOwnPackage(ComponentName componentName)
    {
        // A null component never counts as the host's.
        return componentName != null &&
                TextUtils.equals(componentName.getPackageName(),
                        hostService.getContext().getPackageName());
    }

    private static boolean isFloatingTheme(ActivityInfo activityInfo)
    {
        // 検査Window 是否为悬浮、半透明或显示壁纸
        TypedArrayHolder icList = ResourceCache.getInstance()
                .getStyledAttributes(activityInfo.packageName,
                        activityInfo.theme, RStyleable.Window.get());
        // Missing styled attributes count as not floating.
        return icList != null &&
                icList.attributes != null &&
                (icList.attributes.getBoolean(RStyleable.Window_windowIsFloating.get(), false) ||
                        icList.attributes.getBoolean(RStyleable.Window_windowIsTranslucent.get(), false) ||
                icList.attributes.getBoolean(RStyleable.Window_windowShowWallpaper.get(), false));
    }

    public final void dump(StringBuffer result)
    {
        if (result == null)
        {
            Object[] param;
            param = new Object[1];
            param[0] = tasks.size();
            for (int i = 0; i < tasks.size(); i++)
            {
                TaskRecord task = tasks.valueAt(i);

                if (result == null)
                {
                    param = new Object[1];
                    param[0] = task.flags;
                    param = new Object[1];
                    param[0] = task.taskId;
                    param = new Object[1];
                    param[0] = task.affinity;
                    param = new Object[1];
                    String launchMode;
                    // ActivityInfo launch mode constants map to readable names, and any other
                    // value maps to Unknown.
                    switch (task.launchMode)
                    {
                    case ActivityInfo.LAUNCH_MULTIPLE:
                        launchMode = "Standard";
                        break;
                    case ActivityInfo.LAUNCH_SINGLE_TOP:
                        launchMode = "SingleTop";
                        break;
                    case ActivityInfo.LAUNCH_SINGLE_TASK:
                        launchMode = "SingleTask";
                        break;
                    case ActivityInfo.LAUNCH_SINGLE_INSTANCE:
                        launchMode = "SingleInstance";
                        break;
                    default:
                        launchMode = "Unknown";
                        break;
                    }
                    param[0] = launchMode;
                    param = new Object[1];
                    param[0] = task.intent;
                    param = new Object[1];
                    param[0] = task.records.size();
                    for (int j = 0; j < task.records.size(); j++)
                    {
                        param = new Object[1];
                        param[0] = j;
                        ServiceRecord record = task.records.get(j);
                        param = new Object[1];
                        param[0] = record.componentName;

                        param = new Object[1];
                        param[0] = record.serviceInfo;

                        param = new Object[1];
                        param[0] = record.processName;

                        param = new Object[1];
                        param[0] = record.startId;

                        param = new Object[1];
                        param[0] = record.active;
                    }
                }
            }
        }
    }

    private static void copyDocumentFlags(Intent targetIntent, Intent sourceIntent)
    {
        // Example: a source with NEW_TASK and FORWARD_RESULT adds only FORWARD_RESULT to the
        // target.
        targetIntent.setFlags(targetIntent.getFlags() | (sourceIntent
                .getFlags() & (FLAG_ACTIVITY_FORWARD_RESULT | FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)));
    }

    private static boolean hasFlag(Intent intent, int flag)
    {
        // With a multi-bit mask, any single set bit is enough.
        return (intent.getFlags() & flag) != 0;
    }

    private static void clearFlag(Intent intent, int flag)
    {
        // Other bits are left unchanged, and clearing an absent flag is a no-op.
        intent.setFlags(intent.getFlags() & ~flag);
    }

    /** TaskAffinity */
    public static String getTaskKey(ActivityInfo activityInfo)
    {
        // Example: a singleInstance activity p.Main in package p gives SINGLE_INSTANCE_p/p.Main.
        // Otherwise the activity's affinity wins, then the application's, and finally the package
        // name when both are null.
        return activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                ?
                "SINGLE_INSTANCE_" + activityInfo.packageName + "/" + activityInfo.name
                : (activityInfo.taskAffinity == null && activityInfo.applicationInfo.taskAffinity == null
                ?
                activityInfo.packageName
                : activityInfo.taskAffinity != null
                ?
                activityInfo.taskAffinity
                : activityInfo.applicationInfo.taskAffinity);
    }
}
