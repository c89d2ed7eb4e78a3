/* Stand-in for the tracker SDK's (com.a.a) user property set: it keeps each property. */
package com.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public final class j {
    public final Map<String, Object> values = new LinkedHashMap<>();

    public void b(String key, String value) {
        values.put(key, value);
    }

    public void a(String key, String value) {
        values.put(key, value);
    }

    public void a(String key, boolean value) {
        values.put(key, value);
    }

    public void a(String key, int value) {
        values.put(key, value);
    }

    /** A property set to 1 (the callers' version_code). */
    public void a(String key) {
        values.put(key, 1);
    }
}
