package com.FenriTia;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The process's memory cache of decoded asset images, by asset path.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache() {
        // An eighth of the heap, counted in kilobytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                // This must use the limit's unit: a 512x512 ARGB_8888 bitmap counts as 1024.
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    /**
     * Synchronized because ImageLoadTask fetches the cache from pool threads.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Returns the cached image of path, or starts task to load it and returns null.
     */
    public BitmapDrawable loadBitmap(String path, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            // An AsyncTask runs only once, so each call needs a fresh task, and the caller must
            // tag the view with path first.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
