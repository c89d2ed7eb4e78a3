package com.fenrolia.ui.home;

import android.os.Message;

import com.fenrolia.ui.callbacks.EmptyServiceCallback;

/**
 * Forwards each package newly installed on the phone to the presenter through the main handler, so
 * the search runs on the main looper.
 */
final class HomeActivity$2 extends EmptyServiceCallback {
   private HomeActivity activity;

   HomeActivity$2(HomeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onRemoved(String packageName) {
      super.onRemoved(packageName);
      // mainHandler is null after onDestroy, so the check stops posts to a destroyed activity.
      if (activity.presenter != null && !activity.isFinishing() && HomeActivity.mainHandler != null) {
         Message msg = HomeActivity.mainHandler.obtainMessage();
         msg.what = 1001;
         msg.obj = packageName;
         HomeActivity.mainHandler.sendMessage(msg);
      }

   }
}
