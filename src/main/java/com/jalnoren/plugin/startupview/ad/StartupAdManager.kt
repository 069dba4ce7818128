/*
 * Holds one splash-screen ad for slot "1" in process-wide state and handles what happens when it
 * is shown or tapped. loadAdData picks one of two data sources depending on whether the app is an
 * international build, and keeps only the first parsed entry in currentAd. Every other method
 * reads that field, so loadAdData must run first for the others to have an ad to work with. A tap
 * enters onAdClick, which throttles repeated taps and routes by ad type; it may end in
 * launchOrInstall and then openAppMarket. Click statistics go through StartupStatsReporter, which
 * reads currentAd back from this object.
 */
package com.jalnoren.plugin.startupview.ad

import android.content.Context
import android.text.TextUtils
import com.jalnoren.aiolos.Aiolos
import com.jalnoren.app.App
import com.jalnoren.bean.ADMediaBean
import com.jalnoren.plugin.startupview.stats.StartupStatsReporter
import com.jalnoren.plugins.pao.BBAdSystemPao
import com.jalnoren.plugins.pao.GoogleAdPao
import com.jalnoren.plugins.pao.VerifyPao
import com.jalnoren.utils.ADUtil
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.BitmapUtil
import com.jalnoren.utils.LogUtil
import com.jalnoren.utils.MarketUtil
import com.jalnoren.utils.NetUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import jonathanfinerty.once.Once
import java.util.concurrent.TimeUnit

/**
 * 闪屏广告数据管理器。
 * 负责广告数据加载、点击处理以及展示时间回写。
 */
object StartupAdManager {

    private const val LOG_TAG = "PluginStartupView"
    /**
     * Once key that onAdClick marks on each accepted tap and checks against a one-second window.
     */
    private const val CLICK_ONCE_KEY = "ONCE_PLUGIN_STARTUPRE_CLICK"

    private const val META_F2_KEY = "F2"
    private const val META_F3_KEY = "F3"

    /**
     * Tag of the latest click, set by launchOrInstall and passed on to the install call and to
     * openAppMarket, e.g. "1|ad|" followed by the ad ID.
     */
    private var lastClickInfo: String = ""
    /**
     * Null until a load yields a non-empty list; a failed or empty load returns early and keeps
     * the previous ad.
     */
    private var currentAd: ADMediaBean? = null

    /**
     * 加载广告位 1 的广告数据。
     */
    fun loadAdData() {
        val data = if (ApkUtil.isInternationalApp()) {
            GoogleAdPao.getADData("1")
        } else {
            BBAdSystemPao.getADData("1")
        }
        LogUtil.i(LOG_TAG, "getdata: $data")
        if (TextUtils.isEmpty(data)) return

        // A single JSON object is wrapped in brackets so that one object and an array both parse
        // into the same list type.
        val content = if (data.startsWith("{")) "[$data]" else data
        val dataList: MutableList<ADMediaBean>? = Gson().fromJson(content, object : TypeToken<MutableList<ADMediaBean>>() {}.type)
        // A null or empty parse result leaves currentAd unchanged.
        if (dataList.isNullOrEmpty()) return
        currentAd = dataList[0]
    }

    /**
     * 是否存在当前广告数据。
     */
    fun hasAd(): Boolean = currentAd != null

    /**
     * 获取当前广告数据。
     */
    fun getCurrentAd(): ADMediaBean? = currentAd

    /**
     * 记录当前广告展示时间。
     */
    fun recordShowTime() {
        val data = currentAd ?: return
        // Independent self ads get no show time written; the others are written under the key
        // "selfad_1_" plus their ident.
        if (ADUtil.isIndependentSelfAd(data.mediaType)) return
        BBAdSystemPao.writeShowTime("selfad_1_" + data.ident, data.updateTime, data.showNum)
    }

    /**
     * 加载当前广告图片 Bitmap。
     */
    fun loadAdBitmap(): android.graphics.Bitmap? {
        val data = currentAd ?: return null
        // Default ads take their image from the assets, all others from a file path.
        return if (ADUtil.isDefaultAd(data.adType)) {
            BitmapUtil.getBitmapFromAssets(data.localImagePath)
        } else {
            BitmapUtil.getBitmapFromPath(data.localImagePath)
        }
    }

    /**
     * 是否显示 F2 广告标识。
     */
    fun isF2LogoEnabled(): Boolean {
        return App.get().METADATA.getBoolean(META_F2_KEY, false) && !ApkUtil.isDomesticChannelInternationalApp()
    }

    /**
     * 是否启用 F3 广告逻辑。
     */
    fun isF3Enabled(): Boolean = App.get().METADATA.getBoolean(META_F3_KEY, false)

    /**
     * 判断是否为 SDK 渠道或海外渠道。
     */
    fun isSdkOrOverseasChannel(): Boolean {
        return "A023_SDK" == App.get().channel ||
                ApkUtil.isDomesticChannelInternationalApp() ||
                ApkUtil.isInternationalApp()
    }

    /**
     * 当前广告是否为第三方广告。
     */
    fun isCurrentThirdAd(): Boolean = ADUtil.isThirdAd(currentAd?.adType)

