/*
 * Rebuilds insert values for the download provider and can schedule removal of a download.
 * buildDownloadValues copies a chosen subset of the caller's columns through
 * ProviderRegistry.copyValue and forces the rest. scheduleRemoval pulls a packageName query
 * parameter from the download URI. If DAClientManager knows that package, it posts a
 * PendingDownloadRemover on the main looper 200 ms later. Column names all come from the
 * DownloadsImpl mirror, so both methods depend on it having been resolved.
 */
package com.zenralix.doubleagent.client;

import mirror.android.provider.DownloadsImpl;
import mirror.android.provider.DownloadsRequestHeaders;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DownloadRequestBuilder {
    // Captures the value of the packageName query parameter.
    private Pattern urlPattern = Pattern.compile("(?<=packageName\\=)[^\\&]*");

    public static ContentValues buildDownloadValues(ContentValues originValues, String notificationPackage) {
        // A null Class means the provider class was not found, and the caller gets null instead of
        // values.
        if (DownloadsImpl.Class == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        // With copyNull false, the URI is copied only when it has a non-null value.
        ProviderRegistry.copyValue(values, originValues, DownloadsImpl.COLUMN_URI.get(), false);
        values.put(DownloadsImpl.COLUMN_IS_PUBLIC_API.get(), Boolean.valueOf(true));
        values.put(DownloadsImpl.COLUMN_NOTIFICATION_PACKAGE.get(), notificationPackage);
        Object fileNameHint = originValues.get(DownloadsImpl.COLUMN_FILE_NAME_HINT.get());
        // A String hint selects a file-URI destination and carries the hint over. An absent or
        // non-String hint falls back to the purgeable cache partition.
        if (fileNameHint instanceof String) {
            values.put(DownloadsImpl.COLUMN_DESTINATION.get(), DownloadsImpl.DESTINATION_FILE_URI.get());
            values.put(DownloadsImpl.COLUMN_FILE_NAME_HINT.get(), (String) fileNameHint);
        } else {
            values.put(DownloadsImpl.COLUMN_DESTINATION.get(), DownloadsImpl.DESTINATION_CACHE_PARTITION_PURGEABLE.get());
        }
        ProviderRegistry.copyValue(values, originValues, DownloadsImpl.COLUMN_MEDIA_SCANNED.get(), true);
        // Every key starting with the header prefix is copied as is, explicit nulls included.
        if (DownloadsRequestHeaders.INSERT_KEY_PREFIX != null) {
            String str = DownloadsRequestHeaders.INSERT_KEY_PREFIX.get();
            for (String key : originValues.keySet()) {
                if (key.startsWith(str)) {
                    ProviderRegistry.copyValue(values, originValues, key, true);
                }
            }
        }
        ProviderRegistry.copyValue(values, originValues, DownloadsImpl.COLUMN_TITLE.get(), false);
        ProviderRegistry.copyValue(values, originValues, DownloadsImpl.COLUMN_DESCRIPTION.get(), false);
        ProviderRegistry.copyValue(values, originValues, DownloadsImpl.COLUMN_MIME_TYPE.get(), false);
        // A later put for the same key replaces this, so the returned visibility is 0.
        values.put(DownloadsImpl.COLUMN_VISIBILITY.get(), Integer.valueOf(2));
        if (originValues.containsKey(DownloadsImpl.COLUMN_ALLOWED_NETWORK_TYPES.get())) {
            ProviderRegistry.copyValue(values, originValues, DownloadsImpl.COLUMN_ALLOWED_NETWORK_TYPES.get(), true);
        } else {
            // An explicit null counts as present and is copied as null. Only a missing key gets
            // -1.
            values.put(DownloadsImpl.COLUMN_ALLOWED_NETWORK_TYPES.get(), Integer.valueOf(-1));
        }
        ProviderRegistry.copyValue(values, originValues, DownloadsImpl.COLUMN_ALLOW_ROAMING.get(), true);
        // allow_metered is copied only above API 15.
        if (Build.VERSION.SDK_INT > 15) {
            ProviderRegistry.copyValue(values, originValues, "allow_metered", true);
        }
        ProviderRegistry.copyValue(values, originValues, DownloadsImpl.COLUMN_IS_VISIBLE_IN_DOWNLOADS_UI.get(), true);
        if (originValues.containsKey("cookiedata")) {
            // For example, cookiedata "a=1" becomes http_header_Cookie "Cookie:a=1".
            values.put("http_header_Cookie", "Cookie:" + originValues.getAsString("cookiedata"));
        }
        // Replaces whatever value was copied for this column earlier.
        values.put(DownloadsImpl.COLUMN_IS_VISIBLE_IN_DOWNLOADS_UI.get(), Boolean.valueOf(true));
        values.put(DownloadsImpl.COLUMN_VISIBILITY.get(), Integer.valueOf(0));
        if (originValues.containsKey("referer")) {
            values.put("http_header_Referer", "Referer:" + originValues.getAsString("referer"));
        }
        return values;
    }

    /**
     * A null array does nothing. Any non-null array, even an empty one, goes to recordTimestamps.
     */
    public static void removeDownloads(long... ids) {
        if (ids != null) {
            if (ids.length > 0) {
                Object[] objArr = new Object[2];
                objArr[0] = Long.valueOf(ids[0]);
                objArr[1] = Integer.valueOf(ids.length);
            }
            ClientProxy.getInstance().recordTimestamps(ids);
        }
    }

    public final boolean scheduleRemoval(Context context, ContentValues originValues, long id) {
        try {
            // For a URI "...?packageName=com.example.app&x=1", the lookbehind match yields
            // "com.example.app" and stops before "&". A missing URI or any other exception is
            // swallowed and the method returns false.
            Matcher matcher = this.urlPattern.matcher(originValues.getAsString(DownloadsImpl.COLUMN_URI.get()));
            if (matcher.find()) {
                String packageName = matcher.group();
                if (!TextUtils.isEmpty(packageName)) {
                    // Only packages the client manager has application info for are scheduled.
                    if (DAClientManager.getInstance().getHostApplicationInfo(packageName) != null) {
                        // The remover runs on the main thread 200 ms later, and true tells the
                        // caller a removal is pending.
                        new Handler(Looper.getMainLooper()).postDelayed(new PendingDownloadRemover(context, id, packageName), 200);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}
