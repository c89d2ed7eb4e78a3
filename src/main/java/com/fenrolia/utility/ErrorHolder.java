package com.fenrolia.utility;

/**
 * One slot for an error raised on another thread; the last one set is kept.
 */
public final class ErrorHolder<T> {
    private volatile T error;

    public void set(T error) {
        this.error = error;
    }

    public T get() {
        return error;
    }
}
