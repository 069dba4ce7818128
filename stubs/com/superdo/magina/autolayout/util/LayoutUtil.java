/*
 * Stand-in for the autolayout library's LayoutUtil, which no registry serves: only the members
 * this project calls. Callers pass sizes already scaled to pixels; a size of 0 keeps the size
 * the layout gives.
 */
package com.superdo.magina.autolayout.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class LayoutUtil {
    public static void doLayout(View view, float width, float height, float left, float top, float right, float bottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (width > 0) params.width = (int) width;
        if (height > 0) params.height = (int) height;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins((int) left, (int) top, (int) right, (int) bottom);
        }
        view.setLayoutParams(params);
    }

    public static void doLayout(View view, int width, int height, int left, int top, int right, int bottom) {
        doLayout(view, (float) width, (float) height, (float) left, (float) top, (float) right, (float) bottom);
    }

    /** Size only, with no margins. */
    public static void doLayoutMargin(View view, float width, float height) {
        doLayout(view, width, height, 0f, 0f, 0f, 0f);
    }

    public static void doLayoutText(View view, float width, float height, float left, float top, float right, float bottom) {
        doLayout(view, width, height, left, top, right, bottom);
    }

    /** Text size in pixels. */
    public static void doTextSize(TextView view, int size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
