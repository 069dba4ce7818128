/*
 * Resource lookups through the application context: strings by id and a screen-size class test.
 */
package com.jalnoren.utils;

import android.content.res.Configuration;

import com.sinyee.jalnoren.base.AppContext;

public class ResourceUtil {
    public static String getString(int resId) {
        return AppContext.get().getString(resId);
    }

    /**
     * 大屏（large 及以上）视为平板
     */
    public static boolean isPad() {
        // Masks out the size bits of screenLayout. Large and xlarge pass; small, normal and
        // undefined (0) do not.
        int size = AppContext.get().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
