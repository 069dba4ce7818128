/*
 * Keeps host-wide state on the Application object. onCreate stores the static instance, reads the
 * orientation flag and loads the manifest meta-data bundle along with the channel taken from it.
 * onConfigurationChanged keeps the orientation flag current. Other code reaches this state through
 * App.get(), which returns null until onCreate has run. PhoneConf reads pixel sizes from the live
 * display metrics on each call, so its values follow rotation.
 */
package com.jalnoren.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 应用入口，持有宿主共享的全局状态
 */
public class App extends Application {
    private static App instance;

    /** 宿主主界面，由宿主的主 Activity 设置 */
    public Activity mainActivity;
    public boolean isScreenVertical;
    /** 清单文件 application 节点的 meta-data，没有时为空 Bundle */
    public Bundle METADATA;
    public String channel;

    public static App get() {
        return instance;
    }

    public static PhoneConf getPhoneConf() {
        // PhoneConf holds no state, so a fresh instance per call behaves the same as a shared one.
        return new PhoneConf();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Any orientation other than landscape counts as vertical, including an undefined
        // orientation.
        isScreenVertical = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        try {
            METADATA = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            METADATA = null;
        }
        // A missing package and an application with no meta-data both end here. METADATA is
        // therefore non-null after onCreate, and lookups such as getBoolean fall back to their
        // defaults.
        if (METADATA == null) {
            METADATA = new Bundle();
        }
        // Null when the manifest has no CHANNEL entry.
        channel = METADATA.getString("CHANNEL");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isScreenVertical = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 屏幕尺寸，单位为像素
     */
    public static class PhoneConf {
        public int getWidthUnit() {
            return instance.getResources().getDisplayMetrics().widthPixels;
        }

        public int getHeightUnit() {
            return instance.getResources().getDisplayMetrics().heightPixels;
        }
    }
}
