/*
 * Crops an image in the background using the source, output and aspect extras set by Crop. It
 * decodes the image downsampled by a power of two, cuts the centered region that fits the aspect
 * ratio, shrinks it so its longer side is at most 1024 and writes it as JPEG. Any Throwable
 * becomes a Crop.RESULT_ERROR result that carries the error; otherwise RESULT_OK carries the
 * output Uri. The activity finishes either way.
 */
package com.selnelor.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 按 Crop 的参数裁剪图片：取图片中间最大的一块（asSquare 时为正方形），
 * 长边不超过 1024，写成 jpg 到输出地址后返回。
 */
public class CropImageActivity extends Activity {

    private static final int MAX_SIZE = 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // Decoding and writing run off the main thread, and the result is set on the main thread
        // in onPostExecute.
        new AsyncTask<Void, Void, Throwable>() {
            @Override
            protected Throwable doInBackground(Void... voids) {
                try {
                    crop(intent.getData(), (Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                            intent.getIntExtra(Crop.EXTRA_ASPECT_X, 0), intent.getIntExtra(Crop.EXTRA_ASPECT_Y, 0));
                    return null;
                } catch (Throwable e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Throwable error) {
                Intent result = new Intent();
                if (error == null) {
                    result.putExtra(MediaStore.EXTRA_OUTPUT, (Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
                    setResult(RESULT_OK, result);
                } else {
                    result.putExtra(Crop.EXTRA_ERROR, error);
                    setResult(Crop.RESULT_ERROR, result);
                }
                finish();
            }
        }.execute();
    }

    private void crop(Uri source, Uri output, int aspectX, int aspectY) throws IOException {
        // Both Uris are required; a missing one becomes an IOException and so a RESULT_ERROR.
        if (source == null || output == null) {
            throw new IOException("No source or output");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        decode(source, options);
        int sampleSize = 1;
        // Doubles the sample size until the longest side is at most 2048: a side of 5000 gives
        // 5000, then 2500, then 1250, stopping at sample 4.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE * 2) {
            sampleSize *= 2;
        }
        // Fresh options make the second pass decode pixels at the chosen sample size.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) {
            throw new IOException("Can not decode " + source);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            // Trims whichever side is too long for aspectX:aspectY using integer math, so a
            // 1250×750 bitmap at 1:1 becomes 750×750.
            if (width * aspectY > height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        }
        // The scale only shrinks: 750×750 stays at scale 1, and 1500×1000 is scaled by 1024/1500
        // to about 1024×683.
        float scale = Math.min(1f, MAX_SIZE / (float) Math.max(width, height));
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // The region is centered: in the square example the x offset is (1250 - 750) / 2 = 250.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height, matrix, true);
        if ("file".equals(output.getScheme())) {
            // 输出目录可能还不存在
            new File(output.getPath()).getParentFile().mkdirs();
        }
        OutputStream out = getContentResolver().openOutputStream(output);
        if (out == null) {
            throw new IOException("Can not write " + output);
        }
        try {
            // Writes JPEG at quality 90, and the stream is closed even if compress throws.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        // The source is opened once for each decode pass, so it must be readable twice.
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Can not read " + uri);
        }
        try {
            // With inJustDecodeBounds set, this returns null and only fills in the size fields.
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
