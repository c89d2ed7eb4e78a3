/*
 * Orders resolved activities by where their package name appears in a string-array resource,
 * earliest first; unlisted packages sort after all listed ones and compare equal to each other.
 */
package com.fenrolia.ui.share;

import android.content.Context;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ResolveInfoComparator implements Comparator {

    private List<String> preferredOrder;

    public final int compare(Object obj, Object obj1) {
        ResolveInfo r1 = (ResolveInfo)obj;
        ResolveInfo r2 = (ResolveInfo)obj1;
        int i = preferredOrder.indexOf(r1.activityInfo.packageName);
        int j = preferredOrder.indexOf(r2.activityInfo.packageName);
        // An unlisted package maps to Integer.MAX_VALUE, so with list [a, b], b gets 1 and an
        // unlisted x gets the maximum, putting b first.
        if(i == -1)
            i = 0x7fffffff;
        if(j == -1)
            j = 0x7fffffff;
        if(i == j)
            return 0;
        return i <= j ? -1 : 1;
    }

    public ResolveInfoComparator(Context context) {
        preferredOrder = new ArrayList();
        String packages[] = context.getResources().getStringArray(2131361796);
        int size = packages.length;
        for(int i = 0; i < size; i++)
            preferredOrder.add(packages[i]);

    }
}
