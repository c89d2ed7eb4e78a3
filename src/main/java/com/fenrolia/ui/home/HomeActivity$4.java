/*
 * Runs a web search for the search box text when the keyboard action with id 3 fires;
 * HomeAdapter$1 attaches it to the box while the box is attached to the window.
 */
package com.fenrolia.ui.home;

import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fenrolia.analytics.EventReporter;
import com.fenrolia.utility.RtlUtils;

final class HomeActivity$4 implements TextView.OnEditorActionListener {
   private HomeActivity activity;

   HomeActivity$4(HomeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      if (actionId == 3) {
         if (activity.searchHolder != null && activity.searchHolder.searchInput != null) {
            String keyWord = activity.searchHolder.searchInput.getText().toString();
            if (!TextUtils.isEmpty(keyWord)) {
               // Uri.encode escapes the keyword for the query string, so "chat app" is sent as
               // "chat%20app".
               RtlUtils.openUrl(activity, "http://search.example/?s=app&q=" + Uri.encode(keyWord));
               EventReporter.trackHomeSearch(keyWord);
            }
         }

         // The action counts as handled even when the box is missing or empty, so no default
         // handling follows; other action ids return false.
         return true;
      } else {
         return false;
      }
   }
}
