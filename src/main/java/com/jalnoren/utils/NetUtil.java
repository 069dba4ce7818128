/*
 * Reads the active connection from ConnectivityManager and reports it as booleans or as a name.
 * activeNetwork is the common entry point: it yields null unless a network is present and
 * connected. Every public method therefore treats a connecting or absent network as no network.
 * getNetworkType turns mobile subtypes into generation labels, and getNetString adds the
 * no-network text on top of it.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.sinyee.jalnoren.base.AppContext;

public class NetUtil {
    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not connected yet counts as none.
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isNetActive() {
        return activeNetwork() != null;
    }

    public static boolean isWiFiActive() {
        NetworkInfo info = activeNetwork();
        // Transports other than WiFi and mobile, such as Ethernet, make both isWiFiActive and
        // isUseTraffic false.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 是否在使用移动数据
     */
    public static boolean isUseTraffic() {
        NetworkInfo info = activeNetwork();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 网络名称：WIFI、2G/3G/4G/MOBILE，无网络时为 "无网络"
     */
    public static String getNetString() {
        // When a connection is active, the result is whatever getNetworkType returns; otherwise it
        // is the fixed no-network text.
        return isNetActive() ? getNetworkType() : "无网络";
    }

    /**
     * 网络类型：WIFI，移动网络按制式为 2G、3G、4G，其余移动网络为 MOBILE，无网络时为空串
     */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null) return "";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "WIFI";
        // Every connected network that is not WiFi is classified by its subtype here. Any subtype
        // not listed, for example 5G NR, falls through to MOBILE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                // For example, an EDGE connection returns 2G.
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                // HSPA+ and eHRPD are counted as 3G.
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                // LTE is the only subtype counted as 4G.
                return "4G";
            default:
                return "MOBILE";
        }
    }
}
