/*
 * Compares the signing certificates of two packages when either one is enabled in the manager, and
 * returns the result code itself instead of calling the system. Each package's signatures come
 * from the manager's record first, then from the real package manager.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.zenralix.doubleagent.client.DAClientManager;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

final class CheckSignaturesHook extends MethodHook {
    private CheckSignaturesHook() {
    }

    CheckSignaturesHook(byte b) {
        this();
    }

    @Override
    protected final boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
        int base;
        // Needs two String package names; anything else goes to default handling.
        if (args == null || args.length <= 1 || !(args[0] instanceof String) || !(args[1] instanceof String)) {
            return super.beforeInvoke(self, method, args, context);
        }
        DAClientManager manager = DAClientManager.getInstance();
        if (manager.isPackageEnabled((String) args[0]) || manager.isPackageEnabled((String) args[1])) {
            // Flag 64 is PackageManager.GET_SIGNATURES. If the fallback lookup through the real
            // package manager fails, the info just stays null and counts as unsigned.
            PackageInfo packageInfo1 = manager.getPackageInfo((String) args[0], 64);
            if (packageInfo1 == null) {
                try {
                    packageInfo1 = context.getPackageManager().getPackageInfo((String) args[0], 64);
                } catch (Exception e) {
                }
            }
            PackageInfo packageInfo2 = manager.getPackageInfo((String) args[1], 64);
            if (packageInfo2 == null) {
                try {
                    packageInfo2 = context.getPackageManager().getPackageInfo((String) args[1], 64);
                } catch (Exception e) {
                }
            }
            Signature[] signatures1 = packageInfo1 != null ? packageInfo1.signatures : null;
            Signature[] signatures2 = packageInfo2 != null ? packageInfo2.signatures : null;
            // The codes follow PackageManager's SIGNATURE_ constants: 1 when neither is signed, -1
            // when only the first is unsigned, -2 when only the second is unsigned, -3 on a
            // mismatch, 0 on a match.
            if (signatures1 == null) {
                base = signatures2 == null ? 1 : -1;
            } else if (signatures2 == null) {
                base = -2;
            } else if (signatures1.length != signatures2.length) {
                base = -3;
            } else if (signatures1.length == 1) {
                base = signatures1[0].equals(signatures2[0]) ? 0 : -3;
            } else {
                // With several signatures, order is ignored and the two are compared as sets. So
                // [A, B] against [B, A] gives 0, while [A, A] against [A, B] gives -3, because the
                // sets are {A} and {A, B}.
                Set<Signature> set1 = new HashSet<>();
                for (Signature signature : signatures1) {
                    set1.add(signature);
                }
                Set set2 = new HashSet();
                for (Signature signature : signatures2) {
                    set2.add(signature);
                }
                base = set1.equals(set2) ? 0 : -3;
            }
            setResult(Integer.valueOf(base));
            return true;
        }
        // When neither package is enabled in the manager, the system compares them.
        return super.beforeInvoke(self, method, args, context);
    }
}
