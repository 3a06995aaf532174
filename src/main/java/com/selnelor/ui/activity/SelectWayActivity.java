/*
 * Presents a page of partner packages whose description panels open and close on tap, and it can
 * also place an order and hand it to payment. The showOnly flag comes from the intent and defaults
 * to true. When it is true, the three package headers only toggle their descriptions; when it is
 * false, they open BuyPartnersActivity with codes C01, C02 or C03. The order path runs in a fixed
 * order: buy posts a PlaceOrderReq off the main thread, then parses an OrderInfo, then
 * prepareToPay wraps it in a GoodsEntity for WXPayEntryActivity.pay with request code 14.
 * onActivityResult closes the page when that request returns RESULT_OK.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.goods.GoodsEntity;
import com.selnelor.entity.pay.OrderInfo;
import com.selnelor.entity.pay.PlaceOrderReq;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wxapi.WXPayEntryActivity;

import java.io.IOException;

public class SelectWayActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {


    /**
     * Opens the page in display-only mode, the same as passing showOnly true.
     */
    public static void startActivity(Context context) {
        startActivity(context, true);
    }

    public static void startActivity(Context context, boolean showOnly) {
        Intent intent = new Intent(context, SelectWayActivity.class);
        intent.putExtra("showOnly", showOnly);
        context.startActivity(intent);
    }

    /**
     * Starts as true and is replaced in onCreate, so a launch without the extra still behaves as
     * display-only.
     */
    private boolean showOnly = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields true, which matches the field's initial value.
        showOnly = getIntent().getBooleanExtra("showOnly", true);
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_select_way, this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View layout = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView backArrow = (ImageView) layout.findViewById(R.id.page_back_arrow);
        TextView rightText = (TextView) layout.findViewById(R.id.tv_right_text);
        rightText.setText("绑定");
        // INVISIBLE hides the right-hand text but keeps its space in the bar, unlike GONE.
        rightText.setVisibility(View.INVISIBLE);
        TextView tv_title_name = (TextView) layout.findViewById(R.id.tv_title_name);
        tv_title_name.setText("精选套餐");
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return layout;
    }


    @Override
    public void initUi() {
        // These three headers go through onClick, which chooses between toggling and buying based
        // on showOnly.
        findViewById(R.id.xiaozhu).setOnClickListener(this);
        findViewById(R.id.yinpai).setOnClickListener(this);
        findViewById(R.id.jinpai).setOnClickListener(this);

        // Each call pairs a header with its description by storing the description view in the
        // header's tag, which openClick reads back.
        setClick(R.id.xiaozhuShow, R.id.xiaozhu_desc);
        setClick(R.id.yinpaiShow, R.id.yinpai_desc);
        setClick(R.id.jinpaiShow, R.id.jinpai_desc);

        // These headers are not handled in onClick, so they can only toggle their descriptions and
        // have no purchase branch.
        setClick(R.id.hexin, R.id.hexin_desc);
        setClick(R.id.zhanlue, R.id.zhanlue_desc);
        setClick(R.id.shengtai, R.id.shengtai_desc);

        // Each varargs list names the substrings in that description's layout text to recolor. For
        // example, "200" and "80次" are picked out in the first package's text.
        initColor(R.id.xiaozhu_desc, "200", "200元", "80次", "118.4", "小主");
        initColor(R.id.yinpai_desc, "3000", "3000元", "1300次", "2174", "银牌伙伴");
        initColor(R.id.jinpai_desc, "1万", "10000元", "5000次", "9900", "金牌伙伴");
        initColor(R.id.hexin_desc, "3万", "30000元", "20000次", "49600", "核心伙伴");
        initColor(R.id.zhanlue_desc, "10万", "100000元", "100000次", "298000", "战略伙伴");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xiaozhu:
                if (showOnly){
                    // The description is stored in the tag again on each click, so openClick finds
                    // the right panel even though this header has no tag from setClick.
                    v.setTag(findViewById(R.id.xiaozhu_desc));
                    openClick.onClick(v);
                } else {
                    preBuy("C01");
                }
                break;
            case R.id.yinpai:
                if (showOnly){
                    v.setTag(findViewById(R.id.yinpai_desc));
                    openClick.onClick(v);
                } else {
                    preBuy("C02");
                }
                break;
            case R.id.jinpai:
                if (showOnly){
                    v.setTag(findViewById(R.id.jinpai_desc));
                    openClick.onClick(v);
                } else {
                    preBuy("C03");
                }
                break;
        }
    }

    private void preBuy(String type) {
        BuyPartnersActivity.startActivity(this, type);
    }

    /**
     * The anonymous task keeps references to activity and type until onPostExecute has run.
     * THREAD_POOL_EXECUTOR runs it in parallel rather than queuing it behind other AsyncTasks.
     */
    @SuppressLint("StaticFieldLeak")
    private void buy(BaseActivity activity, String type) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                activity.showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... voids) {
                PlaceOrderReq placeOrderReq = new PlaceOrderReq(activity);
                // Goods type 11 is the same value that prepareToPay sets on the GoodsEntity.
                placeOrderReq.setGoodsType(11);
                placeOrderReq.setAction(type);
                Gson gson = new Gson();
                String jsonObject = gson.toJson(placeOrderReq);
                String json = null;
                try {
                    // An IOException leaves json null, and onPostExecute then shows the
                    // network-failure toast.
                    json = BaseNetwork.syncPost(UrlUtils.getPlaceOrderUrl(), jsonObject, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return json;
            }

            @Override
            protected void onPostExecute(String json) {
                activity.dismissLoadingDialog();
                // When responseFilter returns true, the method returns with no toast. Empty json,
                // or json that does not parse to an OrderInfo, falls through to the failure toast.
                if (S.isNotEmpty(json)) {
                    if (activity.responseFilter(json)) {
                        return;
                    }
                    // The empty braces create an anonymous subclass, so the OrderInfo type
                    // argument stays visible at runtime for parsing.
                    GsonUtil<OrderInfo> util = new GsonUtil<OrderInfo>() {
                    };
                    OrderInfo orderInfo = util.deal(json);
                    if (orderInfo != null) {
                        prepareToPay(activity, orderInfo, type);
                        return;
                    }

                }
                Toast.makeText(activity, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void prepareToPay(BaseActivity activity, OrderInfo orderInfo, String type) {
        // Any code other than C01 to C03 keeps this default display name. For example, "C02" gives
        // "成为银牌伙伴" as the goods name.
        String typeName = "合作伙伴";
        if ("C01".equals(type)) {
            typeName = "小主";
        } else if ("C02".equals(type)) {
            typeName = "银牌伙伴";
        } else if ("C03".equals(type)) {
            typeName = "金牌伙伴";
        }
        GoodsEntity entity = new GoodsEntity();
        entity.setId(0L);
        entity.setLogoUrl("");
        entity.setName("成为" + typeName);
        entity.setOrderInfo(orderInfo);
        entity.setType(11);
        entity.setStoreName("示例体验中心");
        entity.setPayTypes(null);
        // Request code 14 is the value onActivityResult checks before closing the page.
        WXPayEntryActivity.pay(activity, entity, 14);
    }

    private void initColor(int resId, String... color) {
        TextView textView = (TextView) findViewById(resId);
        // The current layout text is read and replaced with a version where each listed substring
        // is colored #ff7fb2. The view must already be inflated, or findViewById returns null.
        textView.setText(S.getSearchText(textView.getText().toString(), "#ff7fb2", color));
    }

    private void setClick(int tops, int descs) {
        View tops_view = findViewById(tops);
        TextView des_view = (TextView) findViewById(descs);
        tops_view.setTag(des_view);
        // Clicks on the header are routed to openClick, which relies on the tag set just above.
        tops_view.setOnClickListener(openClick);
    }

    private View.OnClickListener openClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            View view = (View) v.getTag();
            // Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE, and a visible
            // panel becomes GONE. The tag must hold a View, or the cast and the call fail.
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 14 closes the page; cancelled or other results
        // leave it open.
        if (14 == requestCode && RESULT_OK == resultCode) {
            finish();
        }
    }
}
