/*
 * Rewrites the result of a call that lists installed packages. The caller sees the system's list
 * with blocked packages removed, plus the manager's own installed packages. Three result shapes
 * are handled: a ParceledListSlice, the older slice type that is copied out through
 * PackageInfo.CREATOR and rebuilt entry by entry, or a plain List. Each is unwrapped, filtered,
 * prepared by the manager, merged, and wrapped back in the same shape. A null result still yields
 * the manager's packages.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.zenralix.doubleagent.client.DAClientManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import reflection.android.pm.LegacyParceledListSliceMirror;
import reflection.android.pm.ParceledListSliceMirror;

final class PackageInfoListHook extends MethodHook {
    private PackageInfoListHook() {
    }

    PackageInfoListHook(byte b) {
        this();
    }

    @Override
    protected final Object afterInvoke(Object self, Method method, Object[] args, Object result, Context context) {
        int flags;
        // The first argument, when it is an Integer, is the flags value for the manager's query;
        // otherwise 0 is used.
        if (args == null || args.length <= 0 || !(args[0] instanceof Integer)) {
            flags = 0;
        } else {
            flags = ((Integer) args[0]).intValue();
        }
        Object newResult;
        List list;
        if (result != null) {
            // The slice type is chosen by which mirror class resolved on this platform, newest
            // first.
            if (ParceledListSliceMirror.Class != null) {
                List sliceList = ParceledListSliceMirror.getList.invoke(result);
                PackageManagerProxy.removeBlockedPackages(sliceList);
                DAClientManager.getInstance().preparePackageInfoList(sliceList);
                // A slice may carry no list; an empty list stands in so that merging and
                // rewrapping have something to work on.
                if (sliceList == null) {
                    list = new ArrayList();
                } else {
                    list = sliceList;
                }
                addInstalledPackages(list, flags);
                newResult = ParceledListSliceMirror.ctor.newInstance(list);
            } else if (LegacyParceledListSliceMirror.Class != null) {
                List sliceList = new ArrayList();
                // The older slice is read out entry by entry into a plain list, since it cannot be
                // edited as a List directly.
                LegacyParceledListSliceMirror.populateList.invoke(result, sliceList, PackageInfo.CREATOR);
                // The last-slice marker is captured before rebuilding and set again on the new
                // slice, so paging ends where the system's did.
                boolean lastSlice = LegacyParceledListSliceMirror.isLastSlice.invoke(result).booleanValue();
                DAClientManager.getInstance().preparePackageInfoList(sliceList);
                PackageManagerProxy.removeBlockedPackages(sliceList);
                addInstalledPackages(sliceList, flags);
                newResult = LegacyParceledListSliceMirror.ctor.newInstance();
                for (int i = 0; i < sliceList.size(); i++) {
                    LegacyParceledListSliceMirror.append.invoke(newResult, sliceList.get(i));
                }
                LegacyParceledListSliceMirror.setLastSlice.invoke(newResult, lastSlice);
            } else if (result instanceof List) {
                list = (List) result;
                PackageManagerProxy.removeBlockedPackages(list);
                DAClientManager.getInstance().preparePackageInfoList(list);
                addInstalledPackages(list, flags);
                newResult = result;
            } else {
                newResult = result;
            }
        } else {
            // With no system result, only the manager's packages are returned, wrapped as a slice
            // where one exists. The older slice is marked last, since nothing follows it.
            list = new ArrayList();
            newResult = list;
            addInstalledPackages(list, flags);
            if (ParceledListSliceMirror.Class != null) {
                newResult = ParceledListSliceMirror.ctor.newInstance(newResult);
            } else if (LegacyParceledListSliceMirror.Class != null) {
                newResult = LegacyParceledListSliceMirror.ctor.newInstance();
                for (int i = 0; i < list.size(); i++) {
                    LegacyParceledListSliceMirror.append.invoke(newResult, list.get(i));
                }
                LegacyParceledListSliceMirror.setLastSlice.invoke(newResult, true);
            }
        }
        return super.afterInvoke(self, method, args, newResult, context);
    }

    // Replaces entries of the same package with the virtual installed packages and appends them.
    private static void addInstalledPackages(List<PackageInfo> list, int i) {
        // The int parameter is the flags value from the hooked call.
        List installedPackages = DAClientManager.getInstance().getInstalledPackages(i);
        // A null or empty answer from the manager leaves the list as it is.
        if (installedPackages != null && installedPackages.size() > 0) {
            Set packageNames = new HashSet();
            Iterator installedIterator = installedPackages.iterator();
            while (installedIterator.hasNext()) {
                packageNames.add(((PackageInfo) installedIterator.next()).packageName);
            }
            // Any system entry whose package the manager also lists is dropped before appending.
            // For example, system [a, b] and manager [b', c] give [a, b', c], so no package
            // appears twice.
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                if (packageNames.contains(((PackageInfo) iterator.next()).packageName)) {
                    iterator.remove();
                }
            }
            list.addAll(installedPackages);
        }
    }
}
