/*
 * Builds an Intent for CropImageActivity that carries the source as its data and the output Uri
 * and an optional aspect ratio as extras. It then reads the output Uri or the error back out of
 * the result Intent.
 */
package com.selnelor.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片裁剪：new Crop(源图).output(输出).asSquare().start(activity)，
 * 结果在 onActivityResult(REQUEST_CROP, ...) 中用 getOutput / getError 读取。
 */
public class Crop {

    /**
     * Request code to match in onActivityResult.
     */
    public static final int REQUEST_CROP = 6709;
    /**
     * Result code that CropImageActivity sets when cropping fails; it differs from RESULT_OK.
     */
    public static final int RESULT_ERROR = 404;

    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";
    static final String EXTRA_ERROR = "error";

    private final Intent mCropIntent;

    public Crop(Uri source) {
        mCropIntent = new Intent();
        mCropIntent.setData(source);
    }

    public Crop output(Uri output) {
        mCropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return this;
    }

    /**
     * 裁成正方形
     */
    public Crop asSquare() {
        // Without these extras CropImageActivity reads an aspect of 0 and keeps the whole image.
        mCropIntent.putExtra(EXTRA_ASPECT_X, 1);
        mCropIntent.putExtra(EXTRA_ASPECT_Y, 1);
        return this;
    }

    public void start(Activity activity) {
        mCropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(mCropIntent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    public static Throwable getError(Intent result) {
        // Reads the Throwable that CropImageActivity stored as a Serializable extra.
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
