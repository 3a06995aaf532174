/*
 * Shows one tab of an order center as a paged, pull-to-refresh list of orders, with the server
 * status filter chosen by an integer tab type. It also offers static helpers that cancel an order
 * or confirm its receipt. Pages are fetched on a thread-pool AsyncTask by posting a JSON OrderReq
 * with a start offset and a page size. The results fill a BaseQuickAdapter that draws each order
 * and its action buttons. The helpers send local broadcasts carrying the order uuid, and a
 * pay-finish action is also listened for. Each tab registers for the actions that can change its
 * contents and then updates a row, removes it or reloads; the receiver registered in initUi is
 * unregistered in destroyViewAndThing.
 */
package com.selnelor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.BaseDialog;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.OrderItem;
import com.selnelor.entity.OrderReq;
import com.selnelor.entity.goods.GoodsEntity;
import com.selnelor.entity.pay.OrderInfo;
import com.selnelor.interfaces.Callback;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.activity.OrderCenterActivity;
import com.selnelor.ui.activity.OrderGoodsListActivity;
import com.selnelor.ui.activity.ShowExpressionActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wmchat.util.L;
import com.selnelor.wxapi.WXPayEntryActivity;

import java.io.IOException;
import java.util.ArrayList;

/**
 * StaticFieldLeak warnings are suppressed for the anonymous AsyncTask and receiver classes, which
 * hold this fragment.
 */
