/*
 * Presenter contract that HomeActivity drives from its own lifecycle and from package messages.
 */
package com.fenrolia.ui.home;

interface HomeLifecycle {
    void start();

    void search(String pkgName);

    void stop();

    void resume();

    void pause();
}
