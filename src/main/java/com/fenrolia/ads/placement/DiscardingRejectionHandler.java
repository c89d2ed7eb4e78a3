/*
 * A rejection handler that drops refused tasks without running them or raising an error.
 */
package com.fenrolia.ads.placement;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

final class DiscardingRejectionHandler implements RejectedExecutionHandler {
    @Override
    public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {

    }
}
