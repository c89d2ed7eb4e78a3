/*
 * Runnable posted by DownloadRequestBuilder.scheduleRemoval. It deletes one download row by id,
 * then asks the download service to remove downloads for the package.
 */
package com.zenralix.doubleagent.client;

import android.content.ContentUris;
import android.content.Context;
import android.os.RemoteException;

import mirror.android.provider.DownloadsImpl;

final class PendingDownloadRemover implements Runnable {
    private Context context;
    private long downloadId;
    private String packageName;

    PendingDownloadRemover(Context context, long downloadId, String packageName) {
        this.context = context;
        this.downloadId = downloadId;
        this.packageName = packageName;
    }

    @Override
    public final void run() {
        // Runs on the main looper. Only a RemoteException from the service call is caught and
        // printed, and a failure in delete propagates.
        this.context.getContentResolver().delete(ContentUris.withAppendedId(DownloadsImpl.CONTENT_URI.get(), this.downloadId), null, null);
        try {
            ServiceCache.getInstance().getDownloadService().removeDownloads(this.packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
