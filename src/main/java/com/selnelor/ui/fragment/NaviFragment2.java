/*
 * Guide page that slides its image in from one display width to the right over 500 ms, starting as
 * soon as the view is created rather than after a delay.
 */
package com.selnelor.ui.fragment;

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
import com.selnelor.commonlib.utils.DimenUtils;

public class NaviFragment2 extends Fragment{
    private ImageView fr_na_img;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navi2,container,false);
        fr_na_img = (ImageView) view.findViewById(R.id.fr_na_img);

        int translate = DimenUtils.getDisplayWidth();
        Animation tranform = new TranslateAnimation(translate,0,0,0);
        tranform.setDuration(500);
        tranform.setFillAfter(true);
        // The animation is attached before the view is shown on screen and runs once the view is
        // first drawn.
        fr_na_img.startAnimation(tranform);
        // The image becomes visible together with the animation, so it is not shown at its final
        // place before the slide begins.
        fr_na_img.setVisibility(View.VISIBLE);
        return view;
    }
}
