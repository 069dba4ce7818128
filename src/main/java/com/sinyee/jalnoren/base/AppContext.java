/*
 * Returns the App instance typed as a plain Context; it is null until App.onCreate runs.
 */
package com.sinyee.jalnoren.base;

import android.content.Context;

import com.jalnoren.app.App;

/**
 * 全局 Application Context
 */
public class AppContext {
    public static Context get() {
        return App.get();
    }
}
