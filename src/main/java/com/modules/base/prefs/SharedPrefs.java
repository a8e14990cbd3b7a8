/*
 * Static helpers over a context's default SharedPreferences. putBoolean saves with apply, which
 * writes to disk asynchronously but makes the value visible to the next read at once.
 */
package com.modules.base.prefs;

import android.content.Context;

import androidx.preference.PreferenceManager;

/**
 * Reads and writes single values in the app's default preferences.
 */
public class SharedPrefs {

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
