/*
 * Handles the confirm button of a dialog owned by an AnrDialogHandler: it reports an analytics
 * event, asks ProcessManagerService to kill all processes, then finishes the handler's activity
 * unless it is already finishing.
 */
package com.fenrolia.ui;

import android.content.DialogInterface;

import com.fenrolia.analytics.EventReporter;
import com.zenralix.doubleagent.service.ProcessManagerService;

final class DialogClickListener implements DialogInterface.OnClickListener {
    private AnrDialogHandler activity;

    DialogClickListener( AnrDialogHandler act ) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EventReporter.trackScreen("event_open_anr_confirm");
        ProcessManagerService.getInstance( activity.activity).killAllProcesses();
        if (!activity.activity.isFinishing()) {
            activity.activity.finish();
        }

    }
}
