/*
 * Stand-in for the accessor of the Google ad source, which is not part of this project. The ad
 * data of each slot is kept in the SharedPreferences "google_ad" under the slot's name.
 */
package com.jalnoren.plugins.pao;

import android.content.Context;

import com.sinyee.jalnoren.base.AppContext;

public class GoogleAdPao {
    /** The slot's ad JSON, null when the source has none. */
    public static String getADData(String slot) {
        return AppContext.get().getSharedPreferences("google_ad", Context.MODE_PRIVATE).getString(slot, null);
    }
}
