/*
 * Order form screen that reads a GiftEntity from the launching intent under the key "data". If the
 * entity is missing, it shows an error toast and closes. Otherwise it binds the layout's views and
 * fills them with fixed texts. The header back button finishes the activity, and other clicks are
 * ignored.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.R;
import com.selnelor.entity.test.GiftEntity;

/**
 * 下单界面
 */
public class OrderFormActivity extends Activity implements View.OnClickListener{
    private TextView mGoodsTitleText;
    private TextView mGoodsContentText;
    private GiftEntity mGiftEntity;
    private TextView mExpressText;
    private TextView mQxdDesText;
    private EditText mQxdEdit;
    private TextView mTimeText;
    private Button mPayBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_form);

        // The intent is checked first, so a missing intent leaves mGiftEntity null and leads into
        // the error path below.
        if (getIntent() != null) {
            mGiftEntity = getIntent().getParcelableExtra("data");
        }
        // When the entity is missing, no views are bound and the activity closes right after the
        // data_error toast.
        if (mGiftEntity == null) {
            showMsg(R.string.data_error);
            finish();
        } else {
            ImageButton leftBackBtn = (ImageButton) findViewById(R.id.order_form_left_action_btn);
            leftBackBtn.setOnClickListener(this);

            mExpressText = (TextView)findViewById(R.id.order_form_express_content_text);
            mQxdDesText = (TextView)findViewById(R.id.order_form_qxd_des_text);
            mExpressText = (TextView)findViewById(R.id.order_form_express_content_text);
            mQxdEdit = (EditText)findViewById(R.id.order_form_qxd_content_edit);
            mTimeText = (TextView)findViewById(R.id.order_form_time_content_text);
            mPayBtn = (Button)findViewById(R.id.order_form_pay_content_btn);
            mGoodsTitleText = (TextView)findViewById(R.id.order_form_goods_item_title_text);
            mGoodsContentText = (TextView)findViewById(R.id.order_form_goods_item_des_text);

            fillSampleValues();
        }
    }

    /**
     * Writes fixed texts into the views. It needs every field bound in onCreate first, or setText
     * is called on a null view.
     */
    private void fillSampleValues() {
        mExpressText.setText("顺丰快递");
        mTimeText.setText(String.format(getString(R.string.order_form_time_content), "2015-01-12"));
        // Formats the order_form_qxd_des string with the integers 100 and 10 as its two arguments.
        mQxdDesText.setText(String.format(getString(R.string.order_form_qxd_des), 100, 10));
        mPayBtn.setText("微信支付");

        mGoodsTitleText.setText("洗发水");
        mGoodsContentText.setText("青春豆100+60元");
    }

    /**
     * Resolves the string resource, then reuses the text overload.
     */
    private void showMsg(int resId) {
        showMsg(getString(resId));
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Only the header back button is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.order_form_left_action_btn:
                finish();
                break;
            default:
                break;

        }
    }


}
