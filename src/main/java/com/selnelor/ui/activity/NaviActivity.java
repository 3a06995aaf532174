/*
 * Runs the three-page first-launch guide and then opens MainActivity. initView builds the pager of
 * three fragments, and its page listener drives setstutas, which moves the red dot and switches
 * between the caption block and the start button. Tapping the start button calls startMainAct,
 * which launches MainActivity and closes this screen. The first-launch flag is cleared as soon as
 * the views are built.
 */
package com.selnelor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.adapter.NaviPagerAdapter;
import com.selnelor.adapter.TabAdapter;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.NaviFragment1;
import com.selnelor.ui.fragment.NaviFragment2;
import com.selnelor.ui.fragment.NaviFragment3;
import com.selnelor.ui.widget.MyViewPager;

import java.util.ArrayList;

public class NaviActivity extends BaseActivity implements View.OnClickListener {
    private MyViewPager mNaviPager;
    private NaviPagerAdapter mPagerAdapter;
    private ImageView ac_na_img1, ac_na_img2, ac_na_img3;
    private TextView ac_na_tv1, ac_na_tv2;
    private LinearLayout ac_na_lly;
    private TabAdapter tabAdapter;
    /**
     * Holds the three guide pages in display order; the position in this list is the page index
     * passed to onPageSelected and setstutas.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private Button navi_start_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void configBar() {
        mImmersionBar
                .transparentBar()
                .statusBarDarkFont(true);
    }

    /**
     * Views must be looked up before the listeners below use them, and the adapter is set only
     * after the page listener is registered.
     */
    private void initView() {
        setContentView(R.layout.activity_navi);
        mNaviPager = (MyViewPager) findViewById(R.id.loading_navi_pager);
        ac_na_tv1 = (TextView) findViewById(R.id.ac_na_tv1);
        ac_na_tv2 = (TextView) findViewById(R.id.ac_na_tv2);
        ac_na_img1 = (ImageView) findViewById(R.id.ac_na_img1);
        ac_na_img2 = (ImageView) findViewById(R.id.ac_na_img2);
        ac_na_img3 = (ImageView) findViewById(R.id.ac_na_img3);
        ac_na_lly = (LinearLayout) findViewById(R.id.ac_na_lly);
        navi_start_btn = (Button) findViewById(R.id.navi_start_btn);
        navi_start_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMainAct();
            }
        });
        fragments.add(new NaviFragment1());// 第一次使用应用的引导页分为三页，此为第一页
        fragments.add(new NaviFragment2());// 第一次使用应用的引导页分为三页，此为第二页
        fragments.add(new NaviFragment3());// 第一次使用应用的引导页分为三页，此为第三页
        tabAdapter = new TabAdapter(getSupportFragmentManager(), fragments);
        mNaviPager.setOnPageChangeListener(new MyViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                super.onPageSelected(arg0);
                // setstutas runs before the switch, so the dots and button always match the new
                // page even though only indices 0 to 2 change the captions.
                setstutas(arg0);
                switch (arg0) {
                    // Each case sets the title and subtitle captions for one page; any other index
                    // keeps the previous captions.
                    case 0:
                        ac_na_tv1.setText("AI测肤");
                        ac_na_tv2.setText("一张照片即可分析出您的面部肌肤情况");
                        break;
                    case 1:
                        ac_na_tv1.setText("星座运势");
                        ac_na_tv2.setText("轻松了解您的年月日运势、辛运数字和颜色");
                        break;
                    case 2:
                        ac_na_tv1.setText("精选好物");
                        ac_na_tv2.setText("海量美妆好物，打造超高颜值");
                        break;
                }
            }
        });
        mNaviPager.setAdapter(tabAdapter);
        // The flag is written to false when the guide is built, before the user reaches the start
        // button, so leaving this screen any other way still records it.
        PrefManager.getInstance(mContext).saveFirstState(false);
    }

    /**
     * Resets all three dots to grey, then marks one red. For num = 1, img2 turns red, the caption
     * block stays visible and the start button is hidden; for num = 2 the captions hide and the
     * button shows. An index outside 0 to 2 leaves every dot grey and visibility unchanged.
     */
    private void setstutas(int num) {
        ac_na_img1.setBackgroundResource(R.drawable.navi_hui);
        ac_na_img2.setBackgroundResource(R.drawable.navi_hui);
        ac_na_img3.setBackgroundResource(R.drawable.navi_hui);
        if (num == 0) {
            ac_na_img1.setBackgroundResource(R.drawable.navi_red);
            ac_na_lly.setVisibility(View.VISIBLE);
            navi_start_btn.setVisibility(View.GONE);
        } else if (num == 1) {
            ac_na_img2.setBackgroundResource(R.drawable.navi_red);
            ac_na_lly.setVisibility(View.VISIBLE);
            navi_start_btn.setVisibility(View.GONE);
        } else if (num == 2) {
            ac_na_lly.setVisibility(View.GONE);
            navi_start_btn.setVisibility(View.VISIBLE);
            ac_na_img3.setBackgroundResource(R.drawable.navi_red);
        }
    }

    private void startMainAct(){
        // 点击最后一张欢迎页，进入主页面
        Intent resultIntent = new Intent();
        // Tells MainActivity that this is a normal start.
        resultIntent.putExtra("start_main_state", SelneLor.START_MAIN_NORMAL);
        resultIntent.setClass(this, MainActivity.class);
        startActivity(resultIntent);
        // Finishing removes the guide from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    /**
     * Dispatches by view id; only the start button id leads to startMainAct, and other ids do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_start_btn:// 进入应用按钮
                startMainAct();
                break;
        }
    }

}
