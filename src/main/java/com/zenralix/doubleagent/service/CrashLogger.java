/*
 * Writes crash logs on a background handler thread that starts on demand, and tells registered
 * listeners the outcome. Both reportCrash methods go through scheduleCrash, which throttles repeat
 * reports per tag, takes a snapshot of the host's state into a CrashReport and posts it to
 * CrashMessageHandler; that handler calls writeCrashLog and then notifyListeners. The crashTimes
 * map links the two sides: writeCrashLog records when each tag was last logged, and scheduleCrash
 * reads it to drop unforced reports within ten seconds. The constructor also starts
 * DebuggerServerThread, which feeds crashes back in through reportCrash, so setHostManager should
 * be called before it handles a connection.
 */
package com.zenralix.doubleagent.service;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** Crash log manager */
public class CrashLogger {
  /**
   * Created by the first getInstance call and never cleared here.
   */
  private static CrashLogger instance;
  Context context;
  /**
   * The crash thread and its handler are created in scheduleCrash and set back to null by
   * CrashMessageHandler when idle, both times under the CrashLogger.class lock.
   */
  HandlerThread crashThread;
  Handler crashHandler;
  /**
   * Maps each tag to the wall-clock time of its last successfully written log, for the ten-second
   * throttle.
   */
  private Map<String, Long> crashTimes;
  private DebuggerServerThread debuggerThread;
  /**
   * Weak references let a listener that is never removed still be collected; cleared entries are
   * pruned during removal and notification.
   */
  private Set<WeakReference<CrashListener>> listeners;
  /**
   * Supplies the activity stack in scheduleCrash, and lets DebuggerServerThread map peer pids to
   * process records.
   */
  ProcessManagerService hostManager;

  private CrashLogger(Context context) {
    this.context = context;
    crashTimes = new HashMap<String, Long>();
    debuggerThread = new DebuggerServerThread(this);
    listeners = new HashSet<>();
    // The debugger listener starts at once and runs for the life of the singleton.
    debuggerThread.start();
  }

  /**
   * Set host manager
   *
   * @param hostManager Host manager
   */
  public final void setHostManager(ProcessManagerService hostManager) {
    this.hostManager = hostManager;
  }

