/*
 * Connects one SearchLoader to a LoaderManager and passes on what it produces. search() hands the
 * query to the loader, and each finished load with at least one result goes to the listener
 * together with three fixed header labels.
 */
package com.fenrolia.ui.search;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import java.util.ArrayList;
import java.util.List;

public final class SearchPresenter implements LoaderManager.LoaderCallbacks
{

    private SearchLoader loader;
    private LoaderManager loaderManager;
    private SearchResultsListener callback;

    public final void startLoading()
    {
        loaderManager.initLoader(1002, null, this);
    }

    public final void search(String s)
    {
        loader.setQuery(s);
    }

    public SearchPresenter(SearchLoader searchloader, LoaderManager ad1, SearchResultsListener searchresultslistener)
    {
        loader = searchloader;
        loaderManager = ad1;
        callback = searchresultslistener;
    }

    public final Loader<List<SearchResult>> onCreateLoader(int id, Bundle args)
    {
        // Returns the injected loader instead of a new one, so it is the same instance that
        // search() updates.
        return loader;
    }

    public final void onLoadFinished(Loader loader, Object obj)
    {
        obj = (List)obj;
        // Null or empty results never reach the listener.
        if(obj != null && ((List) (obj)).size() != 0)
        {
            ArrayList arraylist = new ArrayList();
            arraylist.add("Path");
            arraylist.add("Post");
            arraylist.add("People");
            callback.onResultsReady(arraylist, ((List) (obj)));
        }
    }

    public final void onLoaderReset(Loader loader)
    {
    }
}
