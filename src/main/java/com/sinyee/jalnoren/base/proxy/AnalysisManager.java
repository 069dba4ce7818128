/*
 * Static accessor for the shared Aiolos instance, the same one AiolosAnalytics forwards events to.
 */
package com.sinyee.jalnoren.base.proxy;

import com.jalnoren.aiolos.Aiolos;

/**
 * 统计服务入口
 */
public class AnalysisManager {
    public static Aiolos aiolos() {
        return Aiolos.getInstance();
    }
}
