/*
 * Holds ad settings in static maps, filled by parsers that read strings of entries separated by
 * "##", each entry a key and value separated by "#". parseGroups rebuilds groupMap on every call.
 * The other parsers add to maps that persist across calls, so a repeated key keeps its latest
 * value. Null or empty input changes nothing.
 */
package com.zalrara.pluto.async;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title:AdConfig </p>
 */
public final class AdConfig {
    public static String placementId = "YOUR_FACEBOOK_PLACEMENT_ID";
    public static Map<String , String[]> groupMap = null;
    public static Map<String , String> stringValues = new HashMap<String , String>();
    public static Map<String , String> extraStringValues = new HashMap<String , String>();
    private static int defaultLimit = 3;
    public static int defaultPriority = 1;
    public static Map<String, Integer> priorities = new HashMap<String, Integer>();
    public static Map<String, Integer> limits = new HashMap<String, Integer>();

    /**
     * Input "a,b#x,y##c#z" maps x and y to the same array {a, b} and z to {c}. Any malformed entry
     * sets groupMap to null, which drops the entries already parsed in this call.
     */
    public static void parseGroups(String groups) {
        try {
            if (!TextUtils.isEmpty(groups)) {
                groupMap = new HashMap<String, String[]>();
                String[] gs = groups.split("##");
                for (String g : gs) {
                    String[] pair = g.split("#");
                    String[] group = pair[0].split(",");
                    String[] keys = pair[1].split(",");
                    for (String key : keys) {
                        groupMap.put(key, group);
                    }
                }
            }
        } catch (Exception e) {
            groupMap = null;
        }
    }

    /**
     * An entry without a value, such as "k#", throws because split drops the trailing empty
     * string. That ends the loop, but entries stored before it remain. Text after a second "#" is
     * ignored.
     */
    public static void parseStringValues(String values) {
        try {
            if (!TextUtils.isEmpty(values)) {
                for (String group : values.split("##")) {
                    String[] pair = group.split("#");
                    stringValues.put(pair[0], pair[1]);
                }
            }
        } catch (Exception ignore) {
        }
    }

    public static void parseExtraStringValues(String values) {
        try {
            if (!TextUtils.isEmpty(values)) {
                for (String group : values.split("##")) {
                    String[] pair = group.split("#");
                    extraStringValues.put(pair[0], pair[1]);
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * "k1#5##k2#x" stores k1=5 and k2=defaultPriority, because a non-numeric value falls back to
     * the default instead of aborting the whole string.
     */
    public static void parsePriorities(String groups) {
        try {
            if (!TextUtils.isEmpty(groups)) {
                for (String group : groups.split("##")) {
                    String[] pair = group.split("#");
                    int priority = defaultPriority;
                    try {
                        priority = Integer.parseInt(pair[1]);

                    } catch (NumberFormatException ignore) {
                    }
                    priorities.put(pair[0], priority);
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Follows the same rules as parsePriorities, falling back to defaultLimit, which is 3.
     */
    public static void parseLimits(String groups) {
        try {
            if (!TextUtils.isEmpty(groups)) {
                for (String group : groups.split("##")) {
                    String[] pair = group.split("#");
                    int limit = defaultLimit;
                    try {
                        limit = Integer.parseInt(pair[1]);
                    } catch (NumberFormatException ignore) {
                    }
                    limits.put(pair[0], limit);
                }
            }
        } catch (Exception ignore) {
        }
    }
}
