/*
 * Shows a full-screen open-screen view for a native ad, laid out for portrait or landscape. The
 * view is built from PluginGdt.openScreenItem and reports creation, clicks, leaving the app and
 * dismissal through an IShowOpenScreenCallback. Dismissal needs both a 3.5-second delay and a call
 * to show(), and happens when the later of the two arrives. A tap on the background either asks
 * PluginGdt for confirmation or opens the ad and dismisses at once. dismiss clears the callback,
 * so the dismissed callback is sent only once.
 */
package com.jalnoren.plugin.gdt.splash;

import static com.superdo.magina.autolayout.util.LayoutUtil.doLayout;
import static com.superdo.magina.autolayout.util.LayoutUtil.doLayoutMargin;
import static com.superdo.magina.autolayout.util.LayoutUtil.doLayoutText;
import static com.superdo.magina.autolayout.util.LayoutUtil.doTextSize;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.interfaces.IShowOpenScreenCallback;
import com.jalnoren.plugin.gdt.PluginGdt;
import com.jalnoren.plugin.gdt.R;
import com.jalnoren.utils.UIUtil;
import com.bumptech.glide.Glide;

/**
 * 描述：腾讯原生开屏
 */
public class OpenScreenView extends RelativeLayout implements View.OnClickListener {
    private View rootView;
    /**
     * Together with shown, it gates tryDismiss; both must be true.
     */
    private boolean delayPassed = false;
    private boolean shown = false;
    public IShowOpenScreenCallback callback;
    private AppCompatImageView bgImage;
    private AppCompatImageView experienceImage;
    private AppCompatImageView adImage;
    private TextView titleText;
    private TextView descText;

    public OpenScreenView(Context context, IShowOpenScreenCallback callback) {
        super(context);
        if (App.get().isScreenVertical) {
            rootView = inflate(context, R.layout.activity_gdt_open_screen_por, this);
        } else {
            rootView = inflate(context, R.layout.activity_gdt_open_screen_lan, this);
        }
        // Assigned before bindViews, which sends onCreate through it.
        this.callback = callback;
        startDelayTimer();
        bindViews();
        bindClick();
    }

    /**
     * If the delay has already passed, this dismisses at once; otherwise the delay timer dismisses
     * when it fires.
     */
    public void show() {
        shown = true;
        tryDismiss();
    }

    /**
     * Clearing shown before the delay ends stops the timer from dismissing.
     */
    public void hide() {
        shown = false;
    }

    private void tryDismiss() {
        // Example: show() at 1 s dismisses at 3.5 s; show() at 5 s dismisses at 5 s.
        if (!delayPassed || !shown) return;
        dismiss();
    }

    /**
     * 3.5秒后才允许结束开屏
     */
    private void startDelayTimer() {
        UIUtil.postTaskDelay(new Runnable() {
            @Override
            public void run() {
                delayPassed = true;
                tryDismiss();
            }
        }, 3500);
    }

    private void bindViews() {
        bgImage = findView(R.id.iv_bg);
        experienceImage = findView(R.id.iv_experience);
        adImage = findView(R.id.iv_ad);
        titleText = findView(R.id.tv_title);
        descText = findView(R.id.tv_des);
        if (App.get().isScreenVertical) {
            layoutPortrait();
        } else {
            layoutLandscape();
        }
        titleText.setText(PluginGdt.openScreenItem.getTitle());
        descText.setText(PluginGdt.openScreenItem.getDesc());
        Glide.with(App.get()).load(PluginGdt.openScreenItem.getImgUrl()).into(adImage);
        // The exposure is reported with the background image view.
        PluginGdt.openScreenItem.onExposured(bgImage);
        if (callback != null) {
            callback.onCreate("腾讯原生开屏");
        }
    }

    private void bindClick() {
        bgImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the background image has this listener.
        if (v == bgImage) {
            if (callback != null) {
                callback.onClick("腾讯原生开屏");
            }
            // The app case shows a confirmation and does not dismiss here.
            if (PluginGdt.openScreenItem.isAPP()) {
                // 需要弹窗确认
                showConfirm();
            } else {
                // 直接跳出应用
                PluginGdt.openScreenItem.onClicked(v);
                if (callback != null) {
                    callback.onLeaveApp("腾讯原生开屏");
                }
                // A later tryDismiss does nothing because dismiss clears the callback.
                dismiss();
            }
        }
    }

