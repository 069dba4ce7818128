/*
 * Immutable record of one new app: its key, an oppoAppKey and a display name. It is the element
 * type of BoxDataManager.newAppList.
 */
package com.jalnoren.plugin.box.bean;

/**
 * 抢鲜体验的新应用
 */
public class NewAppBean {
    private String appKey;
    private String oppoAppKey;
    private String appName;

    public NewAppBean(String appKey, String oppoAppKey, String appName) {
        this.appKey = appKey;
        this.oppoAppKey = oppoAppKey;
        this.appName = appName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getOppoAppKey() {
        return oppoAppKey;
    }

    public String getAppName() {
        return appName;
    }
}
