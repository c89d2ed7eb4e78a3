/*
 * Holds one result's title and description, given to the constructor in that order.
 */
package com.fenrolia.ui.search;

public final class SearchResult
{

    public String description;
    public String title;

    public SearchResult(String s, String s1)
    {
        title = s;
        description = s1;
    }
}
