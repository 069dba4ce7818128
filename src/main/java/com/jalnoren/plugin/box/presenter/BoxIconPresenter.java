/*
 * Turns the box plugin's cached data into rows of icons on a BoxView and reports which kind of
 * page was shown. loadData is the only entry point: it shows loading, fills the icon lists, then
 * reports the network state. When pageType is 0 the welcome ads become a single row of icons.
 * Otherwise the new apps, the app list and the media list are loaded in that order, and each one
 * takes the first empty row. showIcons then picks one, two or three rows and an icon type for each
 * row. The has* flags set while loading drive both the icon types and the analytics label.
 */
package com.jalnoren.plugin.box.presenter;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.managers.DefaultSelfAdManager;
import com.jalnoren.plugin.box.bean.AppBean;
import com.jalnoren.plugin.box.bean.IconViewBean;
import com.jalnoren.plugin.box.bean.NewAppBean;
import com.jalnoren.plugin.box.bean.ViewInfo;
import com.jalnoren.plugin.box.manager.BoxDataManager;
import com.jalnoren.plugin.box.view.BoxView;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.PathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 Box Icon presenter
 */
public class BoxIconPresenter {
    private BoxView view;
    private ViewInfo viewInfo;

    /**
     * Read from BoxDataManager at load time; 0 selects the welcome page and any other value
     * selects the three-source box.
     */
    private int pageType;           // 页面类型
    private List<IconViewBean> primaryIcons;    // 一行icon数据
    private List<IconViewBean> secondaryIcons;  // 二行icon数据
    private List<IconViewBean> mediaIcons;      // 三行 media icon数据
    private List<DefaultDataBean> welcomeList;

    /**
     * Set only by the loaders, never cleared here; showIcons and reportAnalytics read them after
     * loading.
     */
    private boolean hasNewApps;     // 是否有新的apps
    private boolean hasAppList;
    private boolean hasMediaList;

    public BoxIconPresenter(BoxView view) {
        this.view = view;
        viewInfo = new ViewInfo();
    }

    /**
     * The icon lists are filled before the network state is pushed to the view.
     */
    public void loadData() {
        view.showLoading();
        loadIconSources();
        updateNetworkState();
    }

    /**
     * With WiFi active the view gets no network state; a type string other than 2G, 3G or 4G keeps
     * stateNoWifi.
     */
    private void updateNetworkState() {
        if (NetUtil.isWiFiActive()) return;
        int state = viewInfo.stateNoWifi;
        if ("2G".equals(NetUtil.getNetworkType())) {
            state = viewInfo.state2G;
        } else if ("3G".equals(NetUtil.getNetworkType())) {
            state = viewInfo.state3G;
        } else if ("4G".equals(NetUtil.getNetworkType())) {
            state = viewInfo.state4G;
        }
        view.setNetworkState(state);
    }

    /**
     * 加载图标数据源
     */
    private void loadIconSources() {
        // Kept in a field because reportAnalytics branches on it again after loading.
        pageType = BoxDataManager.get().pageType;
        // 加载默认或者联网接口
        if (pageType == 0) {
            loadWelcomeAds();
        } else {
            // The order matters: loadAppList and loadMediaList check which rows are already
            // filled, so new apps always take row one when present.
            loadNewApps();
            loadAppList();
            loadMediaList();
            showIcons();
        }
        // Runs after the loaders because the label depends on the has* flags they set.
        reportAnalytics();
    }

    /**
     * 显示icon
     */
    private void showIcons() {
        // 有三组数据时显示三行
        if (mediaIcons != null && !mediaIcons.isEmpty()) {
            // mediaIcons is filled only when rows one and two were already taken, so this case
            // means new apps (type 3), app list (type 1) and media (type 2).
            view.setPrimaryIcons(primaryIcons, 3);
            if (secondaryIcons != null && secondaryIcons.size() > viewInfo.oneLineSize) {
                secondaryIcons = secondaryIcons.subList(0, viewInfo.oneLineSize);
            }
            view.setSecondaryIcons(secondaryIcons, 1);
            view.setMixedIcons(mediaIcons, 2);
            return;
        }

        // 有两组数据时显示两行
        if (secondaryIcons != null && !secondaryIcons.isEmpty()) {
            // Two rows means exactly two of the three sources were loaded.
            showMixedIcons();
            return;
        }

        // 只有一组数据时显示一行
        showPrimaryIcons();
    }

