/*
 * Holds one ad record behind read-only getters. The fields are filled by reflection from JSON, so
 * each field name must match its JSON key, and there are no setters.
 */
package com.jalnoren.bean;

/**
 * 广告系统下发的广告数据，由 Gson 从 JSON 填充。
 * adType：ad（广告）、thirdad（第三方广告）、default（默认图）；
 * mediaType：independent（独立开屏）、allage（通龄）、oneage（分龄，年龄见 mediaAge）。
 */
public class ADMediaBean {
    private String adID;
    private String adType;
    private String appKey;
    private String appName;
    private String appLink;
    /**
     * openType is text here, while MarketUtil.openLink takes an int, so callers convert it before
     * passing it on.
     */
    private String openType;
    private String mediaType;
    /**
     * A bare number as text; ADUtil.getStrFromMediaAge appends the unit for display.
     */
    private String mediaAge;
    private String ident;
    private String updateTime;
    /**
     * An int, so a record without this key leaves it at 0.
     */
    private int showNum;
    /**
     * Null when the data carries no local image path.
     */
    private String localImagePath;

    public String getAdID() {
        return adID;
    }

    public String getAdType() {
        return adType;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppLink() {
        return appLink;
    }

    public String getOpenType() {
        return openType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getMediaAge() {
        return mediaAge;
    }

    public String getIdent() {
        return ident;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getShowNum() {
        return showNum;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }
}