    /**
     * 当前广告类型是否为 ad。
     */
    fun isCurrentAd(): Boolean = ADUtil.isAd(currentAd?.adType)

    /**
     * 当前广告为 ad 或 thirdad 类型，或处于 WiFi 时返回 true。
     */
    fun shouldPreloadAd(): Boolean {
        return "ad" == currentAd?.adType ||
                "thirdad" == currentAd?.adType ||
                NetUtil.isWiFiActive()
    }

    /**
     * 读取 F2 标识图。
     *
     * @param context 上下文
     * @param adType 为 "CENTER" 时读取居中标识图，否则读取居左标识图
     */
    fun loadF2Logo(context: Context, adType: String?): android.graphics.Bitmap? {
        val side = if ("CENTER" == adType) {
            "center"
        } else {
            "left"
        }
        return BitmapUtil.getBitmapFromAssets(context, "res/img/f2_logo_${side}.png")
    }

    /**
     * 处理广告点击（自动拦截重复点击）。
     */
    fun onAdClick() {
        // Taps within one second of the last marked tap are dropped; the mark is set before the
        // null and network checks, so even a tap that leads nowhere restarts the window.
        if (Once.beenDone(TimeUnit.SECONDS, 1, CLICK_ONCE_KEY)) return
        Once.markDone(CLICK_ONCE_KEY)
        LogUtil.e(LOG_TAG, "click")
        val data = currentAd ?: return
        if (!NetUtil.isNetActive() || TextUtils.isEmpty(data.appLink)) return

        // Order matters: ad-type ads go to handleAdTypeClick, third-party ads stop here with no
        // action, and all other types are reported and opened.
        if (isCurrentAd()) {
            handleAdTypeClick()
            return
        }
        if (isCurrentThirdAd()) {
            return
        }
        reportAndOpenAd()
    }

    /**
     * 打开应用市场或跳转渠道。
     */
    fun openAppMarket() {
        // The event value records whether a download market is available or a plain download is
        // used.
        if (MarketUtil.checkDownloadMarket()) {
            Aiolos.getInstance().recordEvent("4FC79383-302E-96AD-CAF6-848FEADB6468", "跳转渠道")
        } else {
            Aiolos.getInstance().recordEvent("4FC79383-302E-96AD-CAF6-848FEADB6468", "下载")
        }
        // Assumes currentAd is set; the paths inside this object reach here only after onAdClick
        // has checked it.
        val data = currentAd!!
        // A blank openType is passed on as 1; otherwise the string is parsed as an integer.
        val openType = if (TextUtils.isEmpty(data.openType)) {
            1
        } else {
            data.openType.toInt()
        }
        MarketUtil.openLink(data.appLink, data.appKey, data.appName, lastClickInfo, openType)
    }

    /**
     * Reports the click first. openType "1" then goes through launchOrInstall with a tag such as
     * "1|ad|" plus adID. "2" opens the web view for slot "1". Any other value ends after the
     * report.
     */
    private fun handleAdTypeClick() {
        StartupStatsReporter.reportAdClick(true)
        if ("1" == currentAd?.openType) {
            launchOrInstall("1|ad|" + currentAd!!.adID)
        } else if ("2" == currentAd?.openType) {
            BBAdSystemPao.addAdWebView("1")
        }
    }

    /**
     * Reports the click and records the appKey, then builds a tag from the first check that
     * matches: default image, independent self ad, all-age self ad, else the age label from
     * mediaAge. The tag gets a "1|" prefix before launchOrInstall.
     */
    private fun reportAndOpenAd() {
        StartupStatsReporter.reportAdClick(true)
        val data = currentAd!!
        Aiolos.getInstance().recordEvent("EADB1E00-F54F-0A83-4C6E-4C1A400515AF", data.appKey)
        val info = when {
            ADUtil.isDefaultAd(data.adType) -> "默认图|" + data.appKey
            ADUtil.isIndependentSelfAd(data.mediaType) -> "独立开屏|" + data.adID
            ADUtil.isAllAgeSelfAd(data.mediaType) -> "通龄|" + data.adID
            else -> ADUtil.getStrFromMediaAge(data.mediaAge) + "|" + data.adID
        }
        launchOrInstall("1|$info")
    }

    /**
     * Stores the tag first, then takes the first step that applies: launch an installed app,
     * install an already downloaded package, show a verify dialog on mobile data, or else open the
     * market.
     */
    private fun launchOrInstall(info: String) {
        lastClickInfo = info
        val appPackage = currentAd!!.appKey
        if (ApkUtil.isInstalled(appPackage)) {
            Aiolos.getInstance().recordEvent("4FC79383-302E-96AD-CAF6-848FEADB6468", "打开")
            ApkUtil.launchApp(appPackage, false)
            return
        }
        if (ApkUtil.isDownloaded(appPackage)) {
            Aiolos.getInstance().recordEvent("4FC79383-302E-96AD-CAF6-848FEADB6468", "安装")
            ApkUtil.installApkWithInfo(appPackage, lastClickInfo)
            return
        }
        if (NetUtil.isUseTraffic()) {
            VerifyPao.showVerify(6, 8430, "开屏")
            return
        }
        openAppMarket()
    }
}
