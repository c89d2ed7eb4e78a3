/*
 * One-shot pre-draw hook: on the first pre-draw pass it unregisters itself from the view's tree
 * observer, runs the optional action and lets the frame draw.
 */
package com.fenrolia.utility;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Action that would be run on pre draw of view onDraw;
 */
final class RunOnPreDraw implements ViewTreeObserver.OnPreDrawListener {

    private View view;
    private Runnable action;
    private boolean proceed;

    RunOnPreDraw(View view, Runnable action) {
        this.view = view;
        this.action = action;
        proceed = true;
    }

    @Override
    public final boolean onPreDraw() {
        // Removed before the action runs, so later frames and any relayout the action triggers do
        // not call it again.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        if (action != null) {
            action.run();
        }
        // Set to true only in the constructor, so the pending frame is never cancelled.
        return proceed;
    }
}
