/*
 * Configures Glide as a GlideModule with ARGB_8888 decoding and with an in-memory resource cache
 * and bitmap pool, each limited to a quarter of the maximum heap. It also sets a 100 MB disk cache
 * in a "glide" folder under the photo cache path from PathUtils.
 */
package com.selnelor.commonlib.widget;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;
import com.selnelor.commonlib.utils.PathUtils;

public class GlideCache implements GlideModule {
    /**
     * maxMemory is cast to int. A 256 MB heap gives 268435456 bytes, so each memory limit below
     * becomes 67108864 bytes.
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    private static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;
    private static final int MAX_DISK_CACHE_SIZE = 1024 * 1024 * 100;//100m

    private String cacheDir;
    public GlideCache(){
        cacheDir = PathUtils.getPhotoCache();
    }
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //ARGB_8888每个像素占用4bytes内存，RGB_565每个像素占用2bytes内存
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        builder.setMemoryCache(new LruResourceCache(MAX_MEMORY_CACHE_SIZE));
        builder.setBitmapPool(new LruBitmapPool(MAX_MEMORY_CACHE_SIZE));
        builder.setDiskCache(new DiskLruCacheFactory(cacheDir, "glide",
				MAX_DISK_CACHE_SIZE));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
