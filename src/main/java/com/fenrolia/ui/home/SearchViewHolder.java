/*
 * Holder for the search row; HomeAdapter stores it on HomeActivity, whose listeners are attached
 * to both views and read the input text.
 */
package com.fenrolia.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

final class SearchViewHolder extends RecyclerView.ViewHolder {
    public EditText searchInput;
    public ImageButton searchButton;

    public SearchViewHolder(View view) {
        super(view);
        searchInput = (EditText) view.findViewById(2131493151);
        searchButton = (ImageButton) view.findViewById(2131493152);
    }
}
