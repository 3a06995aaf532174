// Stand-in for GPreview / ZoomPreviewPicture (com.previewlibrary): one image handed to the preview.
package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {
    /** 图片地址 */
    String getUrl();

    /** 缩略图在屏幕上的位置 */
    Rect getBounds();

    String getVideoUrl();
}
