/*
 * Sends splash-screen statistics, reading the current ad from StartupAdManager instead of taking
 * it as a parameter. Show and click reports pick one of several fixed event IDs, depending on
 * whether the ad is third-party and, for shows, whether a download market is available. They
 * attach a type label and an ID to the event, and send nothing when no ad is loaded. The track
 * methods send one name to both AiolosAnalytics and UmengAnalytics under a fixed ID per category.
 */
package com.jalnoren.plugin.startupview.stats

import com.jalnoren.aiolos.Aiolos
import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.bean.ADMediaBean
import com.jalnoren.managers.DeviceInfoManager
import com.jalnoren.plugin.startupview.ad.StartupAdManager
import com.jalnoren.umeng.UmengAnalytics
import com.jalnoren.utils.ADUtil
import com.jalnoren.utils.MarketUtil
import com.jalnoren.utils.NetUtil

/**
 * 闪屏数据统计上报。
 * 负责广告展示/点击、市场事件、网络状态等埋点。
 */
object StartupStatsReporter {

    private const val eventStartupNetwork = "1EA67A5C5EF170FCD61A836A33586831"
    private const val eventSelfAdOpen = "2FC9476BFA62A16B52704E7D581EFE96"
    private const val eventAdShowMarket = "0A16C028B3A8119A11C0A31FA01E959B"
    private const val eventAdShowNoMarket = "488cada247f640ce814cf72f51e115ff"
    private const val eventThirdAdShowMarket = "6A78B6C861B96977AF76380EF01B7583"
    private const val eventThirdAdShowNoMarket = "be020d6b708e4574ade12ccdad3e3d21"
    private const val eventStatsEvent = "0A7217356C624EA1109F045065F91B98"
    private const val eventThirdAdClick = "1FD7C4302E61FF600854C46B6B803CA1"
    private const val eventAdClick = "F1CF6AE55C343D469D3158E63701FFED"

    private const val eventStatsAction = "4D46A28A4DCD1880120CD29503F33383"
    private const val eventStatsTiming = "D25EF6BC8892A9F5412CEAC1D3464648"
    private const val eventStatsError = "6EEC3477C3BB9227314D5FE73BA88B5A"
    private const val eventStatsFailure = "0a7096fd957442ee873bcce662679b8d"

    /**
     * 上报网络状态。
     */
    fun reportNetworkState() {
        // Joins market availability and network kind, e.g. WiFi with a market gives "跳转渠道_WIFI";
        // WiFi is checked before mobile data.
        val networkInfo = (if (MarketUtil.checkDownloadMarket()) "跳转渠道" else "非跳转渠道") +
                "_" +
                (if (NetUtil.isWiFiActive()) "WIFI" else if (NetUtil.isUseTraffic()) "数据网络" else "无网络")
        // The first matching condition wins: no WiFi, media startup switch off, F3 enabled, then
        // no ad loaded; if none holds, the catch-all label is used.
        val networkStatus = if (!NetUtil.isWiFiActive()) {
            "无wifi"
        } else if (!ADUtil.isMediaStartUpOpen()) {
            "关闭自媒体开关"
        } else if (StartupAdManager.isF3Enabled()) {
            "关闭自媒体开关"
        } else if (!StartupAdManager.hasAd()) {
            "无数据且默认图装完"
        } else {
            "未知错误"
        }
        UmengAnalytics.get().sendEventWithMap(eventStartupNetwork, networkInfo, networkStatus)
    }

    /**
     * 上报广告展示相关统计（展示事件、应用市场相关事件）。
     */
    fun reportAdShow(isThirdAd: Boolean) {
        val data = StartupAdManager.getCurrentAd() ?: return
        reportAdShowDetail(data, isThirdAd)
        // Only non-third-party shows record the appKey event and the default-ad open event.
        if (!isThirdAd) {
            Aiolos.getInstance().recordEvent("A4EE55F3-5AED-0F75-5DC5-86C7A5FA91F3", data.appKey)
            reportDefaultAdOpen(data)
        }
    }

