/*
 * A single Robolectric test that builds an Activity, registers it as App.mainActivity, then walks
 * through four scenarios in a fixed order. It prints a section header, then the results, for each
 * scenario. Log output goes to standard out as well, so plug-in log lines appear between the
 * prints. Delayed work is driven by idling the main looper's shadow instead of sleeping, so posted
 * tasks run at predictable points. The box data is static singleton state, so anything added here
 * persists for the rest of the process.
 */
package com.jalnoren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.interfaces.IShowOpenScreenCallback;
import com.jalnoren.plugin.adbase.rewardvideo.render.RewardH5WebView;
import com.jalnoren.plugin.box.bean.AppBean;
import com.jalnoren.plugin.box.bean.NewAppBean;
import com.jalnoren.plugin.box.manager.BoxDataManager;
import com.jalnoren.plugin.box.view.BoxView;
import com.jalnoren.plugin.gdt.PluginGdt;
import com.jalnoren.plugin.gdt.splash.NativeOpenScreenHelper;
import com.jalnoren.plugin.gdt.splash.OpenScreenView;
import com.jalnoren.plugin.startupview.ad.StartupAdManager;
import com.jalnoren.plugin.startupview.stats.StartupStatsReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import adsdk.NativeAdRecord;

/**
 * Plays the host app's part: hands each plug-in its input, calls its entry points in the order a
 * host would and prints what each produced (the plug-ins' log lines included).
 * Run with: mvn -B test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private static void idle(long millis) {
        // Runs every main-looper task that falls due within the span, moving the fake clock
        // forward; for example, idle(3500) lets posts delayed up to 3.5 s fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Collects text depth-first. A TextView contributes its text plus a space, a visible ViewGroup
     * contributes its children's texts, and any other view contributes nothing. For example, a
     * group holding labels A and B gives "A B ".
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder texts = new StringBuilder();
        // Only groups are skipped when not VISIBLE; a TextView is included whatever its
        // visibility, so a hidden one still adds at least a space.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    @Test
    public void host() {
        // Routes Log output, including LogUtil and Logger lines, to standard out next to the
        // prints.
        ShadowLog.stream = System.out;
        // setup() takes the Activity through create, start and resume so it can host views and
        // dialogs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before anything that may build a dialog on it, such as PluginGdt.showConfirm.
        App.get().mainActivity = activity;

        System.out.println("== startup ad");
        // Stores the ad JSON before loadAdData runs; commit writes synchronously, so the value is
        // in place when the next line reads.
        activity.getSharedPreferences("bb_ad_system", 0).edit().putString("1", "{adID:'42', adType:'ad', openType:'2',"
                + " appKey:'com.jalnoren.game', appLink:'https://example.com/game', ident:'abc', updateTime:'20261218', showNum:1}").commit();
        StartupAdManager.INSTANCE.loadAdData();
        System.out.println("has ad: " + StartupAdManager.INSTANCE.hasAd() + ", F2 logo: " + (StartupAdManager.INSTANCE.loadF2Logo(activity, "CENTER") != null));
        StartupStatsReporter.INSTANCE.reportNetworkState();
        StartupStatsReporter.INSTANCE.reportAdShow(false);
        StartupAdManager.INSTANCE.recordShowTime();
        StartupAdManager.INSTANCE.onAdClick();

        System.out.println("== open-screen ad");
        // The native ad must be in place before OpenScreenView is built, as the field's own note
        // requires.
        PluginGdt.openScreenItem = new NativeAdRecord("Picture book", "Read along", null, false);
        // Each hook prints its name and platform, so the output shows which stages fired and in
        // what order.
        IShowOpenScreenCallback callback = new IShowOpenScreenCallback() {
            public void onCreate(String platform) { System.out.println("onCreate " + platform); }
            public void onClick(String platform) { System.out.println("onClick " + platform); }
            public void onLeaveApp(String platform) { System.out.println("onLeaveApp " + platform); }
            public void onPass(String platform) { System.out.println("onPass " + platform); }
            public void onDismissed(String platform) { System.out.println("onDismissed " + platform); }
        };
        OpenScreenView openScreen = new OpenScreenView(activity, callback);
        activity.setContentView(openScreen);
        // Printed before show() to capture the view's starting content.
        System.out.println("shows: " + texts(openScreen));
        openScreen.show();
        // Lets 3.5 s of delayed posts on the main looper run.
        idle(3500);
        NativeOpenScreenHelper helper = new NativeOpenScreenHelper();
        ViewGroup template = helper.createView(new View(activity), callback);
        helper.startCountdown();
        // Prints the template's text 2 s after startCountdown, then idles 4 s more so the
        // remaining delayed posts run.
        idle(2000);
        System.out.println("timer: " + texts(template));
        idle(4000);

        System.out.println("== app box");
        // The data is placed before BoxView is built, because the BoxView constructor starts the
        // presenter's load immediately.
        BoxDataManager.get().pageType = 1;
        BoxDataManager.get().newAppList.add(new NewAppBean("com.jalnoren.newgame", "oppo.newgame", "New game"));
        BoxDataManager.get().appList.add(new AppBean("com.jalnoren.songs"));
        BoxView box = new BoxView(activity);
        activity.setContentView(box);
        // The printed text reflects whatever the load added during construction; texts also picks
        // up hidden labels.
        System.out.println("shows: " + texts(box));

        System.out.println("== reward H5 web view");
        RewardH5WebView web = new RewardH5WebView(App.get());
        web.loadUrl("https://example.com/reward");
        // Reads the second child, expected to be the overlay added during the load; if there is no
        // second child, getChildAt returns null and this line throws.
        System.out.println("overlay while loading: " + web.getChildAt(1).getClass().getSimpleName() + ": " + texts(web.getChildAt(1)));
    }
}
