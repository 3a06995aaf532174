/*
 * Shows the payment methods passed in through the launching intent as a list and, when the user
 * taps one, asks the server to prepare payment for the order that came with the same intent.
 * onCreate reads both extras, then binds the list to a PayTypeListAdapter with this activity as
 * its click listener. onItemClick maps the tapped entry's type to a pay type code, and
 * requestPayOrder queues a Volley JSON request carrying the order id, that code and a device UUID
 * header.
 */
package com.selnelor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.pay.OrderInfo;
import com.selnelor.entity.pay.PayInfoEntity;
import com.selnelor.entity.pay.PlaceOrderResponse;
import com.selnelor.entity.pay.PrePayResponse;
import com.selnelor.entity.pay.PrePayRobotRequest;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.PayTypeListAdapter;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTypeActivity extends WmhActivity implements AdapterView.OnItemClickListener{
    private static final String TAG = "PayTypeActivity";
    private ArrayList<PayInfoEntity> mPayTypes;
    private ListView mPayListView;
    private PayTypeListAdapter mTypeAdapter;
    private OrderInfo mOrderInfo;
    /**
     * Type codes compared with PayInfoEntity.getType(); the same numbers go into the request as
     * its pay type. Only types 1 and 2 have a branch in onItemClick, so tapping any other type
     * does nothing.
     */
    public static final int PAY_TYPE_WEIXIN = 1;
    public static final int PAY_TYPE_ALIPAY = 2;
    public static final int PAY_TYPE_BAIDU = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_type);

        // Must run before initView, because the adapter is built from the mPayTypes list that this
        // call fills.
        initFromIntent(getIntent());
        initView();
    }

    private void initFromIntent(Intent intent) {
        if (intent != null) {
            mPayTypes = intent.getParcelableArrayListExtra("data");
            mOrderInfo=(OrderInfo)intent.getExtras().get("data1");
        }
    }

    private void initView() {
        mPayListView = (ListView) findViewById(R.id.lv_pay_type);
        // Falls back to an empty list so the adapter can be built when the "data" extra is absent.
        if (mPayTypes == null) mPayTypes = new ArrayList<>();
        mTypeAdapter = new PayTypeListAdapter(this, mPayTypes);
        mPayListView.setAdapter(mTypeAdapter);
        mPayListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "position : "+position);
        // The position indexes mPayTypes directly, since that is the same list instance the
        // adapter displays.
        PayInfoEntity payInfo=mPayTypes.get(position);
        if (payInfo.getType() == PAY_TYPE_WEIXIN) {
            weixinPay();
        } else if (payInfo.getType() == PAY_TYPE_ALIPAY) {
            alipay();
        }
    }


    private void alipay() {
        try {
            requestPayOrder(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void weixinPay() {
        try {
            requestPayOrder(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * The JSONException that toJsonObj() may throw reaches alipay() or weixinPay(), which only
     * print the stack trace, so nothing is queued in that case.
     */
    private void requestPayOrder(final int paytype) throws JSONException {
        String url = UrlUtils.getPayOrderUrl();
        PrePayRobotRequest placeOrderRequest=new PrePayRobotRequest(getApplicationContext());
        placeOrderRequest.setOrderId(mOrderInfo.getId());
        placeOrderRequest.setPayType(paytype);
        Gson gson=new Gson();
        gson.toJson(placeOrderRequest);
        // Gson is used here only for the log line; the body actually sent is the JSONObject from
        // toJsonObj().
        Log.d(TAG,gson.toJson(placeOrderRequest).toString());
        WMHJsonRequest whmRequest=new WMHJsonRequest(url, placeOrderRequest.toJsonObj(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {

                PrePayResponse placeOrderResponse= WMHJsonParser.formJson(json,PlaceOrderResponse.class);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged and the user gets no message.
                Log.d(TAG, "prepay fail:" + error.toString());
            }
        });
        // The header is added before queueing, because once the request is queued on the shared
        // loader it is sent asynchronously.
        whmRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getApplicationContext()).getLocalUUID());
        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(whmRequest);
    }
}
