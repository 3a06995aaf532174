/*
 * Lets the user choose how many points to spend against a purchase at a store, then reports that
 * choice through EventBus and closes. onCreate reads the store and goods from the intent, builds
 * the views with the +/- controls disabled, and requests the store's point rules. A successful
 * reply stores mPointInfoEntity, enables the controls, and shows either the settings panel or a
 * not-set hint depending on the ratio. After that the text watcher recomputes the remaining points
 * and the cash value on every edit, and +/- move the amount in steps of one ratio. The confirm
 * button validates the amount and posts an event; the decline button posts zero.
 */
package com.selnelor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.pay.GoodsEntity;
import com.selnelor.entity.pay.PointInfoEntity;
import com.selnelor.entity.pay.PointInfoRequest;
import com.selnelor.entity.pay.PointInfoResponse;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.event.pay.UseCreditCountChangeEvent;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.utils.UrlUtils;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PayUseCreditActivity extends WmhActivity implements View.OnClickListener {
    private static final String TAG = "PayUseCreditActivity";
    /**
     * 底部提示
     */
    private TextView mRadioDeclareTv;
    /**
     * 可用
     */
    private TextView mTotalCreditTv;
    /**
     * 增加积分
     */
    private TextView mAddIv;
    /**
     * 降低积分
     */
    private TextView mSubtractIv;
    /**
     * 剩余积分
     */
    private TextView mSurplusCreditTv;
    /**
     * 抵现
     */
    private TextView mCreditValueTv;
    private EditText mCreditEd;
    private Button mUseCreditBt;
    private Button mNotUseCreditBt;
    private StoreEntity mStore;
    private GoodsEntity mGoods;
    /**
     * Null until a reply with code "200" arrives; every use in the text watcher, onClick and
     * useCreditCount checks it first.
     */
    private PointInfoEntity mPointInfoEntity;
    private LinearLayout linear_credit_setting;
    private TextView tv_not_set_credit_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_use_credit);
        initFromIntent(getIntent());
        initView();
        try {
            // The store arrives as the "data" extra, and its id selects the store whose point
            // rules and balance are fetched.
            getCreditCount(mStore.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        linear_credit_setting=(LinearLayout)findViewById(R.id.linear_credit_setting);
        tv_not_set_credit_hint=(TextView)findViewById(R.id.tv_not_set_credit_hint);
        //返回按钮
        findViewById(R.id.imgBtn_back).setOnClickListener(this);
        //设置当前总计分
        mTotalCreditTv = (TextView) findViewById(R.id.tv_current_credit_total_count);
        //底部声明文字提醒
        mRadioDeclareTv = (TextView) findViewById(R.id.tv_radio_declare);
        // “增加积分”
        mAddIv = (TextView) findViewById(R.id.imgBt_add_credit);
        //"降低积分"
        mSubtractIv = (TextView) findViewById(R.id.imgBt_subtract_credit);
        //设置积分编辑框
        mCreditEd = (EditText) findViewById(R.id.edt_credit);
        //默认抵扣积分编辑框为0
        mCreditEd.setText(String.valueOf(0));
        mAddIv.setOnClickListener(this);
        mSubtractIv.setOnClickListener(this);
        //编辑积分之前先请求积分信息
        mAddIv.setClickable(false);
        // Stepping needs the ratio, so these stay inert until the success handler in
        // getCreditCount enables them.
        mSubtractIv.setClickable(false);
        //设置剩余积分
        mSurplusCreditTv = (TextView) findViewById(R.id.tv_credit_surplus_count);
        //设置可抵用积分金额
        mCreditValueTv = (TextView) findViewById(R.id.tv_use_credit_count);
        findViewById(R.id.bt_use_credit).setOnClickListener(this);
        findViewById(R.id.bt_not_use_credit).setOnClickListener(this);
        mCreditEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //点击编辑框，动态监测可抵现金额以与剩余积分值
                if(mPointInfoEntity!=null){
                    // The ratio is treated as points per yuan. For example, with a balance of 500,
                    // a ratio of 100 and an input of 200, money is 2.00 and surplus is 300.00.
                    // Entering the initial "0" in initView changes nothing here, because the point
                    // info is still null.
                    double mEditCount=parseCount(s);
                    double money=mEditCount / mPointInfoEntity.getRatio();
                    double surplus=mPointInfoEntity.getCurrent()- mEditCount;
                    DecimalFormat df1 = new DecimalFormat("0.00");
                    //设置剩余积分
                    mSurplusCreditTv.setText(df1.format(surplus));
                    //设置可抵现值
                    mCreditValueTv.setText(df1.format(money) + "元");
                }
            }
        });
    }

    private void initFromIntent(Intent intent) {
        if (intent != null) {
            mStore = intent.getParcelableExtra("data");
            mGoods = intent.getParcelableExtra("data1");
        }
    }

    private void getCreditCount(long storeId) throws JSONException {
        PointInfoRequest request = new PointInfoRequest(getApplicationContext());
        request.setStoreId(storeId);
        WMHJsonRequest wxtestRequest = new WMHJsonRequest(UrlUtils.getPayUseCreditUrl(), request.toJsonObj(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        PointInfoResponse pointInfoResponse = WMHJsonParser.formJson(json, PointInfoResponse.class);
                        // The response code is compared as a string. Any other code hides the
                        // settings panel and shows the not-set hint.
                        if ("200".equals(pointInfoResponse.getCode())) {
                            mPointInfoEntity = pointInfoResponse.getData();
                            mAddIv.setClickable(true);
                            mSubtractIv.setClickable(true);
                            mTotalCreditTv.setText(String.valueOf(mPointInfoEntity.getCurrent()));
                            mSurplusCreditTv.setText(String.valueOf(mPointInfoEntity.getCurrent()));
                            // A positive ratio means point use is configured, so the panel and its
                            // declaration text are shown. A ratio of zero or less takes the same
                            // path as a failed code.
                            int ratio=mPointInfoEntity.getRatio();
                            if(ratio>0){
                                linear_credit_setting.setVisibility(View.VISIBLE);
                                tv_not_set_credit_hint.setVisibility(View.GONE);
                                mRadioDeclareTv.setVisibility(View.VISIBLE);
                                DecimalFormat df = new DecimalFormat("0.0");
                                // The minimum is cast to int before it is formatted. For example,
                                // a minimum of 1000.0 with a ratio of 100 gives
                                // "满1000分可用，使用积分是100的整数倍".
                                mRadioDeclareTv.setText(String.format("满%s分可用，使用积分是%d的整数倍", (int)mPointInfoEntity.getCanUsePoint(), ratio));
                            }else{
                                linear_credit_setting.setVisibility(View.GONE);
                                tv_not_set_credit_hint.setVisibility(View.VISIBLE);
                            }
                            Log.d(TAG, "返回：" + json.toString());
                        }else{
                            linear_credit_setting.setVisibility(View.GONE);
                            tv_not_set_credit_hint.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the +/- controls stay disabled and the visibility of the
                // panel and hint is left as set in the layout.
                Log.d(TAG, "onErrorResponse............" + error.toString());
            }
        });
        wxtestRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getApplicationContext()).getLocalUUID());
        Log.d(TAG, "mJsonRequst :" + request.toJsonObj().toString());
        Log.d(TAG, "UUId :" + PrefManager.getInstance(getApplicationContext()).getLocalUUID());
        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(wxtestRequest);
    }

    @Override
    public void onClick(View v) {
        int mEditCount;
        switch (v.getId()) {
            case R.id.imgBtn_back:
                finish();
                break;
            case R.id.imgBt_add_credit:
                // parseCount is truncated to int, so "150.7" steps from 150. The cap is checked
                // against the cash value currently shown, with "元" stripped. Once that value
                // reaches the goods' total price, a toast appears instead of a change. Otherwise,
                // for example, 200 with a ratio of 100 becomes 300, but only if 300 does not
                // exceed the balance.
                mEditCount = (int) parseCount(mCreditEd.getText());
                if (mPointInfoEntity != null) {
                    int addedCount = mEditCount + mPointInfoEntity.getRatio();
                    double creditValue=Double.parseDouble(mCreditValueTv.getText().toString().trim().replace("元",""));
                    if(creditValue>= mGoods.getTotalPrice()){
                        Toast.makeText(PayUseCreditActivity.this,"不需要更多积分啦",Toast.LENGTH_SHORT).show();
                    }else if (addedCount <= mPointInfoEntity.getCurrent()) {
                        mCreditEd.setText(String.valueOf(addedCount));
                    }
                }
                break;
            case R.id.imgBt_subtract_credit:
                mEditCount = (int) parseCount(mCreditEd.getText());
                if (mPointInfoEntity != null && mGoods != null) {
                    // The step stops at zero. For example, 50 with a ratio of 100 would give -50,
                    // so the text stays 50.
                    int sunStractCount = mEditCount - mPointInfoEntity.getRatio();
                    if (sunStractCount >= 0) {
                        mCreditEd.setText(String.valueOf(sunStractCount));
                    }
                }
                break;
            case R.id.bt_use_credit:
                useCreditCount(true);
                break;
            case R.id.bt_not_use_credit:
                useCreditCount(false);
                break;
        }
    }

    private void useCreditCount(boolean useCredit) {
        UseCreditCountChangeEvent event = new UseCreditCountChangeEvent();
        if (mPointInfoEntity != null) {
            event.setRatio(mPointInfoEntity.getRatio());
        }
        if (useCredit) {
            double count = parseCount(mCreditEd.getText());
            // The amount is rejected if it exceeds the balance, or if the ratio is positive and
            // the amount is not a multiple of it. For example, with a balance of 500 and a ratio
            // of 100, 250 is refused and 300 is accepted. Without point info there is no check,
            // and the event carries no ratio.
            if (mPointInfoEntity != null && (count > mPointInfoEntity.getCurrent()
                    || (mPointInfoEntity.getRatio() > 0 && count % mPointInfoEntity.getRatio() != 0))) {
                Toast.makeText(PayUseCreditActivity.this, "请输入不超过可用积分且为比例整数倍的积分", Toast.LENGTH_SHORT).show();
                return;
            }
            event.setUsePoint(count);
        } else {
            // Declining still posts an event, with zero points, before the screen closes.
            event.setUsePoint((double) 0);
        }
        // The event is posted before finish(), so the post happens while this activity is still
        // alive.
        EventBus.getDefault().post(event);
        finish();
    }

    /**
     * Empty or non-numeric text counts as 0: for example, "" or "12a" gives 0, and " 150 " gives
     * 150.0. The text watcher, the +/- handlers and the confirm check all parse the amount through
     * this method, so they agree on it.
     */
    private static double parseCount(CharSequence text) {
        try {
            return Double.parseDouble(text.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
