/*
 * Runs the same web search as the keyboard action when the search button is clicked, using the
 * search box text and logging the keyword.
 */
package com.fenrolia.ui.home;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.fenrolia.analytics.EventReporter;
import com.fenrolia.utility.RtlUtils;

final class HomeActivity$5 implements View.OnClickListener {
   private HomeActivity activity;

   HomeActivity$5(HomeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View v) {
      if (v.getId() == 2131493152 && activity.searchHolder != null && activity.searchHolder.searchInput != null) {
         String keyWord = activity.searchHolder.searchInput.getText().toString();
         // An empty box opens nothing and logs nothing.
         if (!TextUtils.isEmpty(keyWord)) {
            RtlUtils.openUrl(activity, "http://search.example/?s=app&q=" + Uri.encode(keyWord));
            EventReporter.trackHomeSearch(keyWord);
         }
      }

   }
}
