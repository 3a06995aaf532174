/*
 * Takes one photo with CameraKitView, writes it to a file chosen by the caller, and finishes with
 * RESULT_OK. Callers start it through either takePhoto overload, which passes the file as the
 * "file" extra. The file is kept across recreation through the saved-state bundle. The shutter
 * button schedules a delayed capture whose callback, doTakePhoto, writes the image and mirrors
 * pictures from the front camera. Lifecycle and permission callbacks are forwarded to the camera
 * view.
 */
package com.selnelor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.camerakit.CameraKitView;
import com.selnelor.R;
import com.selnelor.wmchat.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class TakeAIFacePhotoActivity extends FragmentActivity implements View.OnClickListener {
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    /**
     * Destination of the photo, read from saved state on recreation and from the intent extra
     * otherwise.
     */
    private File targetFile;
    private CameraKitView cameraView;
    private ImageView change;
    private ImageView take;

    /**
     * The result intent carries no data, so after RESULT_OK the caller reads the image from the
     * file it passed in.
     */
    public static void takePhoto(Activity activity, File targetFile, int requestCode) {
        Intent intent = new Intent(activity, TakeAIFacePhotoActivity.class);
        intent.putExtra("file", targetFile);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void takePhoto(Fragment fragment, File targetFile, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), TakeAIFacePhotoActivity.class);
        intent.putExtra("file", targetFile);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state is checked first, so a recreated activity keeps writing to the same
        // destination.
        if (savedInstanceState!=null) {
            targetFile = (File) savedInstanceState.getSerializable("file");
        } else {
            targetFile = (File) getIntent().getSerializableExtra("file");
        }

        setContentView(R.layout.activity_take_ai_face_photo);
        cameraView = findViewById(R.id.cameraView);
        cameraView.setFocus(1);


        take=findViewById(R.id.take);
        change=findViewById(R.id.change);
        take.setOnClickListener(this);
        change.setOnClickListener(this);

        cameraView.setCameraListener(new CameraKitView.CameraListener() {
            @Override
            public void onOpened() {
                L.e("Camera onOpened...");
            }

            @Override
            public void onClosed() {
                L.e("Camera onClosed...");
            }
        });

        cameraView.setErrorListener(new CameraKitView.ErrorListener() {
            @Override
            public void onError(@NotNull CameraKitView cameraKitView, @NotNull CameraKitView.CameraException e) {
                e.printStackTrace();
            }
        });

        cameraView.setPreviewListener(new CameraKitView.PreviewListener() {
            @Override
            public void onStart() {
                L.e("Preview onStart...");
            }

            @Override
            public void onStop() {
                L.e("Preview onStop...");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change:
                // Switches cameras. doTakePhoto reads the facing at save time, so mirroring
                // follows whichever camera is current.
                cameraView.toggleFacing();
                break;
            case R.id.take:
                // The shutter stays disabled through the 500 ms wait and the capture, so repeated
                // taps don't start a second capture.
                take.setClickable(false);
                cameraView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cameraView.captureImage(new CameraKitView.ImageCallback() {
                            @Override
                            public void onImage(CameraKitView cameraKitView, byte[] bytes) {
                                doTakePhoto(bytes);
                            }
                        });
                    }
                }, 500L);
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("file", targetFile);
    }

    /**
     * Writes the captured bytes to targetFile, then sets RESULT_OK and finishes only after a
     * successful flush. On an IOException the activity stays open with no result set, and the
     * stream is closed in either case, ignoring close errors.
     */
    private void doTakePhoto(byte[] bytes) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(targetFile);
            // front camera: mirror the picture horizontally
            if (cameraView.getFacing() == 1) {
                // The full image is decoded into memory. Scaling by (-1, 1) flips it horizontally,
                // and createBitmap with that matrix gives a mirrored copy of the same width and
                // height. The original is recycled once the copy exists, and the copy is saved as
                // JPEG at quality 100 instead of the raw bytes.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                Matrix matrix = new Matrix();
                matrix.postScale(-1.f, 1.f);
                Bitmap mirrored = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                mirrored.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } else {
                // For the other facing, the camera bytes are written unchanged.
                fos.write(bytes);
            }
            fos.flush();
            setResult(Activity.RESULT_OK);
            finish();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each activity lifecycle event is passed on, so the camera is opened and released in step
        // with the activity.
        cameraView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        cameraView.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        cameraView.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        cameraView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
