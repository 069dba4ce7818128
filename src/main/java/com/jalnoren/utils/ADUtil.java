/*
 * String tests for ad-type and media-type values, plus a display helper and a manifest switch.
 * Each test compares with the constant on the left, so a null argument gives false instead of
 * throwing.
 */
package com.jalnoren.utils;

import com.jalnoren.app.App;

/**
 * 广告数据的类型判断，取值见 ADMediaBean
 */
public class ADUtil {
    public static boolean isAd(String adType) {
        return "ad".equals(adType);
    }

    public static boolean isThirdAd(String adType) {
        return "thirdad".equals(adType);
    }

    public static boolean isDefaultAd(String adType) {
        return "default".equals(adType);
    }

    public static boolean isIndependentSelfAd(String mediaType) {
        return "independent".equals(mediaType);
    }

    public static boolean isAllAgeSelfAd(String mediaType) {
        return "allage".equals(mediaType);
    }

    public static boolean isOneAgeSelfAd(String mediaType) {
        return "oneage".equals(mediaType);
    }

    /**
     * 例如 "3" 得到 "3岁"
     */
    public static String getStrFromMediaAge(String mediaAge) {
        return mediaAge + "岁";
    }

    /**
     * 自媒体开屏开关，清单 meta-data MEDIA_STARTUP，缺省为打开
     */
    public static boolean isMediaStartUpOpen() {
        // Relies on App.onCreate having run. METADATA is an empty Bundle when the manifest has
        // none, and in that case the default of true applies.
        return App.get().METADATA.getBoolean("MEDIA_STARTUP", true);
    }
}
