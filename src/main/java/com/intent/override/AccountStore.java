package com.intent.override;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the intents a clone starts outside the container: the last one per target package, and
 * each user's in start order.
 */
public final class AccountStore {
    private static final Map<String, Intent> packageOverrides = new HashMap<>();
    private static final Map<Integer, List<Intent>> userOverrides = new HashMap<>();

    public static synchronized void addPackageOverride(String packageName, Intent intent) {
        packageOverrides.put(packageName, intent);
    }

    public static synchronized void addUserOverride(int userId, Context context, Intent intent) {
        List<Intent> intents = userOverrides.get(userId);
        if (intents == null) {
            intents = new ArrayList<>();
            userOverrides.put(userId, intents);
        }
        intents.add(intent);
    }
}
