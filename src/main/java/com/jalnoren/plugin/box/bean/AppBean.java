/*
 * Immutable wrapper around one app key, the element type of BoxDataManager.appList.
 */
package com.jalnoren.plugin.box.bean;

/**
 * 猜你喜欢的应用
 */
public class AppBean {
    private String appKey;

    public AppBean(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
