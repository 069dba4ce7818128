/*
 * Host-implemented hooks the open-screen ad calls as it is created, clicked, leaves the app,
 * passes and is dismissed.
 */
package com.jalnoren.interfaces;

/**
 * 开屏广告回调，由宿主传入；参数为广告平台名称
 */
public interface IShowOpenScreenCallback {
    void onCreate(String platform);

    void onClick(String platform);

    void onLeaveApp(String platform);

    void onPass(String platform);

    void onDismissed(String platform);
}