  /**
   * Obtain crash manager instance
   *
   * @param context Context
   */
  public static synchronized CrashLogger getInstance(Context context) {
    if (instance == null) {
      // Keeps the application context rather than the caller's, so a passed-in activity is not
      // held by the singleton.
      instance = new CrashLogger(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * Notify crash event
   *
   * @param vuid VUID
   * @param crashTag Crash file tag
   * @param extraInfo Extra info
   * @param listener Listener
   */
  public final void reportCrash(int vuid, String crashTag, String extraInfo,
      CrashListener listener) {
    if (listener != null) {
      synchronized (listeners) {
        // The listener is registered before scheduling, so it gets this report's result and every
        // later one until removed.
        listeners.add(new WeakReference<CrashListener>(listener));
      }
    }
    // Forced, so it skips the ten-second throttle; it runs with no delay and hasActivity false.
    scheduleCrash(vuid, crashTag, extraInfo, 0, false, true);
  }

  /**
   * Remove crash listener
   *
   * @param listener Listener
   */
  public final void removeListener(CrashListener listener) {
    if (listener != null) {
      synchronized (listeners) {
        for (Iterator<WeakReference<CrashListener>> iterator = listeners.iterator();
            iterator.hasNext(); ) {
          WeakReference<CrashListener> reference = iterator.next();
          CrashListener listener1 = reference.get();
          // Also drops references whose listener has already been collected.
          if (listener1 == null || listener1 == listener) {
            iterator.remove();
          }
        }
      }
    }
  }

  /**
   * Runs on the crash thread for written logs, or on the caller's thread when the tag is empty;
   * every live listener gets each result, not only the one registered with that report.
   */
  void notifyListeners(String crashTag, int result) {
    if (listeners.size() > 0) {
      synchronized (listeners) {
        for (Iterator<WeakReference<CrashListener>> iterator = listeners.iterator();
            iterator.hasNext(); ) {
          WeakReference<CrashListener> reference = iterator.next();
          CrashListener listener = reference.get();
          if (listener != null) {
            listener.onCrash(crashTag, result);
          } else {
            iterator.remove();
          }
        }
      }
    }
  }

  /**
   * Returns 0 on success, -1 for an empty tag, -2 when external storage is not mounted, -4 when no
   * temporary file could be made, and -3 for any failure after that, in which case the temporary
   * file is deleted.
   */
  int writeCrashLog(CrashReport report) {
    int result = 0;
    if (TextUtils.isEmpty(report.tag)) {
      return -1;
    }
    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      return -2;
    }
    File logDir = getLogDir(context, report.tag);
    if (!logDir.exists()) {
      logDir.mkdirs();
    }
    boolean success = false;
    // The log is built in a temporary file in the shared log directory and moved into the tag's
    // directory only once complete.
    File tempLog = createLogFile(context);
    if (tempLog == null || !tempLog.exists()) {
      return -4;
    }
    try {
      long time = System.currentTimeMillis();
      if (report.delayMillis > 0) {
        // Sleeping here blocks the single crash thread, so queued reports wait too.
        Thread.sleep(report.delayMillis);
      }
      // Dumps the last 1000 lines of the main log buffer into the temporary file and waits for
      // logcat to exit before appending.
      Runtime.getRuntime()
          .exec("logcat -v threadtime -d -b main -t 1000 -f " + tempLog.getAbsolutePath())
          .waitFor();
      // Append mode puts the crash block after the logcat output.
      FileWriter fileWriter = new FileWriter(tempLog.getAbsolutePath(), true);
      PrintWriter printWriter = new PrintWriter(fileWriter);
      printWriter.write("\n\n--------crash info start-------\n");
      printWriter.write("crash vuid=" + report.vuid + "\n");
      printWriter.write("crash did=" + ProcessManagerService.getVersionTag() + "\n");
      printWriter.write("crash hasactivity=" + report.hasActivity + "\n");
      printWriter.write(
          "crash time="
              + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(time))
              + "\n");
      if (report.info != null) {
        printWriter.append(report.info);
      }
      printWriter.write("--------crash info end-------\n");
      if (report.activityStack != null) {
        printWriter.write("\n--------activity stack start-------\n");
        printWriter.write(report.activityStack);
        printWriter.write("--------activity stack end-------\n");
      }

      printWriter.flush();
      printWriter.close();

      // Keeps at most five logs per tag: with five or more present, the file whose name sorts
      // lowest is deleted first; names embed a yyyy-MM-dd_HH:mm:ss.SSS timestamp, so that is the
      // oldest log.
      File[] files = logDir.listFiles();
      if (files != null && files.length >= 5) {
        File deleteTarget = null;
        for (File file : files) {
          if (deleteTarget == null || deleteTarget.getName().compareTo(file.getName()) > 0) {
            deleteTarget = file;
          }
        }
        if (deleteTarget != null) {
          deleteTarget.delete();
        }
      }

      // The file name uses the time of the move, not the crash time written inside the log.
      File logFile =
          new File(
              logDir,
              "log_" + new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS").format(new Date()));
      if (!logFile.exists()) {
        logFile.createNewFile();
      }
      tempLog.renameTo(logFile);
      // Only successful writes update the throttle time; a failed write leaves the previous time
      // in place.
      crashTimes.put(report.tag, System.currentTimeMillis());
      success = true;
    } catch (Throwable e) {
      e.printStackTrace();
      success = false;
    }
    if (!success) {
      tempLog.delete();
      result = -3;
    }
    return result;
  }
  /**
   * Notify crash event, run in other threads
   *
   * @param vuid VUID
   * @param crashTag Crash file tag
   * @param extraInfo Extra info
   */
  public final void reportCrash(
      int vuid, String crashTag, String extraInfo, int delayMillis, boolean hasActivity) {
    scheduleCrash(vuid, crashTag, extraInfo, delayMillis, hasActivity, false);
  }

  /**
   * Throttle example: a tag last logged at 100000 ms and reported again, unforced, at 105000 ms
   * gives 5000 < 10000, so the report is dropped and no listener is told.
   */
  private void scheduleCrash(
      int vuid, String crashTag, String extraInfo, int delayMillis, boolean hasActivity,
      boolean force) {
    // An empty tag is rejected on the caller's thread with -1, without starting the crash thread.
    if (TextUtils.isEmpty(crashTag)) {
      notifyListeners(crashTag, -1);
      return;
    }
    Long lastTime = crashTimes.get(crashTag);
    if (!force && lastTime != null && System.currentTimeMillis() - lastTime < 10 * 1000) {
      return;
    }

    // Uses the same lock as the handler's shutdown, so a handler is never posted to after it has
    // been torn down.
    synchronized (CrashLogger.class) {
      if (crashThread == null) {
        crashThread = new HandlerThread("crashthread");
        crashThread.start();
        crashHandler = new CrashMessageHandler(this, crashThread.getLooper());
      }
      // Cancels any pending idle shutdown so the thread stays alive for this report.
      crashHandler.removeMessages(2);
      Message message = Message.obtain();
      CrashReport report = new CrashReport();
      report.vuid = vuid;
      report.delayMillis = delayMillis;
      report.tag = crashTag;
      report.info = extraInfo;
      // The snapshot is taken on the caller's thread when scheduling, not when the log is written.
      report.activityStack = hostManager != null ? hostManager.dumpState() : null;
      report.hasActivity = hasActivity;
      message.what = 1;
      message.obj = report;
      crashHandler.sendMessage(message);
    }
  }

  /**
   * Obtain log directory
   *
   * @param context Context
   * @param packageName Package name
   */
  public static File getLogDir(Context context, String packageName) {
    // One subdirectory per tag under the app's external "log" files directory.
    return new File(context.getExternalFilesDir("log"), packageName);
  }

  private static File createLogFile(Context context) {
    File logFile = null;
    try {
      // Creates a file with a random name starting with ".applog" directly in the log directory;
      // returns null if creation fails.
      logFile = File.createTempFile(".applog", "", context.getExternalFilesDir("log"));
    } catch (IOException e) {
      e.printStackTrace();
    }
    return logFile;
  }
}
