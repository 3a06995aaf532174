// Stand-in for GPreview / ZoomPreviewPicture (com.previewlibrary): collects the images and options and starts
// GPreviewActivity (or the subclass given to to()).
package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.previewlibrary.enitity.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

public class GPreviewBuilder {
    public enum IndicatorType {
        Dot, Number
    }

    static final String KEY_IMAGE_PATHS = "imagePaths";
    static final String KEY_POSITION = "position";
    static final String KEY_TYPE = "type";
    static final String KEY_SING_FILING = "isSingleFling";
    static final String KEY_DRAG = "isDrag";
    static final String KEY_SINGLE_SHOW_TYPE = "isSingleShowType";

    private Activity mActivity;
    private Fragment mFragment;
    private Intent mIntent = new Intent();
    private Class<?> mClass = GPreviewActivity.class;

    private GPreviewBuilder(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity, null);
    }

    public static GPreviewBuilder from(Fragment fragment) {
        return new GPreviewBuilder(fragment.getActivity(), fragment);
    }

    /**
     * @param className GPreviewActivity 或其子类
     */
    public GPreviewBuilder to(Class<?> className) {
        mClass = className;
        return this;
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setData(List<T> imgUrls) {
        mIntent.putParcelableArrayListExtra(KEY_IMAGE_PATHS, new ArrayList<>(imgUrls));
        return this;
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setSingleData(T imgUrl) {
        ArrayList<T> list = new ArrayList<>();
        list.add(imgUrl);
        mIntent.putParcelableArrayListExtra(KEY_IMAGE_PATHS, list);
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int currentIndex) {
        mIntent.putExtra(KEY_POSITION, currentIndex);
        return this;
    }

    public GPreviewBuilder setType(IndicatorType indicatorType) {
        mIntent.putExtra(KEY_TYPE, indicatorType);
        return this;
    }

    /**
     * @param isSingleFling true: 单击图片关闭预览
     */
    public GPreviewBuilder setSingleFling(boolean isSingleFling) {
        mIntent.putExtra(KEY_SING_FILING, isSingleFling);
        return this;
    }

    /**
     * The flag is stored but never read by this stub's GPreviewActivity, so it has no effect,
     * whereas the library lets the user drag an image away to close the preview.
     */
    public GPreviewBuilder setDrag(boolean isDrag) {
        mIntent.putExtra(KEY_DRAG, isDrag);
        return this;
    }

    /**
     * @param isSingleShowType true: 只有一张图片时也显示指示器
     */
    public GPreviewBuilder setSingleShowType(boolean isSingleShowType) {
        mIntent.putExtra(KEY_SINGLE_SHOW_TYPE, isSingleShowType);
        return this;
    }

    public void start() {
        mIntent.setClass(mActivity, mClass);
        if (mFragment != null) {
            mFragment.startActivity(mIntent);
        } else {
            mActivity.startActivity(mIntent);
        }
        mActivity.overridePendingTransition(0, 0);
    }
}
