package com.fenrolia.ads;

import android.net.Uri;

/**
 * Result of AdUrlLoader, on the main thread: whether a market link was reached, and the last link.
 */
public interface AdUrlCallback {
    void onResult(boolean success, Uri uri);
}
