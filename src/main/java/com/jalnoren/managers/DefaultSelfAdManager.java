/*
 * Process-wide singleton holding the welcome-page entries. The list starts empty and is public, so
 * callers add to it and read it directly.
 */
package com.jalnoren.managers;

import com.jalnoren.bean.DefaultDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认自有广告数据
 */
public class DefaultSelfAdManager {
    private static final DefaultSelfAdManager INSTANCE = new DefaultSelfAdManager();

    /** 欢迎页推荐列表 */
    public List<DefaultDataBean> mWelReList = new ArrayList<>();

    public static DefaultSelfAdManager get() {
        return INSTANCE;
    }
}
