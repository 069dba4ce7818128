/*
 * Full-size FrameLayout with one centred TextView showing the load-error string. CommonWebView
 * adds it by default when a page fails to load.
 */
package com.jalnoren.widgets;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnoren.R;

/**
 * 网页加载失败时显示的错误页
 */
public class BBErrorLayout extends FrameLayout {
    public BBErrorLayout(Context context) {
        super(context);
        TextView text = new TextView(context);
        text.setText(R.string.bb_common_load_error);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
