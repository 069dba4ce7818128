/*
 * Fluent builder: set a stroke width and a color resource, then into() resolves the color through
 * the view's context and sets a new oval GradientDrawable as the view's background.
 */
package com.sinyee.jalnoren.autolayout.extensions.shape;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 构建圆形背景并设置到 View 上
 */
public class ShapeBuilder {
    private int strokeWidth;
    private int colorRes;

    public static ShapeBuilder create() {
        return new ShapeBuilder();
    }

    public ShapeBuilder strokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public ShapeBuilder backgroundColor(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public void into(View view) {
        // colorRes is a resource id, not a color value; if it is left at 0, the lookup throws
        // Resources.NotFoundException.
        int color = view.getContext().getColor(colorRes);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        // The stroke uses the fill color, so it widens the circle's edge instead of drawing a
        // separate ring; a width of 0 draws no stroke.
        drawable.setStroke(strokeWidth, color);
        view.setBackground(drawable);
    }
}
