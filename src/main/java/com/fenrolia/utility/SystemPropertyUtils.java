package com.fenrolia.utility;

/**
 * Reads android.os.SystemProperties, which apps reach only through reflection.
 */
public final class SystemPropertyUtils {
    private SystemPropertyUtils() {
    }

    /**
     * Returns "" when the property is unset or cannot be read.
     */
    public static String getProperty(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
