/*
 * Reports the default display's cutout size in pixels, taken as the largest of its four safe
 * insets, and 0 where no cutout is reported.
 */
package com.sinyee.jalnoren.utils;

import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowManager;

public class NotchScreenUtil {
    /**
     * 刘海的尺寸（像素），没有刘海时为 0
     */
    public static float getNotchSize(Context context) {
        // Display.getCutout exists only from API 29, so older releases report 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return 0f;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayCutout cutout = windowManager.getDefaultDisplay().getCutout();
        if (cutout == null) return 0f;
        // Insets of top 80 and 0 elsewhere give 80f, whichever edge the cutout sits on.
        return Math.max(Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop()),
                Math.max(cutout.getSafeInsetRight(), cutout.getSafeInsetBottom()));
    }
}
