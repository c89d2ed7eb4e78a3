/*
 * Watches activity lifecycle callbacks to tell when the app has no resumed activity, and then
 * frees memory after a short idle delay. Resuming an activity reports it through
 * DAApp.enableComponent, adds it to the resumed set and cancels any pending release. Pausing
 * removes it, and once the set is empty DAApp.releaseMemory is scheduled on the main looper five
 * seconds later. All of this runs on the main thread, where lifecycle callbacks arrive.
 */
package com.fenrolia;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

	private DAApp app;
	/**
	 * Activities resumed and not yet paused; the set being empty is the only trigger for the idle
	 * release.
	 */
	private Set<Activity> activities;
	private Handler handler;
	private Runnable idleTask;

	ActivityTracker(DAApp app) {
		this.app = app;
		this.activities = new HashSet<Activity>();
		this.handler = new Handler(Looper.getMainLooper());
		// Kept as one instance so removeCallbacks can find and cancel the exact Runnable that was
		// posted.
		idleTask = new Runnable() {
			@Override
			public final void run() {
				DAApp.releaseMemory();
			}
		};
	}

	/* (non-Javadoc)
	 * @see android.app.Application.ActivityLifecycleCallbacks#onActivityCreated(android.app.Activity, android.os.Bundle)
	 */
	@Override
	public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	/* (non-Javadoc)
	 * @see android.app.Application.ActivityLifecycleCallbacks#onActivityStarted(android.app.Activity)
	 */
	@Override
	public final void onActivityStarted(Activity activity) {

	}

	/* (non-Javadoc)
	 * @see android.app.Application.ActivityLifecycleCallbacks#onActivityResumed(android.app.Activity)
	 */
	@Override
	public final void onActivityResumed(Activity activity) {
		// Broadcasts a show status for this activity's component through the application.
		app.enableComponent(activity.getComponentName());
		activities.add(activity);
		// An activity is in the foreground again, so any release scheduled by an earlier pause is
		// dropped.
		handler.removeCallbacks(idleTask);
	}

	/* (non-Javadoc)
	 * @see android.app.Application.ActivityLifecycleCallbacks#onActivityPaused(android.app.Activity)
	 */
	@Override
	public final void onActivityPaused(Activity activity) {
		activities.remove(activity);
		// When moving from activity A to activity B, A pauses before B resumes, so the set is
		// briefly empty. The 5000 ms delay lets B's resume cancel the release before it runs.
		if (activities.size() == 0) {
			// Removing before posting keeps at most one release pending, even if the set becomes
			// empty repeatedly.
			handler.removeCallbacks(idleTask);
			handler.postDelayed(idleTask, 5000);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Application.ActivityLifecycleCallbacks#onActivityStopped(android.app.Activity)
	 */
	@Override
	public final void onActivityStopped(Activity activity) {

	}

	/* (non-Javadoc)
	 * @see android.app.Application.ActivityLifecycleCallbacks#onActivitySaveInstanceState(android.app.Activity, android.os.Bundle)
	 */
	@Override
	public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	/* (non-Javadoc)
	 * @see android.app.Application.ActivityLifecycleCallbacks#onActivityDestroyed(android.app.Activity)
	 */
	@Override
	public final void onActivityDestroyed(Activity activity) {

	}
}
