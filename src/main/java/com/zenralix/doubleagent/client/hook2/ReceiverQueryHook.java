/*
 * Reuses ActivityQueryHook's flag widening, disabled filtering and flag restoring, and changes
 * only the merge source to DAClientManager.queryIntentReceivers. Receiver entries carry their
 * details in activityInfo, so the package names are read from that field.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.zenralix.doubleagent.client.DAClientManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 查询Receiver，并合并本地应用的查询结果
 */

final class ReceiverQueryHook extends ActivityQueryHook {

    private ReceiverQueryHook() {
        super((byte) 0);
    }

    ReceiverQueryHook(byte tag) {
        this();
    }

    @Override
    protected final void mergeActivities(List<ResolveInfo> origin, Intent intent,
                                         String resolvedType, int flags) {
        // Example: origin [A/r1, B/r2] and remote [B/r3] give [A/r1, B/r3]. A null or empty remote
        // list leaves origin as it was.
        List<ResolveInfo> remoteList = DAClientManager.getInstance().queryIntentReceivers(intent,
                resolvedType, flags);
        if (remoteList != null && remoteList.size() > 0) {
            Set<String> remotePackageNames = new HashSet<String>();
            for (ResolveInfo info : remoteList) {
                remotePackageNames.add(info.activityInfo.packageName);
            }
            Iterator<ResolveInfo> iterator = origin.iterator();
            while (iterator.hasNext()) {
                ResolveInfo app = iterator.next();
                if (remotePackageNames.contains(app.activityInfo.packageName)) {
                    iterator.remove();
                }
            }
            origin.addAll(remoteList);
        }
    }
}
