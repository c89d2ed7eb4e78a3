/*
 * AdException raised when a banner fails to load; it carries no message, a given message, or the
 * message of a Facebook AdError.
 */
package com.fenrolia.ads.loader;

import com.fenrolia.ads.AdException;
import com.facebook.ads.AdError;

public final class BannerLoadException extends AdException {
    public BannerLoadException() {}

    public BannerLoadException(String message) {
        super(message);
    }

    public BannerLoadException(AdError error) {
        // The error must be non-null, since its message is read here.
        super(error.getErrorMessage());
    }
}
