/*
 * Robolectric tests that build a BoxView over data placed straight into the BoxDataManager and
 * DefaultSelfAdManager singletons, then read back what it shows. Each case sets the network, fills
 * the lists and calls show(), which flattens the box's content column into one string of visible
 * text lines and icon groups. The map event the box logs while it is built is read back through
 * boxEvent(). The singletons outlive each test, so setUp resets the page type, the welcome list
 * and the network before every case.
 */
package com.jalnoren.plugin.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.managers.DefaultSelfAdManager;
import com.jalnoren.plugin.box.bean.AppBean;
import com.jalnoren.plugin.box.bean.NewAppBean;
import com.jalnoren.plugin.box.manager.BoxDataManager;
import com.jalnoren.plugin.box.view.BoxView;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.PathUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BoxViewTest {
    private Activity activity;
    private BoxView box;

    @Before
    public void setUp() {
        // Each test gets a fresh, fully started Activity to host the box, so content views from an
        // earlier case do not carry over.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Page type 1 is the row layout most tests expect; the welcome-page test sets 0 itself.
        BoxDataManager.get().pageType = 1;
        // The welcome list is shared state; clearing it keeps the seven entries added by the
        // welcome test from leaking into other cases, and it needs the list to be non-null.
        DefaultSelfAdManager.get().mWelReList.clear();
        // Wi-Fi is the default connection, under which no network line is printed; tests that need
        // mobile data or no network override it before calling show().
        network(ConnectivityManager.TYPE_WIFI, 0);
    }

    /**
     * Installs a connected NetworkInfo of the given type and subtype as the active network on the
     * shadowed ConnectivityManager; a negative type installs null, which reads as no connection.
     * Example: network(TYPE_MOBILE, NETWORK_TYPE_UMTS) makes the box print its 3G line.
     */
    private static void network(int type, int subtype) {
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED);
        shadowOf(App.get().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    /**
     * Replaces the three lists with generated entries whose package names carry their index, e.g.
     * data(2, 1, 0) gives new apps n0 and n1, one app a0 and no media; clearing first keeps counts
     * from the previous case from adding up.
     */
    private static void data(int newApps, int apps, int media) {
        BoxDataManager data = BoxDataManager.get();
        data.newAppList.clear();
        data.appList.clear();
        data.mediaList.clear();
        for (int i = 0; i < newApps; i++) data.newAppList.add(new NewAppBean("com.jalnoren.n" + i, "oppo" + i, "New" + i));
        for (int i = 0; i < apps; i++) data.appList.add(new AppBean("com.jalnoren.a" + i));
        // Media beans are made by parsing a one-field JSON object with Gson, which accepts the
        // unquoted key and single quotes, so only appKey is set.
        for (int i = 0; i < media; i++) data.mediaList.add(new Gson().fromJson("{appKey:'com.jalnoren.m" + i + "'}", ADMediaBean.class));
    }

    /** The box's lines: the network line when shown, row titles, and each icon group as H/V and its size. */
    private String show() {
        // Clearing the log first means boxEvent() and the recordEvent checks see only what this
        // box logged.
        ShadowLog.clear();
        box = new BoxView(activity);
        activity.setContentView(box);
        // Child 1 of the box is asserted hidden in every case; child 0 is the content column read
        // below.
        assertEquals(View.GONE, box.getChildAt(1).getVisibility());
        LinearLayout content = (LinearLayout) box.getChildAt(0);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // Nested LinearLayouts are icon groups, written as V or H for their orientation plus
            // their child count, so a horizontal row of four icons becomes "H4|"; other children
            // are taken as TextViews and appended only when visible, so a hidden network line
            // leaves no trace.
            if (child instanceof LinearLayout) {
                LinearLayout group = (LinearLayout) child;
                shown.append(group.getOrientation() == LinearLayout.VERTICAL ? "V" : "H").append(group.getChildCount()).append('|');
            } else if (child.getVisibility() == View.VISIBLE) {
                shown.append(((TextView) child).getText()).append('|');
            }
        }
        return shown.toString();
    }

    /**
     * Returns the first message under the event tag since show() cleared the log, which is the map
     * event sent while the box was built; get(0) throws if nothing was logged.
     */
    private static String boxEvent() {
        return ShadowLog.getLogsForTag("Umeng").get(0).msg;
    }

    @Test
    public void boxShowsThreeRowsWithIconsNamesAndNetwork() throws Exception {
        // The icon for new app n0 is written to the path derived from its package name, so only
        // that entry finds an image on disk; the asset copy is a real PNG the view can decode.
        File icon = new File(PathUtil.getIconPath(ApkUtil.dealPackageName("com.jalnoren.n0")));
        icon.getParentFile().mkdirs();
        try (InputStream in = activity.getAssets().open("res/img/f2_logo_left.png")) {
            Files.copy(in, icon.toPath());
        }
        // A UMTS mobile connection makes the network line read 3G and switches the event key to
        // the mobile-data label.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        data(6, 5, 6);

        // Six new apps and five apps each show only four icons, while all six media entries
        // appear.
        assertEquals("当前为3G网络|抢鲜体验|H4|猜你喜欢|H4|0流量安装|H6|", show());
        // With all three rows present the event value joins the three row titles.
        assertEquals("sendEventWithMap 9A165100D7BBF450A48BCA9BF3A2B5AD {数据网络=抢鲜体验和猜你喜欢和0流量安装}", boxEvent());
        // Child 2 of the content column is the first icon group, after the network line at 0 and
        // the first title at 1.
        LinearLayout firstRow = (LinearLayout) ((LinearLayout) box.getChildAt(0)).getChildAt(2);
        TextView withIcon = (TextView) firstRow.getChildAt(0);
        TextView withoutIcon = (TextView) firstRow.getChildAt(1);
        assertEquals("New0", withIcon.getText().toString());
        // Index 1 of getCompoundDrawables() is the top drawable; only the entry whose icon file
        // exists gets a BitmapDrawable there.
        assertTrue(withIcon.getCompoundDrawables()[1] instanceof BitmapDrawable);
        assertTrue(!(withoutIcon.getCompoundDrawables()[1] instanceof BitmapDrawable));
    }

    @Test
    public void rowsTypesAndAnalyticsFollowTheSources() {
        // Each case is {new apps, apps, media, expected lines, event value, expected id prefixes};
        // an empty data set still shows the media title with an empty group, and its event value
        // names all three rows.
        Object[][] cases = {
                {6, 0, 0, "抢鲜体验|H4|", "仅抢鲜体验", ""},
                {0, 5, 0, "猜你喜欢|H4|", "仅猜你喜欢", "9bc9d127"},
                {0, 0, 3, "0流量安装|H3|", "仅0流量安装", "e6b54e3c"},
                {2, 2, 0, "抢鲜体验|H2|猜你喜欢|H2|", "抢鲜体验和猜你喜欢", ""},
                {0, 5, 6, "猜你喜欢|H4|0流量安装|H6|", "猜你喜欢和0流量安装", "9bc9d127e6b54e3c"},
                {1, 0, 1, "抢鲜体验|H1|0流量安装|H1|", "抢鲜体验和0流量安装", ""},
                {0, 0, 0, "0流量安装|H0|", "抢鲜体验和猜你喜欢和0流量安装", ""},
        };
        for (Object[] c : cases) {
            data((int) c[0], (int) c[1], (int) c[2]);
            assertEquals(c[3], show());
            // Under the default Wi-Fi setup the event key is the no-network label even though no
            // network line is printed.
            assertEquals("sendEventWithMap 9A165100D7BBF450A48BCA9BF3A2B5AD {无网络=" + c[4] + "}", boxEvent());
            StringBuilder recorded = new StringBuilder();
            // Only messages of the form recordEvent, eight word characters, then a hyphen count;
            // characters 12 to 20 are the first eight of that id, since "recordEvent " is twelve
            // characters long. The apps-only case expects one prefix, apps with media two
            // concatenated, and new apps alone none.
            ShadowLog.getLogsForTag("Aiolos").stream().filter(l -> l.msg.matches("recordEvent \\w{8}-.*"))
                    .forEach(l -> recorded.append(l.msg, 12, 20));
            assertEquals(c[5], recorded.toString());
        }

        // without a network the new apps are skipped
        network(-1, 0);
        data(3, 1, 0);
        assertEquals("当前未连接WiFi|猜你喜欢|H1|", show());
    }

    @Test
    public void welcomePageIsTrimmedAndFollowsOrientation() {
        // Page type 0 shows the welcome page built from the welcome list instead of the rows.
        BoxDataManager.get().pageType = 0;
        for (int i = 0; i < 7; i++) {
            DefaultSelfAdManager.get().mWelReList.add(new DefaultDataBean("com.jalnoren.w" + i, "/none.png", "oppo", "W" + i));
        }
        // Seven entries are cut to five, laid out vertically while isScreenVertical keeps its
        // starting value.
        assertEquals("V5|", show());
        assertEquals("sendEventWithMap 9A165100D7BBF450A48BCA9BF3A2B5AD {无网络=默认页面}", boxEvent());
        // Clearing isScreenVertical turns the same five entries into a horizontal group.
        App.get().isScreenVertical = false;
        assertEquals("H5|", show());

        // a welcome list not loaded yet shows an empty page
        DefaultSelfAdManager.get().mWelReList = null;
        // A null list yields an empty horizontal group rather than an exception.
        assertEquals("H0|", show());
        // An empty list is put back because setUp calls clear() on this shared field before each
        // later test.
        DefaultSelfAdManager.get().mWelReList = new ArrayList<>();
    }

    @Test
    public void networkLineNamesTheMobileNetwork() {
        // A single app keeps the output short, so only the network line changes between cases.
        data(0, 1, 0);
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        // EDGE maps to 2G and LTE to 4G, while an NR connection falls back to the
        // WiFi-not-connected text, as with no network.
        assertEquals("当前为2G网络|猜你喜欢|H1|", show());
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("当前为4G网络|猜你喜欢|H1|", show());
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR);
        assertEquals("当前未连接WiFi|猜你喜欢|H1|", show());
    }
}
