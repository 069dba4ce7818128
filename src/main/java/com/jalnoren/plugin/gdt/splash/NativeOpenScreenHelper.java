/*
 * Wraps a native ad view in an open-screen layout and drives a five-second skip countdown on it.
 * createView must run first, because it inflates the layout, wires the skip button and creates the
 * countdown. startCountdown then starts the ticks and shows the ad tip. The countdown finishes by
 * calling onDismissed, unless a tap on the skip button has already dismissed the screen and
 * cancelled the pending ticks.
 */
package com.jalnoren.plugin.gdt.splash;

import static com.superdo.magina.autolayout.util.LayoutUtil.doLayout;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.interfaces.IShowOpenScreenCallback;
import com.jalnoren.plugin.gdt.R;

public class NativeOpenScreenHelper {
    /**
     * Passed as the platform name in every callback call.
     */
    private String platformName = "腾讯原生";

    private ImageView adTipImage;
    private ViewGroup rootView;
    private CountdownHandler countdown;

    interface CountdownListener {
        void onTick(int seconds);

        void onFinished();
    }

    /**
     * 初始化view
     *
     * @param nativeAdView 原生view
     * @param callback     OpenScreen回调
     */
    public ViewGroup createView(View nativeAdView, IShowOpenScreenCallback callback) {
        rootView = (ViewGroup) View.inflate(App.get().mainActivity, R.layout.gdt_layout_open_screen_native_templet, null);
        // Index 0 places the ad view before the template's own children.
        rootView.addView(nativeAdView, 0);
        TextView timerView = rootView.findViewById(R.id.tv_timer);
        timerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One-shot skip: the listener is removed, and reset drops the pending tick so
                // onFinished cannot also dismiss.
                if (callback != null) {
                    callback.onPass(platformName);
                    callback.onDismissed(platformName);
                    timerView.setOnClickListener(null);
                    if (countdown != null) {
                        countdown.reset();
                    }
                }
            }
        });
        adTipImage = rootView.findViewById(R.id.iv_ad_tip);
        doLayout(adTipImage, 120, 45, 0, 780, 30, 0);
        countdown = new CountdownHandler(new CountdownListener() {
            @Override
            public void onTick(int seconds) {
                // The timer is made visible on the tick that shows 4, one second after start.
                if (seconds == 4) {
                    timerView.setVisibility(View.VISIBLE);
                }
                timerView.setText(seconds + "跳过");
            }

            @Override
            public void onFinished() {
                callback.onDismissed(platformName);
            }
        });
        return rootView;
    }

    /**
     * 倒计时handler
     */
    class CountdownHandler extends Handler {
        private CountdownListener listener;
        /**
         * Only messages with this what value are handled.
         */
        private int tickMessage = 1;
        private int totalSeconds = 5;
        private int remainingSeconds = 0;

        CountdownHandler(CountdownListener listener) {
            this.listener = listener;
        }

        /**
         * Must follow createView; the first tick is delivered at once with 5 remaining.
         */
        public void start() {
            reset();
            sendEmptyMessage(tickMessage);
        }

        void reset() {
            removeMessages(tickMessage);
            remainingSeconds = totalSeconds;
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if (msg.what != tickMessage) return;

            // This will be executed each one second
            sendEmptyMessageDelayed(tickMessage, 1000);

            // Ticks show 5 down to 0; on the seventh tick, about six seconds in, the value is -1
            // and onFinished fires.
            if (remainingSeconds < 0) {
                listener.onFinished();
                reset();
            } else {
                listener.onTick(remainingSeconds);
            }

            remainingSeconds--;
        }
    }

    /**
     * Assumes createView has set countdown and adTipImage.
     */
    public void startCountdown() {
        countdown.start();
        adTipImage.setVisibility(View.VISIBLE);
    }
}
