/*
 * Stand-in for the Aiolos analytics service, which cannot be had: each event, with its id and
 * values, is written as one android Log line under the tag "Aiolos".
 */
package com.jalnoren.aiolos;

import android.os.SystemClock;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Aiolos {
    private static final String TAG = "Aiolos";
    private static final Aiolos INSTANCE = new Aiolos();
    private final Map<String, Long> startTimes = new HashMap<>();

    public static Aiolos getInstance() {
        return INSTANCE;
    }

    public void recordEvent(String eventId, String... values) {
        Log.i(TAG, "recordEvent " + eventId + " " + Arrays.toString(values));
    }

    /** Starts a timed event; endEvent writes how long it lasted. */
    public void startEvent(String eventId) {
        startTimes.put(eventId, SystemClock.elapsedRealtime());
        Log.i(TAG, "startEvent " + eventId);
    }

    public void endEvent(String eventId) {
        Long start = startTimes.remove(eventId);
        long duration = start == null ? 0 : SystemClock.elapsedRealtime() - start;
        Log.i(TAG, "endEvent " + eventId + " " + duration + "ms");
    }
}
