/*
 * Robolectric tests for the StartupAdManager and StartupStatsReporter singletons. An ad is fed by
 * writing JSON under key "1" in the bb_ad_system preferences and calling loadAdData(), after which
 * the current ad drives bitmap loading, feature flags, show-time records and click handling.
 * Results are observed through shadowed network state, intents registered with the package
 * manager, started activities and the messages logged under several tags. Both objects are
 * singletons, so setUp clears the static currentAd field by reflection and removes the network
 * before each test.
 */
package com.jalnoren.plugin.startupview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.jalnoren.app.App;
import com.jalnoren.plugin.startupview.ad.StartupAdManager;
import com.jalnoren.plugin.startupview.stats.StartupStatsReporter;
import com.jalnoren.utils.ApkUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartupAdTest {
    private static final StartupAdManager ads = StartupAdManager.INSTANCE;
    private static final StartupStatsReporter stats = StartupStatsReporter.INSTANCE;
    private App app;

    @Before
    public void setUp() throws Exception {
        app = App.get();
        // currentAd is static, so it is reset with a null target; without this an ad loaded by one
        // test would still be current in the next.
        Field current = StartupAdManager.class.getDeclaredField("currentAd");
        current.setAccessible(true);
        current.set(null, null);
        // Tests start with no active network; each one sets Wi-Fi or mobile data where it needs
        // it.
        network(-1, 0);
    }

    private void network(int type, int subtype) {
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    /**
     * commit() writes synchronously, so loadAdData() reads the JSON just stored.
     */
    private void load(String json) {
        app.getSharedPreferences("bb_ad_system", 0).edit().putString("1", json).commit();
        ads.loadAdData();
    }

    /** A click outside the one-second guard. */
    private void click() {
        // Clearing the "once" preferences drops the stored time of the previous click so the
        // one-second guard lets this one through; the log is cleared so each click's lines can be
        // checked alone.
        app.getSharedPreferences("once", 0).edit().clear().commit();
        ShadowLog.clear();
        ads.onAdClick();
    }

    private static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        ShadowLog.getLogsForTag(tag).forEach(l -> lines.add(l.msg));
        return lines;
    }

    /**
     * Pops the next activity the app started, or null when none is queued, so each call consumes
     * one intent.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Registers a ResolveInfo so the shadow package manager reports packageName as able to handle
     * the intent; it fakes both a market app and a launcher entry.
     */
    private void addResolver(Intent intent, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * A handler for a market details URI makes the manager treat a market as available.
     */
    private void addMarket() {
        addResolver(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.jalnoren")), "com.market");
    }

    @Test
    public void loadKeepsTheFirstAdAndThePreviousOnEmptyAnswers() {
        // Nothing is loaded yet after the reset.
        assertFalse(ads.hasAd());
        // A single JSON object is accepted as the ad, and for an array the first element becomes
        // current.
        load("{adID:'1', adType:'ad'}");
        assertEquals("1", ads.getCurrentAd().getAdID());
        load("[{adID:'2'}, {adID:'3'}]");
        assertEquals("2", ads.getCurrentAd().getAdID());
        // An empty string and an empty array leave the previous ad in place rather than clearing
        // it.
        load("");
        load("[]");
        assertEquals("2", ads.getCurrentAd().getAdID());

        // With INTERNATIONAL in the metadata, loadAdData() reads key "1" of google_ad instead.
        app.METADATA.putBoolean("INTERNATIONAL", true);
        app.getSharedPreferences("google_ad", 0).edit().putString("1", "{adID:'g'}").commit();
        ads.loadAdData();
        assertEquals("g", ads.getCurrentAd().getAdID());
    }

    @Test
    public void defaultAdsComeFromAssetsOthersFromFiles() throws Exception {
        // With no ad loaded, loadAdBitmap() returns null.
        assertNull(ads.loadAdBitmap());
        String asset = "res/img/f2_logo_center.png";
        // For default ads localImagePath names an asset; the same path on an "ad" type is read as
        // a file and fails, while a real file path loads.
        load("{adType:'default', localImagePath:'" + asset + "'}");
        assertNotNull(ads.loadAdBitmap());
        load("{adType:'ad', localImagePath:'" + asset + "'}");
        assertNull(ads.loadAdBitmap());
        File file = new File(app.getCacheDir(), "ad.png");
        java.nio.file.Files.copy(app.getAssets().open(asset), file.toPath());
        load("{adType:'ad', localImagePath:'" + file.getPath() + "'}");
        assertNotNull(ads.loadAdBitmap());

        // loadF2Logo returns a bitmap for "CENTER" and also for a null position.
        assertNotNull(ads.loadF2Logo(app, "CENTER"));
        assertNotNull(ads.loadF2Logo(app, null));
    }

    @Test
    public void flagsFollowMetadataChannelAdTypeAndWifi() {
        // All four checks start false: no metadata, no special channel, no network and no ad.
        assertFalse(ads.isF2LogoEnabled());
        assertFalse(ads.isF3Enabled());
        assertFalse(ads.isSdkOrOverseasChannel());
        assertFalse(ads.shouldPreloadAd());
        app.METADATA.putBoolean("F2", true);
        app.METADATA.putBoolean("F3", true);
        assertTrue(ads.isF2LogoEnabled());
        assertTrue(ads.isF3Enabled());
        // DOMESTIC_CHANNEL_INTERNATIONAL turns the F2 logo off even with F2 set, and counts as an
        // SDK-or-overseas channel.
        app.METADATA.putBoolean("DOMESTIC_CHANNEL_INTERNATIONAL", true);
        assertFalse(ads.isF2LogoEnabled());
        assertTrue(ads.isSdkOrOverseasChannel());
        app.METADATA.clear();
        // After the metadata is cleared, the channel A023_SDK alone is enough.
        app.channel = "A023_SDK";
        assertTrue(ads.isSdkOrOverseasChannel());

        // Wi-Fi makes preloading true; with no network a loaded thirdad or ad type still does.
        network(ConnectivityManager.TYPE_WIFI, 0);
        assertTrue(ads.shouldPreloadAd());
        network(-1, 0);
        load("{adType:'thirdad'}");
        // A thirdad type answers true to isCurrentThirdAd and false to isCurrentAd, while "ad"
        // answers true to isCurrentAd.
        assertTrue(ads.isCurrentThirdAd());
        assertFalse(ads.isCurrentAd());
        assertTrue(ads.shouldPreloadAd());
        load("{adType:'ad'}");
        assertTrue(ads.isCurrentAd());
        assertTrue(ads.shouldPreloadAd());
    }

    @Test
    public void showTimeIsHandedToTheAdSystem() {
        // recordShowTime stores updateTime and showNum joined by "|" under "selfad_1_" plus the
        // ident, so ident abc gives key selfad_1_abc with showNum 3 after the bar.
        load("{ident:'abc', updateTime:'20260101', showNum:3}");
        ads.recordShowTime();
        assertEquals("20260101|3", app.getSharedPreferences("bb_ad_system", 0).getString("selfad_1_abc", null));
        // For mediaType independent nothing is stored.
        load("{ident:'own', mediaType:'independent'}");
        ads.recordShowTime();
        assertFalse(app.getSharedPreferences("bb_ad_system", 0).contains("selfad_1_own"));
    }

    @Test
    public void secondClickWithinASecondIsDropped() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, 0);
        // openType 2 with an appLink adds an ad web view, logged under BBAdSystemPao.
        load("{adType:'ad', openType:'2', appLink:'https://ad'}");
        click();
        // This direct call lands within a second of the previous click and is dropped, so one line
        // is logged.
        ads.onAdClick();
        assertEquals(List.of("addAdWebView 1"), logs("BBAdSystemPao"));
        // After a real one-second sleep the guard has passed and a second web view is added.
        Thread.sleep(1000);
        ads.onAdClick();
        assertEquals(2, logs("BBAdSystemPao").size());
    }

    @Test
    public void adClickLaunchesInstallsVerifiesOrOpensTheMarket() throws Exception {
        String pkg = "com.jalnoren.game";
        network(ConnectivityManager.TYPE_WIFI, 0);
        load("{adID:'42', adType:'ad', openType:'1', appKey:'" + pkg + "', appName:'Game', appLink:'https://dl/game.apk'}");

        // not installed, nothing downloaded, no market: the link opens
        click();
        // On Wi-Fi, with the app not installed, no APK downloaded and no market, appLink opens as
        // a view intent, logged as a download and as a market open from the source "1|ad|42".
        assertEquals("https://dl/game.apk", started().getDataString());
        assertTrue(logs("Aiolos").contains("recordEvent 4FC79383-302E-96AD-CAF6-848FEADB6468 [下载]"));
        assertTrue(logs("MarketUtil").contains("open Game (com.jalnoren.game) from 1|ad|42"));
        // Once a market resolves, the same click opens the market details page for the package
        // instead, recorded as a channel jump.
        addMarket();
        click();
        assertEquals("market://details?id=" + pkg, started().getDataString());
        assertTrue(logs("Aiolos").contains("recordEvent 4FC79383-302E-96AD-CAF6-848FEADB6468 [跳转渠道]"));

        // On LTE with no downloaded APK the click shows a verify dialog, logged under VerifyPao,
        // and starts no activity.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        click();
        assertEquals(List.of("showVerify 6 8430 开屏"), logs("VerifyPao"));
        assertNull(started());

        // An empty file at the APK path derived from the package name counts as downloaded: the
        // click starts an install intent with the package-archive MIME type, even on mobile data.
        File apk = new File(app.getFilesDir(), "apk/" + ApkUtil.dealPackageName(pkg) + ".apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        click();
        assertEquals("application/vnd.android.package-archive", started().getType());
        assertTrue(logs("Aiolos").contains("recordEvent 4FC79383-302E-96AD-CAF6-848FEADB6468 [安装]"));

        // Once the package is installed and has a launcher entry, the click launches it, records
        // an open and sends a map event keyed by adID with immediately=true.
        PackageInfo installed = new PackageInfo();
        installed.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(installed);
        addResolver(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), pkg);
        click();
        assertEquals(pkg, started().getComponent().getPackageName());
        assertTrue(logs("Aiolos").contains("recordEvent 4FC79383-302E-96AD-CAF6-848FEADB6468 [打开]"));
        assertTrue(logs("Umeng").contains("sendEventWithMap 1FD7C4302E61FF600854C46B6B803CA1 {直接下载=42} immediately=true"));
    }

    @Test
    public void otherAdsReportAndOpenWithTheirLabel() {
        network(ConnectivityManager.TYPE_WIFI, 0);
        // Each case pairs an ad JSON with the source expected in the market log: default ads end
        // with appKey, the other media types with adID, and oneage uses mediaAge plus an age
        // suffix as its label.
        String[][] cases = {
                {"{adType:'default', appKey:'k', appLink:'https://a'}", "1|默认图|k"},
                {"{adID:'7', mediaType:'independent', appKey:'k', appLink:'https://a'}", "1|独立开屏|7"},
                {"{adID:'7', mediaType:'allage', appKey:'k', appLink:'https://a'}", "1|通龄|7"},
                {"{adID:'7', mediaType:'oneage', mediaAge:'3', appKey:'k', appLink:'https://a'}", "1|3岁|7"},
        };
        for (String[] c : cases) {
            load(c[0]);
            click();
            // Every case records appKey k, sends a map event keyed by the unknown-error label and
            // opens appLink.
            assertTrue(logs("Aiolos").contains("recordEvent EADB1E00-F54F-0A83-4C6E-4C1A400515AF [k]"));
            assertTrue(logs("Umeng").get(0).startsWith("sendEventWithMap 1FD7C4302E61FF600854C46B6B803CA1 {未知错误="));
            assertTrue(logs("MarketUtil").contains("open null (k) from " + c[1]));
            assertEquals("https://a", started().getDataString());
        }

        // None of these three clicks starts an activity, since the queue is still empty after
        // them; the Aiolos check covers only the no-network click, because click() clears the log.
        load("{adType:'thirdad', appKey:'k', appLink:'https://a'}");
        click();
        load("{adType:'default', appKey:'k', appLink:''}");
        click();
        network(-1, 0);
        load("{adType:'default', appKey:'k', appLink:'https://a'}");
        click();
        assertNull(started());
        assertEquals(0, logs("Aiolos").size());
    }

    @Test
    public void marketOpensWithTheAdsOpenType() {
        addMarket();
        // With an empty openType, openAppMarket() goes to the market details for appKey; with
        // openType 2 it opens appLink directly, and the two calls log two Aiolos lines in all.
        load("{adType:'ad', openType:'', appKey:'k', appLink:'https://a'}");
        ads.openAppMarket();
        assertEquals("market://details?id=k", started().getDataString());
        load("{adType:'ad', openType:'2', appKey:'k', appLink:'https://a'}");
        ads.openAppMarket();
        assertEquals("https://a", started().getDataString());
        assertEquals(2, logs("Aiolos").size());
    }

    @Test
    public void networkStateLabels() {
        // Each reportNetworkState() call sends this event; the first part of its key changes once
        // a market resolves, the second follows the network, and the value names the reason.
        String event = "sendEventWithMap 1EA67A5C5EF170FCD61A836A33586831 ";
        stats.reportNetworkState();
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        stats.reportNetworkState();
        addMarket();
        network(ConnectivityManager.TYPE_WIFI, 0);
        stats.reportNetworkState();
        load("{adType:'ad'}");
        stats.reportNetworkState();
        app.METADATA.putBoolean("F3", true);
        stats.reportNetworkState();
        // Setting MEDIA_STARTUP to false after F3 leaves the same value as before.
        app.METADATA.putBoolean("MEDIA_STARTUP", false);
        stats.reportNetworkState();
        assertEquals(List.of(
                event + "{非跳转渠道_无网络=无wifi}",
                event + "{非跳转渠道_数据网络=无wifi}",
                event + "{跳转渠道_WIFI=无数据且默认图装完}",
                event + "{跳转渠道_WIFI=未知错误}",
                event + "{跳转渠道_WIFI=关闭自媒体开关}",
                event + "{跳转渠道_WIFI=关闭自媒体开关}"), logs("Umeng"));
    }

    @Test
    public void showAndClickReports() {
        // With no network and no ad loaded, neither report sends anything.
        stats.reportAdShow(false);
        stats.reportAdClick(false);
        assertTrue(logs("Umeng").isEmpty());

        network(ConnectivityManager.TYPE_WIFI, 0);
        // With a default ad on Wi-Fi, show(false) and click(false) send appKey under the default
        // label, show(true) sends the network with true, click(true) sends adID with
        // immediately=true, and the four calls leave one Aiolos line.
        load("{adID:'5', adType:'default', appKey:'k', openType:'0'}");
        stats.reportAdShow(false);
        stats.reportAdShow(true);
        stats.reportAdClick(true);
        stats.reportAdClick(false);
        assertEquals(List.of(
                "sendEventWithMap 488cada247f640ce814cf72f51e115ff {默认图=k}",
                "sendEventWithMap 2FC9476BFA62A16B52704E7D581EFE96 {开屏=WIFI_true}",
                "sendEventWithMap be020d6b708e4574ade12ccdad3e3d21 {默认图=k}",
                "sendEventWithMap F1CF6AE55C343D469D3158E63701FFED {不操作=5} immediately=true"), logs("Umeng"));
        assertEquals(List.of("recordEvent A4EE55F3-5AED-0F75-5DC5-86C7A5FA91F3 [k]"), logs("Aiolos"));
    }

    @Test
    public void trackingGoesToBothServices() {
        // Each track method records its argument under a fixed id and sends the same id with plain
        // text, while trackStartupFailure sends both arguments, as a list on one side and as a
        // one-entry map on the other.
        stats.trackStartupEvent("e");
        stats.trackStartupAction("a");
        stats.trackStartupTiming("t");
        stats.trackStartupError("x");
        stats.trackStartupFailure("f", "boom");
        assertEquals(List.of(
                "recordEvent 0A7217356C624EA1109F045065F91B98 [e]",
                "recordEvent 4D46A28A4DCD1880120CD29503F33383 [a]",
                "recordEvent D25EF6BC8892A9F5412CEAC1D3464648 [t]",
                "recordEvent 6EEC3477C3BB9227314D5FE73BA88B5A [x]",
                "recordEvent 0a7096fd957442ee873bcce662679b8d [f, boom]"), logs("Aiolos"));
        assertEquals(List.of(
                "sendEvent 0A7217356C624EA1109F045065F91B98 e",
                "sendEvent 4D46A28A4DCD1880120CD29503F33383 a",
                "sendEvent D25EF6BC8892A9F5412CEAC1D3464648 t",
                "sendEvent 6EEC3477C3BB9227314D5FE73BA88B5A x",
                "sendEventWithMap 0a7096fd957442ee873bcce662679b8d {f=boom}"), logs("Umeng"));
    }
}
