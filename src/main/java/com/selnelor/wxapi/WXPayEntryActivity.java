/*
 * Runs a checkout screen that pays for one order through the WeChat or Alipay SDK. initFromIntent
 * reads the launch intent and picks one of two sources: a GoodsEntity (mEntryId 0) or an
 * H5RobotParam. It then builds the pay-type list and shows the layout, and initUi fills it and
 * starts a 15-minute countdown that gates the confirm button. Confirming starts a PayLoader (id 31
 * for goods, 32 for H5), whose JSON reply becomes a PrePayEntity handed to the SDK for the chosen
 * type. WeChat results arrive in onResp and Alipay results in mHandler, and both lead to
 * onPaySuccess, which for H5 orders runs loader 33 before the success view is shown.
 */
package com.selnelor.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selnelor.MyApp;
import com.selnelor.R;
import com.selnelor.adapter.PayTypeListAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.BaseTimes;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.EventTools;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.LogUtils;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.H5.H5RobotParam;
import com.selnelor.entity.goods.GoodsEntity;
import com.selnelor.entity.pay.OrderInfo;
import com.selnelor.entity.pay.PayInfoEntity;
import com.selnelor.entity.pay.PayResult;
import com.selnelor.entity.pay.PreAliPayEntity;
import com.selnelor.entity.pay.PrePayEntity;
import com.selnelor.entity.pay.PrePayRobotReq;
import com.selnelor.entity.pay.PreWechatPayEntity;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.loader.PayLoader;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.NumberExplainFragment;
import com.selnelor.utils.S;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

/**
 * 支付页面
 */