    /**
     * 显示icon，一行
     */
    private void showPrimaryIcons() {
        // Single row: type 3 for new apps, 1 for the app list, otherwise 2; with no source loaded
        // primaryIcons is still null and type 2 is passed.
        int iconType = 0;
        if (hasNewApps) {
            iconType = 3;
        } else if (hasAppList) {
            iconType = 1;
        } else {
            iconType = 2;
        }
        view.setPrimaryIcons(primaryIcons, iconType);
    }

    /**
     * 显示两行icon
     */
    private void showMixedIcons() {
        int primaryType;
        int secondaryType;
        // Both flags set means new apps are in row one and the app list is in row two.
        if (hasNewApps && hasAppList) {
            primaryType = 3;
            secondaryType = 1;
        } else if (!hasNewApps) {
            // No new apps but a second row means the app list is in row one and media is in row
            // two; the app list is cut to one line.
            primaryType = 1;
            secondaryType = 2;
            if (primaryIcons != null && primaryIcons.size() > viewInfo.oneLineSize) {
                primaryIcons = primaryIcons.subList(0, viewInfo.oneLineSize);
            }
        } else {
            // Remaining case: new apps in row one and media in row two.
            primaryType = 3;
            secondaryType = 2;
        }
        view.setPrimaryIcons(primaryIcons, primaryType);
        view.setSecondaryIcons(secondaryIcons, secondaryType);
    }

    /**
     * 加载新apps
     */
    private void loadNewApps() {
        List<NewAppBean> list = BoxDataManager.get().newAppList;
        // New apps need an active network; an empty or missing list leaves every row untouched.
        if (!NetUtil.isNetActive() || list == null || list.isEmpty()) return;

        if (list.size() >= viewInfo.oneLineSize) {
            // With oneLineSize 6, a list of 9 keeps entries 0 to 5; subList returns a view of the
            // manager's list, not a copy.
            list = list.subList(0, viewInfo.oneLineSize);
        }
        List<IconViewBean> items = new ArrayList<>();
        for (NewAppBean bean : list) {
            IconViewBean item = new IconViewBean();
            item.setAppKey(bean.getAppKey());
            item.setOppoAppKey(bean.getOppoAppKey());
            item.setAppName(bean.getAppName());
            // The icon path is built from the package name that ApkUtil derives from the app key.
            item.setIconPath(PathUtil.getIconPath(ApkUtil.dealPackageName(bean.getAppKey())));
            items.add(item);
        }
        primaryIcons = items;
        hasNewApps = true;
    }

    private void loadAppList() {
        List<AppBean> list = BoxDataManager.get().appList;
        if (list == null || list.isEmpty()) return;
        if (list.size() >= viewInfo.oneLineSize) {
            list = list.subList(0, viewInfo.oneLineSize);
        }
        List<IconViewBean> items = new ArrayList<>();
        for (AppBean bean : list) {
            IconViewBean item = new IconViewBean();
            item.setAppKey(bean.getAppKey());
            item.setIconPath(PathUtil.getIconPath(ApkUtil.dealPackageName(bean.getAppKey())));
            items.add(item);
        }
        hasAppList = true;
        // Goes to row two if new apps already filled row one, otherwise it becomes row one.
        if (primaryIcons != null && primaryIcons.size() > 0) {
            secondaryIcons = items;
        } else {
            primaryIcons = items;
        }
    }

    /**
     * 加载媒体数据
     */
    private void loadMediaList() {
        List<ADMediaBean> list = BoxDataManager.get().mediaList;
        // Media entries are not cut to oneLineSize here.
        if (list == null || list.isEmpty()) return;
        List<IconViewBean> items = new ArrayList<>();
        for (ADMediaBean bean : list) {
            IconViewBean item = new IconViewBean();
            item.setAppKey(bean.getAppKey());
            item.setIconPath(PathUtil.getIconPath(ApkUtil.dealPackageName(bean.getAppKey())));
            items.add(item);
        }
        hasMediaList = true;
        // Fills the first empty row: row one, then row two, else the third (media) row.
        if (primaryIcons != null && !primaryIcons.isEmpty()) {
            if (secondaryIcons != null && !secondaryIcons.isEmpty()) {
                mediaIcons = items;
            } else {
                secondaryIcons = items;
            }
        } else {
            primaryIcons = items;
        }
    }

