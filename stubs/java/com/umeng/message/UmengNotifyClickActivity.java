// Stand-in for Umeng U-Push (not served): the activity a vendor-channel notification opens. Once the
// subclass has been created, the intent it was started with is handed to onMessage(), which reads
// the push message from its "body" extra.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onMessage(getIntent());
                }
            }
        });
    }

    public void onMessage(Intent intent) {
    }
}