    private void showConfirm() {
        PluginGdt.showConfirm(0);
    }

    private void layoutLandscape() {
        int height = App.getPhoneConf().getHeightUnit();
        // Example: a height unit of 1080 gives 1080 * 900 / 1920 = 506; the width passed is the
        // height unit itself.
        int bgHeight = height * 900 / 1920;
        doLayout(bgImage, height, bgHeight, 0, 0, 0, 0);
        // Design sizes are in a 1920-unit base; with height 1080 the scale is 0.5625 and the ad
        // image becomes 499 by 279.
        float scale = App.getPhoneConf().getHeightUnit() * 1f / 1920f;
        doLayout(adImage, (int) (888 * scale), (int) (496 * scale), (int) (234 * scale), (int) (214 * scale), 0, 0);
        float marginTop = 20 * scale;
        TextView recommendText = findView(R.id.tv_recommend);
        // The size is truncated before tripling: 20 * 0.5625 = 11.25 becomes 11, so 33.
        doTextSize(recommendText, (int) marginTop * 3);
        doLayoutText(recommendText, 0, 0, 88, 222 * scale, 0, 0);
        doTextSize(titleText, (int) (17 * scale) * 3);
        doLayoutText(titleText, 0, 0, 88, 40 * scale, 0, 0);
        descText.setLineSpacing(0, 1.3f);
        doTextSize(descText, (int) (10 * scale) * 3);
        doLayoutText(descText, 475, 100, 88, marginTop, 0, 0);
        doLayoutText(experienceImage, (int) (328 * scale), (int) (148 * scale), 72, 40 * scale, 0, 0);
    }

    private void layoutPortrait() {
        float width = App.getPhoneConf().getWidthUnit();
        float height = App.getPhoneConf().getHeightUnit();
        float bgWidth = 1520;
        float bgHeight = 1800;
        // Only the height sets the scale, so width-based sizes also shrink with height.
        float scale = 1f * height / 1920f;
        bgWidth = bgWidth * scale;
        bgHeight = bgHeight * scale;
        // Negated half of the overhang; height 1920 and width 1080 give bgWidth 1520 and -(1520 -
        // 1080) / 2 = -220.
        float bgMarginLeft = -(bgWidth - width) / 2;
        doLayout(bgImage, bgWidth, bgHeight, bgMarginLeft, 0, bgMarginLeft, 0);
        AppCompatImageView arrowTipImg = findView(R.id.iv_adtip);
        doLayout(arrowTipImg, 120 * scale, 44 * scale, 0, 1734 * scale, 22 * scale, 0);
        doLayout(adImage, 875 * scale, 491 * scale, 0, 690 * scale, 0, 0);
        RelativeLayout descRl = findView(R.id.rl_des);
        doLayout(descRl, width, 400 * scale, 0, 250 * scale, 0, 0);
        TextView recommendText = findView(R.id.tv_recommend);
        doTextSize(recommendText, (int) (24 * scale) * 3);
        doLayoutMargin(recommendText, width, 90 * scale);
        doTextSize(titleText, (int) (20 * scale) * 3);
        doLayout(titleText, width, 70 * scale, 0, 154 * scale, 0, 0);
        // The line-spacing multiplier also scales with height.
        descText.setLineSpacing(0, 1.3f * scale);
        doTextSize(descText, (int) (10 * scale) * 3);
        doLayout(descText, 494 * scale, 100 * scale, 0, 252 * scale, 0, 0);
        doLayout(experienceImage, 482 * scale, 172 * scale, 0, 1310 * scale, 0, 0);
    }

    public void dismiss() {
        // The callback is nulled after use, so repeated calls from the click and the timer send
        // onDismissed only once.
        if (callback != null) {
            callback.onDismissed("");
            callback = null;
        }
    }

    /**
     * The cast is unchecked; a view of another type fails with ClassCastException where the result
     * is assigned.
     */
    private <T extends View> T findView(int viewId) {
        return (T) rootView.findViewById(viewId);
    }
}
