package com.fenrolia.ui.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holds the left and top of a view; each capture call overwrites both fields.
 */
public final class ItemBounds {

    public int top;
    public int left;

    public ItemBounds() {
    }

    /** Records the left and top position of the holder's item view. */
    public ItemBounds capture(RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        left = view.getLeft();
        top = view.getTop();
        view.getRight();
        view.getBottom();
        // Returns this so a capture can be chained after construction.
        return this;
    }
}