@SuppressLint("StaticFieldLeak")
public class FragmentOrderList extends LazyFragment implements IBaseView.InitUI, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Local broadcast actions shared by every tab; receivers read the order uuid under
     * KEY_ORDER_UUID, and for pay-finish they also read KEY_ORDER_FINISH with false as default.
     */
    public static final String ACTION_ORDER_CANCEL = "action_order_cancel";
    public static final String ACTION_CONFIRM_EXPRESSION = "action_confirm_expression";
    public static final String ACTION_PAY_FINISH = "action_pay_finish";

    public static final String KEY_ORDER_UUID = "orderUuid";
    public static final String KEY_ORDER_FINISH = "orderFinish";

    /**
     * Number of orders asked for per request; load-more uses the current item count as the next
     * start offset.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Tab index 0 to 4; it selects the server status filter, the broadcast actions heard and how
     * each one changes the list, and it indexes OrderCenterActivity.TITLES in log lines.
     */
    private int type;

    private static final String ARG_TYPE = "type";

    /**
     * Counts first pages shown; a load-more page asked for before the latest one is dropped.
     */
    private int refreshCount;

    /**
     * Delegates to onReceiveLocalBroadcast, which is protected and can be overridden.
     */
    private BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onReceiveLocalBroadcast(context, intent);
        }
    };

    public static FragmentOrderList newInstance(int type) {
        FragmentOrderList fragment = new FragmentOrderList();
        // The type is set on the field and also passed as an argument, so it survives recreation.
        fragment.type = type;
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    private BaseActivity activity;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MyAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument wins; the field value is only the fallback when the key is absent.
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE, type);
        }
        // Cached for the adapter, image loading and the network helpers; the host must be a
        // BaseActivity or this cast throws.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_order_list, this);
    }

    @Override
    public void initUi() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Adds 15 raw pixels above and beside each card and none below, so the gap between cards
        // comes from the next card's top offset.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int space = 15;
                outRect.top = space;
                outRect.left = space;
                outRect.right = space;
            }
        });
        adapter = new MyAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Load-more is tied to this RecyclerView, and the empty layout is shown while the data
        // list is empty.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setEmptyView(R.layout.layout_default_empty_view);

        IntentFilter intentFilter = new IntentFilter();
        // The filter depends on type, so the receiver only hears actions that can change this tab.
        onCreateLocalIntentFilter(intentFilter);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceiver, intentFilter);
    }

    @Override
    protected void destroyViewAndThing() {
        // Unregistering is wrapped so any exception during teardown is ignored.
        try {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * Tab 0 (all orders) hears every action; tab 1 (status 0) hears cancel and pay; tab 2 (status
     * 1) hears pay; tabs 3 and 4 (status 2 and 3) hear receipt confirmation; any other type
     * registers an empty filter and gets no broadcasts.
     */
    protected void onCreateLocalIntentFilter(IntentFilter intentFilter) {
        switch (type) {
            case 0:
                intentFilter.addAction(ACTION_ORDER_CANCEL);
                intentFilter.addAction(ACTION_CONFIRM_EXPRESSION);
                intentFilter.addAction(ACTION_PAY_FINISH);
                break;
            case 1:
                intentFilter.addAction(ACTION_ORDER_CANCEL);
                intentFilter.addAction(ACTION_PAY_FINISH);
                break;
            case 2:
                intentFilter.addAction(ACTION_PAY_FINISH);
                break;
            case 3:
                intentFilter.addAction(ACTION_CONFIRM_EXPRESSION);
                break;
            case 4:
                intentFilter.addAction(ACTION_CONFIRM_EXPRESSION);
                break;
        }
    }

    /**
     * Broadcasts without an action are ignored; the uuid extra is null if the sender left it out,
     * and it is passed straight on to the handlers.
     */
    protected void onReceiveLocalBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            String orderUuid = intent.getStringExtra(KEY_ORDER_UUID);
            switch (action) {
                case ACTION_ORDER_CANCEL:
                    onOrderCanceled(orderUuid);
                    break;
                case ACTION_PAY_FINISH:
                    boolean orderFinish = intent.getBooleanExtra(KEY_ORDER_FINISH, false);
                    onPayFinished(orderUuid, orderFinish);
                    break;
                case ACTION_CONFIRM_EXPRESSION:
                    onExpressionConfirmed(orderUuid);
                    break;
            }
        }
    }

    /**
     * Finds the first loaded order with this uuid, sets its status and redraws only that row;
     * orders not yet loaded are untouched. The uuid must be non-null because equals is called on
     * it, and status must be a valid index into OrderItem.STATUS_NAMES for the log line.
     */
    private void updateItem(String orderUuid, int status) {
        L.e(String.format("[%s]%s:updateNewStatus(%s)", OrderCenterActivity.TITLES[type], orderUuid, OrderItem.STATUS_NAMES[status]));
        for (int i = 0; i < adapter.getData().size(); i++) {
            OrderItem item = adapter.getData().get(i);
            if (orderUuid.equals(item.getOrderUuid())) {
                item.setOrderStatus(status);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Deletes the first loaded order with this uuid from the adapter's own list and notifies that
     * position so the row animates out; if none matches, nothing changes.
     */
    private void removeItem(String orderUuid) {
        L.e(String.format("[%s]%s:remove()", OrderCenterActivity.TITLES[type], orderUuid));
        for (int i = 0; i < adapter.getData().size(); i++) {
            OrderItem item = adapter.getData().get(i);
            if (orderUuid.equals(item.getOrderUuid())) {
                adapter.getData().remove(i);
                adapter.notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * In the all-orders tab the row stays and shows status 4 (cancelled); in tab 1, the only other
     * tab hearing this action, the order no longer fits the filter and is removed.
     */
    private void onOrderCanceled(String orderUuid) {
        switch (type) {
            case 0:
                updateItem(orderUuid, 4);
                break;
            default:
                removeItem(orderUuid);
                break;
        }
    }

    /**
     * Tab 0 marks the order as status 3 (completed); tab 4, listing completed orders, reloads its
     * first page to pick up the newly completed order; tab 3, the only other tab hearing this,
     * drops it.
     */
    private void onExpressionConfirmed(String orderUuid) {
        switch (type) {
            case 0:
                updateItem(orderUuid, 3);
                break;
            case 4:
                onFirstUserVisible();
                break;
            default:
                removeItem(orderUuid);
                break;
        }
    }

    /**
     * With orderFinish true the order goes straight to status 3, otherwise to status 1; for
     * example, false in tab 0 gives updateItem(uuid, 1). Tab 2, listing status 1, reloads to show
     * the newly paid order. Tab 1, the only other tab hearing this action, removes it from its
     * unpaid list.
     */
    private void onPayFinished(String orderUuid, boolean orderFinish) {
        switch (type) {
            case 0:
                if (orderFinish) {
                    updateItem(orderUuid, 3);
                } else {
                    updateItem(orderUuid, 1);
                }
                break;
            case 2:
                onFirstUserVisible();
                break;
            default:
                removeItem(orderUuid);
                break;
        }
    }

    /**
     * Renders each OrderItem into item_order_list and handles card taps. The button listeners are
     * fields, so one instance serves every row, and each button's tag holds the order it acts on.
     */
    private class MyAdapter extends BaseQuickAdapter<OrderItem, BaseViewHolder> implements View.OnClickListener {
        private int colorPriceInt;
        /**
         * Hex color string given to S.getSearchText for the price parts; status text uses the
         * resource color held in colorPriceInt.
         */
        private String colorPrice = "#D43C33";

        public MyAdapter(BaseActivity activity) {
            super(R.layout.item_order_list);
            colorPriceInt = activity.getResources().getColor(R.color.color_d43c33);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderItem item) {

            helper.setText(R.id.orderNumber, "订单编号：" + item.getOrderNo());

            helper.setText(R.id.goodsName, item.getGoodsName());
            // Shows the specification when non-empty, otherwise the store name.
            helper.setText(R.id.desc, S.isNotEmpty(item.getSpecification()) ? item.getSpecification() : item.getStoreName());
            ImageView goodsIcon = helper.getView(R.id.goodsIcon);
            Glide.with(activity)
                    .load(UrlUtils.getImageUrl(item.getGoodsPic()))
                    .centerCrop()
                    .placeholder(R.drawable.shape_default_image)
                    .error(R.drawable.shape_default_image)
                    .into(goodsIcon);
            String unitPrice = item.getUnitPrice();
            // The line reads as unit price × quantity, e.g. "12.00 × 2". S.getSearchText gets the
            // whole text, the unit price as the part to mark, and the price color.
            helper.setText(R.id.goodsPrice, S.getSearchText(unitPrice + " × " + item.getGoodsNum(), unitPrice, colorPrice));


            // setGone with true shows the delivery block with contact, mobile and address; false
            // hides it.
            if (item.canPostExpression()) {
                helper.setGone(R.id.deliveryView,true);
                helper.setText(R.id.nameAndPhone, item.getContact() + "        " + item.getMobile());
                helper.setText(R.id.address, item.getAddress());
            } else {
                helper.setGone(R.id.deliveryView,false);
            }

            String totalPrice = item.getTotalPrice();
            // The total follows its label and is passed to S.getSearchText the same way, for
            // coloring.
            helper.setText(R.id.orderPrice, S.getSearchText("合计：" + totalPrice, totalPrice, colorPrice));


            // Rows are recycled, so every branch below sets the visibility of both buttons; hidden
            // buttons use INVISIBLE and keep their space.
            TextView but01 = helper.getView(R.id.but01);
            TextView but02 = helper.getView(R.id.but02);
            // A paused order shows a frozen status and no actions, whatever its order status.
            if (item.isPause()) {
                helper.setText(R.id.status, "订单已冻结");
                helper.setTextColor(R.id.status, 0xff888888);
                but01.setVisibility(View.INVISIBLE);
                but02.setVisibility(View.INVISIBLE);
            } else {
                // Status codes: 0 awaiting payment (pay, cancel), 1 awaiting shipment, 2 awaiting
                // receipt (confirm, plus tracking when both express code and number are set), 3
                // completed (tracking only), 4 cancelled, 5 return in progress, 6 returned;
                // anything else shows an unknown status. Active states use the price color, final
                // ones grey.
                switch (item.getOrderStatus()) {
                    case 0: {
                        helper.setText(R.id.status, "等待客户付款");
                        helper.setTextColor(R.id.status, colorPriceInt);
                        but01.setText("立即支付");
                        but01.setTag(item);
                        but01.setOnClickListener(payClick);
                        but01.setVisibility(View.VISIBLE);
                        but02.setText("取消订单");
                        but02.setTag(item);
                        but02.setOnClickListener(cancelClick);
                        but02.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 1: {
                        helper.setText(R.id.status, "等待商家发货");
                        helper.setTextColor(R.id.status, colorPriceInt);
                        but01.setVisibility(View.INVISIBLE);
                        but02.setVisibility(View.INVISIBLE);
                        break;
                    }
                    case 2: {
                        helper.setText(R.id.status, "等待客户收货");
                        helper.setTextColor(R.id.status, colorPriceInt);
                        but01.setText("确认收货");
                        but01.setTag(item);
                        but01.setOnClickListener(shouHuoClick);
                        but01.setVisibility(View.VISIBLE);
                        if (S.isNotEmpty(item.getExpressionCode())
                                && S.isNotEmpty(item.getExpressionNo())) {
                            but02.setText("查看物流");
                            but02.setTag(item);
                            but02.setOnClickListener(showExpressionClick);
                            but02.setVisibility(View.VISIBLE);
                        } else {
                            but02.setVisibility(View.INVISIBLE);
                        }
                        break;
                    }
                    case 3: {
                        helper.setText(R.id.status, "订单已完成");
                        helper.setTextColor(R.id.status, 0xff888888);
                        if (S.isNotEmpty(item.getExpressionCode())
                                && S.isNotEmpty(item.getExpressionNo())) {
                            but01.setText("查看物流");
                            but01.setTag(item);
                            but01.setOnClickListener(showExpressionClick);
                            but01.setVisibility(View.VISIBLE);
                        } else {
                            but01.setVisibility(View.INVISIBLE);
                        }
                        but02.setVisibility(View.INVISIBLE);
                        break;
                    }
                    case 4: {
                        helper.setText(R.id.status, "订单已取消");
                        helper.setTextColor(R.id.status, 0xff888888);
                        but01.setVisibility(View.INVISIBLE);
                        but02.setVisibility(View.INVISIBLE);
                        break;
                    }
                    case 5: {
                        helper.setText(R.id.status, "订单正在退货");
                        helper.setTextColor(R.id.status, colorPriceInt);
                        but01.setVisibility(View.INVISIBLE);
                        but02.setVisibility(View.INVISIBLE);
                        break;
                    }
                    case 6: {
                        helper.setText(R.id.status, "订单已退货");
                        helper.setTextColor(R.id.status, 0xff888888);
                        but01.setVisibility(View.INVISIBLE);
                        but02.setVisibility(View.INVISIBLE);
                        break;
                    }
                    default: {
                        helper.setText(R.id.status, "订单状态未知");
                        helper.setTextColor(R.id.status, 0xff888888);
                        but01.setVisibility(View.INVISIBLE);
                        but02.setVisibility(View.INVISIBLE);
                        break;
                    }
                }

            }
            // The whole card is tagged with the item and routed to the adapter's onClick.
            helper.getView(R.id.cardView).setTag(item);
            helper.getView(R.id.cardView).setOnClickListener(this);
        }


        /**
         * Rebuilds a GoodsEntity from the order, using the order number as both code and order
         * number and the total as the price string. It hands that and the order uuid to
         * WXPayEntryActivity.pay.
         */
        private View.OnClickListener payClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderItem orderItem = (OrderItem) v.getTag();
                GoodsEntity goodsEntity = new GoodsEntity();
                goodsEntity.setId(orderItem.getGoodsId());
                goodsEntity.setLogoUrl(orderItem.getGoodsPic());
                goodsEntity.setName(orderItem.getGoodsName());

                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setCode(orderItem.getOrderNo());
                orderInfo.setOrderNo(orderItem.getOrderNo());
                orderInfo.setPriceString(orderItem.getTotalPrice());
                goodsEntity.setOrderInfo(orderInfo);

                goodsEntity.setType(orderItem.getGoodsType());
                goodsEntity.setStoreName(orderItem.getStoreName());
                goodsEntity.setPayTypes(null);

                WXPayEntryActivity.pay(activity, goodsEntity, orderItem.getOrderUuid());
            }
        };

        private View.OnClickListener cancelClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view's tag is read only after the user confirms. On success
                // doOrderCancelNet runs the toast callback and then broadcasts the cancel, which
                // updates this tab and the others.
                BaseDialog.showDialog(mContext, "提示", "订单一旦取消不可恢复，确定取消该订单?", "确定", "取消", new BaseDialog.DialogClick() {
                    @Override
                    public void onSure() {
                        OrderItem orderItem = (OrderItem) v.getTag();
                        doOrderCancelNet(activity, orderItem.getOrderUuid(), new Callback<String>() {
                            @Override
                            public void callback(String s) {
                                activity.showToast("订单已取消");
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        };

        /**
         * Opens the tracking screen with the order's contact, address and express details.
         */
        private View.OnClickListener showExpressionClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderItem orderItem = (OrderItem) v.getTag();
                ShowExpressionActivity.startActivity(activity,
                        orderItem.getOrderNo(),
                        orderItem.getContact(),
                        orderItem.getMobile(),
                        orderItem.getAddress(),
                        orderItem.getExpressionCode(),
                        orderItem.getExpressionName(),
                        orderItem.getExpressionNo());
            }
        };

        private View.OnClickListener requestTuiHuoClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showToast("申请退货");
            }
        };

        private View.OnClickListener shouHuoClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same confirm-then-request flow as cancelling, through doConfirmExpressionNet and
                // its confirm broadcast.
                BaseDialog.showDialog(mContext, "提示", "订单一旦确认收货不可取消，确定确认收货?", "确定", "取消", new BaseDialog.DialogClick() {
                    @Override
                    public void onSure() {
                        OrderItem orderItem = (OrderItem) v.getTag();
                        doConfirmExpressionNet(activity, orderItem.getOrderUuid(), new Callback<String>() {
                            @Override
                            public void callback(String s) {
                                activity.showToast("订单已确认收货");
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        };

        /**
         * Only a card tap on goods type 12 opens the order goods list; other types do nothing.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cardView: {
                    OrderItem item = (OrderItem) v.getTag();
                    switch (item.getGoodsType()) {
                        case 12: {
                            OrderGoodsListActivity.startActivity(activity, item.getOrderUuid());
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Posting to the refresh layout defers the spinner and first-page load until the view's
     * message queue runs. The broadcast handlers also call this to reload.
     */
    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                initNet(0);
            }
        });
    }

    @Override
    public void onRefresh() {
        initNet(0);
    }

    /**
     * The offset is the number of loaded items, e.g. 20 after two full pages asks for items from
     * index 20.
     */
    @Override
    public void onLoadMoreRequested() {
        initNet(adapter.getData().size());
    }

    private void initNet(int start) {
        // Captured now so the reply can tell whether a newer first page landed while this request
        // was in flight.
        final int generation = refreshCount;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                OrderReq orderReq = new OrderReq(mContext);
                orderReq.setOrderStatus(getOrderStatus());
                orderReq.setStart(start);
                orderReq.setFetch(PAGE_SIZE);
                String json = new Gson().toJson(orderReq);
                String result = null;
                try {
                    // Network errors are printed and yield null, which onPostExecute treats as
                    // failure.
                    result = BaseNetwork.syncPost(UrlUtils.getOrderListUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                // A load-more reply is discarded if a first page arrived after it was requested.
                // For example, with 10 items and refreshCount 1, load-more starts at 10 with
                // generation 1; a pull-to-refresh reply then lifts refreshCount to 2, so the older
                // page is not appended to the new list. First-page replies are never discarded.
                if (start > 0 && generation != refreshCount) {
                    return;
                }
                // Null or empty text means the post failed, and non-empty text that responseFilter
                // flags is also handled as failure; otherwise it is parsed as a list of OrderItem.
                if (S.isNotEmpty(s)) {
                    if (responseFilter(s)) {
                        onError();
                    } else {
                        ArrayList<OrderItem> totalList = new GsonUtil<ArrayList<OrderItem>>() {
                        }.deal(s);
                        onResponse(totalList);
                    }
                } else {
                    onError();
                }
            }

            // Load-more appends a non-empty page or ends load-more on an empty one. A first page
            // replaces all data, bumps refreshCount, and lets the adapter turn off load-more when
            // the page does not fill the list.
            private void onResponse(ArrayList<OrderItem> totalList) {
                swipeRefreshLayout.setRefreshing(false);
                if (start > 0) {
                    if (S.isNotEmpty(totalList)) {
                        adapter.addData(totalList);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    refreshCount++;
                    adapter.setNewData(totalList);
                    adapter.disableLoadMoreIfNotFullPage();
                }
            }

            // A failed first page only stops the spinner and keeps the old rows; a failed
            // load-more marks the footer as failed.
            private void onError() {
                swipeRefreshLayout.setRefreshing(false);
                if (start > 0) {
                    adapter.loadMoreFail();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Posts a cancel request for one order, with a loading dialog shown until the reply. On
     * success it dismisses the dialog, runs the callback with the uuid and then broadcasts
     * ACTION_ORDER_CANCEL to every registered tab. A reply flagged by responseFilter only closes
     * the dialog; an empty reply also shows a network-failure toast.
     */
    public static void doOrderCancelNet(@NonNull BaseActivity activity, @NonNull String orderUuId, @NonNull Callback<String> successCallback) {
        activity.showLoadingDialog("正在取消订单", false);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                OrderReq orderReq = new OrderReq(activity);
                orderReq.setOrderUuid(orderUuId);
                String json = new Gson().toJson(orderReq);
                String result = null;
                try {
                    result = BaseNetwork.syncPost(UrlUtils.getCancelOrderUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                if (S.isNotEmpty(s)) {
                    if (activity.responseFilter(s)) {
                        activity.dismissLoadingDialog();
                    } else {
                        onResponse();
                    }
                } else {
                    onError();
                }
            }

            private void onResponse() {
                activity.dismissLoadingDialog();
                successCallback.callback(orderUuId);

                // Sent after the callback, so the caller's toast shows before the tabs update.
                Intent intent = new Intent(ACTION_ORDER_CANCEL);
                intent.putExtra(KEY_ORDER_UUID, orderUuId);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }

            private void onError() {
                Toast.makeText(activity, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
                activity.dismissLoadingDialog();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same flow as doOrderCancelNet against the confirm-receipt URL, ending in an
     * ACTION_CONFIRM_EXPRESSION broadcast that tabs 0, 3 and 4 act on.
     */
    public static void doConfirmExpressionNet(@NonNull BaseActivity activity, @NonNull String orderUuId, @NonNull Callback<String> successCallback) {
        activity.showLoadingDialog("正在确认收货", false);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                OrderReq orderReq = new OrderReq(activity);
                orderReq.setOrderUuid(orderUuId);
                String json = new Gson().toJson(orderReq);
                String result = null;
                try {
                    result = BaseNetwork.syncPost(UrlUtils.getConfirmExpressionUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                if (S.isNotEmpty(s)) {
                    if (activity.responseFilter(s)) {
                        activity.dismissLoadingDialog();
                    } else {
                        onResponse();
                    }
                } else {
                    onError();
                }
            }

            private void onResponse() {
                activity.dismissLoadingDialog();
                successCallback.callback(orderUuId);

                Intent intent = new Intent(ACTION_CONFIRM_EXPRESSION);
                intent.putExtra(KEY_ORDER_UUID, orderUuId);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }

            private void onError() {
                Toast.makeText(activity, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
                activity.dismissLoadingDialog();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    // Maps the tab type to the order status filter sent to the server; an empty string requests all orders.
    private String getOrderStatus() {
        switch (type) {
            case 0:
                return "";
            case 1:
                return "0";
            case 2:
                return "1";
            case 3:
                return "2";
            case 4:
                return "3";
        }
        // Types outside 0 to 4 also get the empty filter, the same as tab 0.
        return "";
    }

}
