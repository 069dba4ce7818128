/*
 * Plain instance fields rather than static constants. The four network states run from 0 to 3 and
 * are used as indexes by BoxView.setNetworkState.
 */
package com.jalnoren.plugin.box.bean;

/**
 * 盒子界面的常量：网络状态与图标数量
 */
public class ViewInfo {
    public int stateNoWifi = 0;
    public int state2G = 1;
    public int state3G = 2;
    public int state4G = 3;
    /** 欢迎页最多显示的图标数 */
    public int defaultSize = 5;
    /** 一行最多显示的图标数 */
    public int oneLineSize = 4;
}
