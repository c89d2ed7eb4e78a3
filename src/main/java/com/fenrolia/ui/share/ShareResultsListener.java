/*
 * Receives the sorted share targets, or null when no watermarked image was produced.
 */
package com.fenrolia.ui.share;

import android.content.pm.ResolveInfo;

import java.util.List;

interface ShareResultsListener {
    void showShareTargets(List<ResolveInfo> resolveInfoList);
}
