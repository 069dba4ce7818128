/*
 * Immutable record of one default self-ad entry, set through the constructor and read by getters.
 * It is the element type of DefaultSelfAdManager.mWelReList.
 */
package com.jalnoren.bean;

/**
 * 默认自有广告（欢迎页）数据
 */
public class DefaultDataBean {
    private String appKey;
    private String image;
    private String oppoAppKey;
    private String appName;

    /**
     * Arguments are stored exactly as given, nulls included, with no checks.
     */
    public DefaultDataBean(String appKey, String image, String oppoAppKey, String appName) {
        this.appKey = appKey;
        this.image = image;
        this.oppoAppKey = oppoAppKey;
        this.appName = appName;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getImage() {
        return image;
    }

    public String getOppoAppKey() {
        return oppoAppKey;
    }

    public String getAppName() {
        return appName;
    }
}
