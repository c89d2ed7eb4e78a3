/*
 * Clears the search box hint while it has focus and restores the string resource hint when focus
 * leaves; HomeAdapter$1 attaches it while the box is attached to the window.
 */
package com.fenrolia.ui.home;

import android.view.View;
import android.widget.EditText;

final class HomeActivity$3 implements View.OnFocusChangeListener {
    private HomeActivity activity;

    HomeActivity$3(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean isFocus) {
        if (isFocus) {
            ((EditText) view).setHint("");
        } else {
            ((EditText) view).setHint(activity.getResources().getString(2131034198));
        }
    }
}
