/*
 * Builds five star TextViews in a row and colours each one by the current rating. Touch events
 * pick a star by x position, and setRating stores the rating, recolours the stars and tells the
 * listener. The rating starts at 0, so every star is grey until the first touch.
 */
package com.selnelor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of five stars. Tapping or sliding over the row sets the rating to the star under the
 * finger (1 to 5); the listener gets the rating with the index it was registered with, so one
 * listener can serve several bars.
 */
public class RatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;
    private static final int STAR_ON_COLOR = 0xFFFFB400;
    private static final int STAR_OFF_COLOR = 0xFFDDDDDD;

    private OnRatingChangeListener mListener;
    private int mIndex;
    /**
     * Held as a float only to match the listener; touch always sets a whole number from 1 to 5.
     */
    private float mRating;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            star.setGravity(Gravity.CENTER);
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        updateStars();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener, int index) {
        mListener = listener;
        mIndex = index;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                for (int i = 0; i < getChildCount(); i++) {
                    // Takes the first star whose right edge lies past the finger, so on a 300px
                    // row of 60px stars x=130 picks the third star; any x past the last star still
                    // picks the last one.
                    if (event.getX() < getChildAt(i).getRight() || i == getChildCount() - 1) {
                        setRating(Math.max(1, i + 1));
                        break;
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void setRating(float rating) {
        // Repeated DOWN and MOVE events over the same star stop here, so the listener hears only
        // real changes.
        if (rating == mRating) {
            return;
        }
        mRating = rating;
        updateStars();
        if (mListener != null) {
            mListener.onRatingChange(mIndex, rating);
        }
    }

    private void updateStars() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < mRating ? STAR_ON_COLOR : STAR_OFF_COLOR);
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChange(int index, float rating);
    }
}
