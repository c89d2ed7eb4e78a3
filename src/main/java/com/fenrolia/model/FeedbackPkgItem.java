package com.fenrolia.model;

import com.fenrolia.DAApp;
import com.zenralix.doubleagent.service.CrashListener;
import com.zenralix.doubleagent.service.CrashLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The log folder of one package, where CrashLogger keeps its last logs, and the zip that feedback and
 * crash reports send.
 */
public final class FeedbackPkgItem {
    private final String packageName;

    public FeedbackPkgItem(String packageName) {
        this.packageName = packageName;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final File getLogFolder() {
        return CrashLogger.getLogDir(DAApp.getInstance(), packageName);
    }

    /**
     * Writes a log of the system log now, headed with the tag; the listener hears when it is written.
     */
    public final void captureLog(String tag, CrashListener listener) {
        CrashLogger.getInstance(DAApp.getInstance()).reportCrash(-1, packageName, tag, listener);
    }

    /**
     * The folder's logs in one zip (with no entries when there are none).
     */
    public final byte[] readZipFileToBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        File[] logs = getLogFolder().listFiles();
        try {
            ZipOutputStream zip = new ZipOutputStream(bytes);
            for (int i = 0; logs != null && i < logs.length; i++) {
                zip.putNextEntry(new ZipEntry(logs[i].getName()));
                InputStream in = new FileInputStream(logs[i]);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    zip.write(buffer, 0, n);
                }
                in.close();
                zip.closeEntry();
            }
            zip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes.toByteArray();
    }

    public final void deleteLogFiles() {
        File[] logs = getLogFolder().listFiles();
        for (int i = 0; logs != null && i < logs.length; i++) {
            logs[i].delete();
        }
    }
}
