/*
 * Mutable display record for one box icon. Of its fields, BoxView reads only appName and iconPath;
 * oppoAppKey can be set but has no getter.
 */
package com.jalnoren.plugin.box.bean;

/**
 * 盒子中一个图标的显示数据
 */
public class IconViewBean {
    private String appKey;
    private String oppoAppKey;
    private String appName;
    private String iconPath;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setOppoAppKey(String oppoAppKey) {
        this.oppoAppKey = oppoAppKey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIconPath() {
        return iconPath;
    }

    /**
     * A null path or a path that is not a file makes BoxView fall back to its placeholder image.
     */
    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }
}
