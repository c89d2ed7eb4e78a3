/*
 * Thread that prints the caller's stack trace when it is started before ClientProcess has been
 * started, and then starts normally.
 */
package com.zenralix.doubleagent.client;

final class LoggingThread extends Thread {
    @Override
    public final synchronized void start() {
        if (!ClientProcess.isStarted()) {
            (new Object[1])[0] = ClientProcess.getInstance() != null ? ClientProcess.getProcessName() : "daclient empty";
            new Exception().printStackTrace();
        }

        super.start();
    }
}
