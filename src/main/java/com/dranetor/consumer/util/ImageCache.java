/*
 * Keeps decoded bitmaps in memory for Volley's image loader and evicts the least recently used
 * ones once their total size passes the budget set in the constructor.
 */
package com.dranetor.consumer.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * In-memory bitmap cache of the Volley image loader, sized to an eighth of the heap.
 */
public class ImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public ImageCache() {
        // The budget and sizeOf are both in kilobytes, so they compare directly: a 256 MB heap
        // gives 262144 / 8 = 32768 KB.
        super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
