/*
 * Serves one-shot requests from managed processes over a local socket named after
 * ProxyConfig.parallelMode. Each connection carries a 12-byte request, which is decoded into a
 * SignalRequest along with the peer's kernel-supplied credentials. Action 0 goes to
 * ProcessRegistry.handleRegisterRequest and action 1 to handleSignalRequest. Any reply bytes are
 * written back before the connection closes. The registry starts this thread from its own
 * constructor.
 */
package com.zenralix.doubleagent.service;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import com.zenralix.doubleagent.config.ProxyConfig;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ProcessControllerThread extends Thread {
  public ProcessControllerThread(ProcessRegistry processRegistry) {
    super();
    this.running = true;
    this.registry = processRegistry;
    setName("da_process_controller");
  }

  @Override
  public final void run() {
    super.run();
    LocalSocket localSocket;
    try {
      this.serverSocket = new LocalServerSocket(ProxyConfig.parallelMode + ":process");
    } catch (Exception e) {
      e.printStackTrace();
      // If the socket cannot be created, the loop is skipped and the thread ends, with
      // serverSocket still null.
      this.running = false;
    }
    while (this.running) {
      try {
        // Connections are served one at a time on this thread. A slow client delays every other
        // client.
        localSocket = this.serverSocket.accept();
        InputStream inputStream = localSocket.getInputStream();
        // Request: three native-order ints (action, pid, signal).
        byte[] bArr = new byte[12];
        // A single read shorter than 12 bytes drops the request without a reply.
        if (inputStream.read(bArr) == 12) {
          ByteBuffer bys = ByteBuffer.wrap(bArr);
          bys.order(ByteOrder.nativeOrder());
          SignalRequest request = new SignalRequest();
          request.action = bys.getInt();
          request.targetPid = bys.getInt();
          request.signal = bys.getInt();
          // The peer credentials come from the socket, not from the request bytes, and the
          // registry uses them to check the caller.
          request.peerCredentials = localSocket.getPeerCredentials();
          byte[] bArr2 = null;
          if (request.action == 0) {
            bArr2 = this.registry.handleRegisterRequest(request);
          } else if (request.action == 1) {
            bArr2 = this.registry.handleSignalRequest(request);
          }
          // Register requests return null, so their client gets no reply bytes. Signal requests
          // always return a 4-byte native-order int.
          if (bArr2 != null) {
            OutputStream outputStream = localSocket.getOutputStream();
            outputStream.write(bArr2);
            outputStream.close();
          }
        }
        inputStream.close();
        localSocket.close();
      } catch (Exception e2) {
        e2.printStackTrace();
      }
    }
    try {
      if (this.serverSocket != null) {
        this.serverSocket.close();
      }
    } catch (Exception e22) {
      e22.printStackTrace();
    }
  }

  private LocalServerSocket serverSocket;
  private ProcessRegistry registry;
  private boolean running;
}
