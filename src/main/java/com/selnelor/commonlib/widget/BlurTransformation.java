/*
 * Glide transformation that blurs an image by drawing it at a quarter of its size and then running
 * three box blur passes over that small bitmap, each pass blurring rows and then columns.
 * Repeating the box blur approximates a Gaussian. The radius is divided by the same sampling
 * factor so the blur looks similar at the reduced size. outWidth and outHeight are not used, and
 * the small blurred bitmap is returned.
 */
package com.selnelor.commonlib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 高斯模糊（先缩小再做三次盒式模糊）
 */
public class BlurTransformation extends BitmapTransformation {

    private static final int DEFAULT_RADIUS = 25;
    private static final int SAMPLING = 4;

    private final int mRadius;

    public BlurTransformation(Context context) {
        this(context, DEFAULT_RADIUS);
    }

    public BlurTransformation(Context context, int radius) {
        super(context);
        mRadius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Divides by the sampling factor but never goes below 1 px, e.g. 1080x720 becomes 270x180.
        int width = Math.max(1, toTransform.getWidth() / SAMPLING);
        int height = Math.max(1, toTransform.getHeight() / SAMPLING);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Falls back to a new bitmap when the pool has none of that size.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/4 makes the full-size source draw into the small bitmap.
        // FILTER_BITMAP_FLAG smooths the downscale.
        canvas.scale(1f / SAMPLING, 1f / SAMPLING);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);
        // The default 25 becomes 6 after integer division by 4. Any radius below 8 is raised to 1.
        int radius = Math.max(1, mRadius / SAMPLING);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[pixels.length];
        // Each pass blurs rows from pixels into temp and columns from temp back into pixels, so
        // pixels holds the result after the loop.
        for (int i = 0; i < 3; i++) {
            boxBlur(pixels, temp, width, height, radius, true);
            boxBlur(temp, pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 一个方向上的盒式模糊，horizontal 为 false 时按列处理
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the running sums for the window centred on position 0. clamp repeats the edge
            // pixels, so with radius 2 the window is in[0], in[0], in[0], in[1], in[2].
            for (int i = -radius; i <= radius; i++) {
                int c = in[index(line, clamp(i, length), horizontal, width)];
                a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            int div = radius * 2 + 1;
            for (int i = 0; i < length; i++) {
                // Each channel is the window's integer average, repacked in ARGB order.
                out[index(line, i, horizontal, width)] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                // Slides the window one step by adding the pixel that enters on the right and
                // dropping the one that leaves on the left, so each output costs the same work at
                // any radius.
                int add = in[index(line, clamp(i + radius + 1, length), horizontal, width)];
                int remove = in[index(line, clamp(i - radius, length), horizontal, width)];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, boolean horizontal, int width) {
        // Rows are contiguous. For columns, line is the x coordinate and i the y coordinate, both
        // using width as the stride.
        return horizontal ? line * width + i : i * width + line;
    }

    @Override
    public String getId() {
        // The id includes the radius, so Glide caches results for different radii separately.
        return "BlurTransformation(radius=" + mRadius + ")";
    }
}
