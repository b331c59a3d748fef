/*
 * Wraps one private SharedPreferences file, named by PREF_NAME, behind typed get and put methods,
 * reached through a lazily created shared instance. Each getter returns the caller's default when
 * the key is absent.
 */
package global.dc.screenrecorder.utils;

import android.content.Context;
import android.content.SharedPreferences;

import global.dc.screenrecorder.ScreenCaptureApplication;

public class SharedPrefs {
    private SharedPreferences prefs;
    private static SharedPrefs instance;
    private static final String PREF_NAME = "dc_decord_pref";

    /**
     * Calls ScreenCaptureApplication.getAppContext(), so that context must exist before the first
     * call. The constructor is public, so extra instances bypass getInstance.
     */
    public SharedPrefs() {
        prefs = ScreenCaptureApplication.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads making the first call at once still create only one
     * instance.
     */
    public static synchronized SharedPrefs getInstance() {
        if (instance == null) {
            instance = new SharedPrefs();
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean default_value) {
        return prefs.getBoolean(key, default_value);
    }

    public int getInt(String key, int default_value) {
        return prefs.getInt(key, default_value);
    }

    public long getLong(String key, long default_value) {
        return prefs.getLong(key, default_value);
    }

    public String getString(String key,String default_value) {
        return prefs.getString(key, default_value);
    }

    /**
     * Each put opens its own editor and uses apply, which updates memory at once and writes to
     * disk in the background without reporting failure.
     */
    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void putString(String key,String value) {
        prefs.edit().putString(key, value).apply();
    }



}
