/*
 * Shows one order's details and lets the user cancel the appointment or book again. initDetail
 * picks the data source from the "entry_type" extra. Type 0 takes an OrderEntity parcel from the
 * intent. Any other type reads an order id, requests the order through a loader, marks the
 * matching push messages read and may clear the order red dot. Both paths call showContentView
 * with this activity as InitUI. initUi then binds the views, and setOrderDetail fills them from
 * mOrderEntity and starts a countdown for confirmed orders. Fetch and cancel requests share one
 * loader id, and showType tells onLoadFinished which one returned.
 */
package com.selnelor.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.AppCompatButton;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.base.BaseDialog;
import com.selnelor.commonlib.base.SelneLorApp;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.EventTools;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.db.DBManager;
import com.selnelor.entity.bill.OrderDetailRequest;
import com.selnelor.entity.bill.OrderEntity;
import com.selnelor.entity.bill.UpOrderDetailRequest;
import com.selnelor.entity.db.PushMessageDB;
import com.selnelor.entity.push.WmhMessageType;
import com.selnelor.loader.GetOrderDetailsLoader;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.PrefManager;
import com.selnelor.utils.TimeUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

/**
 * 订单详细页面
 * UI
 */
public class OrderDetailsActivity extends BaseActivity implements IBaseView.InitUI, BaseActivity.BtnErrorClickListenr, View.OnClickListener, LoaderManager.LoaderCallbacks<String> {

    /**
     * Bundle key under which the request object is handed to the loader.
     */
    private static final String ORDER_DATA = "order_data";        //向服务端发送的订单数据
    /**
     * The same loader id serves both the detail fetch and the cancel request; showType tells the
     * results apart.
     */
    private static final int LOADER_ORDER_RESULT = 10005;      //更新订单数据loader

    private TextView mTv_order_product;                //产品项目
    private TextView mTv_order_service_pserson;        //服务人员
    private TextView mTv_order_date;                   //预约时间
    private TextView mTv_order_alarm;                  //提前提醒
    private TextView mTv_order_remark;                 //备注
    private TextView mTv_order_store_remark;           //店铺建议
    private TextView mTv_order_progress;               //订单状态
    private TextView mTv_order_countdown;              //剩余时间
    private TextView mTv_mess_details_order_storename; //门店名称
    private TextView mTv_order_store_remark_desc;

    /**
     * Read from the "entry_type" extra; -1 when the extra is absent.
     */
    private int mEntryType;
    private long mId;
    private OrderEntity mOrderEntity;
    private TextView mTv_right_text;
    /**
     * Created in initUi and applied by getFormatStr to the label part of a formatted string.
     */
    private ForegroundColorSpan mColorSpan;
    /**
     * Non-null only while a countdown is running; cancelDownTime stops it and resets it to null.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Parsed response list; only its first element becomes mOrderEntity.
     */
    private List<OrderEntity> mOrderList;
    private RelativeLayout rl_root_view;
    private AppCompatButton mTv_button_again_order;
    /**
     * -1 before any request, 0 after a detail fetch is started, 1 after a cancel request is
     * started.
     */
    private int showType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is built first because initTitle assigns mTv_right_text, which
        // setOrderDetail later hides for several statuses.
        setTitleView(initTitle());
        initLoadingView();
        initEmptyView();
        initErrorView(this);
        initDetail();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come before initDetail, so that initDetail reads the new extras instead
        // of those of the launching intent.
        setIntent(intent);
        initDetail();
        super.onNewIntent(intent);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private void initDetail() {

        Intent intent = getIntent();
        // Without an intent there is nothing to show, so the page closes.
        if (intent != null) {
            mEntryType = intent.getIntExtra("entry_type", -1);
            switch (mEntryType) {
                // Entry type 0 carries the whole order in the intent, so no network request is
                // made.
                case 0x0000:
                    mOrderEntity = intent.getParcelableExtra("order_entity");
                    // When the parcel is absent, no content view is set on this path.
                    if (mOrderEntity != null) {
                        showContentView(R.layout.activity_message_details_order, this);
                    }
                    break;
                // Every other value, including -1 for a missing extra, falls through to loading
                // the order by id.
                default:
                    initData();
                    break;
            }

        } else {
            finish();
        }
    }

