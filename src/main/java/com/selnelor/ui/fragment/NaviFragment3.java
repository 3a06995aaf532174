/*
 * Shows a guide page whose image slides in from the right edge of the display to its laid-out
 * position over 500 ms when the view is created, and keeps it there. A private helper opens the
 * login screen with the normal-start flag and finishes the host activity.
 */
package com.selnelor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.ui.activity.LoginActivity_1;

/**
 * 引导页面的第三个fragment
 */

public class NaviFragment3 extends Fragment {

    private ImageView fr_na_img;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_navi3,container,false);
        fr_na_img= (ImageView) v.findViewById(R.id.fr_na_img);
        int screenWidth = DimenUtils.getDisplayWidth();
        // The x offset starts at the full display width and ends at 0, so the image begins just
        // past the right edge; y stays at 0 throughout.
        Animation animation = new TranslateAnimation(screenWidth,0,0,0);//参数分别是x轴起点，x轴终点，y轴起点，y轴终点
        animation.setDuration(500);
        // Without fill-after, the image would jump back to its start offset when the 500 ms run
        // ends.
        animation.setFillAfter(true);
        fr_na_img.startAnimation(animation);
        fr_na_img.setVisibility(View.VISIBLE);
        return v;
    }
    private void startMainAct(){
        Intent naviIntent=new Intent();
        naviIntent.putExtra("start_main_state",SelneLor.START_MAIN_NORMAL);
        naviIntent.setClass(getActivity(), LoginActivity_1.class);
        startActivity(naviIntent);
        // Finishing the host after starting the login screen takes the guide off the back stack,
        // so Back does not return to it.
        getActivity().finish();
    }
}
