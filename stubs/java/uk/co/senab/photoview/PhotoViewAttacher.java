// Stand-in for PhotoView 1.3 (uk.co.senab.photoview): watches an ImageView for single taps and tells whether the tap
// fell on the shown picture (with its relative position) or beside it.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher {
    public interface OnPhotoTapListener {
        /**
         * @param x where the picture was tapped, from 0 (left edge) to 1 (right edge)
         * @param y where the picture was tapped, from 0 (top edge) to 1 (bottom edge)
         */
        void onPhotoTap(View view, float x, float y);

        /** 点击了图片以外的区域 */
        void onOutsidePhotoTap();
    }

    private final ImageView mImageView;
    private final GestureDetector mGestureDetector;
    private OnPhotoTapListener mPhotoTapListener;

    PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return onTap(e.getX(), e.getY());
            }
        });
    }

    void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    private boolean onTap(float x, float y) {
        if (mPhotoTapListener == null) {
            return false;
        }
        RectF displayRect = getDisplayRect();
        if (displayRect != null && displayRect.contains(x, y)) {
            mPhotoTapListener.onPhotoTap(mImageView, (x - displayRect.left) / displayRect.width(),
                    (y - displayRect.top) / displayRect.height());
        } else {
            mPhotoTapListener.onOutsidePhotoTap();
        }
        return true;
    }

    /**
     * Where the drawable is shown inside the view, or null without a drawable.
     */
    private RectF getDisplayRect() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Matrix matrix = mImageView.getImageMatrix();
        matrix.mapRect(rect);
        rect.offset(mImageView.getPaddingLeft(), mImageView.getPaddingTop());
        return rect;
    }
}
