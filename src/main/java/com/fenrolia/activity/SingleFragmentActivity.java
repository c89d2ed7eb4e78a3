/*
 * Hosts one fragment, supplied by the subclass, in a fixed layout whose toolbar serves as the
 * action bar. The fragment is added on first creation and found again by tag after a restore.
 */
package com.fenrolia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

public abstract class SingleFragmentActivity
  extends BaseActivity
{
  private Fragment contentFragment;
  private Toolbar toolbar;
  
  protected abstract Fragment createFragment();
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(2130903075);
    toolbar = ((Toolbar)findViewById(2131493184));
    // Must come before setActionBarTitle, whose null check would skip the title if no support
    // action bar were set.
    setSupportActionBar(toolbar);
    setActionBarTitle(getToolbarTitle());
    if (paramBundle == null)
    {
      contentFragment = createFragment();
      // Uses the same tag the restore branch looks up, so changing one breaks the other.
      getSupportFragmentManager().beginTransaction().add(2131493045, contentFragment, "single_fragment").commit();
    }
    else
    {
      // Restored activity: reuse the fragment the manager kept
      contentFragment = getSupportFragmentManager().findFragmentByTag("single_fragment");
    }
  }
  
  public final Fragment getContentFragment()
  {
    // Can be null after a restore if the manager kept no fragment with that tag.
    return contentFragment;
  }
  
  protected abstract String getToolbarTitle();
}
