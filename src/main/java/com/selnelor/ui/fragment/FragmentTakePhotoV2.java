/*
 * Captures a photo through a CameraView and saves it to a file supplied by the caller, then
 * finishes the host activity with RESULT_OK. The file is passed in through newInstance and carried
 * across recreation under the saved-state key "file". onViewCreated wires the take and switch
 * buttons and registers an image listener on the camera view. The take button starts a capture,
 * and the listener writes the bytes, flipping front-camera shots horizontally. The camera view is
 * resumed and stopped together with the fragment.
 */
package com.selnelor.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.camera2.CameraCharacteristics;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnelor.R;
import com.selnelor.widget.CameraView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class FragmentTakePhotoV2 extends Fragment implements View.OnClickListener {

    private CameraView cameraView;
    private File targetFile;

    public FragmentTakePhotoV2() {
    }

    public static FragmentTakePhotoV2 newInstance(File targetFile) {
        FragmentTakePhotoV2 fragment = new FragmentTakePhotoV2();
        // Set directly on the instance rather than through arguments, so onSaveInstanceState and
        // onCreate must carry it when the fragment is recreated.
        fragment.targetFile = targetFile;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            targetFile = (File) savedInstanceState.getSerializable("file");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("file", targetFile);
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_take_photo_by_camera_view, null);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.take:
                cameraView.takePhoto();
                break;
            case R.id.change:
                cameraView.changeCamera();
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.take).setOnClickListener(this);
        view.findViewById(R.id.change).setOnClickListener(this);

        cameraView = view.findViewById(R.id.camera);
        cameraView.setPhotoReaderImgListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader imageReader) {
                // Returns null when no image is queued. The finally block below closes every
                // acquired image so the reader can keep delivering new ones.
                Image imgs = imageReader.acquireNextImage();

                if (imgs == null) {
                    return;
                }

                // Only the first plane is read. Its bytes are either written unchanged or decoded
                // by BitmapFactory, so they are handled as an encoded image.
                Image.Plane plane = imgs.getPlanes()[0];
                ByteBuffer buffer = plane.getBuffer();
                byte[] data;
                data = new byte[buffer.remaining()];
                buffer.get(data);

                FileOutputStream output = null;
                try {
                    // The file is opened, and truncated if it exists, before the lens check, so a
                    // later failure can leave it empty or partly written.
                    output = new FileOutputStream(targetFile);
                    Integer facing = cameraView.getCameraManager().getCameraCharacteristics(cameraView.getCameraId()).get(CameraCharacteristics.LENS_FACING);
                    // A missing LENS_FACING value is treated as front-facing, so such images go
                    // through the mirroring path.
                    int lensFacing = facing == null ? CameraCharacteristics.LENS_FACING_FRONT : facing;
                    if (lensFacing != CameraCharacteristics.LENS_FACING_FRONT) {
                        output.write(data);
                    } else {
                        // Front camera images are mirrored horizontally before saving
                        Bitmap in = BitmapFactory.decodeByteArray(data, 0, data.length);
                        Matrix matrix = new Matrix();
                        // A scale of -1 on x with no translation. createBitmap applies it to the
                        // whole frame, giving a horizontally flipped copy of the same size.
                        matrix.postScale(-1f, 1f);
                        Bitmap out = Bitmap.createBitmap(in, 0, 0, in.getWidth(), in.getHeight(), matrix, true);
                        in.recycle();
                        out.compress(Bitmap.CompressFormat.JPEG, 100, output);
                    }

                    // The callback can arrive after the fragment has detached, when getActivity
                    // returns null. The file is still saved in that case.
                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != output) {
                        try {
                            output.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    imgs.close();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraView.onResume();
    }

    @Override
    public void onStop() {
        cameraView.onStop();
        super.onStop();
    }
}
