/*
 * Shows an order confirmation screen for one goods item from one store, then hands a placed order
 * to the cashier. onCreate reads the store and goods from the intent or saved state, builds the
 * adapter's row list and posts a pay config request. Its response appends either one row per
 * discount type (when discounts stack) or a single discount type selector, plus price and store
 * rows. Red packet and credit choices arrive as EventBus events that set the DiscountUseEntity
 * fields and price rows, after which updateToBePaidPrice recomputes the amount due and drops any
 * cached order. The pay button reuses a cached order or posts a place-order request, and a pay
 * countdown event locks the discount rows for fifteen minutes.
 */
package com.selnelor.ui.pay;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.pay.DiscountInfoEntity;
import com.selnelor.entity.pay.DiscountUseEntity;
import com.selnelor.entity.pay.GoodsEntity;
import com.selnelor.entity.pay.OrderInfo;
import com.selnelor.entity.pay.PayConfigEntity;
import com.selnelor.entity.pay.PayInfoEntity;
import com.selnelor.entity.pay.PaySettingRequest;
import com.selnelor.entity.pay.PaySettingResponse;
import com.selnelor.entity.pay.PlaceOrderRequest;
import com.selnelor.entity.pay.PlaceOrderResponse;
import com.selnelor.entity.pay.PriceEntity;
import com.selnelor.entity.pay.SelectDisocuntEntity;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.event.pay.PayCountDownEvent;
import com.selnelor.event.pay.PaySuccessEvent;
import com.selnelor.event.pay.UseCreditCountChangeEvent;
import com.selnelor.event.pay.UseRedPacketValueChangeEvent;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.PayUseCreditActivity;
import com.selnelor.ui.SelectRedPacketActivity;
import com.selnelor.ui.WmhActivity;
import com.selnelor.ui.adapter.DialogDiscountListAdapter;
import com.selnelor.ui.adapter.PlaceOrderAdapter;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.WmhTextUtils;
import com.selnelor.wxapi.WXPayEntryActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener for title and pay button clicks, whole-row list clicks, adapter child
 * view clicks and adapter radio clicks; the adapter is given this instance for its callbacks in
 * initView.
 */
