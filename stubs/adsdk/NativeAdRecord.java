/*
 * Stand-in for the ad SDK's native ad record, which cannot be had: it holds what it was made
 * with and logs the exposure and click reports that the real SDK sends to its server.
 */
package adsdk;

import android.util.Log;
import android.view.View;

public class NativeAdRecord {
    private static final String TAG = "NativeAdRecord";
    private final String title;
    private final String desc;
    private final String imgUrl;
    private final boolean app;

    public NativeAdRecord(String title, String desc, String imgUrl, boolean app) {
        this.title = title;
        this.desc = desc;
        this.imgUrl = imgUrl;
        this.app = app;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /** Whether clicking the ad downloads an app. */
    public boolean isAPP() {
        return app;
    }

    public void onExposured(View view) {
        Log.i(TAG, "exposure " + title);
    }

    public void onClicked(View view) {
        Log.i(TAG, "click " + title);
    }
}
