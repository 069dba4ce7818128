/*
 * Plays a sequence of drawable resource ids on an ImageView, decoding one bitmap per tick on a
 * main-thread Handler that reposts itself. start resets to the first frame and shows it at once.
 * After the last frame, the next tick either stops or, when looping, wraps to 0 and reports a
 * repeat. stop cancels the pending tick and notifies the listener once per run, while release
 * drops the listener first so stopping is silent. Instances come from FrameAnimations.create,
 * since the constructor is package-private.
 */
package com.jalnoren.utils.frameanimation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 在 ImageView 上按固定间隔逐帧显示图片
 */
public class FrameAnimation {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageView view;
    private final int[] frames;
    private final long frameMillis;
    private FrameAnimations.FrameAnimationListener listener;
    private boolean looping;
    private boolean running;
    /**
     * Index of the next frame to show, from 0 to frames.length; frames.length means the last frame
     * is on screen.
     */
    private int index;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            // Checked before a frame is read, so the last frame stays up for a full interval. For
            // example, 3 frames at 100 ms show at 0, 100 and 200 ms, and the run stops at 300 ms.
            if (index == frames.length) {
                if (!looping) {
                    stop();
                    return;
                }
                index = 0;
                // onFrameRepeat fires before frame 0 is drawn again.
                if (listener != null) listener.onFrameRepeat();
            }
            int resId = frames[index++];
            // Every tick decodes its frame again; no bitmaps are cached.
            Bitmap bitmap = BitmapFactory.decodeResource(view.getResources(), resId);
            view.setImageBitmap(bitmap);
            if (listener != null) listener.onFrameUpdate(resId, bitmap);
            // This repost is what keeps the animation running; stop removes it.
            handler.postDelayed(this, frameMillis);
        }
    };

    FrameAnimation(ImageView view, int[] frames, long frameMillis) {
        this.view = view;
        this.frames = frames;
        this.frameMillis = frameMillis;
    }

    public void setAnimationListener(FrameAnimations.FrameAnimationListener listener) {
        this.listener = listener;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void start() {
        // Cancels any pending tick, so calling start twice does not run two chains at once.
        handler.removeCallbacks(nextFrame);
        index = 0;
        running = true;
        // The first frame is drawn synchronously, so start must be called on the main thread,
        // where the posted ticks also run.
        nextFrame.run();
    }

    /**
     * 停止播放并通知 onFrameStopped
     */
    public void stop() {
        handler.removeCallbacks(nextFrame);
        // The running flag makes stop idempotent: onFrameStopped fires only on the first stop
        // after each start.
        if (!running) return;
        running = false;
        if (listener != null) listener.onFrameStopped();
    }

    /**
     * 停止播放且不再回调
     */
    public void release() {
        // Cleared before stop so that onFrameStopped is not delivered.
        listener = null;
        stop();
    }
}
