/*
 * Wraps a WebView in a RelativeLayout and stacks overlay views on top of it. A loading view is
 * added when a load starts and removed when the page finishes or fails; an error view is added on
 * failure. Subclasses pick the overlays through the three protected hooks. By default no loading
 * view is shown and the error view is a BBErrorLayout. release destroys the WebView when the
 * container is finished with.
 */
package com.jalnoren.base.webview;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.jalnoren.app.App;
import com.jalnoren.widgets.BBErrorLayout;

/**
 * 项目共用的网页容器：加载时可盖上 loading，加载失败显示错误页
 */
public class CommonWebView extends RelativeLayout {
    protected final WebView webView;
    private View loadingView;
    private View errorView;

    public CommonWebView(App app) {
        super(app);
        webView = new WebView(app);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Both finish and error remove the loading view, so it never outlives the load
                // that added it.
                removeLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                removeLoading();
                // The field keeps only the latest error view, which the next loadUrl takes off.
                errorView = getErrorView();
                addView(errorView);
            }
        });
    }

    public void loadUrl(String url) {
        // Clears the previous error page and loading view first, so overlays from the last URL
        // don't stay over the new one.
        removeView(errorView);
        removeLoading();
        // The loading view is added after the WebView, so it draws above the page until
        // removeLoading runs.
        if (isLoadingEnabled()) {
            loadingView = getLoadingView();
            addView(loadingView);
        }
        webView.loadUrl(url);
    }

    private void removeLoading() {
        removeView(loadingView);
        loadingView = null;
    }

    public void release() {
        webView.destroy();
    }

    protected View getLoadingView() {
        return null;
    }

    protected boolean isLoadingEnabled() {
        return false;
    }

    protected View getErrorView() {
        return new BBErrorLayout(getContext());
    }
}
