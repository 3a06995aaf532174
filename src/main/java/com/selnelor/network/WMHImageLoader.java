/*
 * Builds a single Volley ImageLoader on top of WMHNetworkLoader's shared request queue, backed by
 * an in-memory LruCache of bitmaps. Volley's ImageLoader checks this cache before fetching and
 * puts each decoded bitmap back into it, under the cache key it passes in.
 */
package com.selnelor.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 使用全局请求队列和内存缓存的 Volley 图片加载器
 */
public class WMHImageLoader {

    private static WMHImageLoader mInstance;

    private final ImageLoader mImageLoader;

    private WMHImageLoader(Context context) {
        // The limit is in bytes, because sizeOf reports each bitmap's byte count. A 256 MB
        // maxMemory gives a 32 MB cache, and past that the least recently used bitmaps are
        // evicted.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Weighs each entry by its pixel memory, so large and small bitmaps count fairly
                // against the byte limit.
                return value.getByteCount();
            }
        };
        mImageLoader = new ImageLoader(WMHNetworkLoader.getInstance(context).getRequestQueue(),
                new ImageLoader.ImageCache() {
                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
    }

    /**
     * Only the first call's context is used, and it also creates the network queue if needed.
     * Later calls return the same loader whatever context they pass.
     */
    public static synchronized WMHImageLoader getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WMHImageLoader(context);
        }
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
