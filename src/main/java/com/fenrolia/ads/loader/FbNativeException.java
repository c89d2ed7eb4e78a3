/*
 * AdException for failed Facebook native loads, carrying either a given message or the message of
 * an AdError.
 */
package com.fenrolia.ads.loader;

import com.fenrolia.ads.AdException;
import com.facebook.ads.AdError;

public final class FbNativeException extends AdException {
    public FbNativeException(String message) {
        super(message);
    }

    public FbNativeException(AdError error) {
        super(error.getErrorMessage());
    }
}
