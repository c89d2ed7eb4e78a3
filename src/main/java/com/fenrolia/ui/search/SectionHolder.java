/*
 * Holds a header row and finds its text view once, at creation, so binding only sets the text.
 */
package com.fenrolia.ui.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public final class SectionHolder extends RecyclerView.ViewHolder {

    public TextView headerText;

    public SectionHolder(View rowView) {
        super(rowView);

        headerText = (TextView)rowView.findViewById(2131493179);
    }

}