    private void initData() {
        // The id is stored in mId so that onErrorClick can retry the same request; -1 when the
        // extra is missing.
        mId = getIntent().getLongExtra(OrderDetailsActivity.ARG_PARAM1, -1);
        startRequestOrderMsg(mId);

        //更新消息状态
        updateMsgState(mId);

        //清除红点（若订单消息未读为0则走）
        cleanRedDot();
    }

    /**
     * 清除红点:遍历订单消息表，若是消息为0，则更新sp
     */
    private void cleanRedDot() {
        // The flag is cleared and the event sent only when the database reports zero unread order
        // messages.
        if (getCacheDataSize(WmhMessageType.ORDERMESSAGE) == 0) {    //所有遍历都不存在消息未读
            //更新sp
            PrefManager mPrefManager = PrefManager.getInstance(UIUtils.getContext());
            // Stores that no new order messages are pending.
            mPrefManager.setHaveNewMsg(false, WmhMessageType.ORDERMESSAGE);

            //发送即刻生效
            EventTools.sendEventMessage(WMHEvent.EVENT_CLEAN_ORDER_DOTS);
        }
    }

    private int getCacheDataSize(WmhMessageType wmhMessageType) {
        return DBManager.getInstance().getUnReadMsgCount(wmhMessageType);
    }

