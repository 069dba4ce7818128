/*
 * Forwards analytics events through a process-wide singleton to the shared Aiolos instance,
 * passing the event id and any number of values unchanged.
 */
package com.jalnoren.analytics;

import com.jalnoren.aiolos.Aiolos;

/**
 * Aiolos 统计的项目入口
 */
public class AiolosAnalytics {
    private static final AiolosAnalytics INSTANCE = new AiolosAnalytics();

    public static AiolosAnalytics get() {
        return INSTANCE;
    }

    public void recordEvent(String eventId, String... values) {
        Aiolos.getInstance().recordEvent(eventId, values);
    }
}
