/*
 * Holder for the two section header rows; HomeAdapter sets the title text according to the view
 * type.
 */
package com.fenrolia.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

final class HeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public HeaderViewHolder(View view) {
        super(view);
        titleView = (TextView) view.findViewById(2131493144);
    }
}
