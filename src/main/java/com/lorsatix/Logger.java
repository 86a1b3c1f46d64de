package com.lorsatix;

import android.util.Log;

/**
 * Writes the library's messages to Android's log.
 */
public class Logger {

    private static final String TAG = "DspShowManager";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
