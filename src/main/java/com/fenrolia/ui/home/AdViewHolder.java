/*
 * Holder for both ad row types: the constructor only looks up the container, and HomeAdapter fills
 * the remaining fields once per recommended ad it renders.
 */
package com.fenrolia.ui.home;

import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class AdViewHolder extends RecyclerView.ViewHolder {
    /**
     * Stays null until HomeAdapter renders a recommended ad into this holder, which is how binding
     * tells a fresh holder from a reused one.
     */
    public View adView;
    public ImageView actionIconView;
    public ImageView coverView;
    public TextView titleView;
    public TextView bodyView;
    public AppCompatRatingBar ratingBar;
    public LinearLayout adContainer;
    public ImageView iconView;
    public FrameLayout mediaContainer;

    public AdViewHolder(View itemView) {
        super(itemView);
        adContainer = (LinearLayout) itemView.findViewById(2131493141);
    }
}
