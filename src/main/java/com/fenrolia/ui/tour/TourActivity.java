/*
 * Hosts the tour screen: it inflates the animated layout, registers itself as that layout's
 * completion callback, and when the sequence ends opens the home screen and closes itself. Back
 * presses are swallowed while the tour runs, and on destroy the callback is cleared before the
 * line animations are released.
 */
package com.fenrolia.ui.tour;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.fenrolia.R;
import com.fenrolia.ui.home.HomeActivity;

public class TourActivity extends AppCompatActivity implements TourIconCallback {


    private TourAnimFrameLayout animLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour_layout);
        animLayout = (TourAnimFrameLayout) findViewById(R.id.layout_anim);
        // The layout's final end listener calls onFinished through this registration.
        animLayout.setListener(this);
    }

    @Override
    public final void onFinished() {
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Finishing takes the tour off the back stack, so Back on the home screen does not return
        // here.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes Back so the sequence cannot be cut short; other keys get
            // default handling.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animLayout != null) {
            // The end listener checks for null, so an animation ending after destruction does not
            // open home again.
            animLayout.setListener(null);
            animLayout.clearAnimation();
            //释放动画
            animLayout.releaseAnimation();
        }
    }


}
