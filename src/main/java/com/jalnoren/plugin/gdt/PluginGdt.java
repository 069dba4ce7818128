/*
 * Shares one loaded native ad between the host and the plug-in's views. It also offers a
 * confirmation dialog that passes a positive answer on to that ad as a click.
 */
package com.jalnoren.plugin.gdt;

import android.app.AlertDialog;

import com.jalnoren.app.App;

import adsdk.NativeAdRecord;

/**
 * 腾讯广告插件的共享状态
 */
public class PluginGdt {
    /** 宿主加载好的开屏原生广告，创建 OpenScreenView 前设置 */
    public static NativeAdRecord openScreenItem;

    /**
     * 在宿主主界面上弹窗确认下载应用；确认时向广告上报点击，由广告 SDK 下载
     *
     * @param from 来源，0 为开屏
     */
    public static void showConfirm(int from) {
        // The dialog is built on App.mainActivity, which the host must set first. openScreenItem
        // is read when the button is pressed, not when the dialog is built, and it receives the
        // pressed button view.
        new AlertDialog.Builder(App.get().mainActivity)
                .setMessage(R.string.gdt_confirm_download)
                .setPositiveButton(R.string.gdt_confirm_ok, (dialog, which) ->
                        openScreenItem.onClicked(((AlertDialog) dialog).getButton(which)))
                .setNegativeButton(R.string.gdt_confirm_cancel, null)
                .show();
    }
}
