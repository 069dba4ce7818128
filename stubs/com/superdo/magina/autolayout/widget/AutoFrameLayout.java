/*
 * Stand-in for the autolayout library's AutoFrameLayout, which no registry serves: a plain
 * FrameLayout with the constructor this project calls.
 */
package com.superdo.magina.autolayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AutoFrameLayout extends FrameLayout {
    public AutoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
