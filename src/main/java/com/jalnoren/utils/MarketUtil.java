/*
 * Opens an app's page either in an app store, through a market details URI, or at the app's own
 * link. The choice depends on openType and on whether any installed app handles market links.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sinyee.jalnoren.base.AppContext;

public class MarketUtil {
    private static final String TAG = "MarketUtil";

    private static Intent marketIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }

    /**
     * 是否有应用市场能打开市场链接
     */
    public static boolean checkDownloadMarket() {
        Context context = AppContext.get();
        // Probes with this app's own package name, because all that matters is whether some
        // activity resolves the market scheme.
        return !context.getPackageManager().queryIntentActivities(marketIntent(context.getPackageName()), 0).isEmpty();
    }

    /**
     * openType 为 1（直接下载）且有应用市场时去市场详情页，否则打开 appLink
     */
    public static void openLink(String appLink, String appKey, String appName, String info, int openType) {
        LogUtil.i(TAG, "open " + appName + " (" + appKey + ") from " + info);
        // For example, openType 1 with a store present opens the market page for appKey. openType
        // 2, or openType 1 with no store, parses appLink instead, which must then be non-null.
        Intent intent = openType == 1 && checkDownloadMarket() ? marketIntent(appKey) : new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
        // The application context starts the activity, so NEW_TASK is required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.get().startActivity(intent);
    }
}
