/*
 * Stand-in for the Umeng analytics service, which cannot be had: each event, with its id and
 * values, is written as one android Log line under the tag "Umeng".
 */
package com.jalnoren.umeng;

import android.util.Log;

public class UmengAnalytics {
    private static final String TAG = "Umeng";
    private static final UmengAnalytics INSTANCE = new UmengAnalytics();

    public static UmengAnalytics get() {
        return INSTANCE;
    }

    public void sendEvent(String eventId, String label) {
        Log.i(TAG, "sendEvent " + eventId + " " + label);
    }

    public void sendEventWithMap(String eventId, String key, String value) {
        Log.i(TAG, "sendEventWithMap " + eventId + " {" + key + "=" + value + "}");
    }

    /** @param immediately send at once instead of with the next batch */
    public void sendEventWithMap(String eventId, String key, String value, boolean immediately) {
        Log.i(TAG, "sendEventWithMap " + eventId + " {" + key + "=" + value + "} immediately=" + immediately);
    }
}
