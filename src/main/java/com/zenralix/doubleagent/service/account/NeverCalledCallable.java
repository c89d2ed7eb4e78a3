/*
 * Callable that FutureTask requires; invoking it throws IllegalStateException.
 */
package com.zenralix.doubleagent.service.account;

import java.util.concurrent.Callable;

final class NeverCalledCallable implements Callable {
    @Override // java.util.concurrent.Callable
    public final Object call() {
        throw new IllegalStateException("this should never be called");
    }
}
