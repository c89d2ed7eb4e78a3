package com.fenrolia.ui.search;

import android.support.v4.app.ad;
import android.support.v4.app.ae;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers non-empty search results to the listener, with three fixed section headers.
 */
public final class SearchPresenter implements ae
{

    private SearchLoader loader;
    private ad loaderManager;
    private SearchResultsListener callback;

    public final void startLoading()
    {
        // Uses loader id 1002, with this presenter as the callbacks.
        loaderManager.a(1002, this);
    }

    public final void search(String s)
    {
        loader.setQuery(s);
    }

    public SearchPresenter(SearchLoader searchloader, ad ad1, SearchResultsListener searchresultslistener)
    {
        loader = searchloader;
        loaderManager = ad1;
        callback = searchresultslistener;
    }

    public final android.support.v4.b.h<List<SearchResult>> a()
    {
        // Always hands back the same loader instance given to the constructor.
        return loader;
    }

    public final void a(Object obj)
    {
        obj = (List)obj;
        // Null or empty results produce no callback, so the listener keeps showing its previous
        // data.
        if(obj != null && ((List) (obj)).size() != 0)
        {
            ArrayList arraylist = new ArrayList();
            arraylist.add("Path");
            arraylist.add("Post");
            arraylist.add("People");
            callback.onResultsReady(arraylist, ((List) (obj)));
        }
    }

}
