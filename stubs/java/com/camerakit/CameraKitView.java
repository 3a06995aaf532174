// Stand-in for CameraKit 1.0 (com.camerakit.CameraKitView): the camera is a device this project does not reach, so no
// camera is opened and the preview stays one plain colour. captureImage hands over a JPEG of that preview: a picture
// of the view's size filled with the colour (darker for the front camera).
package com.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;

public class CameraKitView extends FrameLayout {
    private static final int PREVIEW_COLOR_BACK = Color.rgb(0x60, 0x60, 0x60);
    private static final int PREVIEW_COLOR_FRONT = Color.rgb(0x40, 0x40, 0x40);

    public interface CameraListener {
        void onOpened();

        void onClosed();
    }

    public interface ErrorListener {
        void onError(CameraKitView view, CameraException error);
    }

    public interface PreviewListener {
        void onStart();

        void onStop();
    }

    public interface ImageCallback {
        void onImage(CameraKitView view, byte[] jpeg);
    }

    public static class CameraException extends RuntimeException {
        public CameraException(String message) {
            super(message);
        }
    }

    /** 0: 后置摄像头, 1: 前置摄像头 */
    private int mFacing;
    private int mFocus;
    private CameraListener mCameraListener;
    private ErrorListener mErrorListener;
    private PreviewListener mPreviewListener;

    public CameraKitView(Context context) {
        this(context, null);
    }

    public CameraKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(PREVIEW_COLOR_BACK);
    }

    /**
     * @param focus 0: 关, 1: 自动, 2: 连续
     */
    public void setFocus(int focus) {
        // The focus mode is stored but never used, as no camera is opened to focus.
        mFocus = focus;
    }

    /**
     * The camera, error and preview listeners set here are never called, whereas the library calls
     * them as the camera opens, closes or fails and as the preview starts and stops.
     */
    public void setCameraListener(CameraListener cameraListener) {
        mCameraListener = cameraListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    public void setPreviewListener(PreviewListener previewListener) {
        mPreviewListener = previewListener;
    }

    public int getFacing() {
        return mFacing;
    }

    public void toggleFacing() {
        mFacing = mFacing == 0 ? 1 : 0;
        setBackgroundColor(mFacing == 0 ? PREVIEW_COLOR_BACK : PREVIEW_COLOR_FRONT);
    }

    public void captureImage(ImageCallback callback) {
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(mFacing == 0 ? PREVIEW_COLOR_BACK : PREVIEW_COLOR_FRONT);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        callback.onImage(this, out.toByteArray());
    }

    /** 没有可打开的相机，生命周期方法无操作 */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