    /**
     * Marks as read the stored push messages that belong to the current user's phone and whose
     * msg_id equals this order id. The type string joins "1" with the enum's string form. Any
     * exception is printed and swallowed, so loading the details still goes on.
     */
    private void updateMsgState(long id) {
        try {
            PushMessageDB messageDB = new PushMessageDB();
            messageDB.setEnterTypeAndisRead(5);
            messageDB.setIsReadAndType("" + 1 + WmhMessageType.ORDERMESSAGE);
            messageDB.setIsRead(1);
            // The where clause has two placeholders, filled in order by the stored phone and the
            // id converted to text.
            messageDB.updateAll("user_phone = ? and msg_id = ?", PrefManager.getInstance(mContext).getPhone(), String.valueOf(id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorClick() {
        // Retries the detail fetch with the id read in initData.
        startRequestOrderMsg(mId);
    }

    @Override
    public void initUi() {

        ViewFinder mfinder = new ViewFinder(this);

        mTv_order_product = mfinder.find(R.id.tv_order_product);                                        //产品项目
        mTv_order_service_pserson = mfinder.find(R.id.tv_order_service_pserson);                        //服务人员
        mTv_order_date = mfinder.find(R.id.tv_order_date);                                              //预约时间
        mTv_order_alarm = mfinder.find(R.id.tv_order_alarm);                                            //提前提醒
        mTv_order_remark = mfinder.find(R.id.tv_order_remark);                                          //备注
        mTv_order_store_remark_desc = mfinder.find(R.id.tv_order_store_remark_desc);
        mTv_order_countdown = mfinder.find(R.id.tv_order_countdown);                                    //剩余时间
        mTv_order_store_remark = mfinder.find(R.id.tv_order_store_remark);                              //店铺建议
        mTv_order_progress = mfinder.find(R.id.tv_order_progress);                                      //订单状态
        mTv_mess_details_order_storename = mfinder.find(R.id.tv_mess_details_order_storename);//门店名称
        mTv_button_again_order = mfinder.find(R.id.tv_button_again_order);

        // Taps on the book-again button are handled in onClick.
        mTv_button_again_order.setOnClickListener(this);

        int color1 = getResources().getColor(R.color.color_999999);
        // Grey span used by getFormatStr for label prefixes.
        mColorSpan = new ForegroundColorSpan(color1);

        // setOrderDetail needs the views found above; it returns at once if mOrderEntity is null.
        setOrderDetail();
        initEvent();
    }

    private View initTitle() {

        View view = View.inflate(mContext, R.layout.view_title_bar_common, null);
        TextView tvTitleName = (TextView) view.findViewById(R.id.tv_title_name);
        mTv_right_text = (TextView) view.findViewById(R.id.tv_right_text);
        ImageView pageBackArrow = (ImageView) view.findViewById(R.id.page_back_arrow);

        mTv_right_text.setTextColor(getResources().getColor(R.color.color_999999));
        tvTitleName.setText(R.string.text_order_title);
        // Visible by default; setOrderDetail hides it for cancelled, expired, booked and completed
        // orders.
        mTv_right_text.setText("取消预约");
        mTv_right_text.setOnClickListener(this);
        mTv_right_text.setVisibility(View.VISIBLE);
        pageBackArrow.setOnClickListener(this);

        return view;

    }

    /**
     * Intent key for the order id read in initData.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    private void startRequestOrderMsg(long id) {

        OrderDetailRequest request = new OrderDetailRequest(getApplicationContext());
        request.setId(id);
        requestOrderMsg(request);
    }

    /**
     * 拉取订单信息loader
     *
     * @param request
     */
    private void requestOrderMsg(OrderDetailRequest request) {

        Bundle args = new Bundle();
        // Set before initLoader so that onLoadFinished treats the result as order details.
        showType = 0;
        args.putParcelable(ORDER_DATA, request);
        // initLoader reuses an existing loader with this id and ignores the new args. This works
        // only because onLoadFinished destroys the loader after each result, so the next call
        // builds a fresh one.
        getSupportLoaderManager().initLoader(LOADER_ORDER_RESULT, args, this);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {

        // The loading dialog is shown for each newly created loader and dismissed in
        // onLoadFinished.
        showLoadingDialog();
        Loader<String> loader = null;
        // Only LOADER_ORDER_RESULT is handled; any other id returns a null loader.
        switch (id) {
            case LOADER_ORDER_RESULT:
                loader = new GetOrderDetailsLoader(this, args);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {

        // Destroying the loader right away lets the next fetch or cancel request create a new
        // loader with its own args.
        getSupportLoaderManager().destroyLoader(loader.getId());
        dismissLoadingDialog();

        switch (loader.getId()) {
            case LOADER_ORDER_RESULT:
                if (showType == 0) {
                    // When responseFilter returns true, the error view is shown, and tapping its
                    // button retries through onErrorClick.
                    if (responseFilter(data)) {
                        showError();
                    } else {
                        // The empty braces make an anonymous subclass of GsonUtil whose type
                        // argument is List<OrderEntity>.
                        mOrderList = new GsonUtil<List<OrderEntity>>() {
                        }.deal(data);
                        if (mOrderList != null && mOrderList.size() > 0) {
                            // Only the first order in the response is displayed.
                            mOrderEntity = mOrderList.get(0);
                            showContentView(R.layout.activity_message_details_order, this);
                            showContent();
                        } else {
                            showError();
                        }
                    }
                } else if (showType == 1) {
                    // On a cancel request, a filtered (failed) response shows no dialog and leaves
                    // the page open.
                    if (!responseFilter(data)) {
                        final Dialog dialog = BaseDialog.showTipsDialog(mContext, "取消成功");
                        // The 500 ms delay keeps the tip on screen before the page closes with
                        // RESULT_OK.
                        SelneLorApp.postTaskDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                setResult(RESULT_OK);
                                finish();
                            }
                        }, 500);

                    }
                }
                break;
        }
    }

    private void setOrderDetail() {

        // Without an entity there is nothing to fill, so the views keep their layout defaults.
        if (mOrderEntity == null) {
            return;
        }

        //设置状态
        int status = mOrderEntity.getStatus();
        // The string resources used map the statuses as follows: -2 to -4 cancelled, -1 expired, 0
        // awaiting confirmation, 1 confirmed with a countdown, 2 booked, 3 completed. Any other
        // value leaves the status text and buttons as they are, but the fields below are still
        // filled.
        switch (status) {
            case -2:
            case -3:
            case -4:
                mTv_right_text.setVisibility(View.GONE);
                // Stops any countdown left from an earlier status, so that it no longer updates
                // the view.
                cancelDownTime();
                mTv_button_again_order.setVisibility(View.VISIBLE);
                mTv_order_progress.setText(R.string.order_item_canceled);
                break;
            case -1:
                cancelDownTime();
                mTv_right_text.setVisibility(View.GONE);
                mTv_button_again_order.setVisibility(View.VISIBLE);
                mTv_order_progress.setText(R.string.order_item_overdue);      //已失效
                break;
            case 0:
                cancelDownTime();
                mTv_order_progress.setText(R.string.order_item_confirm_wait);
                break;
            case 1:
                try {
                    // On a parse failure no countdown starts, but the confirmed status text is
                    // still set.
                    long time = getSurplusTime();   //预约开始时间
                    downTime(time);   //倒计时
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                mTv_order_progress.setText(R.string.order_item_confirmed);  //已确定
                break;
            case 2:
                mTv_right_text.setVisibility(View.GONE);
                cancelDownTime();
                mTv_order_progress.setText(R.string.order_item_booked);
                break;
            case 3:
                mTv_right_text.setVisibility(View.GONE);
                cancelDownTime();
                mTv_button_again_order.setVisibility(View.VISIBLE);
                mTv_order_progress.setText(R.string.order_item_complete);     //已完成
                break;
        }

        // Project names are joined with commas and no spaces; for example, two projects A and B
        // show as "A,B".
        if (mOrderEntity.getProjects() != null && mOrderEntity.getProjects().size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < mOrderEntity.getProjects().size(); i++) {
                String name = mOrderEntity.getProjects().get(i).getProjectName();
                if (i != 0) {
                    buffer.append(",");
                }
                buffer.append(name);
            }
            mTv_order_product.setText(buffer.toString());
        }

        if (mOrderEntity.getStore() != null && !TextUtils.isEmpty(mOrderEntity.getStore().getName())) {
            mTv_mess_details_order_storename.setText(mOrderEntity.getStore().getName());
        }

        // The appointed employee takes priority; the general employee is shown only when the
        // appointed one is missing or has an empty name.
        if (mOrderEntity.getAppointEmployee() != null && !TextUtils.isEmpty(mOrderEntity.getAppointEmployee().getName())) {
            mTv_order_service_pserson.setText(mOrderEntity.getAppointEmployee().getName());
        } else if (mOrderEntity.getEmployee() != null && !TextUtils.isEmpty(mOrderEntity.getEmployee().getName())) {
            mTv_order_service_pserson.setText(mOrderEntity.getEmployee().getName());
        }

        // Date and start time are joined with a space; getSurplusTime parses this same combined
        // string.
        mTv_order_date.setText(mOrderEntity.getOrderDateStr() + " " + mOrderEntity.getBeginTimeStr());

        // The reminder field shows yes or no from the notice flag.
        if (mOrderEntity.isIsNotice()) {
            mTv_order_alarm.setText("是");
        } else {
            mTv_order_alarm.setText("否");
        }

        if (!TextUtils.isEmpty(mOrderEntity.getNote())) {
            mTv_order_remark.setText("" + mOrderEntity.getNote());
        }

        if (!TextUtils.isEmpty(mOrderEntity.getSuggestion())) {
            mTv_order_store_remark.setText("" + mOrderEntity.getSuggestion());
        }
    }

    /**
     * 获取预约开始时间（毫秒）
     *
     * @return
     */
    private long getSurplusTime() throws ParseException {
        // Returns the absolute start time in epoch milliseconds, not the time remaining; downTime
        // subtracts the current time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TimeUtils.parseDateTime(mOrderEntity.getOrderDateStr() + " " + mOrderEntity.getBeginTimeStr()));
        return calendar.getTimeInMillis();
    }

    private void cancelDownTime() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private void downTime(long mineTime) {
        // Remaining milliseconds until the appointment starts.
        long time = mineTime - System.currentTimeMillis();

        // Any earlier timer is cancelled first, so that two timers never write to the countdown
        // view.
        cancelDownTime();
        mCountDownTimer = new CountDownTimer(time, DateUtils.SECOND_IN_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each unit is the remainder after the larger unit, divided by its own size. For
                // example, 90,061,000 ms left gives 1 day, 1 hour, 1 minute and 1 second.
                mTv_order_countdown.setText(
                        getString(R.string.order_detail_down_time_day, millisUntilFinished / DateUtils.DAY_IN_MILLIS) +
                                getString(R.string.order_detail_down_time_hour, (millisUntilFinished % DateUtils.DAY_IN_MILLIS) / DateUtils.HOUR_IN_MILLIS) +
                                getString(R.string.order_detail_down_time_minute, (millisUntilFinished % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS) +
                                getString(R.string.order_detail_down_time_second, (millisUntilFinished % DateUtils.MINUTE_IN_MILLIS) / DateUtils.SECOND_IN_MILLIS));
            }

            @Override
            public void onFinish() {
                // When the time is up, the card name label is hidden and the expired text replaces
                // the countdown.
                findViewById(R.id.tv_mess_details_order_card_name).setVisibility(View.GONE);
                mTv_order_countdown.setText(R.string.order_detail_time_expire);
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Formats the resource string with param and greys everything up to and including the
     * full-width colon in the unformatted resource. Without a colon, indexOf gives -1, so the span
     * runs from 0 to 0 and colours nothing.
     */
    private SpannableString getFormatStr(int resId, String param) {
        String result = getString(resId);
        SpannableString desc = new SpannableString(String.format(result, param));
        desc.setSpan(mColorSpan, 0, result.indexOf("：") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return desc;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_back_arrow:
                finish();
                break;
            case R.id.tv_right_text:
                upCareDetail();     //取消预约
                break;
            case R.id.tv_button_again_order://二次预约
                againOrder();
                break;
        }
    }

    /**
     * Opens the booking page, prefilled with this order's store, projects and employee, under
     * request code 109. The general employee is passed, not the appointed one.
     */
    private void againOrder() {

        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_key_again_order_store", mOrderEntity.getStore());
        bundle.putParcelableArrayList("extra_key_again_order_project", mOrderEntity.getProjects());
        bundle.putParcelable("extra_key_again_tech", mOrderEntity.getEmployee());
        Intent intent = new Intent(OrderDetailsActivity.this, OrderActivity.class);
        intent.putExtra("data", bundle);
        startActivityForResult(intent, 109);
    }

    /**
     * 取消预约
     */
    private void upCareDetail() {
        // Does nothing when no order is loaded.
        if (mOrderEntity != null) {
            UpOrderDetailRequest request = new UpOrderDetailRequest(getApplicationContext());
            request.setId(mOrderEntity.getId());
            // An order still awaiting confirmation (status 0) is cancelled with status -2; any
            // other status is sent as -3.
            if (mOrderEntity.getStatus() == 0) {
                request.setStatus(-2);
            } else {
                request.setStatus(-3);
            }

            // Set to 1 so that onLoadFinished treats the result as a cancellation and closes the
            // page on success.
            showType = 1;
            Bundle args = new Bundle();
            args.putParcelable(ORDER_DATA, request);
            // Reuses the shared loader id; a fresh loader is built only because the previous one
            // was destroyed in onLoadFinished.
            getSupportLoaderManager().initLoader(LOADER_ORDER_RESULT, args, this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that it does not keep updating views after the activity is
        // destroyed.
        cancelDownTime();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every call to finish, including the back arrow, a successful cancel and the 109 result,
        // first checks whether the main page must be opened.
        CheckActivityState();
        super.finish();
    }

    // 根据应用的页面状态决定是否打开主页
    private void CheckActivityState() {
        // When the stored activity-state flag is false, MainActivity is started before this page
        // closes.
        if (!PrefManager.getInstance(mContext).getActivityState()) {
            Intent mainActivity = new Intent(this, MainActivity.class);
            this.startActivity(mainActivity);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only when the booking page returns 109 for request 109 is that code passed upward and
        // this page closed.
        if (requestCode == 109
                && resultCode == 109) {
            setResult(109);
            finish();
        }
    }

    /**
     * 事件
     */
    private void initEvent() {

    }

    /**
     * Nothing is held from the loader's data, so there is nothing to release here.
     */
    @Override
    public void onLoaderReset(Loader<String> loader) {

    }
}
