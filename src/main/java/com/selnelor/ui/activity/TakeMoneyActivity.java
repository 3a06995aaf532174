/*
 * Screen with a custom title bar and two option views, zfb and wx; a tap on zfb opens
 * TakeMoneyByZFBActivity. The onCreate setup hands this activity to showContentView as the InitUI
 * callback that wires the options.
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

//提现
public class TakeMoneyActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {

    /**
     * Static launcher; it passes no extras.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, TakeMoneyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_take_money, this);
    }


    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View titleView = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView backView = titleView.findViewById(R.id.page_back_arrow);
        TextView titleText = titleView.findViewById(R.id.tv_title_name);
        TextView rightTx = titleView.findViewById(R.id.tv_right_text);
        // INVISIBLE rather than GONE, so the hidden right text still takes its space in the title
        // bar layout.
        rightTx.setVisibility(View.INVISIBLE);
        titleText.setText("提现");

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleView;
    }

    @Override
    public void initUi() {
        // Both option views share this activity's onClick, which dispatches on the view id.
        findViewById(R.id.zfb).setOnClickListener(this);
        findViewById(R.id.wx).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zfb:
                // Opens the ZFB screen using this activity's context.
                TakeMoneyByZFBActivity.startActivity(mContext);
                break;
        }
    }
}
