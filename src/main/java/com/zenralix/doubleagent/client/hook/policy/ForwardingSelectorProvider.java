/*
 * A SelectorProvider that forwards each channel, pipe and inherited-channel request to a static
 * delegate set by ComponentIntentRecord.installSelectorProvider. Only openSelector differs: it
 * wraps the delegate's selector in ForwardingSelector with this provider as owner. The delegate
 * must be assigned before any method runs, or each call meets a null field.
 */
package com.zenralix.doubleagent.client.hook.policy;

import java.io.IOException;
import java.net.ProtocolFamily;
import java.nio.channels.Channel;
import java.nio.channels.DatagramChannel;
import java.nio.channels.Pipe;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.AbstractSelector;
import java.nio.channels.spi.SelectorProvider;

public final class ForwardingSelectorProvider extends SelectorProvider {
    /**
     * Package-private and static so installSelectorProvider can set it without an instance; all
     * instances share it.
     */
    static SelectorProvider delegate;

    @Override
    public final DatagramChannel openDatagramChannel() throws IOException {
        return delegate.openDatagramChannel();
    }

    @Override
    public final DatagramChannel openDatagramChannel(ProtocolFamily family) throws IOException {
        return delegate.openDatagramChannel(family);
    }

    @Override
    public final Pipe openPipe() throws IOException {
        return delegate.openPipe();
    }

    @Override
    public final AbstractSelector openSelector() throws IOException {
        // Passing this as owner makes the new selector report the forwarding provider as its
        // provider.
        return new ForwardingSelector(this, delegate.openSelector());
    }

    @Override
    public final ServerSocketChannel openServerSocketChannel() throws IOException {
        return delegate.openServerSocketChannel();
    }

    @Override
    public final SocketChannel openSocketChannel() throws IOException {
        return delegate.openSocketChannel();
    }

    @Override
    public final Channel inheritedChannel() throws IOException {
        return delegate.inheritedChannel();
    }
}
