/*
 * Robolectric tests for BBLoadingLayout and for RewardH5WebView, which lays a loading overlay over
 * its WebView. The first test drives the layout's show and hide requests and its animated title by
 * advancing the main looper. The second plays WebViewClient callbacks by hand to move the reward
 * view between loading, loaded and error states. Event lines under the Aiolos tag are counted to
 * check that repeated requests report once.
 */
package com.jalnoren.widgets.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnoren.R;
import com.jalnoren.app.App;
import com.jalnoren.plugin.adbase.rewardvideo.render.RewardH5WebView;
import com.jalnoren.widgets.BBErrorLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class LoadingAndWebViewTest {
    /**
     * Runs main-looper tasks due within the given span, so the title animation advances without
     * real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Counts every Aiolos message containing text logged so far; nothing in this class clears the
     * log.
     */
    private static long aiolosLines(String text) {
        return ShadowLog.getLogsForTag("Aiolos").stream().filter(l -> l.msg.contains(text)).count();
    }

    @Test
    public void loadingShowsOnceCyclesDotsAndHides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BBLoadingLayout loading = new BBLoadingLayout(activity);
        activity.setContentView(loading);
        TextView title = loading.findViewById(R.id.loadingTitleTv);
        ImageView close = loading.findViewById(R.id.ivClose);
        ImageView character = loading.findViewById(R.id.loadingIv);
        // A new layout starts hidden with no close button, its title on the one-dot frame padded
        // with spaces to a fixed width.
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, close.getVisibility());
        assertEquals("加载中.  ", title.getText().toString());

        // Two show requests give one visible layout, one record event and one start event.
        loading.requestShowLoading();
        loading.requestShowLoading();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(1, aiolosLines("recordEvent D539EAEBB_F825_4E0E_430D_15E66338F798"));
        assertEquals(1, aiolosLines("startEvent J6D92D43C_C9E9_4C3D_E0BE_72BB5EDFE2BD"));

        // Every 700 ms the title moves to the next frame: one, two, three dots, then back to one.
        idle(700);
        assertEquals("加载中.. ", title.getText().toString());
        idle(700);
        assertEquals("加载中...", title.getText().toString());
        idle(700);
        assertEquals("加载中.  ", title.getText().toString());
        // the circle has grown, so the character's frames are playing
        assertNotNull(character.getDrawable());

        AtomicBoolean closed = new AtomicBoolean();
        // Setting a close listener makes the close button visible, and clicking it calls the
        // listener.
        loading.setOnCloseListener(v -> closed.set(true));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(closed.get());

        // Two hide requests hide the layout and end the event once.
        loading.requestHideLoading();
        loading.requestHideLoading();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(1, aiolosLines("endEvent J6D92D43C_C9E9_4C3D_E0BE_72BB5EDFE2BD"));
    }

    @Test
    public void rewardWebViewOverlaysLoadingAndShowsErrors() {
        RewardH5WebView view = new RewardH5WebView(App.get());
        // Child 0 of the reward view is its WebView.
        WebView webView = (WebView) view.getChildAt(0);

        // loadUrl passes the URL to the WebView and adds a full-width loading overlay as child 1.
        view.loadUrl("https://example.com/reward");
        assertEquals("https://example.com/reward", shadowOf(webView).getLastLoadedUrl());
        View overlay = view.getChildAt(1);
        assertTrue(overlay instanceof BBLoadingLayout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlay.getLayoutParams().width);

        // A finished page removes the overlay, leaving only the WebView.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://example.com/reward");
        assertEquals(1, view.getChildCount());

        view.loadUrl("https://example.com/missing");
        // An error callback after a new load leaves two children, with a BBErrorLayout at index 1.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", "https://example.com/missing");
        assertEquals(2, view.getChildCount());
        assertTrue(view.getChildAt(1) instanceof BBErrorLayout);

        // release() here does not call destroy() on the WebView.
        view.release();
        assertFalse(shadowOf(webView).wasDestroyCalled());
    }
}