    private fun reportAdShowDetail(data: ADMediaBean, isThirdAd: Boolean) {
        // Media-type checks run before the default-ad check, so a default ad whose media type also
        // matches gets the media-type label.
        val type = when {
            ADUtil.isAllAgeSelfAd(data.mediaType) -> "通龄"
            ADUtil.isOneAgeSelfAd(data.mediaType) -> ADUtil.getStrFromMediaAge(data.mediaAge)
            ADUtil.isIndependentSelfAd(data.mediaType) -> "独立开屏"
            ADUtil.isDefaultAd(data.adType) -> "默认图"
            else -> "未知错误"
        }
        // Default ads report appKey as their ID, all others adID.
        val reportId = if (ADUtil.isDefaultAd(data.adType)) data.appKey else data.adID
        val eventId = if (isThirdAd) {
            if (MarketUtil.checkDownloadMarket()) {
                eventThirdAdShowMarket
            } else {
                eventThirdAdShowNoMarket
            }
        } else {
            if (MarketUtil.checkDownloadMarket()) {
                eventAdShowMarket
            } else {
                eventAdShowNoMarket
            }
        }
        UmengAnalytics.get().sendEventWithMap(eventId, type, reportId)
    }

    private fun reportDefaultAdOpen(data: ADMediaBean) {
        // Sends only for default ads, with the network string and a device flag joined by an
        // underscore.
        if (ADUtil.isDefaultAd(data.adType)) {
            val info = "${NetUtil.getNetString()}_${DeviceInfoManager.get().isOnlyOneJalnorenAppStr()}"
            UmengAnalytics.get().sendEventWithMap(eventSelfAdOpen, "开屏", info)
        }
    }

    /**
     * 上报广告点击相关统计。
     */
    fun reportAdClick(isThirdAd: Boolean) {
        val data = StartupAdManager.getCurrentAd() ?: return
        // Third-party ads with openType "0" are not reported; non-third-party ones are still sent
        // with the no-action label.
        if (isThirdAd && "0" == data.openType) {
            return
        }
        // openType "0", "1" and "2" map to labels; any other value, null included, gets the
        // catch-all label.
        val openType = when (data.openType) {
            "0" -> "不操作"
            "1" -> "直接下载"
            "2" -> "打开网页"
            else -> "未知错误"
        }
        val eventId = if (isThirdAd) {
            eventThirdAdClick
        } else {
            eventAdClick
        }
        UmengAnalytics.get().sendEventWithMap(eventId, openType, data.adID, true)
    }

    /**
     * 上报闪屏页事件统计。
     *
     * @param name 事件名称
     */
    fun trackStartupEvent(name: String) {
        AiolosAnalytics.get().recordEvent(eventStatsEvent, name)
        UmengAnalytics.get().sendEvent(eventStatsEvent, name)
    }

    /**
     * 上报闪屏页用户操作统计。
     *
     * @param name 操作名称
     */
    fun trackStartupAction(name: String) {
        AiolosAnalytics.get().recordEvent(eventStatsAction, name)
        UmengAnalytics.get().sendEvent(eventStatsAction, name)
    }

    /**
     * 上报闪屏页时长统计。
     *
     * @param name 时长名称
     */
    fun trackStartupTiming(name: String) {
        AiolosAnalytics.get().recordEvent(eventStatsTiming, name)
        UmengAnalytics.get().sendEvent(eventStatsTiming, name)
    }

    /**
     * 上报闪屏页异常统计。
     *
     * @param name 异常名称
     */
    fun trackStartupError(name: String) {
        AiolosAnalytics.get().recordEvent(eventStatsError, name)
        UmengAnalytics.get().sendEvent(eventStatsError, name)
    }

    /**
     * 上报闪屏页失败统计。
     *
     * @param name 失败标识
     * @param errMsg 错误信息
     */
    fun trackStartupFailure(name: String, errMsg: String) {
        // Unlike the other track methods, failures carry the error message as a second value to
        // both backends.
        AiolosAnalytics.get().recordEvent(eventStatsFailure, name, errMsg)
        UmengAnalytics.get().sendEventWithMap(eventStatsFailure, name, errMsg)
    }
}
