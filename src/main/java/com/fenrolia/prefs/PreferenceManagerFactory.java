/*
 * Creates an android.preference.PreferenceManager bound to an Activity by calling its non-public
 * constructor through reflection. Callers must handle a null result, which is returned when the
 * constructor is missing, inaccessible or throws.
 */
package com.fenrolia.prefs;

import android.app.Activity;
import android.preference.PreferenceManager;

import java.lang.reflect.Constructor;

public class PreferenceManagerFactory {
    static {
        PreferenceManagerFactory.class.getSimpleName();
    }

    // Builds a PreferenceManager through its hidden (Activity, int) constructor; returns null if that fails.
    public static PreferenceManager createPreferenceManager(Activity anActivity) {
        PreferenceManager preferenceManager = null;

        try {
            Constructor<PreferenceManager> constructor = android.preference.PreferenceManager.class.getDeclaredConstructor(Activity.class, Integer.TYPE);
            // The constructor is not public, so access checks must be turned off before
            // newInstance.
            constructor.setAccessible(true);

            preferenceManager = constructor.newInstance(anActivity, 100);
        } catch (Exception e) {
        }

        return preferenceManager;
    }
}
