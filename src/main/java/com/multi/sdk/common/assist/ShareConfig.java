/*
 * Wraps one SharedPreferences file, opened with the given name and mode, with typed getters and
 * single-key writers. Each commit method writes one key through a new editor and commits it
 * synchronously, while remove uses apply. edit hands out a raw editor for batched changes.
 */
package com.multi.sdk.common.assist;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareConfig {
    private SharedPreferences mPreferences;
    private final Context context;

    public ShareConfig(Context context, String configFile, int mode) {
        mPreferences = context.getSharedPreferences(configFile, mode);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The caller must commit or apply the returned editor; nothing is saved otherwise.
     */
    public SharedPreferences.Editor edit() {
        return mPreferences.edit();
    }

    /**
     * commit blocks until the write reaches disk, and its boolean result is ignored here.
     */
    public void commitBoolean(String key, boolean value) {
        SharedPreferences.Editor preferences = mPreferences.edit();
        preferences.putBoolean(key, value);
        preferences.commit();
    }

    public boolean getBoolean(String key) {
        // The one-argument getters fall back to false, 0 or null when the key is missing.
        return getBoolean(key, false);
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException from
     * SharedPreferences.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void commitInt(String key, int value) {
        SharedPreferences.Editor preferences = mPreferences.edit();
        preferences.putInt(key, value);
        preferences.commit();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public void commitLong(String key, long value) {
        SharedPreferences.Editor preferences = mPreferences.edit();
        preferences.putLong(key, value);
        preferences.commit();
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public long getLong(String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    public void commitString(String key, String value) {
        SharedPreferences.Editor preferences = mPreferences.edit();
        preferences.putString(key, value);
        preferences.commit();
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public void commitFloat(String key, float value) {
        SharedPreferences.Editor preferences = mPreferences.edit();
        preferences.putFloat(key, value);
        preferences.commit();
    }

    public float getFloat(String key) {
        return getFloat(key, 0);
    }

    public float getFloat(String key, float defaultValue) {
        return mPreferences.getFloat(key, defaultValue);
    }

    /**
     * apply updates memory at once and writes to disk in the background; being protected, this can
     * only be called from subclasses and this package.
     */
    protected void remove(String key) {
        SharedPreferences.Editor preferences = mPreferences.edit();
        preferences.remove(key);
        preferences.apply();
    }
}
