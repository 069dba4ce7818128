/*
 * Stand-in for the autolayout library's AutoLayoutUtil, which no registry serves: only the
 * members this project calls. Design units are 1920 along the screen's long side.
 */
package com.superdo.magina.autolayout.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

public class AutoLayoutUtil {
    private static float scale() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels) / 1920f;
    }

    public static int scaledSize(int size) {
        return Math.round(size * scale());
    }

    /** Design-unit size and margins; a size of 0 keeps the current one. */
    public static void setMargin(View view, float width, float height, float left, float top, float right, float bottom) {
        float scale = scale();
        LayoutUtil.doLayout(view, width * scale, height * scale, left * scale, top * scale, right * scale, bottom * scale);
    }
}
