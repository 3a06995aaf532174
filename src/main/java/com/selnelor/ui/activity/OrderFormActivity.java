/*
 * Shows an order confirmation screen for one item passed in through Intent extras, lets the user
 * cut the price with a red packet and/or points, and then submits the order and opens payment.
 * After the views are bound, setData shows the item and its price, and initPayConfig starts loader
 * 35, whose result fills the discount list. Choices made in MyRedPacketActivity and
 * PointDeductionActivity come back through onActivityResult. These update the shared fields
 * mRedPrice, mPointsPrice, mPoints and mRedPacketPos, recompute the payable amount, and re-check
 * whether the other discount still fits. Submitting starts loader 34, and its OrderInfo is handed
 * to WXPayEntryActivity.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.adapter.DiscountAdapter;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.CardDetailBean;
import com.selnelor.entity.CustomerAddress;
import com.selnelor.entity.DetailEntity;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.goods.GoodsEntity;
import com.selnelor.entity.pay.DiscountInfoEntity;
import com.selnelor.entity.pay.DiscountUseEntity;
import com.selnelor.entity.pay.OrderInfo;
import com.selnelor.entity.pay.PayConfigBean;
import com.selnelor.entity.pay.PointInfoEntity;
import com.selnelor.entity.redpacket.RedPacketEntity;
import com.selnelor.loader.PayLoader;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wmchat.util.L;
import com.selnelor.wxapi.WXPayEntryActivity;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Loader callbacks serve both network requests and tell them apart by loader id: 35 loads the
 * payment configuration and 34 submits the order. Item clicks on the discount list open the red
 * packet or points pickers.
 */
public class OrderFormActivity extends BaseActivity implements View.OnClickListener, IBaseView.InitUI, LoaderManager.LoaderCallbacks<String>, AdapterView.OnItemClickListener {

    /**
     * Read from the launching Intent in initData, and then used by setData, initPayConfig,
     * submitOrder and prepareToPay.
     */
    private DetailEntity mStoreEntity;
    private CardDetailBean mDetailBean;
    /**
     * Used only to count contained projects and products in the remark of a composite item.
     */
    private ArrayList<CardDetailBean.ProjectListBean> mProjectList;
    private ArrayList<CardDetailBean.ProjectListBean> mProductList;

    /**
     * Assigned in initUi before setData runs, because setData calls updatePayPrice, which writes
     * to this view.
     */
    private TextView mTvPay;

    /**
     * Stays null until loader 35 returns. updatePointDiscount, updateRedPacketDiscount and
     * prepareToPay all read it.
     */
    private PayConfigBean mPayConfigEntity;
    /**
     * Set in setData as price minus self purchase. Every later amount is derived from it.
     */
    private BigDecimal mTotalPrice;// 原价
    private BigDecimal mDiscountPrice = new BigDecimal("0.0");
    /**
     * Computed in onActivityResult as the integer quotient of mPoints by the points ratio.
     */
    private BigDecimal mPointsPrice = new BigDecimal("0.0");// 积分抵用金额
    private BigDecimal mRedPrice = new BigDecimal("0.0");// 红包抵用金额
    /**
     * Red packets from the payment configuration. mRedPacketPos indexes into this list.
     */
    private ArrayList<RedPacketEntity> mRedList;
    private DiscountAdapter mAdapter;
    /**
     * Holds the current point balance and the ratio of points per unit of money.
     */
    private PointInfoEntity mPointInfo;
    /**
     * Number of points chosen, not money. Zero means no points are applied, and submitOrder only
     * sends a points entry when this is above zero.
     */
    private int mPoints;
    /**
     * Sent to PointDeductionActivity and read back from it, so the picker reopens in its previous
     * state.
     */
    private boolean mPointState = true;
    /**
     * Index into mRedList of the chosen red packet. -1 means none is chosen, and then submitOrder
     * sends no red packet entry.
     */
    private int mRedPacketPos = -1;
    private OrderInfo mOrderInfo;
    /**
     * List position of the last clicked discount row, so onActivityResult knows which row to
     * update.
     */
    private int mLastPos = -1;

    // 收货人信息
    private TextView nameAndPhone;
    private TextView address;
    /**
     * Empty until a default or picked address arrives. For address-required item types, an empty
     * value blocks submission.
     */
    private String addressUuid;

