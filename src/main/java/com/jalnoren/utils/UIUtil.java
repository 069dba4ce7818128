/*
 * Runs a task on the main thread after a delay, and can be called from any thread.
 */
package com.jalnoren.utils;

import android.os.Handler;
import android.os.Looper;

public class UIUtil {
    /**
     * 延时在主线程执行
     */
    public static void postTaskDelay(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
