/*
 * Shows the products of one order: startActivity passes an order uuid, and onCreate reads it back,
 * sets a title bar and a frame layout, and places a FragmentOrderProductList built from that uuid
 * into the frame.
 */
package com.selnelor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.FragmentOrderProductList;

/**
 * 订单商品列表
 */
public class OrderGoodsListActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener{
    /**
     * Extra key for the order uuid; if the extra is missing, the fragment gets null.
     */
    private static final String UUID = "uuid";
    public static void startActivity(Context context,String uuid){
        Intent intent = new Intent(context,OrderGoodsListActivity.class);
        intent.putExtra(UUID,uuid);
        context.startActivity(intent);
    }
    private String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uuid = getIntent().getStringExtra(UUID);
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_frame_layout,this);
        // The replace comes after showContentView so that R.id.frameLayout exists;
        // commitAllowingStateLoss does not throw if the state has already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, FragmentOrderProductList.newInstance(uuid)).commitAllowingStateLoss();
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    /**
     * 初始化标题栏
     */
    private View initTitleBar() {
        View titleView = View.inflate(mContext, R.layout.view_title_bar_common, null);
        final ImageView backArrow = (ImageView) titleView.findViewById(R.id.page_back_arrow);
        TextView right = (TextView) titleView.findViewById(R.id.tv_right_text);
        // INVISIBLE hides the right text but keeps its layout space, unlike GONE.
        right.setVisibility(View.INVISIBLE);
        TextView title = (TextView) titleView.findViewById(R.id.tv_title_name);
        title.setText("订单商品");
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleView;
    }
    /**
     * All setup happens in onCreate, so initUi and onClick are left empty.
     */
    @Override
    public void initUi() {

    }

    @Override
    public void onClick(View v) {

    }
}
