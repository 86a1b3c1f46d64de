package com.lorsatix;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and saves the show counts in the app's SharedPreferences.
 */
public class ShareprefereUtil {

    private static final String PREFS_NAME = "dsp_show_manager";
    private final SharedPreferences preferences;

    /**
     * The values live in the app's SharedPreferences, so every instance over the same app sees
     * what another saved.
     */
    public static ShareprefereUtil getInstance(Context context) {
        return new ShareprefereUtil(context);
    }

    private ShareprefereUtil(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getData(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getData(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void saveData(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void saveData(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
