/*
 * Writes debug-level messages under one fixed tag.
 */
package com.jalnoren.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
