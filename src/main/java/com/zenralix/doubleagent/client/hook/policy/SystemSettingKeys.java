/*
 * Answers whether a string equals the value of a public static final String constant of
 * Settings.System. It builds that set lazily by reflection on the first query. The set is cached
 * behind a SoftReference, so the garbage collector may drop it under memory pressure, and the next
 * query then rebuilds it.
 */
package com.zenralix.doubleagent.client.hook.policy;

import android.provider.Settings;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class SystemSettingKeys {
    private static SoftReference<Set<String>> cachedSettingKeys;

    public static boolean isSystemSettingKey(String str) {
        Set<String> set = null;
        if (cachedSettingKeys != null) {
            set = cachedSettingKeys.get();
        }
        if (set == null) {
            // The check is repeated under the class lock, so concurrent callers that find the
            // cache empty build the set only once.
            synchronized (SystemSettingKeys.class) {
                if (cachedSettingKeys != null) {
                    set = cachedSettingKeys.get();
                }
                if (set == null) {
                    set = new HashSet<>();
                    collectSystemSettingKeys(set);
                    cachedSettingKeys = new SoftReference<>(set);
                }
            }
        }
        return set.contains(str);
    }

    // Collects the values of all public static final String constants of Settings.System.
    private static void collectSystemSettingKeys(Set<String> set) {
        try {
            Field[] declaredFields = Settings.System.class.getDeclaredFields();
            if (declaredFields != null) {
                for (Field field : declaredFields) {
                    // 16, 8 and 1 are the Modifier.FINAL, STATIC and PUBLIC bits; a field counts
                    // only with all three set and a String type.
                    if ((field.getModifiers() & 16) != 0 && (field.getModifiers() & 8) != 0 && (field.getModifiers() & 1) != 0 && field.getType() == String.class) {
                        // The field is static, so no instance is needed and get takes null.
                        set.add((String) field.get(null));
                    }
                }
            }
        } catch (Exception e) {
            // A reflection failure is only printed; whatever was collected so far is still cached
            // and used by the caller.
            e.printStackTrace();
        }
    }
}
