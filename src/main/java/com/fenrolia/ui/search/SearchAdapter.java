/*
 * Shows search content as one flat list, with every header string first and every result after it.
 * The view type comes from the position and decides which holder is created and how it is bound.
 * updateData swaps both lists and redraws the whole list.
 */
package com.fenrolia.ui.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public final class SearchAdapter extends RecyclerView.Adapter
{

    private SearchActivity activity;
    private List headers;
    private List results;

    /**
     * In both this constructor and updateData, the first list holds the headers and the second
     * holds the results.
     */
    public SearchAdapter(SearchActivity searchactivity, List list, List list1)
    {
        activity = searchactivity;
        results = list1;
        headers = list;
    }

    public final void updateData(List list, List list1)
    {
        results = list1;
        headers = list;
        notifyDataSetChanged();
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
    {
        if(i == 1)
            return new SectionHolder(LayoutInflater.from(activity).inflate(2130903123, null));
        else
            return new SuggestionViewHolder(LayoutInflater.from(activity).inflate(2130903122, null));
    }

    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i)
    {
        if(viewHolder instanceof SuggestionViewHolder)
        {
            SuggestionViewHolder holder = (SuggestionViewHolder)viewHolder;
            // Results are indexed after the headers, so with 3 headers, position 4 maps to result
            // 1.
            int j = i - headers.size();
            SearchResult result = (SearchResult)results.get(j);
            holder.title.setText(result.title);
            holder.subtitle.setText(result.description);
        } else
        {
            ((SectionHolder)viewHolder).headerText.setText((CharSequence)headers.get(i));
        }
    }

    public final int getItemCount()
    {
        return headers.size() + results.size();
    }

    public final int getItemViewType(int i)
    {
        // Positions below headers.size() get type 1 and later ones get type 2, while
        // onCreateViewHolder tests only for 1.
        return i >= headers.size() ? 2 : 1;
    }
}
