/*
 * Stand-in for Glide: the served 3.7.0 jar needs the support library's Fragment classes, which
 * come only as AARs. Only with(Context).load(String).into(ImageView): loads the image that the
 * string names (a file path, or an http(s) URL) off the main thread and sets it on the view on
 * the main thread.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Glide {
    private static final Glide INSTANCE = new Glide();
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "glide-loader");
        thread.setDaemon(true);
        return thread;
    });

    public static Glide with(Context context) {
        return INSTANCE;
    }

    public Request load(String source) {
        return new Request(source);
    }

    public static class Request {
        private final String source;

        Request(String source) {
            this.source = source;
        }

        public void into(ImageView view) {
            LOADER.execute(() -> {
                Bitmap bitmap = decode();
                if (bitmap != null) {
                    new Handler(Looper.getMainLooper()).post(() -> view.setImageBitmap(bitmap));
                }
            });
        }

        private Bitmap decode() {
            if (source == null) return null;
            if (!source.startsWith("http://") && !source.startsWith("https://")) {
                return BitmapFactory.decodeFile(source);
            }
            try (InputStream in = new URL(source).openStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
