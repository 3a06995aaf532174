/*
 * Shows the gift cart (or a single gift passed in for direct exchange) as a list of
 * points-exchange items that can be selected, given quantities, edited and deleted. mGifts holds
 * the entities. resetDatas turns them into adapter rows in mItems: one header, then a title row
 * per stock, each followed by its gifts. Every change posts this activity as a Runnable; run()
 * recomputes the selected count, the points needed, mConfirmGifts and canExchange, and the
 * exchange button reads those values later. Click handlers read adapter positions from view tags,
 * so those positions are only valid for the current mItems. The response handler for the exchange
 * request updates the user's points and the cart singleton.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.gift.ExchangeEntity;
import com.selnelor.entity.gift.ExchangeGiftEntity;
import com.selnelor.entity.gift.ExchangeRequest;
import com.selnelor.entity.gift.ExchangeResponse;
import com.selnelor.entity.gift.GiftCartEntity;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.GiftCartListAdapter;
import com.selnelor.ui.adapter.GiftCartListAdapter.GiftItem;
import com.selnelor.ui.adapter.GiftCartListAdapter.HeaderItem;
import com.selnelor.ui.adapter.GiftCartListAdapter.Row;
import com.selnelor.ui.adapter.GiftCartListAdapter.TitleItem;
import com.selnelor.utils.GiftCart;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.UserInfo;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftCartActivity extends Activity implements OnClickListener, OnCheckedChangeListener, Runnable {
    
    private final String TAG = GiftCartActivity.class.getSimpleName();
    
    /**
     * Start modes read from the "data" extra; only START_WITH_EXCHANGE is tested, so any other
     * value, including the -1 default, behaves as cart mode.
     */
    public static final int START_WITH_CART = 10000;
    public static final int START_WITH_EXCHANGE = 10001;
    
    /**
     * Totals bar; set INVISIBLE by resetDatas when there are no gifts, VISIBLE otherwise.
     */
    private View mStatisticsView;
    
    /**
     * Adapter rows rebuilt by resetDatas; the positions stored in row view tags index into this
     * list.
     */
    private ArrayList<Row> mItems;
    
    private ListView mListView;
    
    private GiftCartListAdapter mAdapter;
    
    private TextView mScoreText;
    
    private View mScoreView;
    
    private CheckBox mAllCheckBox;
    
    /**
     * Entities being shown: the single gift in exchange mode, otherwise the cart's gifts copied
     * into this list. resetDatas sorts it in place.
     */
    private ArrayList<GiftCartEntity> mGifts;
    
    private WMHJsonRequest mJsonRequest;
    
    /**
     * Written by run(): true only when the selected total is above zero and within the user's
     * points; onExchange reads it.
     */
    private boolean canExchange = false;
    
    /**
     * Selected entities, cleared and refilled by each run(); sent to the confirm screen and used
     * to build the exchange request and to remove exchanged gifts from the cart.
     */
    private ArrayList<GiftCartEntity> mConfirmGifts;
    
    /**
     * Points needed by the current selection, as last computed by run().
     */
    private int mUsedScore = 0;
    
    private boolean needShowStockOverNotice = true;
    
    private boolean needShowStockLowNotice = true;
    
    /**
     * Time of the last "cannot add" toast; -1 lets the first notice through the 2000 ms throttle.
     */
    private long addTime = -1L;
    
    /**
     * Time of the last "cannot subtract" toast, throttled like addTime.
     */
    private long subtractTime = -1L;
    
    private TextView mGiftCountText;
    
    private PrefManager mPrefManager;
    
    private View mEmptyView;
    
    /**
     * 启动来源：START_WITH_CART 或 START_WITH_EXCHANGE。
     */
    private int mStartFrom;
    
    /**
     * The gift handed in for direct exchange; only read when mStartFrom is START_WITH_EXCHANGE.
     */
    private GiftCartEntity mGiftCartEntity;
    
    /**
     * 网络等待弹出框
     */
    private Dialog mLoadingDlg;
    
    /** 用于刷新界面 */
    private Handler mHandler;
    
    /**
     * Saves the start mode and gift, plus the cart and user-info singletons, so onCreate can
     * restore them if the process is recreated before mGifts is built from the cart.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("data", mStartFrom);
        outState.putParcelable("data1", mGiftCartEntity);
        outState.putParcelableArrayList("gift_cart", GiftCart.getInstance().getGifts());
        outState.putParcelable("user_info", UserInfo.getInstance().getUserInfoEntity());
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_cart);
        
        // Intent extras are read first; a saved state below overrides them.
        if (getIntent() != null) {
            mStartFrom = getIntent().getIntExtra("data", -1);
            if (START_WITH_EXCHANGE == mStartFrom) {
                mGiftCartEntity = getIntent().getParcelableExtra("data1");
            }
        }
        
        if (savedInstanceState != null) {
            mStartFrom = savedInstanceState.getInt("data");
            if (START_WITH_EXCHANGE == mStartFrom) {
                mGiftCartEntity = savedInstanceState.getParcelable("data1");
            }
            
            // The singletons are re-initialised before mGifts is filled from GiftCart a few lines
            // later, so this order matters.
            ArrayList<GiftCartEntity> list = savedInstanceState.getParcelableArrayList("gift_cart");
            GiftCart.getInstance().init(list);
            //初始化用户信息
            UserInfoEntity entity = savedInstanceState.getParcelable("user_info");
            UserInfo.getInstance().init(entity);
        }
        
        mPrefManager = PrefManager.getInstance(getApplicationContext());
        
        // addAll copies the references into a new list, so removing from mGifts does not touch the
        // cart's own list; delete() updates GiftCart separately.
        mGifts = new ArrayList<GiftCartEntity>();
        mConfirmGifts = new ArrayList<GiftCartEntity>();
        if (START_WITH_EXCHANGE == mStartFrom) {
            mGifts.add(this.mGiftCartEntity);
        } else {
            mGifts.addAll(GiftCart.getInstance().getGifts());
        }
        
        // Bound to the main looper, so run() can update views when posted from resetPriceView.
        mHandler = new Handler(getMainLooper());
        
        ((TextView)findViewById(R.id.title_text)).setText(R.string.gift_cart_title);
        
        //init UI
        mScoreText = (TextView) findViewById(R.id.all_score_text);
        findViewById(R.id.left_action_btn).setOnClickListener(this);
        findViewById(R.id.exchange_btn).setOnClickListener(this);
        mStatisticsView = findViewById(R.id.total_layout);
        mScoreView = findViewById(R.id.score_layout);
        this.mScoreView.setOnClickListener(this);
        mAllCheckBox = (CheckBox) findViewById(R.id.all_check_box);
        this.mAllCheckBox.setOnClickListener(this);
        this.mEmptyView = findViewById(R.id.empty_view);
        this.mEmptyView.findViewById(R.id.gift_cart_empty_btn).setOnClickListener(this);
        this.mGiftCountText = (TextView) this.findViewById(R.id.select_count_text);
        mItems = new ArrayList<Row>();
        mListView = (ListView) findViewById(R.id.list_view);
        // The adapter shares mItems; each change to it is followed by notifyDataSetChanged.
        mAdapter = new GiftCartListAdapter(this, mItems);
        // The adapter forwards row check and click events to this activity, so onClick also
        // handles row buttons.
        mAdapter.setOnCheckedChangeListener(this);
        mAdapter.setOnClickListener(this);
        mListView.setAdapter(mAdapter);
        // isFirst is true only here, so in exchange mode the rows start in edit mode once and
        // never again.
        resetDatas(true);
    }
    
    /**
     * Rebuilds rows and totals on return from another screen; passing false resets every row's
     * edit flag to off.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        resetDatas(false);
    }
    
    /**
     * 显示消息
     * @param resId
     */
    public void showMsg(int resId) {
        showMsg(getString(resId));
    }
    
    /**
     * 显示消息
     * @param msg
     */
    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Removes any pending recalculation and cancels an in-flight request so callbacks don't touch
     * a destroyed activity, then dismisses the loading dialog so its window is not leaked.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(this);
        cancelRequest();
        if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
            mLoadingDlg.dismiss();
        }
    }
    
    /**
     * Dispatches both screen buttons and row buttons by view id; row views carry their adapter
     * position, or a TextView holding it, in their tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_action_btn:
            finish();
            break;
        case R.id.check_box:
            onChecked(v);
            break;
        case R.id.all_check_box:
            setAllSelected(mAllCheckBox.isChecked());
            resetPriceView();
            break;
        case R.id.score_layout:
            startPointRuleAct();
            break;
        case R.id.exchange_btn:
            onExchange();
            break;
        case R.id.gift_delete_btn:
            onDelete(v);
            break;
        case R.id.subtract_btn:
            subtract(v);
            break;
        case R.id.add_btn:
            add(v);
            break;
        case R.id.gift_edit_btn:
            onEdit(v);
            break;
        case R.id.gift_ok_btn:
            onOk(v);
            break;
        // Finishing here means Back from the gift list does not return to an empty cart.
        case R.id.gift_cart_empty_btn:
            startGiftAct();
            finish();
            break;
        default:
            break;
        }
    }
    
    /**
     * canExchange reflects the last completed run(), which is posted 100 ms after each change.
     */
    private void onExchange() {
        if (canExchange) {//两个条件全具备才能跳转
            startConfirmAct();
        }
    }
    
    /**
     * Passes the selected entities, the score text exactly as displayed, and the numeric points
     * total.
     */
    private void startConfirmAct() {
        Intent intent = new Intent();
        intent.setClass(this, GiftConfirmActivity.class);
        intent.putParcelableArrayListExtra("data", mConfirmGifts);
        intent.putExtra("data1", this.mScoreText.getText().toString());
        intent.putExtra("data2", this.mUsedScore);
        startActivity(intent);
    }
    
    private void startGiftAct() {
        Intent intent = new Intent();
        intent.setClass(this, GiftActivity.class);
        startActivity(intent);
    }
    
    /**
     * Any single toggle unchecks "select all"; run() checks it again if every gift ends up
     * selected. The box's tag is the adapter position of its GiftItem.
     */
    private void onChecked(View v) {
        if (this.mAllCheckBox.isChecked()) {
            this.mAllCheckBox.setChecked(false);
        }
        CheckBox checkBox = (CheckBox) v;
        int pos = (Integer) checkBox.getTag();
        GiftCartListAdapter.GiftItem giftItem = (GiftCartListAdapter.GiftItem) this.mAdapter.getItem(pos);
        giftItem.giftCartEntity.setSelected(checkBox.isChecked());
        resetPriceView();
    }
    
    private void startPointRuleAct() {
        Intent intent = new Intent();
        intent.setClass(this, PointRuleActivity.class);
        startActivity(intent);
    }
    
    /**
     * Only all_check_box changes the selection here; any other button just triggers a
     * recalculation.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d(TAG, "onCheckedChagned:" + isChecked);
        switch (buttonView.getId()) {
        case R.id.all_check_box:
            setAllSelected(isChecked);
            break;
        default:
            break;
        }
        resetPriceView();
    }
    
    private void onDelete(View v) {
        final int pos = (Integer) v.getTag();
        showDeleteDlg(pos);
    }
    
    /**
     * The row list is rebuilt from mGifts before the cart singleton is updated, so positions held
     * by other rows are stale after this call.
     */
    private void delete(int pos) {
        GiftItem giftItem = (GiftCartListAdapter.GiftItem) mAdapter.getItem(pos);
        mGifts.remove(giftItem.giftCartEntity);
        resetDatas(false);
        
        //更新礼品车
        GiftCart.getInstance().remove(giftItem.giftCartEntity);
    }
    
    /**
     * The tag is the position of a TitleItem. The loop flags each gift row up to the next title,
     * so only that stock's group enters edit mode. For example, with rows [Header, TitleA, G1, G2,
     * TitleB, G3], tapping TitleA at 1 flags 2 and 3 and stops at 4.
     */
    private void onEdit(View v) {
        int pos = (Integer) v.getTag();
        TitleItem item = (TitleItem) mAdapter.getItem(pos);
        item.isEdit = true;
        for (int i = pos + 1; i < mAdapter.getCount(); i++) {
            if (mAdapter.getItem(i) instanceof TitleItem) {
                break;
            } else if (mAdapter.getItem(i) instanceof GiftItem) {
                GiftCartListAdapter.GiftItem giftItem = (GiftCartListAdapter.GiftItem) mAdapter.getItem(i);
                giftItem.isEdit = true;
            }
        }
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Mirror of onEdit: clears the edit flag on the title and on its gift rows up to the next
     * title.
     */
    private void onOk(View v) {
        int pos = (Integer) v.getTag();
        TitleItem item = (TitleItem) mAdapter.getItem(pos);
        item.isEdit = false;
        for (int i = pos + 1; i < mAdapter.getCount(); i++) {
            if (mAdapter.getItem(i) instanceof TitleItem) {
                break;
            } else if (mAdapter.getItem(i) instanceof GiftItem) {
                GiftCartListAdapter.GiftItem giftItem = (GiftCartListAdapter.GiftItem) mAdapter.getItem(i);
                giftItem.isEdit = false;
            }
        }
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * The button's tag is the quantity TextView, and that view's tag is the GiftItem position. The
     * stock limit comes from the stock entity for store members and from the gift otherwise.
     */
    private void add(View v) {
        TextView textView = (TextView) v.getTag();
        int num = Integer.valueOf(textView.getText().toString());
        int pos = (Integer) textView.getTag();
        GiftItem giftItem = (GiftCartListAdapter.GiftItem) mAdapter.getItem(pos);
        
        //判断是否已是储存的数量
        int stockNumber = 0;
        if (UserInfo.getInstance().getUserInfoEntity().isStoreMember()) {
            stockNumber = giftItem.giftCartEntity.getStock().getStockNumber();
        } else {
            stockNumber = giftItem.giftCartEntity.getGift().getStockNumber();
        }
        //库存判断
        if (giftItem.giftCartEntity.getGift().getGiftFrom() == 0 && num >= stockNumber
                || UserInfo.getInstance().getUserInfoEntity().isStoreMember() && num >= stockNumber) {
            //提示库存没有了
            showAddNotice();
        } else if (giftItem.giftCartEntity.getGift().getNeedScore() * (num + 1) <= Integer.parseInt(UserInfo.getInstance()
                .getUserInfoEntity().getCount())) {
            //TODO 需要考虑折扣问题。
            //如果用户积分还够用，将兑换的数量加1
            num++;
            needShowStockOverNotice = true;
            textView.setText(String.valueOf(num));
            giftItem.giftCartEntity.setExchangeNumber(num);
            resetPriceView();
        } else {
            //没有积分了，或者兑换的积分总和超过用户拥有的积分数量！
            //提示积分已经用完！
            showMsg(R.string.gift_add_no_more_score_notice);
        }
    }
    
    /**
     * Quantity never drops below 1; at 1 a throttled notice is shown instead, and removing a gift
     * needs the delete button.
     */
    private void subtract(View v) {
        TextView textView = (TextView) v.getTag();
        int num = Integer.valueOf(textView.getText().toString());
        int pos = (Integer) textView.getTag();
        GiftItem giftItem = (GiftCartListAdapter.GiftItem) mAdapter.getItem(pos);
        if (num == 1) {
            showSubtractNotice();
        } else {
            num--;
            needShowStockLowNotice = true;
            textView.setText(String.valueOf(num));
            giftItem.giftCartEntity.setExchangeNumber(num);
            resetPriceView();
        }
    }
    
    /**
     * 显示提示信息
     */
    public void showSubtractNotice() {
        long curr = System.currentTimeMillis();
        if (curr - subtractTime > 2000) {
            subtractTime = curr;
            showMsg(R.string.gift_subtract_over_notice);
        }
    }
    
    /**
     * 显示提示信息
     */
    public void showAddNotice() {
        long curr = System.currentTimeMillis();
        if (curr - addTime > 2000) {
            addTime = curr;
            showMsg(R.string.gift_add_over_notice);
        }
    }
    
    /**
     * 设置所有礼品的选中状态
     * @param selected
     */
    public void setAllSelected(boolean selected) {
        for (Row row : mItems) {
            if (row instanceof GiftItem) {
                GiftCartListAdapter.GiftItem giftItem = (GiftCartListAdapter.GiftItem) row;
                giftItem.giftCartEntity.setSelected(selected);
            }
        }
        mAdapter.notifyDataSetChanged();
    }
    
    /** 重置列表数据。 */
    public void resetDatas(boolean isFirst) {
        mItems.clear();
        if (!mGifts.isEmpty()) {
            // The header row goes first, so gift rows never sit at position 0.
            HeaderItem header = new GiftCartListAdapter.HeaderItem(UserInfo.getInstance().getUserInfoEntity());
            mItems.add(header);
            Collections.sort(mGifts);
            TitleItem titleItem = null;
            for (GiftCartEntity gift : mGifts) {
                if (null == titleItem || titleItem.stockEntity.getId() != gift.getStock().getId()) {
                    titleItem = new TitleItem(gift.getStock());
                    if (isFirst && START_WITH_EXCHANGE == this.mStartFrom)
                        titleItem.isEdit = true;
                    mItems.add(titleItem);
                }
                GiftItem giftItem = new GiftCartListAdapter.GiftItem(gift);
                if (isFirst && START_WITH_EXCHANGE == this.mStartFrom)
                    giftItem.isEdit = true;
                mItems.add(giftItem);
            }
            this.mStatisticsView.setVisibility(View.VISIBLE);
        } else {
            // 显示空提示
            this.mStatisticsView.setVisibility(View.INVISIBLE);
            // With no rows, the ListView shows mEmptyView, whose button opens the gift list.
            this.mListView.setEmptyView(mEmptyView);
        }
        mAdapter.notifyDataSetChanged();
        // Totals are recomputed after every rebuild, including an empty one, which sets the count
        // to 0 and canExchange to false.
        resetPriceView();
    }
    
    /**
     * 重新计算价格
     */
    private void resetPriceView() {
        // Posts run() after 100 ms instead of calling it. Each call queues another run, and each
        // run recomputes the same totals from current state.
        mHandler.postDelayed(this, 100);
    }
    
    /**
     * pos is captured when the dialog opens and deletion only happens on OK. Back cancels the
     * dialog, but touching outside does not.
     */
    private void showDeleteDlg(final int pos) {
        final Dialog dialog = new Dialog(this, R.style.SelneLorDialog);
        dialog.setContentView(R.layout.dlg_confirm);
        
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.btn_dlg_ok:
                    dialog.dismiss();
                    delete(pos);
                    break;
                case R.id.btn_dlg_cancel:
                    dialog.dismiss();
                    break;
                }
            }
            
        };
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        
        ((TextView) dialog.findViewById(R.id.dlg_content_text)).setText(R.string.gift_delete_confirm);
        Button okBtn = (Button) dialog.findViewById(R.id.btn_dlg_ok);
        okBtn.setOnClickListener(clickListener);
        // Button labels reuse the cache-clean dialog's OK and Cancel strings.
        okBtn.setText(R.string.cache_clean_ok_btn);
        Button cancelBtn = (Button) dialog.findViewById(R.id.btn_dlg_cancel);
        cancelBtn.setOnClickListener(clickListener);
        cancelBtn.setText(R.string.cache_clean_cancel_btn);
        
        dialog.show();
    }
    
    /**
     * For each selected entity, adds quantity × discountBean when that is above 0, otherwise
     * quantity × needScore. Example: 2 × discount 150 plus 1 × 300 with no discount gives 600. The
     * count shown is entities, "(2)", not units.
     */
    @Override
    public void run() {
        synchronized (this) {
            int needScore = 0;
            int count = 0;
            mConfirmGifts.clear();
            for (GiftCartEntity entity : mGifts) {
                if (entity.isSelected()) {
                    count += 1;
                    if (entity.getGift().getDiscountBean() > 0) {
                        needScore += entity.getExchangeNumber() * entity.getGift().getDiscountBean();
                    } else {
                        needScore += entity.getExchangeNumber() * entity.getGift().getNeedScore();
                    }
                    mConfirmGifts.add(entity);
                }
            }
            mGiftCountText.setText("(" + String.valueOf(count) + ")");
            mScoreText.setText(getString(R.string.gift_need_score_format, needScore));
            
            // Only ever checks the "select all" box; unchecking is done in onChecked. An empty
            // mGifts also satisfies this.
            if (mGifts.size() == count) {
                mAllCheckBox.setChecked(true);
            }
            try {
                // If the user's point count does not parse, canExchange and mUsedScore keep their
                // previous values.
                int userScore = Integer.parseInt(UserInfo.getInstance().getUserInfoEntity().getCount());
                if (userScore < needScore) {
                    canExchange = false;
                    this.mScoreView.setVisibility(View.VISIBLE);
                } else {
                    // Enough points but nothing selected (total 0) still disables exchange.
                    if (needScore > 0) {
                        canExchange = true;
                    } else {
                        canExchange = false;
                    }
                    this.mScoreView.setVisibility(View.GONE);
                }
                mUsedScore = needScore;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
    
    /** 开启兑换请求 */
    private synchronized void startRequest() {
        
        // Exchange type 0. Confirmed gifts are grouped into one ExchangeEntity per run of equal
        // stock ids. mConfirmGifts follows mGifts' sorted order, so same-stock gifts are adjacent,
        // as in resetDatas.
        final ExchangeRequest exchangeRequest = new ExchangeRequest(getApplicationContext());
        exchangeRequest.setExchangeType(0);
        ArrayList<ExchangeEntity> exchanges = new ArrayList<ExchangeEntity>();
        
        ExchangeEntity entity = null;
        for (GiftCartEntity e : mConfirmGifts) {
            if (null == entity || entity.getId() != e.getStock().getId()) {
                entity = new ExchangeEntity();
                entity.setId(Long.valueOf(e.getStock().getId()));
                ArrayList<ExchangeGiftEntity> gifts = new ArrayList<ExchangeGiftEntity>();
                entity.setGifts(gifts);
                exchanges.add(entity);
            }
            ExchangeGiftEntity giftEntity = new ExchangeGiftEntity(e.getGift().getId(), e.getExchangeNumber());
            entity.getGifts().add(giftEntity);
        }
        exchangeRequest.setExchanges(exchanges);
        
        //显示正在提交的数据
        showLoadingDlg(getString(R.string.gift_exchanging));
        
        try {
            requestConfirm(exchangeRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    private void requestConfirm(final ExchangeRequest exchangeRequest) throws JSONException {
        Log.d(TAG, "requestConfirm : request : " + exchangeRequest.toJsonObj());
        // Sends the request JSON to the exchange URL and handles the reply on the listener below.
        mJsonRequest = new WMHJsonRequest(UrlUtils.getGiftExchangeUrl(), exchangeRequest.toJsonObj(),
                new Listener<JSONObject>() {
                    
                    @Override
                    public void onResponse(JSONObject arg0) {
                        Log.d(TAG, "requestConfirm : onResponse : json=" + arg0);
                        mLoadingDlg.dismiss();
                        ExchangeResponse response = (ExchangeResponse) WMHJsonParser.formJson(arg0,
                                ExchangeResponse.class);
                        // Code "200": the response data becomes the user's new point count, the
                        // score-changed flag is set, confirmed gifts leave the cart, and the local
                        // database update is attempted, with failures only logged.
                        if ("200".equals(response.getCode())) {
                            //修改用户剩余积分
                            UserInfo.getInstance().getUserInfoEntity().setCount(response.getData());
                            
                            //设置积分改变的标志位
                            mPrefManager.setScoreChanged(true);
                            //删除从礼品车中已经兑换的礼品
                            resetGiftCarts();
                            
                            try {
                                //更新用户积分数据
                                DBManager.getInstance(getApplicationContext()).updateUserPoints(
                                        exchangeRequest.getPhone(), response.getData());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Shown after the cart and points are updated; its OK button opens the
                            // detail screen and finishes.
                            showSuccessDlg(getString(R.string.gift_exchange_success), exchangeRequest);
                        } else if ("202".equals(response.getCode())) {
                            //请重新登录
                            LoginActivity.loginStateError(GiftCartActivity.this, SelneLor.LOGIN_STATE_UNLOGINED,
                                    exchangeRequest.getPhone());
                        } else {
                            // Any other code shows the server's message as a toast.
                            showMsg(response.getMsg());
                            MyLog.d(TAG, "requestConfirm : onResponse : " + response.getCode());
                        }
                        
                    }
                }, new ErrorListener() {
                    
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Network or parse failures from Volley close the loading dialog and show
                        // a generic failure toast.
                        mLoadingDlg.dismiss();
                        arg0.printStackTrace();
                        showMsg(R.string.gift_exchange_fail);
                        MyLog.d(TAG, "requestConfirm : onErrorResponse : " + arg0);
                    }
                });
        // Adds the stored local UUID as a header before the request is queued.
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
    }
    
    /**
     * 显示网路等待弹出框
     */
    private void showLoadingDlg(String content) {
        // Cannot be closed by touch or a normal cancel. Only the first Back press (repeat count 0)
        // cancels the request and dismisses it. Returning false leaves the key event unconsumed.
        mLoadingDlg = new Dialog(this, R.style.SelneLorLoadingDialog);
        mLoadingDlg.setContentView(R.layout.dlg_loding);
        mLoadingDlg.setCancelable(false);
        mLoadingDlg.setCanceledOnTouchOutside(false);
        mLoadingDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    cancelRequest();
                    dialog.dismiss();
                }
                return false;
            }
        });
        
        ImageView loadingImage = (ImageView) mLoadingDlg.findViewById(R.id.dlg_loading_image);
        loadingImage.setImageResource(R.drawable.loading);
        // The frame animation does not play until start() is called on the drawable.
        AnimationDrawable animDrawable = (AnimationDrawable) loadingImage.getDrawable();
        animDrawable.start();
        TextView textView = (TextView) mLoadingDlg.findViewById(R.id.dlg_content_text);
        textView.setText(content);
        mLoadingDlg.show();
    }
    
    /**
     * 提示订单已经提交成功
     */
    private void showSuccessDlg(String content, final ExchangeRequest exchangeRequest) {
        final Dialog dialog = new Dialog(this, R.style.SelneLorDialog);
        dialog.setContentView(R.layout.dlg_order_confirm);
        
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.btn_dlg_ok:
                    dialog.dismiss();
                    startExchangeDetailAct(exchangeRequest);
                    finish();
                    break;
                }
            }
            
        };
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        
        ((TextView) dialog.findViewById(R.id.dlg_content_text)).setText(content);
        Button okBtn = (Button) dialog.findViewById(R.id.btn_dlg_ok);
        okBtn.setOnClickListener(clickListener);
        
        dialog.show();
    }
    
    /**
     * Passes every shown gift (mGifts), not only the confirmed ones, along with the used points;
     * the receiver address is only added for users who are not store members.
     */
    private void startExchangeDetailAct(ExchangeRequest exchangeRequest) {
        Intent intent = new Intent();
        intent.setClass(this, GiftExchangeDetailActivity.class);
        intent.putParcelableArrayListExtra("data", mGifts);
        intent.putExtra("data1", this.mUsedScore);
        if (!UserInfo.getInstance().getUserInfoEntity().isStoreMember())
            intent.putExtra("data2", exchangeRequest.getReceiverAddr());
        startActivity(intent);
    }
    
    /**
     * 取消网络请求
     */
    private void cancelRequest() {
        if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
            mJsonRequest.cancel();
        }
        mJsonRequest = null;
    }
    
    /**
     * 将已经领取的礼品从礼品车中删除
     */
    private void resetGiftCarts() {
        for (GiftCartEntity entity : this.mConfirmGifts) {
            GiftCart.getInstance().remove(entity);
        }
    }
}
