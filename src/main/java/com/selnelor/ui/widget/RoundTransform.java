package com.selnelor.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide transformation that centre-crops the picture to the target size and then rounds its
 * corners by the given dp, so the corners stay round after the view scales it.
 */
public class RoundTransform extends GlideRoundTransform {

    public RoundTransform(Context context, int dp) {
        super(context, dp);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888),
                toTransform, outWidth, outHeight);
        return super.transform(pool, cropped, outWidth, outHeight);
    }
}
