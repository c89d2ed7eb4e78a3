/*
 * Gives the app's activities shared behaviour. One preferences file name is served from the
 * ConfigPreferences store instead of by the platform. Analytics sessions open in onStart and close
 * in onStop, and helpers set the action bar title and launch other activities. The preferences
 * name is resolved in onCreate and again lazily in getSharedPreferences, because that method can
 * be called first.
 */
package com.fenrolia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;

import com.fenrolia.analytics.EventReporter;
import com.fenrolia.prefs.PreferenceManagerFactory;
import com.zenralix.doubleagent.utility.ConfigPreferences;

public class BaseActivity
  extends AppCompatActivity
{
  /**
   * Null until it is resolved. It is compared with TextUtils.equals, which accepts null on either
   * side.
   */
  private String sharedPreferencesName;
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    sharedPreferencesName = PreferenceManagerFactory.createPreferenceManager(this).getSharedPreferencesName();
  }
  
  public final void applyWindowBackground()
  {
    getWindow().getDecorView().setBackgroundColor(getResources().getColor(2131427346));
  }
  
  // The app's default preferences file is served by the shared config store
  @Override
  public SharedPreferences getSharedPreferences(String paramString, int paramInt)
  {
    // Covers calls made before onCreate has stored the name.
    if (TextUtils.isEmpty(sharedPreferencesName)) {
      sharedPreferencesName = PreferenceManagerFactory.createPreferenceManager(this).getSharedPreferencesName();
    }
    if (TextUtils.equals(sharedPreferencesName, paramString)) {
      return ConfigPreferences.getInstance();
    }
    // Every other file name is opened by the platform with the given mode.
    return super.getSharedPreferences(paramString, paramInt);
  }
  
  @Override
  protected void onStart()
  {
    super.onStart();
    // Each onStart opens a session that the matching onStop closes, so an activity moving to the
    // background ends its session.
    EventReporter.startSession();
  }
  
  @Override
  protected void onStop()
  {
    super.onStop();
    EventReporter.endSession();
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }
  
  public final void setActionBarTitle(String paramString)
  {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null)
    {
      actionBar.setTitle(paramString);
      // Also shows the Up affordance, which onOptionsItemSelected handles. With no support action
      // bar, nothing changes.
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.show();
    }
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    // A matching id finishes this activity. Any other item goes to the superclass.
    if (paramMenuItem.getItemId() == 16908332)
    {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(paramMenuItem);
  }
  
  public void launchActivity(Class paramClass)
  {
    // Adds the same fixed flag to every launch made through this helper.
    startActivity(new Intent(this, paramClass).addFlags(536870912));
  }
}
