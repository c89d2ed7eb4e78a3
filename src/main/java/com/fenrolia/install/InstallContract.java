/*
 * Public URI for the install table, built on the provider's authority.
 */
package com.fenrolia.install;

import android.net.Uri;
import android.provider.BaseColumns;

public final class InstallContract
        implements BaseColumns {

    /**
     * Appends "install" to the provider root, which is the provider's whole-table match (code 1).
     */
    public static Uri CONTENT_URI = Uri.withAppendedPath(AppInstallProvider.CONTENT_URI, "install");
}
