/*
 * Reads debug-only settings from files loaded by name, only when the device is in debug mode. The
 * flag is static but is set only when getInstance() first builds the instance, so both static
 * lookups return -1 or null until then. getTrackerStrategy reads an int for a key from a JSON
 * array, and getDefaultAdPolicy returns a parsed JSON object serialized again.
 */
package com.fenrolia.utility;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class DebugConfig {
    private static boolean debugEnabled;
    private static DebugConfig instance;

    public static DebugConfig getInstance() {
        if (instance == null) {
            instance = new DebugConfig();
        }
        return instance;
    }

    private DebugConfig() {
        debugEnabled = DeviceUtils.isDebugMode();
    }

    /**
     * Scans the objects in order and returns the first positive value for the key. If none is
     * positive, it returns the value read from the last non-null object, or -1 when the file is
     * missing, empty, unparsable or holds no objects. Example: [{k:0},{k:3}] gives 3.
     */
    public static int getTrackerStrategy(String key) {
        int result = -1;
        if (debugEnabled) {
            try {
                JSONArray parseArray;
                byte[] bytes = android.support.v4.b.a.a_2.d("debugTrackerStrategy.ini");
                if (bytes == null || bytes.length <= 0) {
                    return -1;
                }
                try {
                    parseArray = JSONArray.parseArray(new String(bytes));
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
                if (!(parseArray == null || parseArray.size() <= 0)) {
                    int value = -1;
                    for (int index = 0; index < parseArray.size(); index++) {
                        try {
                            // Entries that are not JSON objects throw here and are skipped.
                            JSONObject object = (JSONObject) parseArray.get(index);
                            if (object != null) {
                                value = object.getIntValue(key);
                                if (object.getIntValue(key) > 0) {
                                    return value;
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    result = value;
                }
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    public static String getDefaultAdPolicy() {
        String policy = null;
        try {
            if (debugEnabled) {
                byte[] bytes = android.support.v4.b.a.a_2.d("ad_policy_default.json");
                if (bytes != null && bytes.length > 0) {
                    policy = JSONObject.parseObject(new String(bytes)).toJSONString();
                }
            }
        } catch (Exception e) {
        }
        return policy;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }
}