    /**
     * 加载默认数据
     */
    private void loadWelcomeAds() {
        welcomeList = DefaultSelfAdManager.get().mWelReList;
        // Trimmed to at most viewInfo.defaultSize entries; a list not loaded yet shows as empty.
        if (welcomeList != null && welcomeList.size() > 0) {
            // getWelcomeCount caps the length; for example, 8 entries with defaultSize 4 leaves 4.
            welcomeList = welcomeList.subList(0, getWelcomeCount());
        } else {
            welcomeList = new ArrayList<>();
        }
        primaryIcons = new ArrayList<>();
        for (DefaultDataBean bean : welcomeList) {
            IconViewBean icon = new IconViewBean();
            icon.setAppKey(bean.getAppKey());
            // Unlike the other loaders, the icon path comes straight from the bean's image instead
            // of being built from the package name.
            icon.setIconPath(bean.getImage());
            icon.setOppoAppKey(bean.getOppoAppKey());
            icon.setAppName(bean.getAppName());
            primaryIcons.add(icon);
        }
        // The same icon list goes to a vertical or a horizontal layout, depending on screen
        // orientation.
        if (App.get().isScreenVertical) {
            view.setVerticalWelcome(primaryIcons);
        } else {
            view.setHorizontalWelcome(primaryIcons);
        }
    }

    private int getWelcomeCount() {
        if (welcomeList == null) {
            return 0;
        }
        // Returns the smaller of the list size and defaultSize: with 3 entries and defaultSize 4
        // it returns 3.
        return welcomeList.size() >= viewInfo.defaultSize ? viewInfo.defaultSize : welcomeList.size();
    }

    private void reportAnalytics() {
        // The label depends only on isUseTraffic; any other state is sent as the no-network label.
        String netState = NetUtil.isUseTraffic() ? "数据网络" : "无网络";
        if (pageType == 0) {
            AiolosAnalytics.get().recordEvent("670b8a03-d8f3-4f96-831c-20688e84dc0d");
            UmengAnalytics.get().sendEventWithMap("9A165100D7BBF450A48BCA9BF3A2B5AD", netState, "默认页面");
            return;
        }

        String type;
        // Each branch names the loaded combination; Aiolos events are recorded only for app list
        // alone, media alone, and app list with media.
        if (hasAppList && !hasNewApps && !hasMediaList) {
            type = "仅猜你喜欢";
            AiolosAnalytics.get().recordEvent("9bc9d127-5882-41a7-9e54-b4f78b10eaf3");
        } else if (hasMediaList && !hasNewApps && !hasAppList) {
            type = "仅0流量安装";
            AiolosAnalytics.get().recordEvent("e6b54e3c-56c0-49b3-b8cc-0179e7900038");
        } else if (hasNewApps && !hasMediaList && !hasAppList) {
            type = "仅抢鲜体验";
        } else if (hasNewApps && hasAppList && !hasMediaList) {
            type = "抢鲜体验和猜你喜欢";
        } else if (hasNewApps && !hasAppList) {
            type = "抢鲜体验和0流量安装";
        } else if (hasAppList && !hasNewApps) {
            type = "猜你喜欢和0流量安装";
            AiolosAnalytics.get().recordEvent("9bc9d127-5882-41a7-9e54-b4f78b10eaf3");
            AiolosAnalytics.get().recordEvent("e6b54e3c-56c0-49b3-b8cc-0179e7900038");
        } else {
            // Also taken when no source was loaded, since no earlier condition matches all-false
            // flags.
            type = "抢鲜体验和猜你喜欢和0流量安装";
        }
        UmengAnalytics.get().sendEventWithMap("9A165100D7BBF450A48BCA9BF3A2B5AD", netState, type);
    }

    /**
     * Lets callers use the same per-row icon count that the loaders trim to.
     */
    public int getOneLineSize() {
        return viewInfo.oneLineSize;
    }
}
