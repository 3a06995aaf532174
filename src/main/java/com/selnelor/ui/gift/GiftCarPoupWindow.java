/*
 * Shows a small drop-down menu with two entries, each of which opens a different cart screen and
 * then closes the menu. All settings, content and clicks belong to the inner window held in
 * pWindow, which showWindow displays. The enclosing PopupWindow object itself is not configured or
 * shown here.
 */
package com.selnelor.ui.gift;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.ui.GiftCartActivity;
import com.selnelor.utils.DimenUtils;

public class GiftCarPoupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * The constructor configures this window, showWindow shows it and onClick dismisses it.
     */
    private PopupWindow pWindow;
    private Context mContext;
    private TextView tvScoreCar;
    private TextView tvPimpleCar;

    private GiftCarItemClickListener carItemClickListener;

    public interface GiftCarItemClickListener {
        public void onCarItemClick();
    }

    public GiftCarPoupWindow(Context context) {

        mContext = context;
        pWindow = new PopupWindow(context);
        // A touch outside the window dismisses it and is consumed. Any other touch returns false,
        // so it reaches the menu's text views.
        pWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    pWindow.dismiss();
                    return true;
                }
                return false;
            }

        });
        // The width is fixed at 120dp, converted to pixels for the device density. The height
        // follows the inflated content.
        pWindow.setWidth(DimenUtils.dip2px(context, 120));
        pWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pWindow.setTouchable(true);
        pWindow.setFocusable(true);
        pWindow.setOutsideTouchable(true);
        pWindow.setBackgroundDrawable(new BitmapDrawable());
        View view = LayoutInflater.from(context).inflate(R.layout.gift_car_popview, null);
        tvScoreCar = (TextView) view.findViewById(R.id.tv_score_car);
        tvPimpleCar = (TextView) view.findViewById(R.id.tv_pimple_car);
        tvScoreCar.setOnClickListener(this);
        tvPimpleCar.setOnClickListener(this);
        pWindow.setContentView(view);
    }

    public void showWindow(View view) {
        // Anchors the menu below the given view, shifted 80dp left and 5dp down. The offsets are
        // converted to pixels with the same helper as the width.
        pWindow.showAsDropDown(view, DimenUtils.dip2px(mContext, -80), DimenUtils.dip2px(mContext, 5));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_score_car:
                Intent scoreIntent = new Intent(mContext, GiftScoreCartActivity.class);
                mContext.startActivity(scoreIntent);
                break;
            case R.id.tv_pimple_car:
                Intent pimpleIntent = new Intent(mContext, GiftCartActivity.class);
                mContext.startActivity(pimpleIntent);

                break;
        }

        // Runs after either case and also for any other id, so every click closes the menu after
        // the chosen screen is started.
        pWindow.dismiss();
    }
}
