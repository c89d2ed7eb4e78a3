/*
 * Receives broadcasts for one user id and for one receiver component held in a
 * DAReceiverInfoCache, and hands the accepted ones to ProcessManagerService.dispatchReceiver. When
 * the intent yields a ComponentIntentRecord, the record must match this receiver's user, package
 * and component, and the record's inner intent is delivered instead of the outer one. Delivery
 * happens only for actions that VisibilityRules.isSharedPackage does not match, and only when
 * killProcessOrphans returns true or the package is restricted. In that case the broadcast is kept
 * open with goAsync and finished here if dispatch fails.
 */
package com.zenralix.doubleagent.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenralix.doubleagent.client.hook.policy.ComponentIntentRecord;
import com.zenralix.doubleagent.client.hook.policy.PackageWhitelist;
import com.zenralix.doubleagent.client.hook.policy.VisibilityRules;
import com.zenralix.doubleagent.service.parser.DAReceiverInfoCache;

final class PackageBroadcastReceiver extends BroadcastReceiver
{
    DAReceiverInfoCache receiverInfoCache;
    private ProcessManagerService service;
    private int userId;

    /**
     * The byte argument is unused, and this constructor just forwards to the private one.
     */
    PackageBroadcastReceiver(ProcessManagerService paramProcessManagerService, int paramInt, DAReceiverInfoCache paramDAReceiverInfoCache, byte paramByte)
    {
        this(paramProcessManagerService, paramInt, paramDAReceiverInfoCache);
    }

    private PackageBroadcastReceiver(ProcessManagerService paramProcessManagerService, int paramInt, DAReceiverInfoCache paramDAReceiverInfoCache)
    {
        service = paramProcessManagerService;
        userId = paramInt;
        receiverInfoCache = paramDAReceiverInfoCache;
    }

    @Override
    public final void onReceive(Context paramContext, Intent paramIntent)
    {
        int i = paramIntent.getFlags();
        // skip registered-only and initial sticky broadcasts
        if (((i & 0x40000000) == 0) && (!isInitialStickyBroadcast()))
        {
            ComponentIntentRecord localComponentIntentRecord = android.support.v4.b.a.a_2.b(paramIntent);
            Intent localIntent;
            if (localComponentIntentRecord != null)
            {
                // A null package or a null component in the record matches anything. A user id
                // that differs from this receiver's user always drops the broadcast.
                if ((localComponentIntentRecord.userId != userId) || ((localComponentIntentRecord.packageName != null) && (!localComponentIntentRecord.packageName.equals(receiverInfoCache.componentName.getPackageName()))) || ((localComponentIntentRecord.componentName != null) && (!localComponentIntentRecord.componentName.equals(receiverInfoCache.componentName))))
                    return;
                localIntent = localComponentIntentRecord.intent;
            }
            else
            {
                localIntent = paramIntent;
            }
            // An intent with no action skips the shared-action test and goes on to the package
            // check.
            if ((localIntent.getAction() == null) || (!VisibilityRules.isSharedPackage(localIntent.getAction())))
            {
                String str = receiverInfoCache.componentName.getPackageName();
                // killProcessOrphans runs first, and when it returns true the isRestrictedPackage
                // check is skipped.
                if ((this.service.killProcessOrphans(userId, str)) || (PackageWhitelist.isRestrictedPackage(str)))
                {
                    BroadcastReceiver.PendingResult localPendingResult = goAsync();
                    PendingResultInfo localPendingResultInfo = new PendingResultInfo(localPendingResult);
                    // When dispatchReceiver returns true, the PendingResult is not finished here
                    // and travels inside PendingResultInfo. When it returns false, the broadcast
                    // is finished at once so that it is not left pending.
                    if (!this.service.dispatchReceiver(userId, receiverInfoCache.componentName, receiverInfoCache.receiverInfo, localPendingResultInfo, localIntent))
                        localPendingResult.finish();
                }
            }
        }
    }
}
