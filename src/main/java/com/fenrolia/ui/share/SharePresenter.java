/*
 * Links the share activity to a ShareTargetLoader through LoaderManager. onCreateLoader builds a
 * new loader from the stored context, package manager and shareIntent, and onLoadFinished passes
 * the loader's list, null included, to the attached view's showShareTargets. shareIntent must
 * therefore be set before the loader is first created.
 */
package com.fenrolia.ui.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.fenrolia.ui.base.ViewRef;

import java.util.List;

public final class SharePresenter extends ViewRef<ShareResultsListener> implements LoaderManager.LoaderCallbacks {

    Context context;
    /**
     * Read only in onCreateLoader, so a loader already created keeps the intent it was built with.
     */
    Intent shareIntent;
    private PackageManager packageManager;

    public final void onLoadFinished(Loader loader, Object obj) {
        List results = (List)obj;
        ((ShareResultsListener) view).showShareTargets(results);
    }

    public SharePresenter(Context context, PackageManager packageManager,
                           LoaderManager loaderManager, ShareResultsListener shareResultsListener) {
        this.context = (Context)android.support.v4.b.a.a_2.a(context);
        this.packageManager = (PackageManager)android.support.v4.b.a.a_2.a(packageManager);
        this.loaderManager = (LoaderManager)android.support.v4.b.a.a_2.a(loaderManager);
        setView(shareResultsListener);
    }

    public final Loader<List<ResolveInfo>> onCreateLoader(int id, Bundle args) {
        return new ShareTargetLoader(context,
                packageManager,
                shareIntent);
    }

    public final void onLoaderReset(Loader loader) {
    }
}
