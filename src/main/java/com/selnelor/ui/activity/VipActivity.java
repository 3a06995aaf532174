/*
 * Shows a membership screen with three selectable plan views and tracks the chosen one in
 * selectedView. initUi looks up each plan view and its name and price TextViews, and stores both
 * TextViews on the plan view as tags under key_view_tag_01 and key_view_tag_02. It also registers
 * the activity as the click listener. onClick maps the clicked id to its plan view and passes it
 * to doSelect, which reads the TextViews back from the tags, colours the new plan and greys the
 * previous one.
 */
package com.selnelor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.ui.BaseActivity;

public class VipActivity extends BaseActivity implements BaseActivity.BtnErrorClickListenr, IBaseView.InitUI, View.OnClickListener {

    private View vip1;
    private View vip2;
    private View vip3;

    private TextView vip1_name;
    private TextView vip1_price;

    private TextView vip2_name;
    private TextView vip2_price;

    private TextView vip3_name;
    private TextView vip3_price;

    private View selectedView;

    /**
     * Opens this screen from any Context, with no extras in the Intent.
     */
    public static void startActivity(Context context) {
        Intent i = new Intent(context, VipActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading, empty and error views are set up before showContentView is given activity_vip,
        // and the activity passes itself both as the error-click listener and as the InitUI
        // callback.
        initLoadingView();
        initEmptyView();
        initErrorView(this);
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_vip, this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    /**
     * Inflates the shared title bar without a parent, hides its right-hand text, sets the page
     * title and wires the back arrow to finish(); onCreate hands the result to setTitleView.
     */
    private View initTitleBar() {
        View titleView = View.inflate(mContext, R.layout.view_title_bar_common, null);
        //头部栏返回按钮
        ImageView mBack = (ImageView) titleView.findViewById(R.id.page_back_arrow);
        TextView rightText = (TextView) titleView.findViewById(R.id.tv_right_text);
        // INVISIBLE rather than GONE, so the text's space is still reserved in the title layout.
        rightText.setVisibility(View.INVISIBLE);
        TextView tvTitleName = (TextView) titleView.findViewById(R.id.tv_title_name);
        tvTitleName.setText("开通会员");

        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleView;
    }

    @Override
    public void onErrorClick() {

    }

    @Override
    public void initUi() {
        vip1 = findViewById(R.id.vip1);
        vip2 = findViewById(R.id.vip2);
        vip3 = findViewById(R.id.vip3);

        vip1.setOnClickListener(this);
        vip2.setOnClickListener(this);
        vip3.setOnClickListener(this);

        vip1_name = (TextView) findViewById(R.id.vip1_name);
        vip1_price = (TextView) findViewById(R.id.vip1_price);

        vip2_name = (TextView) findViewById(R.id.vip2_name);
        vip2_price = (TextView) findViewById(R.id.vip2_price);

        vip3_name = (TextView) findViewById(R.id.vip3_name);
        vip3_price = (TextView) findViewById(R.id.vip3_price);

        // doSelect depends on these tags: each plan view must carry its name view under
        // key_view_tag_01 and its price view under key_view_tag_02, since getTag returns null for
        // a key that was never set.
        vip1.setTag(R.id.key_view_tag_01, vip1_name);
        vip1.setTag(R.id.key_view_tag_02, vip1_price);

        vip2.setTag(R.id.key_view_tag_01, vip2_name);
        vip2.setTag(R.id.key_view_tag_02, vip2_price);

        vip3.setTag(R.id.key_view_tag_01, vip3_name);
        vip3.setTag(R.id.key_view_tag_02, vip3_price);

        // vip1 counts as selected from the start, so the first tap on another plan greys vip1; no
        // colours are changed here.
        selectedView = vip1;
    }

    @Override
    public void showToast(String toast) {
        BaseToast.showToast(toast);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three plan views fall through the switch and are ignored.
        switch (v.getId()) {
            case R.id.vip1:
                doSelect(vip1);
                break;
            case R.id.vip2:
                doSelect(vip2);
                break;
            case R.id.vip3:
                doSelect(vip3);
                break;
        }
    }

    /**
     * Highlights v first and greys the previous selection only when it is a different view, so
     * tapping the already selected plan leaves it highlighted. Example: with vip1 selected,
     * tapping vip2 gives vip2 the checked background and color_d43c33 text, resets vip1 to
     * shape_vip_bg with #aaaaaa text, and stores vip2 in selectedView.
     */
    private void doSelect(View v) {
        v.setBackgroundResource(R.drawable.shape_vip_bg_checked);
        TextView nameView = (TextView) v.getTag(R.id.key_view_tag_01);
        nameView.setTextColor(getResources().getColor(R.color.color_d43c33));

        TextView priceView = (TextView) v.getTag(R.id.key_view_tag_02);
        priceView.setTextColor(getResources().getColor(R.color.color_d43c33));

        if (selectedView != null && selectedView != v) {
            selectedView.setBackgroundResource(R.drawable.shape_vip_bg);
            nameView = (TextView) selectedView.getTag(R.id.key_view_tag_01);
            nameView.setTextColor(Color.parseColor("#aaaaaa"));
            priceView = (TextView) selectedView.getTag(R.id.key_view_tag_02);
            priceView.setTextColor(Color.parseColor("#aaaaaa"));
        }
        selectedView = v;
    }
}
