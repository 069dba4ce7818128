/*
 * Reads an array resource of drawables into resource ids and builds a FrameAnimation that advances
 * at the requested rate. It also declares the listener interface that FrameAnimation reports to.
 */
package com.jalnoren.utils.frameanimation;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 帧动画工厂
 */
public class FrameAnimations {

    /**
     * @param arrayRes        帧图片的数组资源
     * @param framesPerSecond 每秒帧数
     */
    public static FrameAnimation create(ImageView view, int arrayRes, int framesPerSecond) {
        TypedArray array = view.getResources().obtainTypedArray(arrayRes);
        int[] frames = new int[array.length()];
        for (int i = 0; i < frames.length; i++) {
            // An entry that is not a resource gives id 0.
            frames[i] = array.getResourceId(i, 0);
        }
        // The ids are copied out first, so the TypedArray can be returned to the pool here.
        array.recycle();
        // Integer division: 24 fps gives 41 ms per frame and 30 gives 33 ms. 0 fps throws
        // ArithmeticException, and rates above 1000 give 0 ms.
        return new FrameAnimation(view, frames, 1000 / framesPerSecond);
    }

    public interface FrameAnimationListener {
        void onFrameUpdate(int resourceId, Bitmap bitmap);

        void onFrameRepeat();

        void onFrameStopped();
    }
}
