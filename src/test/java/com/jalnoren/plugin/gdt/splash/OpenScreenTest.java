/*
 * Robolectric tests for the open-screen ad view and the native open-screen helper. A
 * NativeAdRecord stored in the static PluginGdt.openScreenItem supplies the title, description and
 * image the view binds, and every IShowOpenScreenCallback call is appended to calls, so each test
 * asserts the order of create, click, leave, pass and dismiss events. Exposure and click reports
 * are read back from the log, and the main looper is advanced by hand to drive delays and
 * countdowns.
 */
package com.jalnoren.plugin.gdt.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.interfaces.IShowOpenScreenCallback;
import com.jalnoren.plugin.gdt.PluginGdt;
import com.jalnoren.plugin.gdt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adsdk.NativeAdRecord;

@RunWith(RobolectricTestRunner.class)
public class OpenScreenTest {
    /**
     * Each callback appends its name and platform string, so order and duplicates show up in list
     * comparisons; JUnit builds a new test instance, and so a new list, for each test.
     */
    private final List<String> calls = new ArrayList<>();
    private final IShowOpenScreenCallback callback = new IShowOpenScreenCallback() {
        public void onCreate(String platform) { calls.add("onCreate " + platform); }
        public void onClick(String platform) { calls.add("onClick " + platform); }
        public void onLeaveApp(String platform) { calls.add("onLeaveApp " + platform); }
        public void onPass(String platform) { calls.add("onPass " + platform); }
        public void onDismissed(String platform) { calls.add("onDismissed " + platform); }
    };
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view reaches the main activity through App, so it must point at this test's
        // activity.
        App.get().mainActivity = activity;
        // A real PNG is copied from assets into the cache directory so the record has a decodable
        // local file.
        File image = new File(activity.getCacheDir(), "ad.png");
        try (InputStream in = activity.getAssets().open("res/img/f2_logo_center.png")) {
            Files.copy(in, image.toPath());
        }
        // Every OpenScreenView built afterwards reads this static record; its final flag is false
        // here, while the click test shows that a record built with true asks before acting.
        PluginGdt.openScreenItem = new NativeAdRecord("Title", "Desc", image.getPath(), false);
    }

    /**
     * Runs main-looper tasks due within the given span without real waiting; idle(0) runs only
     * what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Collects the messages logged under the NativeAdRecord tag, where the record writes
     * "exposure" and "click" lines with its title.
     */
    private static List<String> adReports() {
        List<String> reports = new ArrayList<>();
        ShadowLog.getLogsForTag("NativeAdRecord").forEach(l -> reports.add(l.msg));
        return reports;
    }

    @Test
    public void bindsPortraitAndLandscapeAndLoadsTheImage() throws Exception {
        // Both orientations bind from the same record; only the portrait layout contains rl_des.
        for (boolean vertical : new boolean[]{true, false}) {
            App.get().isScreenVertical = vertical;
            OpenScreenView view = new OpenScreenView(activity, callback);
            assertEquals("Title", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
            assertEquals("Desc", ((TextView) view.findViewById(R.id.tv_des)).getText().toString());
            assertEquals(vertical, view.findViewById(R.id.rl_des) != null);
            ImageView ad = view.findViewById(R.id.iv_ad);
            // The drawable shows up only after real time passes and queued main-thread work runs,
            // so the loop sleeps and drains the looper for up to 200 rounds of 10 ms.
            for (int i = 0; i < 200 && ad.getDrawable() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(ad.getDrawable());
        }
        // Each construction reports one onCreate and one exposure, so two views give two of each.
        assertEquals(List.of("onCreate 腾讯原生开屏", "onCreate 腾讯原生开屏"), calls);
        assertEquals(List.of("exposure Title", "exposure Title"), adReports());
    }

    @Test
    public void dismissesOnceAfterBothDelayAndShow() {
        OpenScreenView view = new OpenScreenView(activity, callback);
        // show() followed by hide() and a 3.5 s wait does not dismiss.
        view.show();
        view.hide();
        idle(3500);
        assertEquals(List.of("onCreate 腾讯原生开屏"), calls);
        // After the delay has elapsed, two show() calls and a background click together yield
        // exactly one onDismissed, with an empty platform string, and no onClick.
        view.show();
        view.show();
        view.findViewById(R.id.iv_bg).performClick();
        assertEquals(List.of("onCreate 腾讯原生开屏", "onDismissed "), calls);
    }

    @Test
    public void clickOnAppAdAsksFirstOtherAdsLeave() {
        OpenScreenView other = new OpenScreenView(activity, callback);
        // For this record a background click reports the click, leaves the app and dismisses in
        // one go; the click report follows the exposure as the second log line.
        other.findViewById(R.id.iv_bg).performClick();
        assertEquals(List.of("onCreate 腾讯原生开屏", "onClick 腾讯原生开屏", "onLeaveApp 腾讯原生开屏", "onDismissed "), calls);
        assertEquals("click Title", adReports().get(1));

        calls.clear();
        // A record with no image path and the final flag true.
        PluginGdt.openScreenItem = new NativeAdRecord("App", "Desc", null, true);
        OpenScreenView app = new OpenScreenView(activity, callback);
        app.findViewById(R.id.iv_bg).performClick();
        // The click reports onClick but neither leaves nor dismisses; it shows an AlertDialog
        // instead.
        assertEquals(List.of("onCreate 腾讯原生开屏", "onClick 腾讯原生开屏"), calls);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Only confirming the dialog and then running due main-looper tasks logs the click report.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("click App", adReports().get(adReports().size() - 1));
    }

    @Test
    public void nativeCountdownTicksAndEndsAfterSixSeconds() {
        NativeOpenScreenHelper helper = new NativeOpenScreenHelper();
        View adView = new View(activity);
        // The ad view becomes child 0 of the returned root, which also holds the timer text and
        // the ad tip.
        ViewGroup root = helper.createView(adView, callback);
        assertEquals(adView, root.getChildAt(0));
        TextView timer = root.findViewById(R.id.tv_timer);
        View tip = root.findViewById(R.id.iv_ad_tip);
        assertEquals(View.GONE, tip.getVisibility());

        // Starting posts the first tick; idle(0) runs it, showing the tip and setting the text to
        // 5 while the timer itself stays hidden.
        helper.startCountdown();
        idle(0);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("5跳过", timer.getText().toString());
        assertEquals(View.GONE, timer.getVisibility());
        // Each second lowers the count by one and the timer becomes visible from the first
        // decrement; five seconds in it reads 0 with no callback yet, and one more second
        // dismisses with this helper's own platform string.
        idle(1000);
        assertEquals("4跳过", timer.getText().toString());
        assertEquals(View.VISIBLE, timer.getVisibility());
        idle(4000);
        assertEquals("0跳过", timer.getText().toString());
        assertTrue(calls.isEmpty());
        idle(1000);
        assertEquals(List.of("onDismissed 腾讯原生"), calls);
    }

    @Test
    public void skippingTheCountdownStopsIt() {
        NativeOpenScreenHelper helper = new NativeOpenScreenHelper();
        ViewGroup root = helper.createView(new View(activity), callback);
        TextView timer = root.findViewById(R.id.tv_timer);
        helper.startCountdown();
        idle(2000);
        // Clicking the timer two seconds in, at 3, reports pass then dismiss; ten more seconds
        // leave the text at 3 and add no calls, so the countdown stopped.
        timer.performClick();
        assertEquals(List.of("onPass 腾讯原生", "onDismissed 腾讯原生"), calls);
        idle(10000);
        assertEquals("3跳过", timer.getText().toString());
        assertEquals(2, calls.size());
    }
}
