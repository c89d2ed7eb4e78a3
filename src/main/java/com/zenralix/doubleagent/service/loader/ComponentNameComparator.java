/*
 * Orders ComponentNames for the TreeMaps in PackageParser while allowing nulls: null sorts before
 * any name, and two nulls are equal.
 */
package com.zenralix.doubleagent.service.loader;

import android.content.ComponentName;
import android.text.TextUtils;

import java.util.Comparator;

public final class ComponentNameComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        int result = 0;
        ComponentName l1 = (ComponentName) lhs;
        ComponentName l2 = (ComponentName) rhs;
        if (l1 != null || l2 != null) {
            if (l1 != null && l2 == null) {
                result = 1;
            } else if (l1 == null && l2 != null) {
                result = -1;
            } else if (!TextUtils.equals(l1.getPackageName(), l2.getPackageName())
                    || !TextUtils.equals(l1.getShortClassName(), l2.getShortClassName())) {
                result = l1.compareTo(l2);
            }
        }
        return result;
    }
}
