/*
 * Stand-in for the accessor of the ad system plug-in, which is not part of this project. The ad
 * data of each slot is kept in the SharedPreferences "bb_ad_system" under the slot's name, and
 * show-time records are stored there under their key.
 */
package com.jalnoren.plugins.pao;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sinyee.jalnoren.base.AppContext;

public class BBAdSystemPao {
    private static final String TAG = "BBAdSystemPao";

    private static SharedPreferences prefs() {
        return AppContext.get().getSharedPreferences("bb_ad_system", Context.MODE_PRIVATE);
    }

    /** The slot's ad JSON, null when the ad system has none. */
    public static String getADData(String slot) {
        return prefs().getString(slot, null);
    }

    /** Stores "updateTime|showNum" under the key. */
    public static void writeShowTime(String key, String updateTime, int showNum) {
        prefs().edit().putString(key, updateTime + "|" + showNum).apply();
    }

    public static void addAdWebView(String slot) {
        Log.i(TAG, "addAdWebView " + slot);
    }
}
