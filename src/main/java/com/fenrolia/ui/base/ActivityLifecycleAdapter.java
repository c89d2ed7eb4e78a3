package com.fenrolia.ui.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity callbacks that do nothing until overridden. A presenter registers itself to hear only its
 * own activity, and is dropped when that activity is destroyed.
 */
public abstract class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {

    public final void registerLifecycleCallbacks(final Application.ActivityLifecycleCallbacks callbacks) {
        final Activity owner = ((BasePresenter<?>) this).activity;
        owner.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity == owner) {
                    callbacks.onActivityCreated(activity, savedInstanceState);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activity == owner) {
                    callbacks.onActivityStarted(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity == owner) {
                    callbacks.onActivityResumed(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity == owner) {
                    callbacks.onActivityPaused(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity == owner) {
                    callbacks.onActivityStopped(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                if (activity == owner) {
                    callbacks.onActivitySaveInstanceState(activity, outState);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == owner) {
                    owner.getApplication().unregisterActivityLifecycleCallbacks(this);
                    callbacks.onActivityDestroyed(activity);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
