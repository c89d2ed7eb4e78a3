/*
 * Receives header labels and results together; SearchPresenter calls it only for non-empty
 * results.
 */
package com.fenrolia.ui.search;

import java.util.List;

interface SearchResultsListener {

    void onResultsReady(List<String> headers, List<SearchResult> results);

}
