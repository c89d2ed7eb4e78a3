/*
 * Handles the home overflow popup, mapping item positions 1 to 3 to share, feedback and about,
 * each followed by an analytics event; other positions do nothing.
 */
package com.fenrolia.ui.home;

import android.content.Intent;

import com.fenrolia.analytics.EventReporter;
import com.fenrolia.ui.AboutActivity;
import com.fenrolia.ui.feedback.FeedbackActivity;
import com.fenrolia.ui.share.ShareActivity;
import com.fenrolia.widgets.HomePopView.HomePopupClickListener;

final class HomeActivity$1 implements HomePopupClickListener {
   private HomeActivity activity;

   HomeActivity$1(HomeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onItemClick(int pos) {
      Intent intent;
        switch (pos) {
            case 1:
                intent = new Intent(activity, ShareActivity.class);
                // The share text is one format string filled with three strings, the first of
                // which is itself formatted with this app's package name.
                intent.putExtra("SHARE_CONTENT", activity.getString(2131034200, activity.getString(2131034229, activity.getBaseContext().getPackageName()), activity.getString(2131034222), activity.getString(2131034210)));
                activity.startActivity(intent);
                EventReporter.trackScreen("event_home_menu_share");
                break;
            case 2:
                // Feedback and about need no extras, so they go through the activity's
                // launchActivity helper instead of a hand-built intent.
                activity.launchActivity(FeedbackActivity.class);
                EventReporter.trackScreen("event_home_menu_feedback");
                break;
            case 3:
                activity.launchActivity(AboutActivity.class);
                EventReporter.trackScreen("event_home_menu_about");
                break;
            default:
                break;
        }
    }
}