public class WXPayEntryActivity extends BaseActivity implements
    IWXAPIEventHandler, AdapterView.OnItemClickListener, View.OnClickListener, IBaseView.InitUI, LoaderManager.LoaderCallbacks<String> {

    private static final String TAG = "WXPayEntryActivity";
    /**
     * Key under which the three pay() launchers store the GoodsEntity parcelable that
     * initFromIntent reads back.
     */
    private static final String EXTRA_KEY_GOOD_ENTITY = "extra_key_good_entity";
    // 微信支付
    public static final int PAY_TYPE_WEIXIN = 1;
    // 支付宝支付
    public static final int PAY_TYPE_ALIPAY = 2;
    // 百度钱包支付
    public static final int PAY_TYPE_BAIDU = 3;

    /**
     * Created in onCreate before any handleIntent call; it both dispatches WeChat callbacks to
     * onResp and sends the PayReq built in weixinPay.
     */
    private IWXAPI api;

    // 支付成功后的支付方式
    private int mSuccessPayType = -1;
    /**
     * Order code generated in confirmPay for H5 entry, made of a 14-digit yyyyMMddHHmmss timestamp
     * plus four random digits (18 characters). The same value goes to requestPayRobot and later to
     * requestUpdateStatus, so both requests carry one code.
     */
    private String retStrFormatNowDate;
    // 支付请求回来的订单信息
    private PrePayEntity mPrePayEntity;
    // 从list中选择的支付方式
    private int mPayType = -1;

    // 从哪里进入后的支付
    public static final String ROBOT_H5_FROM = "robot_h5_from";
    /**
     * Key for the H5RobotParam parcelable, read only when ROBOT_H5_FROM is non-zero.
     */
    public static final String ROBOT_H5_PARAM = "robot_h5_param";
    // 回调后返回的订单号
    private String rebootOrderCode="";
    // 机器进入后支付的参数，H5界面返回来的
    private H5RobotParam h5Param;

    /**
     * Read from ROBOT_H5_FROM with default 0; 0 selects the goods path and any other value selects
     * the H5 path in initUi, confirmPay, onClick and onPaySuccess.
     */
    private int mEntryId = 0;

    private OrderInfo mOrderInfo;

    /**
     * Holds the inflated success view from initPaySuccess; initTitle declares a local of the same
     * name that shadows it.
     */
    View rootView;

    //******************************支付宝相关*******************************

    // 改代码为支付宝标志，不要改代码
    private static final int SDK_PAY_FLAG = 1;

    // 支付宝支付
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the activity, the
        // main thread, so this runs on the UI thread even though the Alipay result is posted from
        // a worker thread.
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Parses the raw result string returned by PayTask.pay into its status and
                    // result fields.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onPaySuccess();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        BaseToast.showToast("支付结果确认中");
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        BaseToast.showToast("支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    private StoreEntity mStore;

    /** goods及子类item的数据**/
    private GoodsEntity mGoods;
    /**
     * Only the third pay() overload supplies it; when empty, onPaySuccess skips the
     * action_pay_finish broadcast.
     */
    private String orderUuId;
    /**
     * Backs the pay-type ListView; it comes from the goods entity or from initPayEntity, and the
     * adapter is built over this same list.
     */
    private ArrayList<PayInfoEntity> mPayTypes;
    private PayTypeListAdapter mTypeAdapter;

    /**
     * Chooses which views initUi binds: 0 binds the checkout views and starts the timer, any other
     * value binds only the description views.
     */
    private int mPayStep;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is built before showContentView runs, which happens later inside
        // initFromIntent.
        initTitle();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // When the activity is opened by a WeChat callback, handleIntent routes the response to
        // onResp; the API object must exist before this call.
        api.handleIntent(getIntent(), this);
        // Called last because it ends in showContentView with this activity as the InitUI
        // callback.
        initFromIntent();
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private void initTitle(){
        // A separate title view inflated without a parent and passed to setTitleView; its back
        // arrow is handled in onClick.
        View rootView = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView mImBack = (ImageView) rootView.findViewById(R.id.page_back_arrow);
        TextView mTvTitle =  (TextView)rootView. findViewById(R.id.tv_title_name);
        mTvTitle.setText("支付订单");
        mImBack.setOnClickListener(this);
        setTitleView(rootView);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, and handleIntent delivers a WeChat result that
        // arrives while this activity already exists.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {}

    //客户端返回支付结果
    @Override
    public void onResp(BaseResp resp) {
        WMHLog.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        //用户点击支付
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // In the WeChat SDK, errCode 0 means success, -3 a failed send and -4 denied
            // authorization; other non-zero codes in this branch show no toast here.
            if (resp.errCode == 0) {
                onPaySuccess();
            }else{
                //支付失败，并返回错误原因，发送消息到toast
                if(resp.errCode == -4){
                    BaseToast.showCenterToast("支付失败,请确认账号是否已登录",BaseToast.ShowType.error);
                }
                if(resp.errCode == -3){
                    //发送失败
                    BaseToast.showCenterToast("支付失败",BaseToast.ShowType.error);
                }
            }
        }
        //微支付界面操作：取消支付
        if(resp.errCode == -2){
            // This check sits outside the pay-type test, so a -2 (user cancel) code shows the
            // toast for any response type.
            BaseToast.showCenterToast("取消支付",BaseToast.ShowType.right);
        }
        if(resp.getType() == -1){
            BaseToast.showCenterToast("取消支付",BaseToast.ShowType.right);
        }

    }
    //*********************************************************************************************
    private TextView tvCountTime;
    private TextView tvStoreName;
    private TextView tvOrderCode;
    private ImageView ivProLogo;
    private TextView tvProName;
    private TextView tvProPrice;
    private ListView lvPayList;
    private Button mBtnConfirm;
    private ListView mPayListView;

    private TextView tvOrderCodeDec;
    private TextView tvProductNameDec;
    private TextView tvPayTimeDec;

    @Override
    public void initUi() {
        if (mPayStep == 0) {
            // The timer is started only after tvCountTime is bound, because onTick writes to it.
            tvCountTime = (TextView) findViewById(R.id.tv_count_time);
            //启动计数器
            mDownTimer.start();

            tvStoreName = (TextView) findViewById(R.id.tv_store_name);
            tvOrderCode = (TextView) findViewById(R.id.tv_order_code);
            ivProLogo = (ImageView) findViewById(R.id.iv_project_logo);
            tvProName = (TextView) findViewById(R.id.tv_project_name);
            tvProPrice = (TextView) findViewById(R.id.tv_project_price);
            mPayListView = (ListView) findViewById(R.id.lv_pay_list);
            mBtnConfirm = (Button) findViewById(R.id.btn_confirm_pay);
            mBtnConfirm.setOnClickListener(this);

            // The adapter keeps the checked position that onItemClick sets and confirmPay reads.
            mTypeAdapter = new PayTypeListAdapter(this, mPayTypes);
            mPayListView.setAdapter(mTypeAdapter);
            mPayListView.setOnItemClickListener(this);
            //自己内部调用的
            if(mEntryId == 0){
                // The goods path shows the logo; the H5 path below hides it along with the order
                // code.
                ivProLogo.setVisibility(View.VISIBLE);
                tvStoreName.setText(mGoods.getStoreName());
                tvOrderCode.setText(mGoods.getOrderInfo().getCode());

                // Goods types 8, 11, 14 and 16 use bundled icons; any other type loads its logo
                // URL through Glide, with the placeholder shown while loading and on error.
                if(mGoods.getType() == 8){
                    ivProLogo.setImageResource(R.mipmap.ic_goods_ai_face);
                }else if(mGoods.getType() == 11){
                    ivProLogo.setImageResource(R.mipmap.ic_tuijian);
                }else if(mGoods.getType() == 14){
                    ivProLogo.setImageResource(R.mipmap.ic_notice);
                }else if(mGoods.getType() == 16){
                    ivProLogo.setImageResource(R.mipmap.ic_launcher);
                }else{
                    Glide.with(mContext).load(UrlUtils.getImageUrl(mGoods.getLogoUrl()))
                            .placeholder(R.drawable.project_placeholder)
                            .error(R.drawable.project_placeholder)
                            .into(ivProLogo);
                }
                tvProName.setText(mGoods.getName());

                // A server-supplied price string wins; otherwise the numeric price is formatted to
                // two decimals, so 9.5 becomes "9.50" inside pay_money and "￥9.50" on the price
                // label.
                if (S.isNotEmpty(mGoods.getOrderInfo().getPriceString())){
                    mBtnConfirm.setText( mGoods.getOrderInfo().getPriceString());
                    tvProPrice.setText( mGoods.getOrderInfo().getPriceString());
                }else {
                    mBtnConfirm.setText(String.format(getString(R.string.pay_money),
                            String.format("%.2f", mGoods.getOrderInfo().getPrice())));
                    tvProPrice.setText("￥"+String.format("%.2f", mGoods.getOrderInfo().getPrice()));
                }
            } else {
                // H5 entry has only store name, robot name and price to show, so the price is
                // formatted the same way as on the goods path.
                tvStoreName.setText(h5Param.getStoreName());
                tvOrderCode.setVisibility(View.GONE);
                ivProLogo.setVisibility(View.GONE);
                tvProName.setText(h5Param.getRobotName());
                tvProPrice.setText("￥" + String.format("%.2f", h5Param.getPrice()));
                mBtnConfirm.setText(String.format(getString(R.string.pay_money),
                        String.format("%.2f",  h5Param.getPrice())));
            }

        } else {
            // Binds the description views and starts no countdown.
            tvOrderCodeDec = (TextView)findViewById(R.id.tv_order_code_dec);
            tvProductNameDec = (TextView)findViewById(R.id.tv_product_title);
            tvPayTimeDec = (TextView)findViewById(R.id.tv_pay_time_dec);

        }

    }

    /**
     * Extra set, with an empty value, on the cancelled result that the back arrow returns.
     */
    private static final String EXTRA_KEY_PREPAY_ENTITY = "extra_key_prepay_entity";

    /**
     * Compared with TYPE_START_BY_PLACE_ORDER when the back arrow decides whether to set a
     * cancelled result.
     */
    private int startByType;

    public static final int TYPE_START_BY_PLACE_ORDER = 1;

    public static final int TYPE_START_BY_BILL_DETAIL = 2;

    /**
     * Launches payment for a goods order with no result expected; mEntryId stays 0 because
     * ROBOT_H5_FROM is not set.
     */
    public static void pay(Context context, GoodsEntity goods) {
        Intent intent = new Intent(context, WXPayEntryActivity.class);
        intent.putExtra(EXTRA_KEY_GOOD_ENTITY, goods);
        context.startActivity(intent);
    }

    /**
     * The context must be a BaseActivity or the cast throws; resultCode is passed as the request
     * code, and the close button later answers with RESULT_OK.
     */
    public static void pay(Context context, GoodsEntity goods,int resultCode) {
        Intent intent = new Intent(context, WXPayEntryActivity.class);
        intent.putExtra(EXTRA_KEY_GOOD_ENTITY, goods);
        ((BaseActivity) context).startActivityForResult(intent,resultCode);
    }

    /**
     * Also passes the order UUID, which enables the action_pay_finish broadcast on success.
     */
    public static void pay(Context context, GoodsEntity goods,String orderUuid){
        Intent intent = new Intent(context, WXPayEntryActivity.class);
        intent.putExtra(EXTRA_KEY_GOOD_ENTITY, goods);
        intent.putExtra("orderUuid", orderUuid);
        context.startActivity(intent);
    }



    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only records the selection; nothing is paid until the confirm button is pressed.
        mTypeAdapter.checkItem(i);
    }

    /**
     * 只判断主动点击事件
     */
    private void confirmPay() {
        // The checked item's type must match PAY_TYPE_WEIXIN or PAY_TYPE_ALIPAY for onLoadFinished
        // to start an SDK payment.
        mPayType = mTypeAdapter.getCheckItem();
        if(mEntryId == 0){
            requestPayOrder();
        }else{
            // 订单号：当前时间 + 4位随机数
            Date currentTime = new Date(System.currentTimeMillis());
            // The timestamp part of the generated order code, to second precision.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Random ran = new Random();
            ran.nextInt(10);
            // Four single digits appended after the timestamp, each from 0 to 9, giving an
            // 18-character order code.
            retStrFormatNowDate = formatter.format(currentTime) + ran.nextInt(10) + ran.nextInt(10) + ran.nextInt(10)+ ran.nextInt(10);
            // The H5 path sends its own generated code instead of a server order number.
            requestPayRobot(h5Param);
        }


    }


    private void initFromIntent() {
        Intent intent =getIntent();
        if(intent != null) {
            // Defaults to 0, so launches through pay() take the goods path.
            mEntryId = intent.getIntExtra(ROBOT_H5_FROM,0);
            if(mEntryId == 0){
                // The goods extra must be present, because getPayTypes is called on it directly.
                mGoods = intent.getParcelableExtra(EXTRA_KEY_GOOD_ENTITY);
                mPayTypes = mGoods.getPayTypes();

                // Falls back to the two built-in types when the goods carry no pay types.
                if((mPayTypes == null)||(mPayTypes.size() == 0)){
                    initPayEntity();
                }
            }else {
                h5Param = intent.getParcelableExtra(ROBOT_H5_PARAM);
                if(mPayTypes == null){
                    initPayEntity();
                }
            }
            // Null when the launcher did not pass orderUuid.
            orderUuId = intent.getStringExtra("orderUuid");
            // Inflates the pay layout and hands this activity over as the InitUI callback.
            showContentView(R.layout.activity_pay_type, this);

        } else {
            // Without an intent there is nothing to pay, so the screen closes.
            finish();
        }

    }

    /**
     * Builds the default list with WeChat (type 1) and Alipay (type 2); type 3 is not offered
     * here.
     */
    private void initPayEntity() {
        //原始设置只有微信和支付宝，前面客户端自己拼装
        mPayTypes = new ArrayList<PayInfoEntity>();
        PayInfoEntity weixinPay = new PayInfoEntity();
        weixinPay.setName("微信");
        weixinPay.setType(PAY_TYPE_WEIXIN);
        mPayTypes.add(weixinPay);
        PayInfoEntity alipay = new PayInfoEntity();
        alipay.setName("支付宝");
        alipay.setType(PAY_TYPE_ALIPAY);
        mPayTypes.add(alipay);
    }

    private void requestPayOrder() {
        showLoadingDialog();
        Bundle bundle = new Bundle();
        // Prefers the order number and falls back to the order code when the order number is
        // empty.
        bundle.putString("extra_key_order_id",S.isNotEmpty(mGoods.getOrderInfo().getOrderNo())?
                mGoods.getOrderInfo().getOrderNo():mGoods.getOrderInfo().getCode());
        bundle.putInt("extra_key_pay_type", mPayType);
        // Loader 31 is destroyed in onLoadFinished, so each confirm creates a fresh loader instead
        // of receiving the previous result again.
        getSupportLoaderManager().initLoader(31, bundle, this);
    }


    /**
     * 机器自己充值
     */
    private void requestPayRobot(H5RobotParam h5Param) {
        showLoadingDialog();
        Bundle bundle = new Bundle();
        UrlUtils.getUpdateStatusUrl();
        // Carries price, robot type, store id, the selected pay type and the generated order code
        // to loader 32.
        PrePayRobotReq params = new PrePayRobotReq(UIUtils.getContext());
        params.setPrice(h5Param.getPrice());
        params.setRobotType(h5Param.getRobotType());
        params.setStoreId(h5Param.getStoreId());
        params.setPayType(mPayType);
        params.setOrderCode(retStrFormatNowDate);
        bundle.putParcelable("data", params);
        getSupportLoaderManager().initLoader(32, bundle, this);

    }
    //*********************************************************************************************


    /**
     * 微信支付
     */
    private void weixinPay(PreWechatPayEntity wxPayEntity) {
        // All signing fields come from the server reply; the client only copies them into the
        // request.
        LogUtils.e("wwz_log","-----------wx info  :"+ wxPayEntity.toString());
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = wxPayEntity.getPartnerid();
        req.prepayId = wxPayEntity.getPrepayid();
        req.packageValue = wxPayEntity.getPackagestr();
        req.nonceStr = wxPayEntity.getNoncestr();
        req.timeStamp = wxPayEntity.getTimestamp();
        req.sign = wxPayEntity.getSign();
        // sendReq reports only whether the request was handed to WeChat; the payment outcome
        // arrives later in onResp.
        boolean payResult = api.sendReq(req);
        WMHLog.e(TAG, "payResult= " + payResult);
    }
    /**
     * 支付宝支付
     */
    private void aliPay(PreAliPayEntity aliPayEntity) {
        final String info = aliPayEntity.getPayInfo();
        LogUtils.e("wwz_log","-----------info  :"+info);
        // A null pay string starts no payment and gives no feedback.
        if(info != null) {
            payByAlipay(info);
        }
    }

    /**
     * 接入Demo测试方法
     *
     * @param  info 组装好的参数
     */
    private void payByAlipay(final String info) {

        // PayTask.pay blocks until Alipay returns, so it runs on a worker thread; true asks the
        // SDK to show its loading UI.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                // 构造PayTask 对象
                PayTask alipay = new PayTask(WXPayEntryActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(info, true);

                // Wraps the result with SDK_PAY_FLAG so mHandler's switch can recognise it on the
                // main thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    
    @Override
    public void onClick(View view) {
        // The close-pay and finish buttons share one branch; the back arrow and confirm button
        // have their own.
        switch (view.getId()) {
            case R.id.btn_close_pay:
            case R.id.tv_finsih:
                // Goods entry returns RESULT_OK and posts an empty WMHEvent; H5 entry sends
                // PAY_FOR_ROBOT_SUCCESS instead.
                if(mEntryId == 0){
                    setResult(RESULT_OK,new Intent());

                    WMHEvent event = new WMHEvent();
                    EventBus.getDefault().post(event);
                }else{//H5的订单没有提供oederUuID需要通知刷新列表
                    //支付成功
                    EventTools.sendEventMessage(WMHEvent.PAY_FOR_ROBOT_SUCCESS);
                }
                // finish() does not stop this method, so the broadcasts below still run while the
                // activity closes.
                finish();
                MyApp application = (MyApp) getApplication();
                if (mGoods != null) {
                    // Type 8 goods fire a local broadcast with the application's stored action
                    // when one is set, and type 14 goods refresh the number list.
                    if (mGoods.getType() == 8 && S.isNotEmpty(application.doAIFaceAction)) {
                        Intent intent = new Intent(application.doAIFaceAction);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    } else if (mGoods.getType() == 14) {
                        NumberExplainFragment.refreshList(mContext);
                    }
                }

                break;
            case R.id.btn_confirm_pay:
                // isRunning is true only between the first tick and onFinish or closeDownTimer, so
                // confirming after the countdown ends or after success shows the timeout toast.
                if (mDownTimer != null && isRunning) {
                    confirmPay();
                }else {
                    BaseToast.showToast("支付已超时，请重新下单");
                }
                break;
            case R.id.page_back_arrow:
                // A cancelled result is set only for goods orders that already got a prepay reply
                // and were started from order placement.
                if((mEntryId  == 0) && (mPrePayEntity  != null) && (startByType == TYPE_START_BY_PLACE_ORDER)){
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_KEY_PREPAY_ENTITY, "");
                    setResult(Activity.RESULT_CANCELED, intent);
                }
                finish();
                break;
        }
    }

    private void onPaySuccess() {
        // The broadcast marks the order finished except for goods types 6 and 7.
        if (S.isNotEmpty(orderUuId)) {
            Intent intent = new Intent("action_pay_finish");
            intent.putExtra("orderUuid", orderUuId);
            intent.putExtra("orderFinish", mGoods.getType() != 6 && mGoods.getType() != 7);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

        // Goods orders are done once the SDK reports success; H5 orders must still confirm status
        // through loader 33.
        if(mEntryId == 0){
            closeDownTimer();
            EventTools.sendEventMessage(WMHEvent.PAY_FOR_GOODS);
            initPaySuccess();
        }else{//H5的订单没有提供oederUuID需要通知刷新列表，去成功页面
            EventTools.sendEventMessage(WMHEvent.PAY_FOR_ROBOT_SUCCESS);
            // Uses the same order code and pay type sent with loader 32.
            requestUpdateStatus( mPayType ,h5Param.getPrice(),retStrFormatNowDate);
        }
    }


    private void initPaySuccess() {
        // The ViewStub is replaced by its inflated layout, so the success views are looked up
        // under the inflated id.
        rootView = initViewStub(R.id.vs_pay_success,R.id.vs_pay_success_inflate);
        TextView tvBillNo = (TextView)rootView.findViewById(R.id.tv_pay_success_billno);
        TextView tvAddMoney = (TextView)rootView.findViewById(R.id.tv_pay_success_name);
        TextView tvChargeTime = (TextView)rootView.findViewById(R.id.tv_pay_success_time);
        // H5 values are set first, and goods values replace them when an order code exists.
        if(h5Param != null){
            tvAddMoney.setText(h5Param.getRobotName());
            tvBillNo.setText(rebootOrderCode);
        }
        if ((mGoods != null)&&(mGoods.getOrderInfo() != null)&& !TextUtils.isEmpty(mGoods.getOrderInfo().getCode())) {
            tvBillNo.setText(mGoods.getOrderInfo().getCode());
            tvAddMoney.setText(mGoods.getName());
        }
        tvChargeTime.setText(BaseTimes.getCurrentDataString());
        // The close button is handled in onClick, which sets the result and finishes the screen.
        rootView.findViewById(R.id.btn_close_pay).setOnClickListener(this);


    }


    /**
     * 更新状态，监控是否支付成功
     * @param payType
     * @param price
     * @param orderCode
     */
    private void requestUpdateStatus(int payType,double price,String orderCode) {
        showLoadingDialog();
        Bundle bundle = new Bundle();
        PrePayRobotReq params = new PrePayRobotReq(UIUtils.getContext());
        params.setPrice(price);
        params.setPayType(payType);
        params.setOrderCode(orderCode);

        bundle.putParcelable("data", params);

        // Loader 33's reply is handled in onLoadFinished, where a 200 code with non-empty data
        // shows the success view.
        getSupportLoaderManager().initLoader(33, bundle, this);

    }
    private View initViewStub(final int vStubId,final int vInflatedId){
        final ViewStub viewStub = (ViewStub) findViewById(vStubId);
        viewStub.inflate();
        // Returns the root of the inflated layout, looked up by the inflated id rather than by the
        // stub id.
        return findViewById(vInflatedId);
    }
    @Override
    public Loader<String> onCreateLoader(int id, Bundle bundle) {
        // PayLoader receives the id, so one class serves loaders 31, 32 and 33 with their bundles.
        return new PayLoader(id, mContext, bundle);
    }
    @Override
    public void onLoadFinished(Loader<String> stringLoader, String data) {
        final int loaderId = stringLoader.getId();
        // Destroying the loader first lets the same id be started again for the next request.
        getSupportLoaderManager().destroyLoader(loaderId);
        dismissLoadingDialog();
        // When responseFilter returns true the reply is not parsed any further.
        if (responseFilter(data)) {
            return;
        }

        if (loaderId == 31) {
            // The anonymous subclass keeps the generic type available for GsonUtil; a null result
            // means nothing is paid.
            mPrePayEntity = new GsonUtil<PrePayEntity>() {
            }.deal(data);
            if (mPrePayEntity != null) {
                if (mPayType == PAY_TYPE_WEIXIN) {
                    PreWechatPayEntity wechatPay = mPrePayEntity.getWechatPay();
                    if (wechatPay != null) {
                        weixinPay(wechatPay);
                    }
                } else if (mPayType == PAY_TYPE_ALIPAY) {
                    PreAliPayEntity aliPayEntity = mPrePayEntity.getAliPay();
                    if (aliPayEntity != null) {
                        aliPay(aliPayEntity);
                    }
                }
            }
        } else if (loaderId == 32) {
            // Same handling as loader 31: the selected pay type picks which part of the reply
            // drives the SDK.
            mPrePayEntity = new GsonUtil<PrePayEntity>() {}.deal(data);
            if (mPrePayEntity != null) {
                if (mPayType == PAY_TYPE_WEIXIN) {
                    PreWechatPayEntity wechatPay = mPrePayEntity.getWechatPay();
                    if (wechatPay != null) {
                        weixinPay(wechatPay);
                    }
                } else if (mPayType == PAY_TYPE_ALIPAY) {
                    PreAliPayEntity aliPayEntity = mPrePayEntity.getAliPay();
                    if (aliPayEntity != null) {
                        aliPay(aliPayEntity);
                    }
                }
            }


        } else if (loaderId == 33) {
            try {
                // Expects a JSON object with string fields code and data; a missing field or bad
                // JSON throws, is only printed, and no success view appears.
                JSONObject jsonObject = new JSONObject(data);
                String code = jsonObject.getString("code");
                rebootOrderCode = jsonObject.getString("data");
                // rebootOrderCode is stored before this check, so initPaySuccess can show it as
                // the bill number.
                if ((code.equals("200"))&&(!TextUtils.isEmpty(rebootOrderCode))){
                    //支付成功状态,支付返回值封装。初始化支付成功页面
                    closeDownTimer();
                    initPaySuccess();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown before teardown so no tick runs after the activity is destroyed.
        closeDownTimer();
        super.onDestroy();
    }

    /**
     * Set by the timer callbacks and by closeDownTimer; read by the confirm button.
     */
    boolean isRunning = false;

    // 15分钟支付倒计时
    private CountDownTimer mDownTimer = new CountDownTimer(15 * 60 * 1000, 1000) {

        // Fires about once per second, rendering the remaining milliseconds through
        // TimeUtils.formatDateMs.
        @Override
        public void onTick(long millisUntilFinished) {
            tvCountTime.setText(TimeUtils.formatDateMs(millisUntilFinished));
            isRunning = true;
        }

        @Override
        public void onFinish() {
            // After 15 minutes the confirm button refuses to pay.
            isRunning = false;
            tvCountTime.setText("支付超时");

        }
    };

    /**
     * Nulling the timer makes repeated calls skip cancel, and the label reads as success because
     * this runs after a confirmed payment or on destroy.
     */
    public void closeDownTimer(){
        if (mDownTimer!=null){
            mDownTimer.cancel();
            mDownTimer = null;
        }
        isRunning = false;
        tvCountTime.setText("支付成功");
    }


    /**
     * Loaders are destroyed as soon as they finish, so no held data needs releasing here.
     */
    @Override
    public void onLoaderReset(Loader<String> stringLoader) {

    }
}
