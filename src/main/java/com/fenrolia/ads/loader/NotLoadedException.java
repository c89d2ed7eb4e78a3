/*
 * AdException signalling a load that produced no usable ad, with or without a message.
 */
package com.fenrolia.ads.loader;

import com.fenrolia.ads.AdException;

public final class NotLoadedException extends AdException {
    public NotLoadedException() {}

    public NotLoadedException(String message) {
        super(message);
    }
}
