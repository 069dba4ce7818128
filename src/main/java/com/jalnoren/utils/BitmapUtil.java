/*
 * Decodes bitmaps from app assets or from a file path. It returns null instead of throwing when
 * the source is missing or cannot be decoded.
 */
package com.jalnoren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sinyee.jalnoren.base.AppContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
    public static Bitmap getBitmapFromAssets(String path) {
        // Uses the application context from AppContext, so App.onCreate must have run.
        return getBitmapFromAssets(AppContext.get(), path);
    }

    /**
     * 图片不存在时返回 null
     */
    public static Bitmap getBitmapFromAssets(Context context, String path) {
        // try-with-resources closes the asset stream whether or not decoding succeeds.
        // BitmapFactory returns null for data it cannot decode.
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap getBitmapFromPath(String path) {
        // Checking first means a null, absent or directory path returns null without reaching the
        // decoder.
        if (path == null || !new File(path).isFile()) return null;
        return BitmapFactory.decodeFile(path);
    }
}
