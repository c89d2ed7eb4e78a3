/*
 * Fluent builder over one LoadRequest made in its constructor; build returns that same instance,
 * so later setter calls still change it.
 */
package com.fenrolia.ads.placement;

import com.fenrolia.ads.AdLoadListener;

public final class LoadRequestBuilder {
    private LoadRequest request;

    public LoadRequestBuilder() {
        request = new LoadRequest();
    }

    public final LoadRequestBuilder setListener(AdLoadListener listener) {
        request.listener = listener;
        return this;
    }

    public final LoadRequest build() {
        return request;
    }
}
