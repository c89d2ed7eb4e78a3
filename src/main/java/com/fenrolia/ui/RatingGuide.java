/*
 * Decides whether to ask the user for a store rating and opens the app's store page. The launch
 * and crash package names and a home entry count live in the score_guide_record preferences, while
 * the shown flag and the parallel-space open count come from ConfigPreferences. shouldShowRating
 * combines these with locale and installer checks, so a launch must be recorded through
 * saveLaunchPackage before it can return true.
 */
package com.fenrolia.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.zenralix.doubleagent.utility.ConfigPreferences;

import java.util.Arrays;

public final class RatingGuide {
   private SharedPreferences prefs;
   private Context context;

   public RatingGuide(Context ctx) {
      this.context = ctx;
      this.prefs = this.context.getSharedPreferences("score_guide_record", 0);
   }

   /**
    * True only when no rating has been shown, a launch package is stored, the open count is at
    * least 2, no crash package is stored, the locale language is not in the excluded string array,
    * the installer is com.android.vending, and the locale country is not id in any letter case.
    * For example, an open count of 1 or any recorded crash package makes it false.
    */
   public final boolean shouldShowRating() {
      return !ConfigPreferences.getInstance().getBooleanDefault("has_shown_rating") && !TextUtils.isEmpty(this.prefs.getString("latest_launch_pkg", null)) && ConfigPreferences.getInstance().getLongDefault("opened_app_enter_parallel_space_number") >= 2L && TextUtils.isEmpty(this.prefs.getString("latest_crash_pkg", null)) && !Arrays.asList(this.context.getResources().getStringArray(2131361793)).contains(this.context.getResources().getConfiguration().locale.getLanguage()) && TextUtils.equals("com.android.vending", this.context.getPackageManager().getInstallerPackageName(this.context.getPackageName())) && !(!TextUtils.isEmpty(this.context.getResources().getConfiguration().locale.getCountry()) && "id".equals(this.context.getResources().getConfiguration().locale.getCountry().toLowerCase()));
   }

   public final void saveCrashPackage(String packageName) {
      this.prefs.edit().putString("latest_crash_pkg", packageName).apply();
   }

   public final void saveLaunchPackage(String packageName) {
      this.prefs.edit().putString("latest_launch_pkg", packageName).apply();
   }

   public final void recordHomeEntry() {
      // A missing count reads as 0, so the first call stores 1.
      long entryCount = this.prefs.getLong("enter_home_times", 0L);
      this.prefs.edit().putLong("enter_home_times", entryCount + 1L).apply();
   }

   public static void openStorePage(Context context) {
      String pkg = context.getPackageName();

      try {
         PackageManager packageManager = context.getPackageManager();
         // If the store app is installed, its launch intent is reused as a VIEW intent on the
         // market link; otherwise the web store page is opened.
         Intent launchIntent = packageManager.getLaunchIntentForPackage("com.android.vending");
         if(launchIntent != null) {
            launchIntent.setData(Uri.parse("market://details?id=" + pkg));
            launchIntent.setAction("android.intent.action.VIEW");
            launchIntent.addFlags(268435456);
            context.startActivity(launchIntent);
         } else {
            openWebStore(context, pkg);
         }
      } catch (ActivityNotFoundException e) {
         openWebStore(context, pkg);
      }

   }

   private static void openWebStore(Context context, String pkg) {
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
      context.startActivity(intent);
   }
}
