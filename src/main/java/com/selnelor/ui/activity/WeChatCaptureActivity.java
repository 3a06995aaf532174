/*
 * Runs a barcode scanning screen on top of BaseCaptureActivity. It supplies the preview
 * SurfaceView, hands the camera manager to the scanning frame view on each resume, and reacts to
 * decoded results. Each decode opens ScanResultActivity with the decoded text and schedules a new
 * scan 2000 ms later. A light button switches between openF and stopF on the camera manager, with
 * isFlashOpen choosing both the call and the icon.
 */
package com.selnelor.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.Result;
import com.google.zxing.client.android.AutoScannerView;
import com.google.zxing.client.android.BaseCaptureActivity;
import com.selnelor.R;

public class WeChatCaptureActivity extends BaseCaptureActivity implements View.OnClickListener {

    private boolean isFlashOpen = false;
    private static final String TAG = "WeChatCaptureActivity";

    private SurfaceView surfaceView;
    private ImageView ivLight;
    private AutoScannerView autoScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_capture);
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        autoScannerView = (AutoScannerView) findViewById(R.id.autoscanner_view);
        ivLight = (ImageView) findViewById(R.id.iv_scanlight);
        ivLight.setOnClickListener(this);
        findViewById(R.id.btn_page_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so autoScannerView always receives the cameraManager value that is
        // current at that point.
        autoScannerView.setCameraManager(cameraManager);
    }

    @Override
    public SurfaceView getSurfaceView() {
        // Falls back to a lookup while the field is still null, which is the case if this is
        // called before onCreate assigns it.
        return surfaceView == null ? (SurfaceView) findViewById(R.id.preview_view) : surfaceView;
    }

    @Override
    public void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        Log.i(TAG, "dealDecode ~~~~~ " + rawResult.getText() + " " + barcode + " " + scaleFactor);
        playBeepSoundAndVibrate(true, false);
        Intent i = new Intent(this, ScanResultActivity.class);
        // The decoded text is sent to the next screen under the extra key param_result.
        i.putExtra("param_result", rawResult.getText());
        startActivity(i);
        // This Handler is bound to the looper of the thread running dealDecode; after 2000 ms it
        // calls reScan so that scanning starts again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reScan();
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_scanlight:
                // isFlashOpen starts out false, so the first tap calls openF and shows img_openf,
                // and the next tap calls stopF and shows img_closef.
                if (isFlashOpen) {
                    getCameraManager().stopF();
                    isFlashOpen = false;
                    ivLight.setImageResource(R.drawable.img_closef);
                } else {
                    getCameraManager().openF();
                    isFlashOpen = true;
                    ivLight.setImageResource(R.drawable.img_openf);
                }
                break;
            case R.id.btn_page_back:
                finish();
                break;
        }
    }
}
