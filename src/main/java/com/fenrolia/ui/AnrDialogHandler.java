/*
 * Shows a non-cancelable alert on the activity's main thread one minute after schedule is called,
 * unless cancel or release runs first. The pending flag and stored message are the shared state:
 * schedule arms them and posts a delayed message, cancel and release clear them, and handleMessage
 * builds the dialog only if the flag is still set when the delay ends. The public control methods
 * are synchronized, and pending is volatile so handleMessage on the main looper sees the latest
 * value.
 */
package com.fenrolia.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.fenrolia.analytics.EventReporter;

public final class AnrDialogHandler extends Handler {
   private volatile boolean pending;
   private String message = "";
   Activity activity;
   private AlertDialog dialog;

   public AnrDialogHandler(Activity activity) {

      // Binding to the activity's main looper makes handleMessage run on the UI thread, where the
      // dialog is built and shown.
      super(activity.getMainLooper());
      this.activity = activity;
   }

   // Shows the ANR dialog unless cancelled within one minute.
   public final synchronized void schedule(String str) {

      // A second schedule while one is pending is ignored, so the first message and its one-minute
      // deadline stay in place.
      if (!this.pending) {
         this.pending = true;
         this.message = str;
         // Clearing the queue first leaves at most one delayed message; 60000 ms is the one-minute
         // wait.
         this.removeCallbacksAndMessages(null);
         this.sendEmptyMessageDelayed(0, 60000L);
      }
   }

   public final synchronized void cancel() {

      if (this.pending) {
         this.pending = false;
         this.message = "";
         this.removeCallbacksAndMessages(null);
      }
   }

   public final synchronized void release() {

      this.removeCallbacksAndMessages(null);
      this.pending = false;
      // With pending cleared and the activity dropped, a message that still arrives finds pending
      // false and builds nothing.
      this.activity = null;
      if (this.dialog != null) {
         this.dialog.dismiss();
      }
   }

   @Override
   public final void handleMessage(Message msg) {

      // Other queued messages are dropped so one delivery builds at most one dialog.
      this.removeCallbacksAndMessages(null);
      if (this.pending) {
         try {
            EventReporter.trackScreen("event_open_anr");
            // The stored text and the button label are the format arguments of the message, and
            // the same label string is used for the positive button.
            this.dialog = (new AlertDialog.Builder(this.activity))
               .setMessage(this.activity.getString(2131034145, new Object[]{this.message, this.activity.getResources().getString(2131034189)}))
               .setCancelable(false)
               .setPositiveButton(2131034189, new DialogClickListener(this))
               .create();
            this.dialog.show();
            // The text direction API exists from API 17, so older devices keep the default
            // direction.
            if (Build.VERSION.SDK_INT >= 17) {
               View messageView = this.dialog.getWindow().getDecorView().findViewById(android.R.id.message);
               if (messageView != null && messageView instanceof TextView) {
                  ((TextView)messageView).setTextDirection(View.TEXT_DIRECTION_LOCALE);
               }
            }
         } catch (Exception e) {}

         // The reset runs even when building the dialog throws, because the catch swallows the
         // exception, so a failed show is not retried.
         this.message = "";
         this.pending = false;
      }
   }
}
