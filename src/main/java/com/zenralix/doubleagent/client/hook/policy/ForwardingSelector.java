/*
 * An AbstractSelector that passes every selection operation to a wrapped Selector, while naming
 * the provider given at construction as its own. Keys, selected keys and select counts come
 * straight from the delegate, and closing this selector closes the delegate. Channel registration
 * reaches the delegate's register method through the reflection helper, so the keys created belong
 * to the delegate and show up in the sets this class returns.
 */
package com.zenralix.doubleagent.client.hook.policy;

import java.io.IOException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.spi.AbstractSelectableChannel;
import java.nio.channels.spi.AbstractSelector;
import java.nio.channels.spi.SelectorProvider;
import java.util.Set;

import reflection.java.nio.channels.spi.AbstractSelectorRef;

public final class ForwardingSelector extends AbstractSelector {
    /**
     * Set only by the constructor; every override reads it, so a null selector makes each call
     * fail.
     */
    private Selector delegate;

    public ForwardingSelector(SelectorProvider selectorProvider, Selector selector) {
        super(selectorProvider);
        this.delegate = selector;
    }

    @Override
    public final Set<SelectionKey> keys() {
        return this.delegate.keys();
    }

    @Override
    public final int select() throws IOException {
        return this.delegate.select();
    }

    @Override
    public final int select(long j) throws IOException {
        return this.delegate.select(j);
    }

    @Override
    public final Set<SelectionKey> selectedKeys() {
        return this.delegate.selectedKeys();
    }

    @Override
    public final int selectNow() throws IOException {
        return this.delegate.selectNow();
    }

    @Override
    public final Selector wakeup() {
        Selector selector;
        try {
            selector = this.delegate.wakeup();
        } catch (ClosedSelectorException e) {
            // A closed delegate keeps its usual exception so callers still see the closed state.
            throw e;
        } catch (Throwable th) {
            // Any other failure from the delegate is absorbed and this selector is returned, which
            // still gives wakeup a selector to return.
            selector = this;
        }
        return selector;
    }

    @Override
    protected final void implCloseSelector() throws IOException {
        // AbstractSelector.close calls this hook, so closing the wrapper releases the delegate's
        // resources as well.
        this.delegate.close();
    }

    // register is protected on the delegate, so it is called reflectively.
    @Override
    protected final SelectionKey register(AbstractSelectableChannel abstractSelectableChannel, int i, Object obj) {
        return AbstractSelectorRef.register.invoke(this.delegate, abstractSelectableChannel, i, obj);
    }
}
