/*
 * Wraps an existing Instrumentation and forwards every overridden call to it unchanged, except the
 * activity-start paths. Each execStartActivity overload first may pin a market-link intent to the
 * Play Store package. It then reflectively invokes the wrapped instance's method with the same
 * name and parameter types. Runtime exceptions from that start reach the caller; other failures
 * are printed and give null. The only state is the wrapped instance, so lifecycle, monitor and
 * profiling behaviour stay its own.
 */
package com.fenrolia.ads;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Instrumentation;
import android.app.UiAutomation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.os.UserHandle;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.InvocationTargetException;

import com.fenrolia.DAApp;
import com.fenrolia.utility.DeviceUtils;
import com.fenrolia.utility.MarketHelper;

public final class AdInstrumentationDelegate
  extends Instrumentation
{
  /**
   * Set once by the constructor and never null-checked, so every forwarded call needs a non-null
   * instance.
   */
  private Instrumentation mBase;
  
  public AdInstrumentationDelegate(Instrumentation paramInstrumentation)
  {
    mBase = paramInstrumentation;
  }
  
  /**
   * Monitors live on the wrapped instance, so adds, hit checks, waits and removals made through
   * this class all see the same set.
   */
  @Override
  public final void addMonitor(Instrumentation.ActivityMonitor paramActivityMonitor)
  {
    mBase.addMonitor(paramActivityMonitor);
  }
  
  @Override
  public final Instrumentation.ActivityMonitor addMonitor(IntentFilter paramIntentFilter, Instrumentation.ActivityResult paramActivityResult, boolean paramBoolean)
  {
    return mBase.addMonitor(paramIntentFilter, paramActivityResult, paramBoolean);
  }
  
  @Override
  public final Instrumentation.ActivityMonitor addMonitor(String paramString, Instrumentation.ActivityResult paramActivityResult, boolean paramBoolean)
  {
    return mBase.addMonitor(paramString, paramActivityResult, paramBoolean);
  }
  
  /**
   * Lifecycle dispatch passes straight through, so ordering and any monitoring done in these calls
   * stay with the wrapped instance.
   */
  @Override
  public final void callActivityOnCreate(Activity paramActivity, Bundle paramBundle)
  {
    mBase.callActivityOnCreate(paramActivity, paramBundle);
  }
  
  @Override
  public final void callActivityOnCreate(Activity paramActivity, Bundle paramBundle, PersistableBundle paramPersistableBundle)
  {
    mBase.callActivityOnCreate(paramActivity, paramBundle, paramPersistableBundle);
  }
  
  @Override
  public final void callActivityOnDestroy(Activity paramActivity)
  {
    mBase.callActivityOnDestroy(paramActivity);
  }
  
  @Override
  public final void callActivityOnNewIntent(Activity paramActivity, Intent paramIntent)
  {
    mBase.callActivityOnNewIntent(paramActivity, paramIntent);
  }
  
  @Override
  public final void callActivityOnPause(Activity paramActivity)
  {
    mBase.callActivityOnPause(paramActivity);
  }
  
  @Override
  public final void callActivityOnPostCreate(Activity paramActivity, Bundle paramBundle)
  {
    mBase.callActivityOnPostCreate(paramActivity, paramBundle);
  }
  
  @Override
  public final void callActivityOnPostCreate(Activity paramActivity, Bundle paramBundle, PersistableBundle paramPersistableBundle)
  {
    mBase.callActivityOnPostCreate(paramActivity, paramBundle, paramPersistableBundle);
  }
  
  @Override
  public final void callActivityOnRestart(Activity paramActivity)
  {
    mBase.callActivityOnRestart(paramActivity);
  }
  
  @Override
  public final void callActivityOnRestoreInstanceState(Activity paramActivity, Bundle paramBundle)
  {
    mBase.callActivityOnRestoreInstanceState(paramActivity, paramBundle);
  }
  
  @Override
  public final void callActivityOnRestoreInstanceState(Activity paramActivity, Bundle paramBundle, PersistableBundle paramPersistableBundle)
  {
    mBase.callActivityOnRestoreInstanceState(paramActivity, paramBundle, paramPersistableBundle);
  }
  
  @Override
  public final void callActivityOnResume(Activity paramActivity)
  {
    mBase.callActivityOnResume(paramActivity);
  }
  
  @Override
  public final void callActivityOnSaveInstanceState(Activity paramActivity, Bundle paramBundle)
  {
    mBase.callActivityOnSaveInstanceState(paramActivity, paramBundle);
  }
  
  @Override
  public final void callActivityOnSaveInstanceState(Activity paramActivity, Bundle paramBundle, PersistableBundle paramPersistableBundle)
  {
    mBase.callActivityOnSaveInstanceState(paramActivity, paramBundle, paramPersistableBundle);
  }
  
  @Override
  public final void callActivityOnStart(Activity paramActivity)
  {
    mBase.callActivityOnStart(paramActivity);
  }
  
  @Override
  public final void callActivityOnStop(Activity paramActivity)
  {
    mBase.callActivityOnStop(paramActivity);
  }
  
  @Override
  public final void callActivityOnUserLeaving(Activity paramActivity)
  {
    mBase.callActivityOnUserLeaving(paramActivity);
  }
  
  /**
   * Application creation also goes straight through; the delegate adds nothing to app start.
   */
  @Override
  public final void callApplicationOnCreate(Application paramApplication)
  {
    mBase.callApplicationOnCreate(paramApplication);
  }
  
  @Override
  public final boolean checkMonitorHit(Instrumentation.ActivityMonitor paramActivityMonitor, int paramInt)
  {
    return mBase.checkMonitorHit(paramActivityMonitor, paramInt);
  }
  
  @Override
  public final void endPerformanceSnapshot()
  {
    mBase.endPerformanceSnapshot();
  }
  
  @Override
  public final Bundle getAllocCounts()
  {
    return mBase.getAllocCounts();
  }
  
  @Override
  public final Bundle getBinderCounts()
  {
    return mBase.getBinderCounts();
  }
  
  @Override
  public final ComponentName getComponentName()
  {
    return mBase.getComponentName();
  }
  
  /**
   * Returns the wrapped instance's context, not one owned by this object.
   */
  @Override
  public final Context getContext()
  {
    return mBase.getContext();
  }
  
  @Override
  public final UiAutomation getUiAutomation()
  {
    return mBase.getUiAutomation();
  }
  
  @Override
  public final void onDestroy()
  {
    mBase.onDestroy();
  }
  
  @Override
  public final void onStart()
  {
    mBase.onStart();
  }
  
  @Override
  public final void removeMonitor(Instrumentation.ActivityMonitor paramActivityMonitor)
  {
    mBase.removeMonitor(paramActivityMonitor);
  }
  
  /**
   * Synchronous main-thread and input helpers block exactly as the wrapped instance does.
   */
  @Override
  public final void runOnMainSync(Runnable paramRunnable)
  {
    mBase.runOnMainSync(paramRunnable);
  }
  
  @Override
  public final void sendCharacterSync(int paramInt)
  {
    mBase.sendCharacterSync(paramInt);
  }
  
  @Override
  public final void sendKeyDownUpSync(int paramInt)
  {
    mBase.sendKeyDownUpSync(paramInt);
  }
  
  @Override
  public final void sendKeySync(KeyEvent paramKeyEvent)
  {
    mBase.sendKeySync(paramKeyEvent);
  }
  
  @Override
  public final void sendPointerSync(MotionEvent paramMotionEvent)
  {
    mBase.sendPointerSync(paramMotionEvent);
  }
  
  @Override
  public final void sendStringSync(String paramString)
  {
    mBase.sendStringSync(paramString);
  }
  
  @Override
  public final void sendTrackballEventSync(MotionEvent paramMotionEvent)
  {
    mBase.sendTrackballEventSync(paramMotionEvent);
  }
  
  @Override
  public final void setAutomaticPerformanceSnapshots()
  {
    mBase.setAutomaticPerformanceSnapshots();
  }
  
  @Override
  public final void setInTouchMode(boolean paramBoolean)
  {
    mBase.setInTouchMode(paramBoolean);
  }
  
  /**
   * Deprecated on the platform, but forwarded like the rest.
   */
  @Override
  @Deprecated
  public final void startAllocCounting()
  {
    mBase.startAllocCounting();
  }
  
  @Override
  public final void startPerformanceSnapshot()
  {
    mBase.startPerformanceSnapshot();
  }
  
  /**
   * The one start path that is not rewritten: its intent reaches the wrapped instance without the
   * market-link check.
   */
  @Override
  public final Activity startActivitySync(Intent paramIntent)
  {
    return mBase.startActivitySync(paramIntent);
  }
  
  @Override
  @Deprecated
  public final void stopAllocCounting()
  {
    mBase.stopAllocCounting();
  }
  
  /**
   * A start's runtime exception, such as ActivityNotFoundException, reaches the caller as the
   * wrapped instrumentation threw it; any other cause is printed.
   */
  private static void rethrowRuntimeCause(InvocationTargetException paramInvocationTargetException)
  {
    if (paramInvocationTargetException.getCause() instanceof RuntimeException) {
      throw (RuntimeException)paramInvocationTargetException.getCause();
    }
    paramInvocationTargetException.printStackTrace();
  }

  /**
   * The intent is changed in place before the call, so the wrapped instrumentation already sees
   * the package set. A null return after a non-runtime failure leaves the caller with no
   * ActivityResult.
   */
  @Override
  public final Instrumentation.ActivityResult execStartActivity(Context paramContext, IBinder paramIBinder1, IBinder paramIBinder2, Activity paramActivity, Intent paramIntent, int paramInt, Bundle paramBundle)
  {
    fixGooglePlayIntent(paramIntent);
    try
    {
      // The class array must list this overload's parameter types in order, with Integer.TYPE for
      // the int, and match the values array one to one. A runtime exception from the wrapped call
      // is rethrown to the caller; any other exception is printed and the method returns null.
      return (Instrumentation.ActivityResult)MediaSessionCompat.a(mBase, "execStartActivity", new Class[] { Context.class, IBinder.class, IBinder.class, Activity.class, Intent.class, Integer.TYPE, Bundle.class }).invoke(mBase, new Object[] { paramContext, paramIBinder1, paramIBinder2, paramActivity, paramIntent, Integer.valueOf(paramInt), paramBundle });
    }
    catch (InvocationTargetException localInvocationTargetException)
    {
      rethrowRuntimeCause(localInvocationTargetException);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return null;
  }
  
  public final Instrumentation.ActivityResult execStartActivity(Context paramContext, IBinder paramIBinder1, IBinder paramIBinder2, Activity paramActivity, Intent paramIntent, int paramInt, Bundle paramBundle, UserHandle paramUserHandle)
  {
    fixGooglePlayIntent(paramIntent);
    try
    {
      // UserHandle comes last in both arrays, matching the extra parameter.
      return (Instrumentation.ActivityResult)MediaSessionCompat.a(mBase, "execStartActivity", new Class[] { Context.class, IBinder.class, IBinder.class, Activity.class, Intent.class, Integer.TYPE, Bundle.class, UserHandle.class }).invoke(mBase, new Object[] { paramContext, paramIBinder1, paramIBinder2, paramActivity, paramIntent, Integer.valueOf(paramInt), paramBundle, paramUserHandle });
    }
    catch (InvocationTargetException localInvocationTargetException)
    {
      rethrowRuntimeCause(localInvocationTargetException);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return null;
  }
  
  /**
   * Six parameters and no Bundle. Integer.TYPE, not Integer.class, makes the lookup match a
   * primitive int.
   */
  public final Instrumentation.ActivityResult execStartActivity(Context paramContext, IBinder paramIBinder1, IBinder paramIBinder2, Activity paramActivity, Intent paramIntent, int paramInt)
  {
    fixGooglePlayIntent(paramIntent);
    try
    {
      return (Instrumentation.ActivityResult)MediaSessionCompat.a(mBase, "execStartActivity", new Class[] { Context.class, IBinder.class, IBinder.class, Activity.class, Intent.class, Integer.TYPE }).invoke(mBase, new Object[] { paramContext, paramIBinder1, paramIBinder2, paramActivity, paramIntent, Integer.valueOf(paramInt) });
    }
    catch (InvocationTargetException localInvocationTargetException)
    {
      rethrowRuntimeCause(localInvocationTargetException);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return null;
  }
  
  /**
   * Fragment here is android.app.Fragment, per the import; a support-library Fragment class would
   * not match.
   */
  public final Instrumentation.ActivityResult execStartActivity(Context paramContext, IBinder paramIBinder1, IBinder paramIBinder2, Fragment paramFragment, Intent paramIntent, int paramInt)
  {
    fixGooglePlayIntent(paramIntent);
    try
    {
      return (Instrumentation.ActivityResult)MediaSessionCompat.a(mBase, "execStartActivity", new Class[] { Context.class, IBinder.class, IBinder.class, Fragment.class, Intent.class, Integer.TYPE }).invoke(mBase, new Object[] { paramContext, paramIBinder1, paramIBinder2, paramFragment, paramIntent, Integer.valueOf(paramInt) });
    }
    catch (InvocationTargetException localInvocationTargetException)
    {
      rethrowRuntimeCause(localInvocationTargetException);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return null;
  }
  
  public final Instrumentation.ActivityResult execStartActivity(Context paramContext, IBinder paramIBinder1, IBinder paramIBinder2, Fragment paramFragment, Intent paramIntent, int paramInt, Bundle paramBundle)
  {
    fixGooglePlayIntent(paramIntent);
    try
    {
      return (Instrumentation.ActivityResult)MediaSessionCompat.a(mBase, "execStartActivity", new Class[] { Context.class, IBinder.class, IBinder.class, Fragment.class, Intent.class, Integer.TYPE, Bundle.class }).invoke(mBase, new Object[] { paramContext, paramIBinder1, paramIBinder2, paramFragment, paramIntent, Integer.valueOf(paramInt), paramBundle });
    }
    catch (InvocationTargetException localInvocationTargetException)
    {
      rethrowRuntimeCause(localInvocationTargetException);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return null;
  }
  
  /**
   * Takes a String in the fourth position instead of an Activity or Fragment. Otherwise it is
   * handled the same way as the other overloads.
   */
  @Override
  public final Instrumentation.ActivityResult execStartActivity(Context paramContext, IBinder paramIBinder1, IBinder paramIBinder2, String paramString, Intent paramIntent, int paramInt, Bundle paramBundle)
  {
    fixGooglePlayIntent(paramIntent);
    try
    {
      return (Instrumentation.ActivityResult)MediaSessionCompat.a(mBase, "execStartActivity", new Class[] { Context.class, IBinder.class, IBinder.class, String.class, Intent.class, Integer.TYPE, Bundle.class }).invoke(mBase, new Object[] { paramContext, paramIBinder1, paramIBinder2, paramString, paramIntent, Integer.valueOf(paramInt), paramBundle });
    }
    catch (InvocationTargetException localInvocationTargetException)
    {
      rethrowRuntimeCause(localInvocationTargetException);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return null;
  }
  
  @Override
  public final Activity newActivity(ClassLoader paramClassLoader, String paramString, Intent paramIntent)
    throws ClassNotFoundException, IllegalAccessException, InstantiationException
  {
    // The wrapped instance decides which class is instantiated, and its checked exceptions pass
    // through unchanged.
    return mBase.newActivity(paramClassLoader, paramString, paramIntent);
  }
  
  @Override
  public final Activity newActivity(Class<?> paramClass, Context paramContext, IBinder paramIBinder, Application paramApplication, Intent paramIntent, ActivityInfo paramActivityInfo, CharSequence paramCharSequence, Activity paramActivity, String paramString, Object paramObject)
    throws IllegalAccessException, InstantiationException
  {
    return mBase.newActivity(paramClass, paramContext, paramIBinder, paramApplication, paramIntent, paramActivityInfo, paramCharSequence, paramActivity, paramString, paramObject);
  }
  
  @Override
  public final Application newApplication(ClassLoader paramClassLoader, String paramString, Context paramContext)
    throws ClassNotFoundException, IllegalAccessException, InstantiationException
  {
    return mBase.newApplication(paramClassLoader, paramString, paramContext);
  }
  
  @Override
  public final boolean onException(Object paramObject, Throwable paramThrowable)
  {
    // The wrapped instance's answer decides whether the exception counts as handled.
    return mBase.onException(paramObject, paramThrowable);
  }
  
  @Override
  public final void onCreate(Bundle paramBundle)
  {
    mBase.onCreate(paramBundle);
  }
  
  @Override
  public final boolean invokeContextMenuAction(Activity paramActivity, int paramInt1, int paramInt2)
  {
    return mBase.invokeContextMenuAction(paramActivity, paramInt1, paramInt2);
  }
  
  @Override
  public final boolean invokeMenuActionSync(Activity paramActivity, int paramInt1, int paramInt2)
  {
    return mBase.invokeMenuActionSync(paramActivity, paramInt1, paramInt2);
  }
  
  @Override
  public final boolean isProfiling()
  {
    return mBase.isProfiling();
  }
  
  @Override
  public final void sendStatus(int paramInt, Bundle paramBundle)
  {
    // Status and finish reports reach whatever the wrapped instance reports to.
    mBase.sendStatus(paramInt, paramBundle);
  }
  
  @Override
  public final void start()
  {
    mBase.start();
  }
  
  @Override
  public final void startProfiling()
  {
    mBase.startProfiling();
  }
  
  @Override
  public final void stopProfiling()
  {
    mBase.stopProfiling();
  }
  
  @Override
  public final void waitForIdle(Runnable paramRunnable)
  {
    // Idle waits are forwarded too, so callbacks run on the wrapped instance's schedule.
    mBase.waitForIdle(paramRunnable);
  }
  
  @Override
  public final void waitForIdleSync()
  {
    mBase.waitForIdleSync();
  }
  
  @Override
  public final Activity waitForMonitor(Instrumentation.ActivityMonitor paramActivityMonitor)
  {
    return mBase.waitForMonitor(paramActivityMonitor);
  }
  
  @Override
  public final Activity waitForMonitorWithTimeout(Instrumentation.ActivityMonitor paramActivityMonitor, long paramLong)
  {
    return mBase.waitForMonitorWithTimeout(paramActivityMonitor, paramLong);
  }
  
  @Override
  public final void finish(int paramInt, Bundle paramBundle)
  {
    mBase.finish(paramInt, paramBundle);
  }
  
  @Override
  public final Context getTargetContext()
  {
    return mBase.getTargetContext();
  }
  
  // Sends market links to the Play Store app when it can handle them
  private void fixGooglePlayIntent(Intent paramIntent)
  {
    // Intents without a data URI, such as plain component starts, are left untouched.
    if ((paramIntent != null) && (paramIntent.getData() != null))
    {
      boolean bool = AdUrlLoader.isMarketUrl(paramIntent.getData().toString());
      // The account lookup runs for every intent that has data, even before the URL result is
      // used. Only the first element of the returned array is read, for the single type passed.
      boolean hasGoogleAccount = DeviceUtils.hasAccountTypes(DAApp.getInstance(), new String[] { "com.google" })[0];
      // All three must hold. For example, a market URL on a device with the store app but no
      // Google account keeps its package unset, so any app that handles the URL may open it.
      if ((MarketHelper.getInstance().isVendingInstalled()) && (hasGoogleAccount) && (bool)) {
        paramIntent.setPackage("com.android.vending");
      }
    }
  }
  
  /**
   * Static, so it hides rather than overrides the platform method and only calls it.
   */
  public static Application newApplication(Class<?> paramClass, Context paramContext)
    throws ClassNotFoundException, IllegalAccessException, InstantiationException
  {
    return Instrumentation.newApplication(paramClass, paramContext);
  }
}
