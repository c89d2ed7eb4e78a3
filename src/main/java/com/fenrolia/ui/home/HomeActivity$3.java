package com.fenrolia.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fenrolia.R;
import com.fenrolia.ui.home.HomeContract.HotWord;
import com.fenrolia.ui.search.SearchActivity;

import java.util.ArrayList;

/**
 * The hint is cleared while the search input has focus and restored when focus leaves. A tap that
 * gives it focus also opens the search screen, whose box starts where this one is.
 */
final class HomeActivity$3 implements View.OnFocusChangeListener {
    private HomeActivity activity;

    HomeActivity$3(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean isFocus) {
        if (isFocus) {
            ((EditText) view).setHint("");
            if (view.isInTouchMode()) {
                int[] location = new int[2];
                view.getLocationInWindow(location);
                ArrayList<HotWord> hotWords = new ArrayList<>();
                for (String word : activity.getResources().getStringArray(R.array.hot_words)) {
                    hotWords.add(new HotWord(word));
                }
                activity.startActivity(new Intent(activity, SearchActivity.class).putExtra("key_edit_top", (float) location[1])
                        .putParcelableArrayListExtra("key_hot_words", hotWords));
            }
        } else {
            ((EditText) view).setHint(activity.getResources().getString(2131034198));
        }
    }
}