    /**
     * Compared against the item's pType in setData.
     */
    private static final String COMPOSITE_TYPE = "1";// 组合
    private static final String TREATMENT_TYPE = "0";// 疗程
    private static final String TIME_LIMIT_TYPE = "4";// 限时
    private static final String VIP_TYPE = "2";// vip卡项目
    /**
     * Compared against the discount type of a VIP card, not against pType, so sharing the value
     * "0" with TREATMENT_TYPE does not clash.
     */
    private static final String VIP_DISCOUNT = "0";// 折扣卡
    private static final String VIP_DONATION = "1";// 充值赠送卡
    private static final String VIP_NORMAL = "2";// 普通充值卡
    /**
     * Kept apart from the request codes 12, 13 and 14 used in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_ADDRESS = 1;//地址选择请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before showContentView, because view setup reads the fields filled from the
        // extras.
        initData();
        initTitleBar();
        showContentView(R.layout.activity_order_form, this);
    }

    /**
     * Reads the item, its project and product lists, and the store from the extras. The activity
     * is finished only when there is no Intent at all. A missing extra just leaves its field null.
     */
    private void initData() {
        Intent intent = getIntent();
        if(intent!=null) {
            mDetailBean = intent.getParcelableExtra("extra_key_goods_detail");
            mProjectList = intent.getParcelableArrayListExtra("extra_key_project_list");
            mProductList = intent.getParcelableArrayListExtra("extra_key_product_list");
            mStoreEntity = intent.getParcelableExtra("store_data");
        }else {
            finish();
        }
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    /**
     * Asks for the payment configuration of this store and item. The loading dialog shown here is
     * dismissed in onLoadFinished.
     */
    private void initPayConfig() {
        showLoadingDialog();
        Bundle args = new Bundle();
        args.putLong("extra_key_store_id", mStoreEntity.getStoreId());
        args.putString("extra_key_goods_id", mDetailBean.getPid());
        args.putString("extra_key_goods_type", mDetailBean.getpType());
        // onLoadFinished destroys the loader, so a later call with id 35 creates a fresh request
        // instead of returning the cached result.
        getSupportLoaderManager().initLoader(35, args, this);
    }

    /**
     * 初始化TitleBar
     */
    private void initTitleBar() {
        View commonTitleBar = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView backArrow = (ImageView) commonTitleBar.findViewById(R.id.page_back_arrow);
        TextView title = (TextView) commonTitleBar.findViewById(R.id.tv_title_name);
        title.setText("订单确认");
        backArrow.setOnClickListener(this);


        setTitleView(commonTitleBar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_back_arrow:
                finish();
                break;
            case R.id.tv_submit_order:
                //提交订单前判断是否需要地址
               if(shouldSelectAddress() && TextUtils.isEmpty(addressUuid)){
                    showToast("请选择收货地址");
                    return;
               }
                submitOrder();
                break;
        }
    }

    // 项目类型为6或15时需要填写收货地址
    private boolean shouldSelectAddress(){
        return "6".equals(mDetailBean.getpType()) || "15".equals(mDetailBean.getpType());
    }

    /**
     * 跳转选择红包页面
     */
    private void selectRedPacket() {
        // The price passed is what is left after points. For example, a total of 100 with a points
        // deduction of 10 sends "90". The result comes back under request code 12.
        Intent intent = new Intent(this, MyRedPacketActivity.class);
        intent.putExtra("extra_key_my_red_packet", 2);
        intent.putExtra("extra_key_position", mRedPacketPos);
        intent.putExtra("extra_key_card_price", mTotalPrice.subtract(mPointsPrice).toString());
        intent.putParcelableArrayListExtra("data", mRedList);
        startActivityForResult(intent, 12);
    }

    /**
     * 积分抵扣
     */
    private void pointDeduction() {
        // Sends the price left after the red packet, the points already chosen, the picker state
        // and the point info. The result comes back under request code 13.
        Intent intent = new Intent(this, PointDeductionActivity.class);
        intent.putExtra("extra_key_card_price", mTotalPrice.subtract(mRedPrice).toString());
        intent.putExtra("extra_key_points", mPoints);
        intent.putExtra("extra_key_state", mPointState);
        intent.putExtra("data", mPointInfo);
        startActivityForResult(intent, 13);
    }

    /**
     * 提交订单信息
     */
    private void submitOrder() {
        showLoadingDialog();
        Bundle args = new Bundle();
        args.putLong("extra_key_store_id", mStoreEntity.getStoreId());
        args.putParcelable("extra_key_card_detail_bean", mDetailBean);

        ArrayList<DiscountUseEntity> list = new ArrayList<>();
        if(mRedPacketPos != -1) {
            list.add(new DiscountUseEntity(1, mRedList.get(mRedPacketPos).getId(), mRedPrice));
        }
        if(mPoints > 0) {
            list.add(new DiscountUseEntity(2, new BigDecimal(mPoints)));
        }
        args.putParcelableArrayList("extra_key_list", list);
        args.putString("address_data", addressUuid);

        // The loader is destroyed when it finishes, so tapping submit again sends a new request.
        getSupportLoaderManager().initLoader(34, args, this);
    }

    @Override
    public void initUi() {
        View expressionView=findViewById(R.id.expressionView);
        if(shouldSelectAddress()) {
            nameAndPhone = (TextView) findViewById(R.id.nameAndPhone);
            address = (TextView) findViewById(R.id.address);
            nameAndPhone.setText("请选择收货人信息");
            address.setText("");
            //显示快递视图
            expressionView.setVisibility(View.VISIBLE);
            //初始化完成后给快递视图添加点击事件
            findViewById(R.id.expressionClick).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddressManagerActivity.startActivityForResult(OrderFormActivity.this,REQUEST_CODE_SELECT_ADDRESS);
                }
            });
            //加载默认地址
            loadDefaultAddress();
        }else{
            expressionView.setVisibility(View.GONE);
        }

        /**
         * 产品部分
         */
        TextView storeName = (TextView) findViewById(R.id.tv_store_name);
        ImageView iconImg = (ImageView) findViewById(R.id.iv_project_logo);
        TextView iconName = (TextView) findViewById(R.id.tv_project_name);
        TextView iconRemarks = (TextView) findViewById(R.id.tv_project_worth);
        TextView iconPrice = (TextView) findViewById(R.id.tv_project_price);

        /**
         * 支付金额
         */
         mTvPay = (TextView) findViewById(R.id.tv_pay_money);
        TextView submitOrder = (TextView) findViewById(R.id.tv_submit_order);
        submitOrder.setOnClickListener(this);

        /**
         * 优惠列表
         */
        ListView lvDiscountList = (ListView) findViewById(R.id.lv_discount_list);
        lvDiscountList.setOnItemClickListener(this);
        mAdapter = new DiscountAdapter(mContext);
        lvDiscountList.setAdapter(mAdapter);

        // Runs before initPayConfig, so the full price is shown while the discounts are still
        // loading.
        setData(storeName, iconImg, iconName, iconRemarks, iconPrice);
        initPayConfig();
    }

    /**
     * 加载默认地址
     */
    @SuppressLint("StaticFieldLeak")
    private void loadDefaultAddress() {
        AsyncTask<Void,Void,String> asyncTask=new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                //创建请求体
                Request request=new Request(mContext);
                //请求转换为json
                String requestJson=new Gson().toJson(request);
                // Stays null when the request throws IOException.
                String response=null;
                try {
                    //网络请求
                    response= BaseNetwork.syncPost(UrlUtils.getDefaultAddressUrl(),requestJson,true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void onPostExecute(String json) {

                GsonUtil<CustomerAddress> result=new GsonUtil<CustomerAddress>(){};
                if(S.isNotEmpty(json)) {
                    // When responseFilter returns true for the response, nothing is filled in.
                    if(OrderFormActivity.this.responseFilter(json)){
                        return ;
                    }
                    //显示收货人信息，如果相关信息为空则不显示
                    CustomerAddress customerAddress=result.deal(json);
                    if(customerAddress!=null) {
                        if(TextUtils.isEmpty(customerAddress.getContanct()))
                            return;
                        if(TextUtils.isEmpty(customerAddress.getMobile()))
                            return;
                        // Skips the default if an address was already chosen, so a pick that
                        // arrived first is not overwritten.
                        if(!TextUtils.isEmpty(addressUuid))
                            return;
                        nameAndPhone.setText(customerAddress.getContanct() + "        " + customerAddress.getMobile());
                        address.setText(customerAddress.getProvinceName() + " " + customerAddress.getCityName() + " " +
                                customerAddress.getAreaName() + " " + customerAddress.getAddress());
                        addressUuid = customerAddress.getAddressUuid();
                    }else {
                        return;
                    }
                }
            }
        };

        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // waiting in the serial queue.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 填充界面信息
     */
    private void setData(TextView storeName, ImageView iconImg, TextView iconName, TextView iconRemarks, TextView iconPrice) {
        storeName.setText(mStoreEntity.getStoreName());

        String url = UrlUtils.getImageUrl(mDetailBean.getPic());
        L.e(url);
        Glide.with(mContext).load(url)
                .placeholder(R.drawable.project_placeholder)
                .error(R.drawable.project_placeholder)
                .into(iconImg);
        iconName.setText(mDetailBean.getpName());
        String remark = "";
        String type = mDetailBean.getpType();
        if(type.equals(TREATMENT_TYPE)) {
            remark = "护理次数：" + mDetailBean.getNurseTime();
        } else if(type.equals(COMPOSITE_TYPE)) {
            if(mProjectList != null && mProjectList.size() > 0) {
                remark = "包含项目：" + mProjectList.size();
            } else {
                remark = "";
            }
            if(mProductList!=null && mProductList.size()>0) {
                remark += "  包含产品：" + mProductList.size();
            }
        } else if(type.equals(VIP_TYPE)) {
            String disType=mDetailBean.getDisCountType();
            // Any discount type other than "0" or "1" is shown as a normal recharge card.
            if (disType.equals(VIP_DISCOUNT)) {
                remark = "折扣卡";
            }else if (disType.equals(VIP_DONATION)){
                remark = "充值送";
            }else{
                remark = "普通充值卡";
            }

        } else if(type.equals(TIME_LIMIT_TYPE)) {
                remark = "有效日期：" + mDetailBean.getStartTime() + "-" + mDetailBean.getEndTime();
            }
        iconRemarks.setText(remark);

        // For example, a price of 199 and a self purchase of 20 give 179, shown as "￥179.00".
        mTotalPrice = new BigDecimal(mDetailBean.getPrice()).subtract(new BigDecimal(mDetailBean.getSelfPurchase()));// 金额
        iconPrice.setText("￥" +new DecimalFormat( "0.00").format(mTotalPrice));

        updatePayPrice(mTotalPrice);
    }

    @NonNull
    private SpannableString getSpannableString(String text, String color) {
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(color));
        spannableString.setSpan(foregroundColorSpan, 3, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // The same PayLoader class serves both requests. The id passed in tells it which request
        // to run.
        return new PayLoader(id, mContext, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        int id = loader.getId();
        // Destroying the loader lets the next initLoader call with this id run again rather than
        // redeliver the old data.
        getSupportLoaderManager().destroyLoader(id);
        dismissLoadingDialog();

        // The dialog is already dismissed, so a filtered response just ends here.
        if(responseFilter(data)) {
            return;
        }

        if(id == 34) {
            GsonUtil<OrderInfo> gsonUtil = new GsonUtil<OrderInfo>(){};
            mOrderInfo = gsonUtil.deal(data);
            // An OrderInfo that fails to parse leaves the user on this screen with nothing opened.
            if(mOrderInfo != null) {
                prepareToPay();
            }
        } else if(id == 35) {
            GsonUtil<PayConfigBean> gsonUtil = new GsonUtil<PayConfigBean>(){};
            mPayConfigEntity = gsonUtil.deal(data);
            if(mPayConfigEntity != null) {
                setConfig();
            } else {
                BaseToast.showCenterToast("获取下单信息异常", BaseToast.ShowType.worn);
                finish();
            }
        }
    }

    /**
     * Marks each discount row as usable (state 1) or not (state 0). A red packet row is usable
     * when the red packet list is non-empty. A points row is usable when the balance reaches the
     * ratio; for example, a balance of 80 with a ratio of 100 is not usable. With no discount
     * types, mRedList and mPointInfo stay null.
     */
    private void setConfig() {
        ArrayList<DiscountInfoEntity> list = mPayConfigEntity.getDiscountTypes();
        if(list != null && list.size() > 0) {
            mRedList = mPayConfigEntity.getRedList();
            mPointInfo = mPayConfigEntity.getPointInfo();
            for (int i=0; i<list.size(); i++) {
                DiscountInfoEntity entity = list.get(i);
                if(entity.getType() == 1) {
                    if(mRedList != null && mRedList.size() > 0) {
                        entity.setState(1);
                        entity.setInfo("有可用红包");
                    } else {
                        entity.setState(0);
                        entity.setInfo("无可用红包");
                    }
                } else if(entity.getType() == 2) {
                    if(mPointInfo != null && mPointInfo.getCurrent() >= mPointInfo.getRatio()) {
                        entity.setState(1);
                        entity.setInfo("有可用积分 " + mPointInfo.getCurrent());
                    } else {
                        entity.setState(0);
                        entity.setInfo("无可用积分");
                    }
                }
            }

            mAdapter.setList(list);
        }
    }

    /**
     * Copies the item, the store name, the created order and the configured pay types into a
     * GoodsEntity. pid and pType must be numeric strings here, since they are parsed.
     */
    private void prepareToPay() {
        GoodsEntity entity = new GoodsEntity();
        entity.setId(Long.parseLong(mDetailBean.getPid()));
        entity.setLogoUrl(mDetailBean.getPic());
        entity.setName(mDetailBean.getpName());
        entity.setOrderInfo(mOrderInfo);
        entity.setType(Integer.parseInt(mDetailBean.getpType()));
        entity.setStoreName(mStoreEntity.getStoreName());
        entity.setPayTypes(mPayConfigEntity.getPayTypes());
        // The payment screen returns under request code 14, and that return closes this screen.
        WXPayEntryActivity.pay(mContext, entity, 14);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 13) {
            if(resultCode == RESULT_OK && data != null) {
                mPoints = data.getIntExtra("extra_key_points", -1);
                mPointState = data.getBooleanExtra("extra_key_state", true);
                // Choosing zero points clears the deduction and restores the row to usable.
                if(mPoints == 0) {
                    mPointsPrice = new BigDecimal("0.0");
                    mAdapter.update(mLastPos, 1, "有可用积分 " + mPointInfo.getCurrent());
                } else {
                    int ratio = mPointInfo.getRatio();
                    // Integer division, so 300 points at a ratio of 100 give a deduction of 3. The
                    // row is set to state 4 with the amount shown to two decimals, here "-3.00".
                    mPointsPrice = new BigDecimal(mPoints / ratio);
                    mAdapter.update(mLastPos, 4, "-" + String.format("%.2f", (float)mPoints / (float)ratio));
                }
                calcPayPrice();
                // The pay price is recomputed first, and then the red packet row is checked
                // against what remains after the new points deduction.
                updateRedPacketDiscount();
            }
        } else if(requestCode == 12) {
            if(resultCode == RESULT_OK && data != null) {
                int pos = data.getIntExtra("data", -1);
                // Returning with no position keeps any earlier red packet choice unchanged.
                if(pos == -1) { // 未使用红包
                    return;
                } else {
                    mRedPacketPos = pos;
                    RedPacketEntity entity = mRedList.get(mRedPacketPos);
                    mRedPrice = new BigDecimal(entity.getSingleMoney());
                    mAdapter.update(mLastPos, 4, "-" + mRedPrice);
                    calcPayPrice();
                    // After a red packet change, the points deduction is checked against the new
                    // remainder.
                    updatePointDiscount();
                }
            }
        } else if(requestCode == 14) {
            // Closes this screen whatever result the payment screen returns.
            finish();
        }else if(requestCode == REQUEST_CODE_SELECT_ADDRESS && resultCode == RESULT_OK){
            // A picked address overrides the default one and becomes the addressUuid sent on
            // submit.
            CustomerAddress customerAddress=(CustomerAddress)data.getSerializableExtra("data");
            if(customerAddress!=null) {
                nameAndPhone.setText(customerAddress.getContanct() + "        " + customerAddress.getMobile());
                address.setText(customerAddress.getProvinceName() + " " + customerAddress.getCityName() + " " +
                        customerAddress.getAreaName() + " " + customerAddress.getAddress());
                addressUuid = customerAddress.getAddressUuid();
            }
        }
    }

    /**
     * Runs after a red packet change. When discounts may stack, points are cleared if they exceed
     * what is left after the red packet. For example, a total of 100 with a red packet of 95
     * leaves 5, so a points deduction of 10 is cleared. When stacking is off, the points row is
     * set to state 2 and the points are cleared. Nothing changes when the balance is below the
     * ratio.
     */
    private void updatePointDiscount() {
        if(mPointInfo == null || mPointInfo.getCurrent() < mPointInfo.getRatio()) {
            return;
        }
        if (mPayConfigEntity.isDiscountAdd()) {
            BigDecimal leave = mTotalPrice.subtract(mRedPrice);
            if(leave.compareTo(mPointsPrice) >= 0) {
                // When the points still fit and none are applied yet, the row is shown as usable
                // again.
                if(mPointsPrice.compareTo(new BigDecimal("0.0")) == 0) {
                    mAdapter.update(mAdapter.getPos(2), 1, "有可用积分");
                }
            } else {
                mAdapter.update(mAdapter.getPos(2), 0, "无可用积分");
                mPointsPrice = new BigDecimal("0.0");
                mPoints = 0;
                calcPayPrice();
            }
        } else {
            mAdapter.update(mAdapter.getPos(2), 2, "不可叠加");
            mPointsPrice = new BigDecimal("0.0");
            mPoints = 0;
            calcPayPrice();
        }
    }

    /**
     * The mirror of updatePointDiscount, run after a points change. It checks the red packet
     * against the amount left after points, and clears it when it no longer fits or when stacking
     * is off.
     */
    private void updateRedPacketDiscount() {
        if(mRedList == null || mRedList.size() <= 0) {
            return;
        }
        if (mPayConfigEntity.isDiscountAdd()) {
            BigDecimal leave = mTotalPrice.subtract(mPointsPrice);
            if(leave.compareTo(mRedPrice) >= 0) {
                if (mRedPrice.compareTo(new BigDecimal("0.0")) == 0) {
                    // With no red packet applied, the rows are scanned in order. The first packet
                    // that fits marks the row usable and stops the scan, and each miss before it
                    // marks the row unusable. For example, with 30 left and packets of 50 and 20,
                    // the row ends up usable.
                    for (int i=0; i<mRedList.size(); i++) {
                        BigDecimal single = new BigDecimal(mRedList.get(i).getSingleMoney());
                        if(leave.compareTo(single) >= 0) {
                            mAdapter.update(mAdapter.getPos(1), 1, "有可用红包");
                            break;
                        } else {
                            mAdapter.update(mAdapter.getPos(1), 0, "无可用红包");
                            continue;
                        }
                    }
                }
            } else {
                mAdapter.update(mAdapter.getPos(1), 2, "无可用红包");
                mRedPrice = new BigDecimal("0.0");
                mRedPacketPos = -1;
                calcPayPrice();
            }
        } else {
            mAdapter.update(mAdapter.getPos(1), 2, "不可叠加");
            mRedPrice = new BigDecimal("0.0");
            mRedPacketPos = -1;
            calcPayPrice();
        }
    }

    /**
     * Pay price is the total minus points and red packet. When the discounts exactly equal the
     * total, 0.01 is charged instead. For example, a total of 50 with a red packet of 20 and
     * points worth 30 shows 0.01.
     */
    private void calcPayPrice() {
        BigDecimal discount = mPointsPrice.add(mRedPrice);
        BigDecimal payPrice = mTotalPrice.subtract(discount);
        if (mTotalPrice.compareTo(discount) == 0) {
            payPrice = BigDecimal.valueOf(0.01);
        }
        updatePayPrice(payPrice);
    }

    private void updatePayPrice(BigDecimal price) {
        // Always formatted to two decimals. For example, 12.5 becomes "需支付 ￥12.50".
        String payStr = "需支付 ￥" + new DecimalFormat("0.00").format(price);
        mTvPay.setText(getSpannableString(payStr, "#d43c33"));
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mLastPos = position;
        DiscountInfoEntity entity = mAdapter.getItem(position);
        if(entity.getType() == 1) { // 红包
            if(entity.getState() != 0) { // 有可用红包
                selectRedPacket();
            }
        } else { // 积分
            if(entity.getState() != 0) { // 有可用积分
                pointDeduction();
            }
        }
    }
}
