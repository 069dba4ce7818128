/*
 * Package helpers: two manifest flags, an installed check, launching another app, and locating and
 * installing a downloaded APK. isDownloaded and installApkWithInfo both resolve their file through
 * apkFile, so they refer to the same files/apk path built by dealPackageName. Everything runs on
 * the application context from AppContext.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.jalnoren.app.App;
import com.sinyee.jalnoren.base.AppContext;

import java.io.File;

public class ApkUtil {
    private static final String TAG = "ApkUtil";

    /**
     * 清单 meta-data INTERNATIONAL 为 true 时是国际版
     */
    public static boolean isInternationalApp() {
        // False when the key is missing, including when the manifest has no meta-data at all.
        return App.get().METADATA.getBoolean("INTERNATIONAL", false);
    }

    /**
     * 清单 meta-data DOMESTIC_CHANNEL_INTERNATIONAL 为 true 时是国内渠道的国际版
     */
    public static boolean isDomesticChannelInternationalApp() {
        return App.get().METADATA.getBoolean("DOMESTIC_CHANNEL_INTERNATIONAL", false);
    }

    public static boolean isInstalled(String packageName) {
        try {
            // Flag 0 requests no extra details; only the exception matters here, and it maps a
            // missing package to false.
            AppContext.get().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @param clearTask 为 true 时清空目标应用已有的任务栈
     */
    public static void launchApp(String packageName, boolean clearTask) {
        Context context = AppContext.get();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package that is not installed, or has no launcher activity, gives a null intent and is
        // skipped silently.
        if (intent == null) return;
        // NEW_TASK is required because an application context, not an Activity, starts the intent.
        // CLEAR_TASK takes effect only together with NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | (clearTask ? Intent.FLAG_ACTIVITY_CLEAR_TASK : 0));
        context.startActivity(intent);
    }

    /**
     * 安装包下载到 files/apk/&lt;包名&gt;.apk
     */
    private static File apkFile(String packageName) {
        // The package name is flattened first; for example, com.jalnoren.game resolves to
        // apk/com_jalnoren_game.apk under the files directory.
        return new File(AppContext.get().getFilesDir(), "apk/" + dealPackageName(packageName) + ".apk");
    }

    public static boolean isDownloaded(String packageName) {
        // isFile is false both for a missing path and for a directory.
        return apkFile(packageName).isFile();
    }

    /**
     * @param info 点击来源信息，随安装请求一起记录
     */
    public static void installApkWithInfo(String packageName, String info) {
        // info is only logged here and is not added to the intent.
        LogUtil.i(TAG, "install " + packageName + " from " + info);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Expects the APK at the same path isDownloaded checks; this method does not itself test
        // that the file exists.
        intent.setDataAndType(Uri.fromFile(apkFile(packageName)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.get().startActivity(intent);
    }

    /**
     * 包名转为文件名，例如 com.jalnoren.game 得到 com_jalnoren_game
     */
    public static String dealPackageName(String appKey) {
        // Every dot is replaced. A null appKey throws NullPointerException.
        return appKey.replace('.', '_');
    }
}
