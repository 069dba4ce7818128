/*
 * Process-wide singleton of mutable data the box screen uses. Each list starts empty and callers
 * add to it directly, while pageType chooses between the welcome page and icon rows.
 */
package com.jalnoren.plugin.box.manager;

import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.plugin.box.bean.AppBean;
import com.jalnoren.plugin.box.bean.NewAppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 盒子的服务端数据
 */
public class BoxDataManager {
    private static final BoxDataManager INSTANCE = new BoxDataManager();

    /** 0 为默认欢迎页，其余按数据显示图标行 */
    public int pageType;
    public List<NewAppBean> newAppList = new ArrayList<>();
    public List<AppBean> appList = new ArrayList<>();
    public List<ADMediaBean> mediaList = new ArrayList<>();

    public static BoxDataManager get() {
        return INSTANCE;
    }
}
