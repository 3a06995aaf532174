/*
 * Downsamples a photo so its long side is at most 1280 px and writes it as a quality-80 JPEG to
 * the photo cache directory. It returns the new file, or the source file when decoding or writing
 * fails.
 */
package com.selnelor.commonlib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class ImageUtils {

    private static final int MAX_SIZE = 1280;
    private static final int QUALITY = 80;

    /**
     * 把图片缩到长边不超过 1280 并压成 jpg，存到照片缓存目录，返回新文件；失败时返回原文件
     */
    public static File scal(String path) {
        File source = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size until the long side fits, e.g. 4000 px needs 4, since 4000/2 =
        // 2000 is still too big and 4000/4 = 1000 fits. Because the steps are powers of two, the
        // result can end up well below 1280.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return source;
        }
        File dir = new File(PathUtils.getPhotoCache());
        // If the cache directory cannot be created, the copy goes beside the source file.
        if (!dir.exists() && !dir.mkdirs()) {
            dir = source.getParentFile();
        }
        // The timestamp in the name keeps calls made in different milliseconds from overwriting
        // each other's output.
        File out = new File(dir, "upload_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
            fos.flush();
            return out;
        } catch (IOException e) {
            return source;
        } finally {
            // Once a bitmap exists, it is recycled on every path, after compress has run.
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
