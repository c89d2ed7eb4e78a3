/*
 * Shared click handler for HomePopView's three rows: it maps the clicked row's id to a position,
 * passes it to the popup's listener when one is set and closes the popup.
 */
package com.fenrolia.widgets;

import android.view.View;

import com.fenrolia.R;

class HomePopItemClickListener implements View.OnClickListener {

    private HomePopView popView;

    HomePopItemClickListener(HomePopView popView) {
        this.popView = popView;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Any id other than the player or settings row, including the recorder row, yields
        // position 1.
        int position = 1;
        switch (viewId) {
            case R.id.ll_start_player:
                position = 2;
                break;
            case R.id.ll_setting:
                position = 3;
                break;
            default:
                break;
        }
        if (this.popView.popupClickListener != null) {
            this.popView.popupClickListener.onItemClick(position);
        }
        // Closes the popup even when no listener is registered.
        this.popView.dismiss();
    }
}