public class PlaceOrderActivity extends WmhActivity implements View.OnClickListener
        , AdapterView.OnItemClickListener, PlaceOrderAdapter.OnChildViewClickListener
        , PlaceOrderAdapter.OnRadioDiscountSelectClickListener {

    private final String TAG = PlaceOrderActivity.class.getSimpleName();

    /**
     * Read under the extra key "data" (store) and "data1" (goods) from the intent or saved state,
     * and passed on under the same keys to the credit and red packet screens.
     */
    private StoreEntity mStore;
    private GoodsEntity mGoods;
    /**
     * Empty until a pay config response replaces it with the server's pay types, which
     * startPaySelectAct forwards to the cashier.
     */
    private ArrayList<PayInfoEntity> mPayTypes;
    /**
     * Backs the discount type dialog's adapter and is refilled each time the dialog opens, so a
     * dialog row position indexes the same item that is shown.
     */
    private ArrayList<DiscountInfoEntity> mDiscountInfos;

    private TextView mCountDownTv;
    private TextView mToBePaidPriceTv;
    private ListView mListView;
    private PlaceOrderAdapter mPlaceOrderAdapter;
    /**
     * Rows in display order; methods locate rows by scanning for their class or label and change
     * them in place, so each change must be followed by notifyDataSetChanged.
     */
    private ArrayList<PlaceOrderAdapter.Row> mPlaceOrderList;

    /**
     * Null until a config response with code "200" arrives; price and discount updates are skipped
     * while it is null.
     */
    private PayConfigEntity mConfigEntity;

    /**
     * The dialog view and the dialog below are replaced each time showSelectDiscountDialog runs.
     */
    private View inflate;
    private Dialog dialog;


    /**
     * Last amount due from updateToBePaidPrice; the place-order response price is compared against
     * it in cents.
     */
    private float mToBePaidPrice = 0;

    /**
     * Discounts sent with the place-order request, red packet as type 1 and credit as type 2; null
     * means that discount is not used.
     */
    private DiscountUseEntity mRedPacketDiscount;
    private DiscountUseEntity mCreditDiscount;

    /**
     * Order from the last code "200" place-order response; set to null by updateToBePaidPrice so
     * that any price change forces a new order.
     */
    private OrderInfo mOrderInfo;
    private long orderTime = -1;

    /**
     * Created in onCreate for 15 minutes with one-second ticks and only started when a
     * PayCountDownEvent arrives.
     */
    private PayCountDownTimer mCountDownTimer;
    private TextView mTotalPriceAfterCountDownTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request is sent and unregistered in onDestroy, so the events
        // handled below reach this activity for its whole life.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_place_order);
        mPayTypes = new ArrayList<PayInfoEntity>();

        mDiscountInfos = new ArrayList<>();


        initFromIntent(getIntent());
        // Runs after the intent is read, so after re-creation the saved store and goods replace
        // the intent's values.
        initFromBundle(savedInstanceState);

        // initView needs mStore and mGoods already set, because it adds the goods row and sends
        // the config request with the store id.
        initView();

        // 15 * 60 * 1000 = 900000 ms, so onTick runs about once a second for fifteen minutes.
        mCountDownTimer = new PayCountDownTimer(15 * 60 * 1000, 1000);
    }

    /**
     * Builds the first two rows, the goods row and a spacer, so every row added later by the
     * config response follows them, then posts the config request.
     */
    private void initView() {
        mCountDownTv = ((TextView) findViewById(R.id.tv_count_down));
        mTotalPriceAfterCountDownTv = (TextView) findViewById(R.id.tv_total_price_after_count_down);
        TextView titleTv = ((TextView) findViewById(R.id.title_text));
        titleTv.setText(R.string.verify_order);
        View titleLeftIb = findViewById(R.id.left_action_btn);
        titleLeftIb.setOnClickListener(this);
        mToBePaidPriceTv = (TextView) findViewById(R.id.tv_price_to_be_paid);
        View goToPayLayout = findViewById(R.id.linear_go_to_pay);
        goToPayLayout.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.xlv_activity_place_order);
        mPlaceOrderList = new ArrayList<>();
        mPlaceOrderAdapter = new PlaceOrderAdapter(this, mPlaceOrderList);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mPlaceOrderAdapter);
        PlaceOrderAdapter.GoodsItem goodItem = new PlaceOrderAdapter.GoodsItem(mGoods);
        mPlaceOrderList.add(goodItem);

        PlaceOrderAdapter.EmptyItem row = new PlaceOrderAdapter.EmptyItem();
        mPlaceOrderList.add(row);
        mPlaceOrderAdapter.notifyDataSetChanged();

        mPlaceOrderAdapter.setOnClickListener(this);
        mPlaceOrderAdapter.setOnChildViewClickListener(this);
        mPlaceOrderAdapter.setOnRadioDiscountSelectListener(this);

        // A JSONException from building the request body is only printed; the screen then stays
        // with the goods row alone.
        try {
            requestPayConfig();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match initFromIntent and initFromBundle, so a re-created activity restores the same
        // store and goods.
        outState.putParcelable("data", mStore);
        outState.putParcelable("data1", mGoods);
    }

    private void initFromIntent(Intent intent) {
        if (intent != null) {
            mStore = intent.getParcelableExtra("data");
            mGoods = intent.getParcelableExtra("data1");

        }
    }

    private void initFromBundle(Bundle bundle){
        if (null != bundle){
            mStore = bundle.getParcelable("data");
            mGoods = bundle.getParcelable("data1");
        }
    }

    /**
     * Also receives clicks on the dialog's cancel text, because showSelectDiscountDialog sets this
     * activity as its listener.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.left_action_btn:
                finish();
                break;

            case R.id.linear_go_to_pay:
                //start PayActivity
                if (mOrderInfo!=null){
                    startPaySelectAct(mOrderInfo);
                }else{
                    getPlaceOrder();
                }
                break;
            case R.id.tv_cancel:
                dismissDiscountTypeDialog();
                break;
            default:
                break;
        }
    }

    private void dismissDiscountTypeDialog() {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    /**
     * Collects at most two discounts, red packet first and then credit; an empty list is sent when
     * neither is chosen.
     */
    private void getPlaceOrder() {
        try {
            ArrayList<DiscountUseEntity> discount = new ArrayList<DiscountUseEntity>();
            if (mRedPacketDiscount != null) {
                discount.add(mRedPacketDiscount);
            }
            if (mCreditDiscount != null) {
                discount.add(mCreditDiscount);
            }
            requestPlaceOrder(discount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the store id to the pay config URL with the device UUID header; a parsed response with
     * code "200" stores its data and builds the rows, while any other response or a network error
     * is only logged.
     */
    private void requestPayConfig() throws JSONException {
        String url = UrlUtils.getPayConfigUrl();
        PaySettingRequest settingRequest = new PaySettingRequest(getApplicationContext());
        // Without a store id no request is sent, so mConfigEntity stays null and no discount,
        // price or store rows are added.
        if (mStore == null || mStore.getStoreId() == null) {
            Log.e(TAG, "mStore == null || mStore.getStoreId() == null");
            return;
        } else {
            settingRequest.setStoreId(mStore.getStoreId());
        }

        WMHJsonRequest whmRequest = new WMHJsonRequest(url, settingRequest.toJsonObj(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                Log.d(TAG, json.toString());
                PaySettingResponse response = WMHJsonParser.formJson(json, PaySettingResponse.class);
                // A null parse result is ignored, just like a code other than "200".
                if (response != null) {
                    if ("200".equals(response.getCode())) {
                        mConfigEntity = response.getData();
                        onGetPayConfigSuccess(mConfigEntity);

                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, error.toString());
            }
        });



        whmRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getApplicationContext()).getLocalUUID());


        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(whmRequest);
    }

    /**
     * Sends store, goods id, goods type, count and the chosen discounts; a code "200" response
     * stores its order, and the cashier opens only when the server price matches the local amount
     * due.
     */
    private void requestPlaceOrder(final ArrayList<DiscountUseEntity> discount) throws JSONException {
        String url = UrlUtils.getPlaceOrderUrl();

        PlaceOrderRequest placeOrderRequest = new PlaceOrderRequest(getApplicationContext());
        // Both the store id and the goods must be present, otherwise nothing is sent and only a
        // log line is written.
        if (mStore == null || mStore.getStoreId() == null) {
            Log.e(TAG, "mStore == null or mStore.getStoreId() == null");
            return;
        }
        if (mGoods == null) {
            Log.e(TAG, "mGood == null");
            return;
        }
        placeOrderRequest.setStoreId(mStore.getId());
        placeOrderRequest.setGoodsId(mGoods.getId());
        placeOrderRequest.setGoodsType(mGoods.getType());
        placeOrderRequest.setNum(mGoods.getNum());
        placeOrderRequest.setDiscounts(discount);

        Gson gson = new Gson();
        // Logs the request object serialized by Gson, which includes the discount list.
        Log.d(TAG, "request : " + gson.toJson(placeOrderRequest));

        WMHJsonRequest whmRequest = new WMHJsonRequest(url, placeOrderRequest.toJsonObj()
                , new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject json) {
                PlaceOrderResponse response = WMHJsonParser.formJson(json, PlaceOrderResponse.class);
                if (response == null) {
                    return;
                }
                if ("200".equals(response.getCode())) {
                    // The order is kept even when the price check below fails, so the next pay tap
                    // passes it straight to the cashier without a new request.
                    mOrderInfo = response.getData();

                    if (mOrderInfo != null) {
                        // The server price and the locally computed amount due are compared in
                        // cents. On any difference nothing is shown and only a log line is
                        // written.
                        if (Math.round(mOrderInfo.getPrice() * 100) == Math.round(mToBePaidPrice * 100)) {
                            // Example: a server price of 9.99 and a local 9.989999 both round to
                            // 999 cents and the cashier opens; 9.99 against 9.98 gives 999 and
                            // 998, so nothing opens.
                            startPaySelectAct(mOrderInfo);
                        } else {
                            Log.d(TAG, "price to be paid not match the server");
                        }
                    }

                } else {
                    // Any code other than "200" only logs the server message.
                    Log.e(TAG, " 下单response" + response.getMsg());
                }
            }



        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "placeOrderResponseError : " + error.toString());
            }
        });

        whmRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getApplicationContext()).getLocalUUID());


        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(whmRequest);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PlaceOrderAdapter.Row row = mPlaceOrderList.get(position);
        if (row instanceof PlaceOrderAdapter.DiscountItem) {

            if (((PlaceOrderAdapter.DiscountItem) row).discountInfoEntity.getName().equals("积分")) {
            } else if (((PlaceOrderAdapter.DiscountItem) row).discountInfoEntity.getName().equals("糯米劵")) {
            } else if (((PlaceOrderAdapter.DiscountItem) row).discountInfoEntity.getName().equals(R.string.red_packet)) {
            } else if (((PlaceOrderAdapter.DiscountItem) row).discountInfoEntity.getName().equals("青春豆")) {
            }

        }
    }

    /**
     * Called by the adapter with the row's data type and list position; the clicked view id
     * decides the action.
     */
    @Override
    public void onChildViewClick(int dataType, PlaceOrderAdapter.Row row, int position, View view) {


        switch (view.getId()) {
            case R.id.rl_item_order_config:
                // In the stacking layout a discount row of type 1 opens red packet selection and
                // type 2 opens credit use.
                if (PlaceOrderAdapter.TYPE_DISCOUNT_MULTI == dataType) {
                    PlaceOrderAdapter.DiscountItem discountItem = (PlaceOrderAdapter.DiscountItem) mPlaceOrderList.get(position);
                    if (discountItem.discountInfoEntity.getType() == 1) {
                        //start redpacket activity
                        startSelectRedpacketAct();

                    } else if (discountItem.discountInfoEntity.getType() == 2) {
                        //start credit activity
                        startPayUseCreditAct();


                    } else if (discountItem.discountInfoEntity.getType() == 3) {
                    }
                }
                break;
            case R.id.rl_item_select_discount:
                // Scans for the selector row and opens the screen for its current selectType; -1,
                // the value addCannotAddDiscount starts with, shows a toast asking for a discount
                // method instead.
                for (int i = 0; i < mPlaceOrderList.size(); i++) {
                    if (mPlaceOrderList.get(i) instanceof PlaceOrderAdapter.SelectDiscountTypeItem) {
                        PlaceOrderAdapter.SelectDiscountTypeItem item = (PlaceOrderAdapter.SelectDiscountTypeItem) mPlaceOrderList.get(i);
                        if (item.selectType == 1) {
                            startSelectRedpacketAct();
                        } else if (item.selectType == 2) {
                            startPayUseCreditAct();

                        } else if (item.selectType == -1) {
                            Toast.makeText(PlaceOrderActivity.this,"请选择优惠方式",Toast.LENGTH_SHORT).show();


                        }
                    }
                }

                break;
            case R.id.rl_item_select_discount_type:
                // When dataType equals 6 the row at position is cast to a SelectDiscountTypeItem
                // and its discount type list fills the dialog.
                if (6 == dataType) {
                    PlaceOrderAdapter.SelectDiscountTypeItem item = (PlaceOrderAdapter.SelectDiscountTypeItem) mPlaceOrderList.get(position);
                    showSelectDiscountDialog(item.discountInfoEntity);
                }

                break;
            default:
                break;

        }
    }

    /**
     * Writes the credit deduction, credit divided by radio, into price rows labelled with an empty
     * string (single-type layout) or the credit string (stacking layout); nothing changes before
     * the config arrives.
     */
    private void setCreditPriceCount(double credit, int radio) {
        if (mConfigEntity != null) {

            for (int i = 0; i < mPlaceOrderList.size(); i++) {
                if (mPlaceOrderList.get(i) instanceof PlaceOrderAdapter.PriceItem) {
                    PlaceOrderAdapter.PriceItem item = (PlaceOrderAdapter.PriceItem) mPlaceOrderList.get(i);
                    if (item.priceEntity.getInfo().equals("") || item.priceEntity.getInfo().equals(getResources().getString(R.string.credit))) {
                        // A zero radio gives 0 instead of an infinite or NaN price. Example: 500
                        // points at ratio 100 give 5.0.
                        item.priceEntity.setPrice(radio == 0 ? 0 : (float) credit / (float) radio);
                    }
                }
            }

        }
    }

    /**
     * In the stacking layout updates the row labelled with the red packet string, otherwise the
     * empty-labelled discount row; isclean writes 0, else the event's single money amount.
     */
    private void setRedPacketDiscout(UseRedPacketValueChangeEvent entity, boolean isclean) {
        if (mConfigEntity != null) {
            if (mConfigEntity.isDiscountAdd()) {

                for (int i = 0; i < mPlaceOrderList.size(); i++) {
                    if (mPlaceOrderList.get(i) instanceof PlaceOrderAdapter.PriceItem) {
                        PlaceOrderAdapter.PriceItem item = (PlaceOrderAdapter.PriceItem) mPlaceOrderList.get(i);
                        if (item.priceEntity.getInfo().equals(getResources().getString(R.string.red_packet))) {
                            if (isclean) {
                                item.priceEntity.setPrice(0);
                            } else {
                                item.priceEntity.setPrice(entity.getSingleMoney());
                            }
                        }
                    }
                }


            } else {

                for (int i = 0; i < mPlaceOrderList.size(); i++) {
                    if (mPlaceOrderList.get(i) instanceof PlaceOrderAdapter.PriceItem) {
                        PlaceOrderAdapter.PriceItem item = (PlaceOrderAdapter.PriceItem) mPlaceOrderList.get(i);
                        // In the single-type layout this row is shared with credit, so whichever
                        // discount was applied last sets its price.
                        if (item.priceEntity.getInfo().equals("")) {
                            if (isclean) {
                                item.priceEntity.setPrice(0);
                            } else {
                                item.priceEntity.setPrice(entity.getSingleMoney());
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Picks the row layout by isDiscountAdd, appends the store rows after the discount and price
     * rows, then refreshes the list and computes the first amount due.
     */
    private void onGetPayConfigSuccess(PayConfigEntity payConfigEntity) {
        ArrayList<DiscountInfoEntity> discountInfos = payConfigEntity.getDiscountTypes();
        ArrayList<PayInfoEntity> payTypes = payConfigEntity.getPayTypes();
        mPayTypes = payTypes;


        if (mConfigEntity.isDiscountAdd()) {
            addCanAddDiscountInfo(discountInfos);
        } else {
            addCannotAddDiscount(discountInfos);
        }

        addStoreInfo();

        mPlaceOrderAdapter.notifyDataSetChanged();
        updateToBePaidPrice();

    }

    private void addStoreInfo() {
        // The store row and its spacer are added only when a store is present.
        if (mStore != null && mStore!=null) {
            PlaceOrderAdapter.StoreItem storeItem = new PlaceOrderAdapter.StoreItem(mStore);
            mPlaceOrderList.add(storeItem);
            mPlaceOrderList.add(new PlaceOrderAdapter.EmptyItem());
        }
    }

    /**
     * Appends one DiscountItem per type, a spacer, the goods amount row, then one price row per
     * type labelled with its name and starting at 0, then a spacer. Example: two types give
     * discount, discount, spacer, goods amount, price, price, spacer.
     */
    private void addCanAddDiscountInfo(ArrayList<DiscountInfoEntity> discountInfos) {
        for (DiscountInfoEntity entity : discountInfos) {
            PlaceOrderAdapter.DiscountItem item = new PlaceOrderAdapter.DiscountItem(entity);
            mPlaceOrderList.add(item);
        }
        mPlaceOrderList.add(new PlaceOrderAdapter.EmptyItem());
        PriceEntity totalPrice = new PriceEntity();
        totalPrice.setInfo(getString(R.string.goods_amount));
        totalPrice.setPrice(mGoods.getTotalPrice());
        PlaceOrderAdapter.PriceItem totalItem = new PlaceOrderAdapter.PriceItem(totalPrice);
        mPlaceOrderList.add(totalItem);
        for (DiscountInfoEntity entity : discountInfos) {
            PriceEntity price = new PriceEntity();
            // The red packet and credit updates find these rows by comparing this label with their
            // resource strings.
            price.setInfo(entity.getName());
            price.setPrice(0);
            PlaceOrderAdapter.PriceItem item = new PlaceOrderAdapter.PriceItem(price);
            mPlaceOrderList.add(item);
        }
        mPlaceOrderList.add(new PlaceOrderAdapter.EmptyItem());
    }

    /**
     * Builds the single-choice layout: a type selector starting at selectType -1, a deduction row,
     * a spacer, the goods amount row, one empty-labelled discount price row at 0, and a spacer.
     */
    private void addCannotAddDiscount(ArrayList<DiscountInfoEntity> discountInfos) {
        boolean isEnable = true;
        // Both selector rows are disabled when the config lists no discount types and enabled
        // otherwise.
        if (discountInfos.size() == 0) {
            isEnable = false;
        } else {
            isEnable = true;
        }
        PlaceOrderAdapter.SelectDiscountTypeItem typeItem = new PlaceOrderAdapter.SelectDiscountTypeItem(discountInfos, -1, isEnable);

        SelectDisocuntEntity entity = new SelectDisocuntEntity();
        entity.setDiscountName("抵扣");

        PlaceOrderAdapter.SelectDiscountItem selectdiscountItem = new PlaceOrderAdapter.SelectDiscountItem(entity, isEnable);

        mPlaceOrderList.add(typeItem);
        mPlaceOrderList.add(selectdiscountItem);
        mPlaceOrderList.add(new PlaceOrderAdapter.EmptyItem());

        PriceEntity totalPrice = new PriceEntity();
        totalPrice.setInfo(getString(R.string.goods_amount));
        totalPrice.setPrice(mGoods.getTotalPrice());
        PlaceOrderAdapter.PriceItem totalItem = new PlaceOrderAdapter.PriceItem(totalPrice);

        PriceEntity discountPrice = new PriceEntity();
        // The empty label is how setCreditPriceCount and setRedPacketDiscout find this row.
        discountPrice.setInfo("");
        discountPrice.setPrice(0);
        PlaceOrderAdapter.PriceItem discountItem = new PlaceOrderAdapter.PriceItem(discountPrice);

        mPlaceOrderList.add(totalItem);
        mPlaceOrderList.add(discountItem);
        mPlaceOrderList.add(new PlaceOrderAdapter.EmptyItem());


    }

    /**
     * Only a radio in the normal state opens a screen, type 1 for red packets and type 2 for
     * credit; any other state or type is ignored.
     */
    @Override
    public void onRadioDiscountSelectClick(int type, int selecState) {
        if (selecState == PlaceOrderAdapter.RADIO_SELECT_BUTTON_NORMAL) {
            if (type == 1) {
                startSelectRedpacketAct();
            } else if (type == 2) {
                startPayUseCreditAct();
            }
        }
    }


    /**
     * Creates a new bottom-aligned, full-width dialog on each call and stores it in the dialog and
     * inflate fields, so dismissDiscountTypeDialog acts on the latest one.
     */
    private void showSelectDiscountDialog(ArrayList<DiscountInfoEntity> discountInfos) {

        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);


        inflate = LayoutInflater.from(this).inflate(R.layout.dialog_discount_type, null);

        TextView cancelTv = (TextView) inflate.findViewById(R.id.tv_cancel);
        cancelTv.setOnClickListener(this);

        ListView typeLv = (ListView) inflate.findViewById(R.id.lv_dialog_discount);

        // Copies the types into the field list so the dialog's item listener reads the same items
        // as its adapter.
        mDiscountInfos.clear();
        mDiscountInfos.addAll(discountInfos);


        DialogDiscountListAdapter adapter = new DialogDiscountListAdapter(this, mDiscountInfos);
        typeLv.setAdapter(adapter);

        typeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                DiscountInfoEntity info = mDiscountInfos.get(position);

                // Takes selectType from the selector row; if several such rows existed the last
                // one would win.
                int currentType = 0;

                for (int i = 0; i < mPlaceOrderList.size(); i++) {
                    if (mPlaceOrderList.get(i) instanceof PlaceOrderAdapter.SelectDiscountTypeItem) {
                        PlaceOrderAdapter.SelectDiscountTypeItem item = (PlaceOrderAdapter.SelectDiscountTypeItem) mPlaceOrderList.get(i);
                        currentType = item.selectType;
                    }
                }

                // Picking the type already selected keeps the chosen discounts; a different type
                // resets them first.
                if (info.getType() != currentType) {
                    updateDiscountType(info);
                }
                // Runs in both cases, which also clears any cached order.
                updateToBePaidPrice();
                dismissDiscountTypeDialog();
            }
        });

        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The bottom sheet spans the full width.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Switching type drops both chosen discounts and zeros every price row whose label is not the
     * literal "商品金额", then sets selectType on the selector row and renames the deduction row for
     * type 1 or 2.
     */
    private void updateDiscountType(DiscountInfoEntity info) {
        mRedPacketDiscount = null;
        mCreditDiscount = null;
        for (int i = 0; i < mPlaceOrderList.size(); i++) {
            if (mPlaceOrderList.get(i) instanceof PlaceOrderAdapter.SelectDiscountTypeItem) {
                PlaceOrderAdapter.SelectDiscountTypeItem item = (PlaceOrderAdapter.SelectDiscountTypeItem) mPlaceOrderList.get(i);
                item.selectType = info.getType();

            }
            if (mPlaceOrderList.get(i) instanceof PlaceOrderAdapter.PriceItem) {
                PlaceOrderAdapter.PriceItem item = (PlaceOrderAdapter.PriceItem) mPlaceOrderList.get(i);
                if (!item.priceEntity.getInfo().equals("商品金额")) {
                    item.priceEntity.setPrice(0);
                }

            }

            if (mPlaceOrderList.get(i) instanceof PlaceOrderAdapter.SelectDiscountItem) {
                PlaceOrderAdapter.SelectDiscountItem item = (PlaceOrderAdapter.SelectDiscountItem) mPlaceOrderList.get(i);
                // For types other than 1 and 2 the deduction row's name is left as it was.
                if (info.getType() == 1) {
                    item.entity.setDiscountName("红包");
                } else if (info.getType() == 2) {
                    item.entity.setDiscountName("积分");
                }

            }

        }
        mPlaceOrderAdapter.notifyDataSetChanged();

    }

    /**
     * Passes the same store and goods extras this activity reads itself.
     */
    private void startPayUseCreditAct() {
        Intent intent = new Intent(this, PayUseCreditActivity.class);
        intent.putExtra("data", mStore);
        intent.putExtra("data1", mGoods);
        startActivity(intent);
    }

    private void startSelectRedpacketAct() {
        Intent intent = new Intent(this, SelectRedPacketActivity.class);
        intent.putExtra("data", mStore);
        intent.putExtra("data1", mGoods);
        startActivity(intent);
    }

    /**
     * Copies name, logo, type and store name into an entity from the goods package, adds the order
     * and the configured pay types, and hands it to WXPayEntryActivity.pay.
     */
    private void startPaySelectAct(OrderInfo orderInfo) {
        // The cashier reads the order from a goods entity that carries it.
        com.selnelor.entity.goods.GoodsEntity goods = new com.selnelor.entity.goods.GoodsEntity();
        goods.setName(mGoods.getName());
        goods.setLogoUrl(mGoods.getLogoUrl());
        goods.setType(mGoods.getType());
        goods.setStoreName(mStore.getName());
        goods.setOrderInfo(orderInfo);
        // Still empty if the config request never succeeded.
        goods.setPayTypes(mPayTypes);
        WXPayEntryActivity.pay(this, goods);
    }

    /**
     * Subtracts every price row whose label is not the literal "商品金额" from the goods total; both
     * branches subtract the same rows. Example: subtracting rows of 5 and 3 from a total of 20
     * leaves 12.
     */
    private void updateToBePaidPrice() {
        if (mConfigEntity != null && mGoods != null) {
            float totalPrice = mGoods.getTotalPrice();
            if (mConfigEntity.isDiscountAdd()) {
                for (int i = 0; i < mPlaceOrderList.size(); i++) {
                    if (mPlaceOrderList.get(i) instanceof PlaceOrderAdapter.PriceItem) {
                        PlaceOrderAdapter.PriceItem item = (PlaceOrderAdapter.PriceItem) mPlaceOrderList.get(i);
                        if (!item.priceEntity.getInfo().equals("商品金额")) {
                            totalPrice = totalPrice - item.priceEntity.getPrice();
                        }
                    }
                }
            } else {
                for (int i = 0; i < mPlaceOrderList.size(); i++) {
                    if (mPlaceOrderList.get(i) instanceof PlaceOrderAdapter.PriceItem) {
                        PlaceOrderAdapter.PriceItem item = (PlaceOrderAdapter.PriceItem) mPlaceOrderList.get(i);
                        if (!item.priceEntity.getInfo().equals("商品金额")) {
                            totalPrice = totalPrice - item.priceEntity.getPrice();
                        }
                    }
                }
            }
            // Any result at or below zero becomes 0.01. Example: a total of 4 with a 5 deduction
            // gives -1, shown as 0.01.
            if (totalPrice <= 0) {
                totalPrice = 0.01f;
            }

            mToBePaidPrice = totalPrice;
            // Any discount change makes the cached order stale, so the next pay tap places a new
            // order at the new price.
            mOrderInfo = null;
            mToBePaidPriceTv.setText("总金额：" + WmhTextUtils.getPriceString(totalPrice));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from updating views after the activity is gone; unregistering
        // pairs with the register in onCreate.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Swaps the plain amount view for a fixed amount view and the countdown text, then starts the
     * 15-minute timer; onFinish swaps them back.
     */
    private void startCountDown() {
        mToBePaidPriceTv.setVisibility(View.GONE);
        mTotalPriceAfterCountDownTv.setVisibility(View.VISIBLE);
        mTotalPriceAfterCountDownTv.setText("总金额：" + WmhTextUtils.getPriceString(mToBePaidPrice));
        mCountDownTv.setVisibility(View.VISIBLE);
        mCountDownTimer.start();
    }

    /**
     * An inner class so its callbacks can reach this activity's views and rows.
     */
    class PayCountDownTimer extends CountDownTimer {
        public PayCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mTotalPriceAfterCountDownTv.setVisibility(View.GONE);
            mCountDownTv.setVisibility(View.GONE);
            mToBePaidPriceTv.setVisibility(View.VISIBLE);
            changeDiscountStatus(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mCountDownTv.setText("付款剩余时间  " + WmhTextUtils.formatTime(millisUntilFinished));
        }
    }

    /**
     * Sets the click flag on every selector, deduction and stacking discount row, then refreshes
     * the list so they redraw with it.
     */
    private void changeDiscountStatus(boolean isEnableClick) {
        for (int i = 0; i < mPlaceOrderList.size(); i++) {
            PlaceOrderAdapter.Row row = mPlaceOrderList.get(i);
            if (row instanceof PlaceOrderAdapter.SelectDiscountItem) {
                PlaceOrderAdapter.SelectDiscountItem selectDiscountItem = (PlaceOrderAdapter.SelectDiscountItem) row;
                selectDiscountItem.isEnableClick = isEnableClick;
            }

            if (row instanceof PlaceOrderAdapter.SelectDiscountTypeItem) {
                PlaceOrderAdapter.SelectDiscountTypeItem selectDiscountTypeItem = (PlaceOrderAdapter.SelectDiscountTypeItem) row;
                selectDiscountTypeItem.isEnaleClick = isEnableClick;
            }

            if (row instanceof PlaceOrderAdapter.DiscountItem) {
                PlaceOrderAdapter.DiscountItem discountItem= (PlaceOrderAdapter.DiscountItem) row;
                discountItem.isEnableClickable=isEnableClick;
            }
        }
        mPlaceOrderAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEventMainThread(PaySuccessEvent event) {
        finish();
    }

    @Subscribe
    public void onEventMainThread(PayCountDownEvent event) {
        changeDiscountStatus(false);
        startCountDown();
    }

    @Subscribe
    public void onEventMainThread(UseCreditCountChangeEvent event) {
        double point = event.getUsePoint();
        if (point == 0) {
            mCreditDiscount = null;
        } else if (point > 0) {
            if (mCreditDiscount == null) {
                mCreditDiscount = new DiscountUseEntity();
            }
            mCreditDiscount.setType(2);
            mCreditDiscount.setUsePoint(String.valueOf(point));
        }

        // Example: 300 points at ratio 100 put 3.0 in the credit price row, and the amount due is
        // then recomputed.
        setCreditPriceCount(point,event.getRatio());
        mPlaceOrderAdapter.notifyDataSetChanged();
        updateToBePaidPrice();
    }

    @Subscribe
    public void onEventMainThread(UseRedPacketValueChangeEvent event) {
        if (event.getId() == -1) {
            mRedPacketDiscount = null;
            setRedPacketDiscout(event,true);
        } else {
            if (mRedPacketDiscount == null) {
                mRedPacketDiscount = new DiscountUseEntity();
            }
            mRedPacketDiscount.setId(event.getId());
            mRedPacketDiscount.setType(1);
            mRedPacketDiscount.setUsePoint(String.valueOf(event.getSingleMoney()));
            setRedPacketDiscout(event,false);
        }
        mPlaceOrderAdapter.notifyDataSetChanged();
        updateToBePaidPrice();
    }
}
