/*
 * Shows a Camera2 preview in a TextureView and captures still JPEGs into an ImageReader whose
 * listener the caller supplies. onResume starts a HandlerThread for all camera callbacks and opens
 * the camera once the surface exists; onStop and surface destruction close it. Opening is
 * asynchronous, so mOpenCallback marks the one request still wanted: closeCamera clears it, and a
 * callback that finds itself replaced closes its device and, through finishOpen, quits the thread
 * it captured if that thread is no longer current.
 */
package com.selnelor.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.util.Arrays;

/**
 * Camera2 拍照预览：onResume 打开摄像头预览，takePhoto 拍一张 jpg 交给 ImageReader 监听，
 * changeCamera 切换前后摄像头，onStop 关闭。
 */
public class CameraView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "CameraView";
    private static final int PHOTO_WIDTH = 1280;
    private static final int PHOTO_HEIGHT = 960;

    private final CameraManager mCameraManager;
    private String mCameraId;
    private int mLensFacing = CameraCharacteristics.LENS_FACING_FRONT;
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mSession;
    private ImageReader mImageReader;
    private ImageReader.OnImageAvailableListener mPhotoListener;
    private HandlerThread mThread;
    private Handler mHandler;
    private boolean mResumed;
    /**
     * Non-null only while an open request is outstanding and still wanted; callbacks compare it by
     * identity to know whether they are current.
     */
    private CameraDevice.StateCallback mOpenCallback;
    private Surface mPreviewSurface;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        setSurfaceTextureListener(this);
    }

    public void setPhotoReaderImgListener(ImageReader.OnImageAvailableListener listener) {
        mPhotoListener = listener;
    }

    public CameraManager getCameraManager() {
        return mCameraManager;
    }

    public String getCameraId() {
        return mCameraId;
    }

    public void onResume() {
        mResumed = true;
        mThread = new HandlerThread("CameraView");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        // If the surface isn't ready yet, onSurfaceTextureAvailable opens the camera later.
        if (isAvailable()) {
            openCamera();
        }
    }

    public void onStop() {
        mResumed = false;
        synchronized (this) {
            // 打开请求未返回时，由其回调关闭摄像头并退出线程
            boolean pending = mOpenCallback != null;
            // pending must be read before closeCamera, which nulls mOpenCallback and would hide
            // the outstanding request.
            closeCamera();
            if (mThread != null) {
                if (!pending) {
                    // With no open in flight nothing else will quit this thread, so it is quit
                    // here.
                    mThread.quitSafely();
                }
                mThread = null;
                mHandler = null;
            }
        }
    }

    public void changeCamera() {
        mLensFacing = mLensFacing == CameraCharacteristics.LENS_FACING_FRONT
                ? CameraCharacteristics.LENS_FACING_BACK : CameraCharacteristics.LENS_FACING_FRONT;
        // Closing first abandons any outstanding open, so a late callback for the old lens closes
        // its device instead of taking over.
        closeCamera();
        // Otherwise the new lens is used at the next open.
        if (mResumed && isAvailable()) {
            openCamera();
        }
    }

    public void takePhoto() {
        // Ignored until the device is open and the preview session configured.
        if (mCameraDevice == null || mSession == null) {
            return;
        }
        try {
            CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(mImageReader.getSurface());
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // Capture results aren't observed; the JPEG arrives only through the ImageReader
            // listener on the camera thread.
            mSession.capture(builder.build(), null, mHandler);
        } catch (CameraAccessException e) {
            Log.e(TAG, "takePhoto: " + e);
        }
    }

    /**
     * Returns the first camera facing mLensFacing, else the first camera listed, or null when
     * there are none.
     */
    private String findCamera() throws CameraAccessException {
        String[] ids = mCameraManager.getCameraIdList();
        for (String id : ids) {
            Integer facing = mCameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == mLensFacing) {
                return id;
            }
        }
        return ids.length > 0 ? ids[0] : null;
    }

    /**
     * Forgets the device if it is still current, clears mOpenCallback if this callback is still
     * the wanted one, and otherwise quits the callback's thread unless it is the thread now in
     * use, since onStop left that quit to the callback.
     */
    private synchronized void finishOpen(CameraDevice.StateCallback callback, CameraDevice camera, HandlerThread thread) {
        if (mCameraDevice == camera) {
            mCameraDevice = null;
        }
        if (mOpenCallback == callback) {
            mOpenCallback = null;
        } else if (thread != null && thread != mThread) {
            thread.quitSafely();
        }
    }

    @SuppressLint("MissingPermission")
    private synchronized void openCamera() {
        if (mCameraManager == null || ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            mCameraId = findCamera();
            if (mCameraId == null) {
                return;
            }
            // JPEG reader at the preview buffer size, holding at most 2 images at once.
            mImageReader = ImageReader.newInstance(PHOTO_WIDTH, PHOTO_HEIGHT, ImageFormat.JPEG, 2);
            // The listener is bound only here, so setPhotoReaderImgListener must be called before
            // the camera opens to take effect.
            mImageReader.setOnImageAvailableListener(mPhotoListener, mHandler);
            // Captured now so a late callback can quit the thread it was opened on even after
            // onStop cleared mThread.
            final HandlerThread thread = mThread;
            mOpenCallback = new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    synchronized (CameraView.this) {
                        // A replaced or cleared callback means a stop or lens change happened
                        // meanwhile, so the device is closed rather than kept.
                        if (mOpenCallback != this) {
                            camera.close();
                            finishOpen(this, camera, thread);
                            return;
                        }
                        mOpenCallback = null;
                        mCameraDevice = camera;
                        startPreview();
                    }
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    camera.close();
                    finishOpen(this, camera, thread);
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    Log.e(TAG, "open camera error " + error);
                    camera.close();
                    finishOpen(this, camera, thread);
                }
            };
            mCameraManager.openCamera(mCameraId, mOpenCallback, mHandler);
        } catch (CameraAccessException e) {
            // A failed open leaves no request outstanding, so onStop quits the thread itself.
            mOpenCallback = null;
            Log.e(TAG, "openCamera: " + e);
        }
    }

    private void startPreview() {
        SurfaceTexture texture = getSurfaceTexture();
        if (texture == null || mCameraDevice == null) {
            return;
        }
        texture.setDefaultBufferSize(PHOTO_WIDTH, PHOTO_HEIGHT);
        final Surface surface = new Surface(texture);
        mPreviewSurface = surface;
        try {
            // Both surfaces are in the session so later still captures can target the reader
            // without reconfiguring.
            mCameraDevice.createCaptureSession(Arrays.asList(surface, mImageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            // The device may have been closed since the request; then the session
                            // is not kept.
                            if (mCameraDevice == null) {
                                return;
                            }
                            mSession = session;
                            try {
                                CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                                builder.addTarget(surface);
                                builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                                session.setRepeatingRequest(builder.build(), null, mHandler);
                            } catch (CameraAccessException e) {
                                Log.e(TAG, "preview: " + e);
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            Log.e(TAG, "preview configure failed");
                        }
                    }, mHandler);
        } catch (CameraAccessException e) {
            Log.e(TAG, "startPreview: " + e);
        }
    }

    private synchronized void closeCamera() {
        mOpenCallback = null;
        if (mSession != null) {
            mSession.close();
            mSession = null;
        }
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
        if (mPreviewSurface != null) {
            mPreviewSurface.release();
            mPreviewSurface = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mResumed) {
            openCamera();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets TextureView release the SurfaceTexture, so the camera writing to it
        // is closed first.
        closeCamera();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
