/*
 * Fluent builder over one NativeLoadRequest made in its constructor; build returns that same
 * instance, so later calls still change it.
 */
package com.fenrolia.ads.placement;

import com.fenrolia.ads.AdLoadListener;

public final class NativeLoadRequestBuilder {
    private NativeLoadRequest request;

    public NativeLoadRequestBuilder() {
        request = new NativeLoadRequest();
    }

    public final NativeLoadRequestBuilder setListener(AdLoadListener listener) {
        request.listener = listener;
        return this;
    }

    /**
     * Puts the expected count back to 1, the value the constructor sets.
     */
    public final NativeLoadRequestBuilder resetExpectedCount() {
        request.expectedCount = 1;
        return this;
    }

    public final NativeLoadRequest build() {
        return request;
    }
}
