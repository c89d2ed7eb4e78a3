/*
 * An AdException subtype that carries a message for failed ad loads.
 */
package com.fenrolia.ads.loader;

import com.fenrolia.ads.AdException;

public final class AdLoadException extends AdException {

    public AdLoadException(String s) {
        super(s);
    }
}
