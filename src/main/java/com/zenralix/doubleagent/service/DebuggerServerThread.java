/*
 * Accepts connections on the local socket "da_debuggerd" and, when the peer's pid belongs to a
 * known process record, starts a native debugger for it. The peer sends a 4-byte signal number;
 * the thread hands the debugger helper the library paths, the pid, the signal and a duplicate of
 * the socket's descriptor, waits for it to finish, then reports the crash to CrashLogger under the
 * process's initial package and informs the service delegate when one is set. Connections from
 * unknown pids are closed without being read.
 */
package com.zenralix.doubleagent.service;

import android.net.Credentials;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.zenralix.doubleagent.client.IOUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class DebuggerServerThread extends Thread {
  private CrashLogger owner;
  private LocalServerSocket serverSocket;
  /**
   * Cleared only when the server socket cannot be created, which skips the accept loop.
   */
  private boolean running = true;

  public DebuggerServerThread(CrashLogger owner) {
    super();
    this.owner = owner;
    setName("da_debuggerd");
  }

  @Override
  public final void run() {
    super.run();
    try {
      serverSocket = new LocalServerSocket("da_debuggerd");
    } catch (IOException e) {
      e.printStackTrace();
      running = false;
    }
    while (running) {
      LocalSocket clientSocket = null;
      try {
        // Blocks until a client connects; the peer pid comes from the socket's credentials, not
        // from anything the client sends.
        clientSocket = serverSocket.accept();
        Credentials credentials = clientSocket.getPeerCredentials();
        int pid = credentials.getPid();
        ProcessRecord record = owner.hostManager.getProcessRecordByPid(pid);
        if (record != null) {
          byte[] rawData = new byte[4];
          // A single read into four bytes, decoded in the device's native byte order.
          clientSocket.getInputStream().read(rawData);
          ByteBuffer buffer = ByteBuffer.wrap(rawData);
          buffer.order(ByteOrder.nativeOrder());
          int signal = buffer.getInt();
          String debuggerName, unwindName;
          // A vpid of 50 or more picks the "_64" libraries; otherwise API level 15 gets the "_ics"
          // debugger.
          if (record.vpid >= 50) {
            debuggerName = "libdadebugger_64.so";
            unwindName = "libdaunwind_64.so";
          } else {
            debuggerName = Build.VERSION.SDK_INT == 15 ? "libdadebugger_ics.so" : "libdadebugger.so";
            unwindName = "libdaunwind.so";
          }
          ParcelFileDescriptor fileDescriptor =
              ParcelFileDescriptor.dup(clientSocket.getFileDescriptor());
          int debuggerPid =
              IOUtils.invokeDebugger(
                  new String[] {
                    String.format("%s/%s", owner.context.getApplicationInfo().nativeLibraryDir, debuggerName),
                    String.format("%s/%s", owner.context.getApplicationInfo().nativeLibraryDir, unwindName),
                    Integer.toString(pid),
                    Integer.toString(signal),
                    Integer.toString(fileDescriptor.getFd())
                  });
          // A negative pid means no debugger ran; nothing is reported and the socket is closed in
          // the finally block.
          if (debuggerPid >= 0) {
            clientSocket.close();
            fileDescriptor.close();
            IOUtils.waitForDebugger(debuggerPid);
            boolean hasActivity = owner.hostManager.isTopActivityOwned(pid);
            // Goes through the throttled reportCrash, so a crash of the same package within ten
            // seconds of a logged one writes no new log.
            owner.reportCrash(record.vuid, record.initPackage, null, 0, hasActivity);
            DAServiceController statsReporter = ProcessManagerService.getDelegate();
            if (statsReporter != null) {
              statsReporter.setFlag(record.initPackage, hasActivity);
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        try {
          // clientSocket is null when accept threw; the exception that follows is swallowed here.
          clientSocket.close();
        } catch (Exception e) {

        }
      }
    }
    if (serverSocket != null) {
      try {
        serverSocket.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}
