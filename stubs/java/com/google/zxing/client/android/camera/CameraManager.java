// Stand-in for the zxing capture module (com.google.zxing.client.android): the camera is a device this project does not
// reach, so no camera is opened and the flash switches have nothing to switch.
package com.google.zxing.client.android.camera;

import android.content.Context;

public class CameraManager {

    public CameraManager(Context context) {
    }

    /** 打开闪光灯（没有打开的相机，无操作） */
    public void openF() {
    }

    /** 关闭闪光灯（没有打开的相机，无操作） */
    public void stopF() {
    }
}
