/*
 * Handles the two account buttons: each click records in preferences that an app was opened, then
 * either shows the not-found screen or opens the target package in the main or second account.
 */
package com.fenrolia.ui.home;

import android.content.Intent;
import android.view.View;

import com.fenrolia.DAApp;
import com.fenrolia.analytics.EventReporter;
import com.fenrolia.ui.AppNotFoundActivity;
import com.fenrolia.ui.MiddlewareActivity;
import com.zenralix.doubleagent.utility.ConfigPreferences;

final class HomeActivity$6 implements View.OnClickListener {
   private HomeActivity activity;

   HomeActivity$6(HomeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View v) {
      // HomeActivity creates its presenter only once this flag is set, so the first click here
      // enables the presenter on the next onCreate.
      ConfigPreferences.getInstance().putBoolean("has_open_application", true);
      String packageName = this.activity.getString(2131034231);
      // When this check on the target package returns false, either button leads to
      // AppNotFoundActivity, and only the event name tells them apart.
      if (!android.support.v4.b.a.a_2.e(packageName)) {
         if (v.getId() == 2131493143) {
            EventReporter.trackScreen("event_home_install_second_account");
         } else if (v.getId() == 2131493142) {
            EventReporter.trackScreen("event_home_install_main_account");
         }

         activity.startActivity(AppNotFoundActivity.createIntent(this.activity));
      } else {
         Intent intent;
         switch(v.getId()) {
         case 2131493142:
            intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.setFlags(337641472);
            activity.startActivity(intent);
            EventReporter.trackScreen("event_home_open_main_account");
            break;
         case 2131493143:
            // Unlike the main button, the second button starts through MiddlewareActivity under
            // the app's user id rather than through a launcher intent.
            MiddlewareActivity.startPackage(activity, DAApp.getInstance().getUserId(), packageName, "");
            EventReporter.trackScreen("event_home_open_2nd_account");
         }

      }
   }
}
