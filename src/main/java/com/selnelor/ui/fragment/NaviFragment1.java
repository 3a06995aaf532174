/*
 * Guide page that waits half a second after its view is created, then slides its image in from one
 * display width to the right over 500 ms and keeps it at the end position.
 */
package com.selnelor.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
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

public class NaviFragment1 extends Fragment{
    private ImageView fr_na_img;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navi1,container,false);
        fr_na_img = (ImageView) view.findViewById(R.id.fr_na_img);
        // The Handler is created on the thread running onCreateView, normally the main thread, so
        // the delayed animation also runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The X offset runs from the display width down to 0. With a width of 1080, the
                // image starts 1080 to the right and ends at its laid-out place.
                Animation tranform = new TranslateAnimation(DimenUtils.getDisplayWidth(),0,0,0);
                tranform.setDuration(500);
                // setFillAfter keeps the end state once the animation finishes.
                tranform.setFillAfter(true);
                fr_na_img.startAnimation(tranform);
                fr_na_img.setVisibility(View.VISIBLE);
            }
        },500);

        return view;
    }
}
