/*
 * Produces search results off the main thread. setQuery stores the text and signals a content
 * change, and loadInBackground then returns five fixed results whose descriptions end with the
 * query.
 */
package com.fenrolia.ui.search;

import android.content.Context;
import android.text.TextUtils;

import com.fenrolia.utility.ResultLoader;

import java.util.ArrayList;
import java.util.List;

public final class SearchLoader extends ResultLoader {

    private String query;

    @Override
    public final Object loadInBackground() {
        List<SearchResult> res = new ArrayList<SearchResult>();
        // A null or empty query yields an empty list, never null.
        if (!TextUtils.isEmpty(query)) {
            res.add(new SearchResult("WeChat", "It is a free app" + query));
            res.add(new SearchResult("ZhiFuBao", "It is a free app" + query));
            res.add(new SearchResult("QQ", "It is a free app" + query));
            res.add(new SearchResult("TaoBao", "It is a free app" + query));
            res.add(new SearchResult("Dual WeChat", "It is a free app" + query));
        }

        return res;
    }

    public SearchLoader(Context context) {
        super(context);
    }

    public final void setQuery(String query) {
        // The query is stored before super.onContentChanged() is called, so it is already in place at that point.
        this.query = query;
        // onContentChanged forces a new load if the loader is started, and otherwise records the
        // change for later.
        super.onContentChanged();
    }
}
