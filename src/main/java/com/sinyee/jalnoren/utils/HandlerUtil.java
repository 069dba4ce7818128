/*
 * Runs a task on the main thread, synchronously when the caller is already on it, so order
 * relative to the caller is kept.
 */
package com.sinyee.jalnoren.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {
    /**
     * 在主线程时立即执行，否则投递到主线程
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // From other threads the task runs later, after anything already queued on the main
            // looper.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
