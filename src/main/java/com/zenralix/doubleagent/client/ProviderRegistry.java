/*
 * Maps a provider authority to a DownloadRequestBuilder and provides the typed copy helper that
 * buildDownloadValues uses. The map is filled once in the static initializer with a single entry,
 * so getProvider returns null for any other authority.
 */
package com.zenralix.doubleagent.client;

import android.content.ContentValues;

public final class ProviderRegistry {
    /**
     * Keyed by authority string and never changed after class initialization.
     */
    private static android.support.v4.f.a_2<String, DownloadRequestBuilder> providers = new android.support.v4.f.a_2<>();

    static {
        providers.put("com.android.vending", new DownloadRequestBuilder());
    }

    public static DownloadRequestBuilder getProvider(String authority) {
        // Every lookup for this authority returns the same shared builder instance.
        return providers.get(authority);
    }

    // Copies one typed value from source to target; an explicit null is copied only when copyNull is set.
    static void copyValue(ContentValues target, ContentValues source, String key, boolean copyNull) {
        // get returns null both for a missing key and for an explicit null. The containsKey check
        // below tells them apart.
        Object value = source.get(key);
        // A non-null value of a type not listed below is not copied at all.
        if (value != null) {
            if (value instanceof String) {
                target.put(key, (String) value);
            } else if (value instanceof Integer) {
                target.put(key, (Integer) value);
            } else if (value instanceof Boolean) {
                target.put(key, (Boolean) value);
            } else if (value instanceof Long) {
                target.put(key, (Long) value);
            } else if (value instanceof Byte) {
                target.put(key, (Byte) value);
            } else if (value instanceof Short) {
                target.put(key, (Short) value);
            } else if (value instanceof byte[]) {
                target.put(key, (byte[]) value);
            } else if (value instanceof Float) {
                target.put(key, (Float) value);
            } else if (value instanceof Double) {
                target.put(key, (Double) value);
            }
        } else if (copyNull && source.containsKey(key)) {
            target.putNull(key);
        }
    }
}
