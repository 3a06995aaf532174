/*
 * Displays the logistics details of one mall order, all taken from intent extras. Callers use the
 * static startActivity, which writes the seven values under the EXTRA_ keys. onCreate installs a
 * title bar whose back arrow closes the screen, and initUi reads the same keys back into labelled
 * TextViews. Nothing is fetched, so the screen shows only what the caller passed.
 */
package com.selnelor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.ui.BaseActivity;

/**
 * 查看物流: the delivery of a mall order, with its receiver and the express company and number.
 */
public class ShowExpressionActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {

    /**
     * Each key is written by startActivity and read by initUi; renaming a key on only one side
     * leaves that value missing.
     */
    private static final String EXTRA_ORDER_NO = "order_no";
    private static final String EXTRA_CONTACT = "contact";
    private static final String EXTRA_MOBILE = "mobile";
    private static final String EXTRA_ADDRESS = "address";
    private static final String EXTRA_EXPRESSION_CODE = "expression_code";
    private static final String EXTRA_EXPRESSION_NAME = "expression_name";
    private static final String EXTRA_EXPRESSION_NO = "expression_no";

    /**
     * Null arguments are allowed. The express company name and number are shown as empty when they
     * are missing.
     */
    public static void startActivity(BaseActivity activity, String orderNo, String contact, String mobile,
                                     String address, String expressionCode, String expressionName,
                                     String expressionNo) {
        Intent intent = new Intent(activity, ShowExpressionActivity.class);
        intent.putExtra(EXTRA_ORDER_NO, orderNo);
        intent.putExtra(EXTRA_CONTACT, contact);
        intent.putExtra(EXTRA_MOBILE, mobile);
        intent.putExtra(EXTRA_ADDRESS, address);
        intent.putExtra(EXTRA_EXPRESSION_CODE, expressionCode);
        intent.putExtra(EXTRA_EXPRESSION_NAME, expressionName);
        intent.putExtra(EXTRA_EXPRESSION_NO, expressionNo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitleBar());
        // Passes this activity as the InitUI callback, which is where the extras are put on
        // screen.
        showContentView(R.layout.activity_show_expression, this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View titleBar = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView back = (ImageView) titleBar.findViewById(R.id.page_back_arrow);
        TextView title = (TextView) titleBar.findViewById(R.id.tv_title_name);
        title.setText("查看物流");
        back.setOnClickListener(this);
        return titleBar;
    }

    @Override
    public void initUi() {
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_order_no)).setText("订单编号：" + intent.getStringExtra(EXTRA_ORDER_NO));
        ((TextView) findViewById(R.id.tv_contact)).setText("收货人：" + intent.getStringExtra(EXTRA_CONTACT));
        ((TextView) findViewById(R.id.tv_mobile)).setText(intent.getStringExtra(EXTRA_MOBILE));
        ((TextView) findViewById(R.id.tv_address)).setText("收货地址：" + intent.getStringExtra(EXTRA_ADDRESS));
        // 没有快递公司名称时显示快递公司编码
        String name = intent.getStringExtra(EXTRA_EXPRESSION_NAME);
        // TextUtils.isEmpty treats null and "" alike, so a name of "" with the code "ABC" shows
        // 快递公司：ABC; when both are missing the label ends empty.
        if (TextUtils.isEmpty(name)) {
            name = intent.getStringExtra(EXTRA_EXPRESSION_CODE);
        }
        ((TextView) findViewById(R.id.tv_expression_name)).setText("快递公司：" + (name == null ? "" : name));
        // As with the company name, null becomes "" here, so without a number the label reads just
        // 快递单号：.
        String no = intent.getStringExtra(EXTRA_EXPRESSION_NO);
        ((TextView) findViewById(R.id.tv_expression_no)).setText("快递单号：" + (no == null ? "" : no));
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back arrow is registered with this listener.
        switch (v.getId()) {
            case R.id.page_back_arrow:
                finish();
                break;
        }
    }
}
