package com.fenrolia.ui.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.app.ad;
import android.support.v4.app.ae;
import android.support.v4.b.h;

import com.fenrolia.ui.base.ViewRef;

import java.util.List;

/**
 * Links ShareTargetLoader results to the share screen.
 */
public final class SharePresenter extends ViewRef<ShareResultsListener> implements ae {

    Context context;
    Intent shareIntent;
    private PackageManager packageManager;

    public final void a(Object obj) {
        // results is null when the image could not be saved; showShareTargets accepts null.
        List results = (List)obj;
        ((ShareResultsListener) view).showShareTargets(results);
    }

    public SharePresenter(Context context, PackageManager packageManager,
                           ad loaderManager, ShareResultsListener shareResultsListener) {
        this.context = (Context)android.support.v4.b.a.a_2.a(context);
        this.packageManager = (PackageManager)android.support.v4.b.a.a_2.a(packageManager);
        this.loaderManager = (ad)android.support.v4.b.a.a_2.a(loaderManager);
        setView(shareResultsListener);
    }

    /**
     * Builds a new loader each time from the current shareIntent, so later changes to shareIntent
     * don't reach a loader already built.
     */
    public final h<List<ResolveInfo>> a() {
        return new ShareTargetLoader(context,
                packageManager,
                shareIntent);
    }
}
