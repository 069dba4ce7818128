/*
 * Adapts a shared web view for reward H5 pages: loading is always enabled and shown through a
 * full-size loading layout, and release is overridden with an empty body.
 */
package com.jalnoren.plugin.adbase.rewardvideo.render

import android.view.View
import android.widget.RelativeLayout
import com.jalnoren.app.App
import com.jalnoren.base.webview.CommonWebView
import com.jalnoren.widgets.BBErrorLayout
import com.jalnoren.widgets.loading.BBLoadingLayout

internal class RewardH5WebView(app: App) : CommonWebView(app) {

    override
    fun release() {}

    override fun getLoadingView(): View = BBLoadingLayout(App.get())
        .apply {
            // Loading is requested before the view is returned, so it starts in its loading state.
            requestShowLoading()
            // Both axes use MATCH_PARENT, so the overlay fills its RelativeLayout parent.
            layoutParams = RelativeLayout
                .LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
        }

    override fun isLoadingEnabled() = true

    // The error layout fills its RelativeLayout parent, as the loading overlay does.
    override fun getErrorView() = BBErrorLayout(App.get())
        .apply {
            layoutParams = RelativeLayout
                .LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        }
}
