/*
 * Holds a share-target row and looks up its icon and label views once; its own itemView field
 * hides the inherited one but is set to the same row view.
 */
package com.fenrolia.ui.share;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ShareTargetHolder extends RecyclerView.ViewHolder {

    View itemView;

    ImageView icon;
    TextView label;

    public ShareTargetHolder(View rowView) {
        super(rowView);

        itemView = rowView;
        icon = (ImageView)rowView.findViewById(2131493134);
        label = (TextView)rowView.findViewById(2131492986);
    }
}
