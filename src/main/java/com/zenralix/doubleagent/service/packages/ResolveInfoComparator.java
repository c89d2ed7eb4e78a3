/*
 * Sorts ResolveInfo matches best first: higher priority wins, then higher preferredOrder, then a
 * default entry over a non-default one, then higher match. The result is 0 only when all four tie.
 */
package com.zenralix.doubleagent.service.packages;

import android.content.pm.ResolveInfo;

import java.util.Comparator;

final class ResolveInfoComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        // Starts at -1 (lhs first), and each branch flips it to 1 when lhs is the weaker one; e.g.
        // priorities 5 and 2 keep -1, while 2 and 5 give 1.
        int result = -1;
        ResolveInfo r1 = (ResolveInfo) lhs;
        ResolveInfo r2 = (ResolveInfo) rhs;
        int priority1 = r1.priority;
        int priority2 = r2.priority;
        if (priority1 != priority2) {
            if (priority1 <= priority2) {
                result = 1;
            }
        } else {
            int order1 = r1.preferredOrder;
            int order2 = r2.preferredOrder;
            if (order1 != order2) {
                if (order1 <= order2) {
                    result = 1;
                }
            } else if (r1.isDefault != r2.isDefault) {
                if (!r1.isDefault) {
                    result = 1;
                }
            } else {
                int match1 = r1.match;
                int match2 = r2.match;
                if (match1 != match2) {
                    if (match1 <= match2) {
                        result = 1;
                    }
                } else {
                    result = 0;
                }
            }
        }
        return result;
    }
}
