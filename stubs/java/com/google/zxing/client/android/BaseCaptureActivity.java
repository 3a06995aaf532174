// Stand-in for the zxing capture module (com.google.zxing.client.android): base of a scan screen. The camera is a device
// this project does not reach, so no preview runs and nothing is decoded; dealDecode is called only by a decoder, which
// this stand-in does not have.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.SurfaceView;

import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;

public abstract class BaseCaptureActivity extends Activity {
    private static final long VIBRATE_DURATION = 200L;

    protected CameraManager cameraManager;
    private ToneGenerator mToneGenerator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraManager = new CameraManager(getApplication());
    }

    @Override
    protected void onDestroy() {
        if (mToneGenerator != null) {
            mToneGenerator.release();
            mToneGenerator = null;
        }
        super.onDestroy();
    }

    public abstract SurfaceView getSurfaceView();

    /**
     * 扫码成功
     *
     * @param rawResult   解码结果
     * @param barcode     解码时的图像
     * @param scaleFactor 图像缩放比例
     */
    public abstract void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor);

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /** 继续扫描（没有相机预览，也就没有要重新开始的解码） */
    public void reScan() {
    }

    public void playBeepSoundAndVibrate(boolean playBeep, boolean vibrate) {
        if (playBeep) {
            if (mToneGenerator == null) {
                mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            }
            mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_DURATION);
            }
        }
    }

    /**
     * 打开应用详情设置页（用于开启相机权限）
     */
    public static void showInstalledAppDetails(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
