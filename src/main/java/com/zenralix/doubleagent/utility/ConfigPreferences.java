package com.zenralix.doubleagent.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application's default preferences, shared by the app and the container engine. The get...Default
 * reads give false, 0, null when a key is unset; put... writes apply in the background, put...2 writes
 * commit before they return. Every change is passed to the registered KeyChangeListeners.
 */
public final class ConfigPreferences implements SharedPreferences, SharedPreferences.OnSharedPreferenceChangeListener {
    private static ConfigPreferences instance;
    private final Context context;
    private final SharedPreferences prefs;
    private final List<KeyChangeListener> listeners = new CopyOnWriteArrayList<>();

    private ConfigPreferences(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Backed by the application that DAApp hands to a_2.l(Application) when it attaches.
     */
    public static synchronized ConfigPreferences getInstance() {
        Context app = android.support.v4.b.a.a_2.l();
        if (instance == null || instance.context != app) {
            instance = new ConfigPreferences(app);
        }
        return instance;
    }

    public final void registerKeyListener(KeyChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        for (KeyChangeListener listener : listeners) {
            listener.onKeyChanged(new PrefKey<Object>(key));
        }
    }

    public final boolean getBooleanDefault(String key) {
        return prefs.getBoolean(key, false);
    }

    public final int getIntDefault(String key) {
        return prefs.getInt(key, 0);
    }

    public final long getLongDefault(String key) {
        return prefs.getLong(key, 0L);
    }

    public final String getStringDefault(String key) {
        return prefs.getString(key, null);
    }

    /**
     * A copy that the caller may change and put back; null when the key is unset.
     */
    public final Set<String> getStringSetDefault(String key) {
        Set<String> values = prefs.getStringSet(key, null);
        return values == null ? null : new HashSet<>(values);
    }

    public final void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public final void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public final void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public final void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public final void putInt2(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public final void putLong2(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public final void putBoolean2(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public final void putString2(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public final void putStringSet2(String key, Set<String> values) {
        prefs.edit().putStringSet(key, values).commit();
    }

    @Override
    public final Map<String, ?> getAll() {
        return prefs.getAll();
    }

    @Override
    public final String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    @Override
    public final Set<String> getStringSet(String key, Set<String> defValues) {
        return prefs.getStringSet(key, defValues);
    }

    @Override
    public final int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    @Override
    public final long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    @Override
    public final float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    @Override
    public final boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    @Override
    public final boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public final Editor edit() {
        return prefs.edit();
    }

    @Override
    public final void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public final void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
