/*
 * Shows the score-exchange cart and submits the selected gifts for exchange. onCreate copies the
 * shared GiftScoreCart into mGifts, and resetDatas turns that list into title rows and gift rows
 * in mItems for the list adapter. Row taps change selection, quantity and edit state on the
 * entities and then call resetPriceView. That method posts run() 100 ms later, which recomputes
 * the needed score and rebuilds mConfirmGifts. onExchange and startRequest read mConfirmGifts, and
 * a successful Volley response removes those gifts from both mGifts and the shared cart before
 * opening the success screen.
 */
package com.selnelor.ui.gift;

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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.WMLog;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.gift.ExchangeResponse;
import com.selnelor.entity.gift.GiftCartEntity;
import com.selnelor.entity.gift.GiftScoreCartEntity;
import com.selnelor.entity.gift.GiftScoreEntity;
import com.selnelor.entity.gift.GiftScoreExchangeRequest;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.LoginActivity;
import com.selnelor.ui.PointRuleActivity;
import com.selnelor.ui.gift.GiftScoreCartListAdapter.GiftItem;
import com.selnelor.ui.gift.GiftScoreCartListAdapter.Row;
import com.selnelor.ui.gift.GiftScoreCartListAdapter.TitleItem;
import com.selnelor.utils.GiftCart;
import com.selnelor.utils.GiftScoreCart;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.UserInfo;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Runnable so the activity can post itself on mHandler to recompute totals, and acts as
 * click and checked listener both for its own buttons and for the adapter's row controls.
 */
public class GiftScoreCartActivity extends Activity implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener,Runnable{

	private final String TAG = GiftScoreCartActivity.class.getSimpleName();
	private TextView mScoreText;// 总共需要积分
	public final static int START_WITH_CART = 10000;
	public final static int START_WITH_EXCHANGE = 10001;
	private View mStatisticsView;// 合计
	private RelativeLayout mExchangeRL;
	private View mEmptyView;
	private ListView mListView;
	private GiftScoreCartListAdapter mAdapter;
	/**
	 * The flat row list shared with the adapter: a TitleItem per stock followed by that stock's
	 * GiftItems. Only resetDatas rebuilds it.
	 */
	private ArrayList<Row> mItems;
	private WMHJsonRequest mJsonRequest;
	private PrefManager mPrefManager;
	/**
	 * A local copy of the shared cart's gifts. Removing from it does not touch GiftScoreCart, so
	 * delete and exchange success remove from both.
	 */
	private ArrayList<GiftScoreCartEntity> mGifts;// cart里面所有的gift
	/**
	 * Filled only by run(), so it holds the selection as of the last recomputation, not
	 * necessarily the live checkbox state.
	 */
	private ArrayList<GiftScoreCartEntity> mConfirmGifts;//被选赠品
	private TextView tvScoreLeft,tvExchange;//用户当前的积分,兑换
	private Dialog mLoadingDlg;
	private Handler mHandler;
	private int mUsedScore = 0;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the GiftCart and UserInfo singletons across process recreation, so onCreate can
		// re-init them before reading shared state.
		outState.putParcelableArrayList("gift_cart", GiftCart.getInstance().getGifts());
		outState.putParcelable("user_info", UserInfo.getInstance().getUserInfoEntity());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_score_cart);
		if(savedInstanceState != null){
			ArrayList<GiftCartEntity> list = savedInstanceState.getParcelableArrayList("gift_cart");
			GiftCart.getInstance().init(list);
			UserInfoEntity entity = (UserInfoEntity) savedInstanceState.getParcelable("user_info");
			UserInfo.getInstance().init(entity);
		}
		mPrefManager = PrefManager.getInstance(getApplicationContext());
		mGifts = new ArrayList<GiftScoreCartEntity>();
		mConfirmGifts = new ArrayList<GiftScoreCartEntity>();
		// Copies the entries into a new list, so sorting and removing in mGifts do not reorder the
		// shared cart's own list.
		mGifts.addAll(GiftScoreCart.getInstance().getGifts());
		mHandler = new Handler(getMainLooper());
		((TextView)findViewById(R.id.title_text)).setText(R.string.gift_cart_title);

		mScoreText = (TextView) findViewById(R.id.all_score_text);

		findViewById(R.id.left_action_btn).setOnClickListener(this);

		mExchangeRL = (RelativeLayout) findViewById(R.id.exchange_btn);
		mStatisticsView = findViewById(R.id.total_layout);
		mEmptyView = findViewById(R.id.empty_view);
		mEmptyView.findViewById(R.id.gift_cart_empty_btn).setOnClickListener(this);
		tvScoreLeft = (TextView) findViewById(R.id.tv_score_left);
		tvExchange = (TextView) findViewById(R.id.exchange_btn_text);

		mItems = new ArrayList<Row>();
		mListView = (ListView) findViewById(R.id.list_view);
		mAdapter = new GiftScoreCartListAdapter(this, mItems);
		mAdapter.setOnCheckedChangeListener(this);
		mAdapter.setOnClickListener(this);
		tvExchange.setOnClickListener(this);
		mExchangeRL.setOnClickListener(this);

		mListView.setAdapter(mAdapter);
		// false leaves every group collapsed, because isEdit stays false on all rows.
		resetDatas(false);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Rebuilds the rows from mGifts, which is not re-copied from the shared cart here. After a
		// successful exchange this is what drops the exchanged rows from the screen.
		mExchangeRL.setEnabled(true);
		resetDatas(false);
	}
	
	public void showMsg(int resId){
		showMsg(getString(resId));
	}
	public void showMsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending run() from writing to views after destruction, and cancels the request
		// so Volley delivers no response to the listeners below.
		mHandler.removeCallbacks(this);
		cancelRequest();
		if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
			mLoadingDlg.dismiss();
		}
	}
        
    @Override
	public void onClick(View v) {
        // Row controls read their adapter position from view tags, so every id here must come from
        // a view whose tag the adapter has set.
        switch(v.getId()){
            case R.id.left_action_btn:
                finish();
                break;
            case R.id.exchange_btn:
            case R.id.exchange_btn_text:
				onExchange();
				break;
            case R.id.add_btn:
                add(v);
                break;
            case R.id.gift_cart_empty_btn:
                // CLEAR_TOP brings an existing GiftTabActivity to the top of the stack, and this
                // cart closes itself.
                startGiftAct();
                finish();
                break;
            case R.id.check_box:
            	onChecked(v);
                break;
            case R.id.gift_delete_btn:
                onDelete(v);
                break;
            case R.id.subtract_btn:
                subtract(v);
                break;
            case R.id.gift_edit_btn:
                onEdit(v);
                break;
            case R.id.gift_ok_btn:
				onOk(v);
				break;
            default:break;
        }
	}
    
    /**
     * Upper limit for one gift's quantity when the plus button is used.
     */
    private final int MAX_NUM = 5;
    private boolean needShowStockOverNotice = true;
    private boolean needShowStockLowNotice = true;
    /**
     * Times of the last add and subtract notices, used to throttle their toasts. -1 lets the first
     * notice always show.
     */
    private long addTime = -1;
	private long subtractTime = -1;

	private void onChecked(View v) {
		CheckBox checkBox = (CheckBox)v;
		// The checkbox tag is the adapter position of a GiftItem row.
		int pos = (Integer) checkBox.getTag();
		GiftItem giftItem = (GiftItem) mAdapter.getItem(pos);
		giftItem.giftCartEntity.setSelected(checkBox.isChecked());
		resetPriceView();
	}

	private void onExchange(){
		// mConfirmGifts reflects the state after the last delayed run(), so a selection made
		// within the previous 100 ms may not be included yet.
		if (mConfirmGifts == null || mConfirmGifts.isEmpty()) {
			Toast.makeText(this, "请选择要兑换的礼品", 3).show();
		} else{
			startRequest();
		}
	}

    private void startGiftAct(){
        Intent intent = new Intent();
        intent.setClass(this, GiftTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Intent.EXTRA_TEXT, "false");
        startActivity(intent);
    }
    
    private void startPointRuleAct(){
        Intent intent = new Intent();
        intent.setClass(this, PointRuleActivity.class);
        startActivity(intent);
    }

    @Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the select-all box changes entities here. Any other checkbox routed to this
		// listener just triggers a recompute.
		Log.d(TAG, "onCheckedChagned:" + isChecked);
		switch(buttonView.getId()){
            case R.id.all_check_box:
                setAllSelected(isChecked);
                break;
            default:break;
        }
		resetPriceView();
	}

	private void onDelete(View v){
		int pos = (Integer) v.getTag();
		showDeleteDlg(pos);
	}
	
	private void delete(int pos){
		// The item is read before resetDatas, because rebuilding mItems shifts every position
		// after the deleted row.
		GiftItem giftItem = (GiftItem) mAdapter.getItem(pos);
        mGifts.remove(giftItem.giftCartEntity);
        resetDatas(false);
        GiftScoreCart.getInstance().remove(giftItem.giftCartEntity);
	}

	private void onEdit(View v){
		int pos = (Integer) v.getTag();
		// pos is a title row. It and every following row up to the next TitleItem are flagged. For
		// example, with rows [T0,G1,G2,T3,G4], editing 0 flags 0, 1 and 2 and stops at 3.
		TitleItem item = (TitleItem) mAdapter.getItem(pos);
		item.isEdit = true;
		pos ++;
		for(;pos<mAdapter.getCount();pos++){
			if(mAdapter.getItem(pos) instanceof TitleItem){
				break;
			}
			if(mAdapter.getItem(pos) instanceof GiftItem){
				GiftItem giftItem = (GiftItem) mAdapter.getItem(pos);
				giftItem.isEdit = true;
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	private void onOk(View v){
		int pos = (Integer) v.getTag();
		// Mirrors onEdit: clears the edit flag on the title and on its gift rows up to the next
		// title.
		TitleItem item = (TitleItem) mAdapter.getItem(pos);
		item.isEdit = false;
		pos ++;
		for(;pos<mAdapter.getCount();pos++){
			if(mAdapter.getItem(pos) instanceof TitleItem){
				break;
			}
			if(mAdapter.getItem(pos) instanceof GiftItem){
				GiftItem giftItem = (GiftItem) mAdapter.getItem(pos);
				giftItem.isEdit = false;
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 增加数量：超过上限、达到库存或积分不足时提示用户。
	 * @param v
	 */
	private void add(View v) {
		// The plus button's tag is the quantity TextView, and that view's tag is the row position.
		// The price per unit is the discount price if it is positive, otherwise beanRequired.
		TextView textView = (TextView) v.getTag();
		int num = Integer.valueOf(textView.getText().toString());
		int pos = (Integer) (textView.getTag());
		GiftItem giftItem = (GiftItem) mAdapter.getItem(pos);
		GiftScoreEntity giftScoreEntity = giftItem.giftCartEntity.getGift();
		int stockNumber = giftScoreEntity.getQuantity();
		double scorePrice;
		if(giftScoreEntity.getDiscountPrice()>0){
			scorePrice = giftScoreEntity.getDiscountPrice();
		}else{
			scorePrice = giftScoreEntity.getBeanRequired();
		}
		num++;
		// The value written back is the unchanged quantity, so the display stays at MAX_NUM. For
		// example, 5 becomes 6, is rejected, and 5 is shown again.
		if(num > MAX_NUM){
			num--;
			Toast.makeText(this, getResources().getString(R.string.gift_cart_add_more_notice), Toast.LENGTH_SHORT).show();
			textView.setText(String.valueOf(num));
		}else if(num >= stockNumber){
			showAddNotice();//当曾加数量已经大于库存时，提醒用户
		}else if(num*scorePrice > giftScoreEntity.getTotalIntegral()){//用户积分不足
			num--;
			showMsg(R.string.gift_score_unenough);
		}else {
			needShowStockOverNotice = true;
			textView.setText(String.valueOf(num));
			giftItem.giftCartEntity.setExchangeNumber(num);
			resetPriceView();
		}
	}

	/**
	 * 减少数量，已为1时提示用户
	 */
	private void subtract(View v) {
		TextView textView = (TextView) v.getTag();
		int num = Integer.valueOf(textView.getText().toString());
		int pos = (Integer) (textView.getTag());
		GiftItem giftItem = (GiftItem) mAdapter.getItem(pos);
		
		// 1 is the minimum quantity. Going lower only shows the throttled notice.
		if(num == 1){
			showSubtractNotice();
		}else{
			num--;
			needShowStockLowNotice = true;
			textView.setText(String.valueOf(num));
			giftItem.giftCartEntity.setExchangeNumber(num);
			resetPriceView();
		}
	}
	
	public void showSubtractNotice(){
		long curr = System.currentTimeMillis();
		// Shows at most one toast per 2000 ms, however fast the button is pressed.
		if(curr - subtractTime > 2000){
			subtractTime = curr;
			showMsg(R.string.gift_subtract_over_notice);
		}
	}
	
	public void showAddNotice(){
		long curr = System.currentTimeMillis();
		if(curr - addTime > 2000){
			addTime = curr;
			showMsg(R.string.gift_add_over_notice);
		}
	}
	
	public void setAllSelected(boolean selected) {
		// Only entity state changes here. notifyDataSetChanged redraws the checkboxes, and the
		// caller onCheckedChanged then schedules the recompute.
		for (Row row:mItems) {
			if (row instanceof GiftItem) {
				GiftItem giftItem = (GiftItem) row;
				giftItem.giftCartEntity.setSelected(selected);
			}
		}
		mAdapter.notifyDataSetChanged();
	}
	
    public void resetDatas(boolean isFirst) {
        mItems.clear();
        if(! mGifts.isEmpty()){
        	// Uses GiftScoreCartEntity's natural ordering. A new title starts whenever the stock
        	// id differs from the previous entry, so grouping depends on the sort keeping each
        	// stock's entries adjacent. For example, stock ids [7,7,9] give T7,G,G,T9,G.
        	Collections.sort(mGifts);
        	TitleItem titleItem = null;
    		for (GiftScoreCartEntity giftCart:mGifts) {
    			if (titleItem == null || titleItem.stockEntity.getId() != giftCart.getStock().getId()) {
    				titleItem = new TitleItem(giftCart.getStock());
    				if(isFirst){//首次时全部展开
        				titleItem.isEdit = true;
        			}
    				mItems.add(titleItem);
    			}
    			GiftItem giftItem = new GiftItem(giftCart);
    			if(isFirst){
    				giftItem.isEdit = true;
    			}
    			mItems.add(giftItem);
    		}
        	mStatisticsView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the totals bar's space in the layout, and the list then shows
            // mEmptyView as it has no rows.
            mStatisticsView.setVisibility(View.INVISIBLE);
            mListView.setEmptyView(mEmptyView);
        }
        mAdapter.notifyDataSetChanged();
        resetPriceView();
    }
    
    private void resetPriceView(){
    	// Each call posts another run() and none are removed first. Several quick calls make run()
    	// execute several times, which is harmless because it recomputes from scratch.
    	mHandler.postDelayed(this, 100);
    }

	/**
	 * pos is captured when the dialog opens, and delete uses it only after the user confirms.
	 */
	private void showDeleteDlg(final int pos){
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
                    default:break;
                }
            }
        };
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        
        TextView contentText = (TextView) dialog.findViewById(R.id.dlg_content_text);
        contentText.setText(R.string.gift_delete_confirm);
        Button okBtn =  (Button) dialog.findViewById(R.id.btn_dlg_ok);
        okBtn.setOnClickListener(clickListener);
        okBtn.setText(R.string.cache_clean_ok_btn);
        Button cancelBtn =(Button) dialog.findViewById(R.id.btn_dlg_cancel);
        cancelBtn.setOnClickListener(clickListener);
        cancelBtn.setText(R.string.cache_clean_cancel_btn);
        dialog.show();
    }

	@Override
	public void run() {
		// Uses the same monitor as the synchronized startRequest, so a recompute and a request
		// build do not interleave.
		synchronized (this) {
			int needScore = 0, count = 0;
			mConfirmGifts.clear();// avoid duplicate items
			for (GiftScoreCartEntity entity : mGifts) {
				if(entity.isSelected()){
					count ++;
					if(entity.getGift().getDiscountPrice() > 0){
						// needScore is an int, so the compound assignment narrows the double sum
						// and drops the fraction. For example, 0 + 3*33.5 stores 100.
						needScore += entity.getExchangeNumber()*entity.getGift().getDiscountPrice();
					}else{
						needScore += entity.getExchangeNumber()*entity.getGift().getBeanRequired();
					}
					mConfirmGifts.add(entity);
				}
				// Runs for every gift, so the left-score text ends up showing the total integral
				// of the last gift. With an empty list it is not updated.
				tvScoreLeft.setText(new StringBuilder().append(entity.getGift().getTotalIntegral()).toString());
			}
			mScoreText.setText(new StringBuilder().append(needScore).toString());
		}
	}

	private synchronized void startRequest (){
		// Builds one exchange entry per confirmed gift, using the same discount-or-beanRequired
		// unit price as the totals.
		GiftScoreExchangeRequest request = new GiftScoreExchangeRequest(this);
		ArrayList<GiftScoreExchangeRequest.GiftScoreExchange> gifts = new ArrayList<GiftScoreExchangeRequest.GiftScoreExchange>();
		for(GiftScoreCartEntity entity : mConfirmGifts){
			GiftScoreExchangeRequest.GiftScoreExchange exchangeEntity = new GiftScoreExchangeRequest.GiftScoreExchange();
			GiftScoreEntity giftScoreEntity = entity.getGift();
			exchangeEntity.setId(giftScoreEntity.getId() + "");
			exchangeEntity.setQuantity(entity.getExchangeNumber());
			exchangeEntity.setStoreId(giftScoreEntity.getStoreId());
			exchangeEntity.setTotalIntegral(giftScoreEntity.getTotalIntegral());
			double price;
			if(giftScoreEntity.getDiscountPrice() > 0){
				price = giftScoreEntity.getDiscountPrice();
			}else{
				price = giftScoreEntity.getBeanRequired();
			}
			exchangeEntity.setUnivalent(price);
			gifts.add(exchangeEntity);
		}
		request.setGifts(gifts);
		// The loading dialog is dismissed by whichever listener Volley calls, or by the back key.
		showLoadingDlg(getString(R.string.gift_exchanging));
		try {
			requestConfirm(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void requestConfirm(final GiftScoreExchangeRequest exchangeRequest) throws JSONException {
		Log.d(TAG ,"requestConfirm : request : " + exchangeRequest.toJsonObj());
		mJsonRequest = new WMHJsonRequest(UrlUtils.getGiftScoreExchangeUrl()
				, exchangeRequest.toJsonObj(), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject obj) {
						Log.d(TAG, "requestConfirm : onResponse : json=" + obj);
						mLoadingDlg.dismiss();
						ExchangeResponse response = (ExchangeResponse) WMHJsonParser.formJson(obj, ExchangeResponse.class);
						// Code "200" means success, "202" hands control to the login-state
						// handling with the request's phone, and any other code shows the server
						// message.
						if ("200".equals(response.getCode())) {
							Toast.makeText(GiftScoreCartActivity.this, "兑换礼品成功", 3).show();
							// The shared cart and mGifts are changed. mConfirmGifts keeps its entries so
							// they can be passed to the success screen.
							for(int i = mConfirmGifts.size() -1 ; i >= 0; i--){
								GiftScoreCartEntity entity = mConfirmGifts.get(i);
								mGifts.remove(entity);
								GiftScoreCart.getInstance().remove(entity);
								WMLog.v("pandom", "remove>>>>>>");
							}
							startExchangeDetailAct();
						}else if("202".equals(response.getCode())){
							LoginActivity.loginStateError(GiftScoreCartActivity.this
									, SelneLor.LOGIN_STATE_UNLOGINED, exchangeRequest.getPhone());
						} else {
							showMsg(response.getMsg());
							MyLog.d(TAG , "requestConfirm : onResponse : " + response.getCode());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDlg.dismiss();
						error.printStackTrace();
						showMsg(R.string.gift_exchange_fail);
						MyLog.d(TAG , "requestConfirm : onErrorResponse : " + error);
					}
				});
		// Each exchange request carries the locally stored UUID header.
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
		WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
	}

	private void showLoadingDlg(String content) {
		mLoadingDlg = new Dialog(this, R.style.SelneLorLoadingDialog);
		mLoadingDlg.setContentView(R.layout.dlg_loding);
		mLoadingDlg.setCancelable(false);
		mLoadingDlg.setCanceledOnTouchOutside(false);
		mLoadingDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// The back key cancels the in-flight request and closes the dialog. Without this,
				// setCancelable(false) keeps the dialog open on back.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					cancelRequest();
					dialog.dismiss();
				}
				return false;
			}
		});
		ImageView loadingImage = (ImageView) mLoadingDlg
				.findViewById(R.id.dlg_loading_image);
		loadingImage.setImageResource(R.drawable.loading);
		// The loading resource must be an AnimationDrawable, otherwise this cast fails.
		AnimationDrawable animDrawable = (AnimationDrawable) loadingImage
				.getDrawable();
		animDrawable.start();
		TextView contentText = (TextView) mLoadingDlg
				.findViewById(R.id.dlg_content_text);
		contentText.setText(content);
		mLoadingDlg.show();
	}

	private void startExchangeDetailAct(){
		Intent intent = new Intent();
		intent.setClass(this, GiftScoreExchangeSuccessActivity.class);
		// Passes the exchanged entries, which are still in mConfirmGifts after removal from the
		// carts, to the success screen.
		intent.putParcelableArrayListExtra("data", mConfirmGifts);
		startActivity(intent);
	}
	
	private void cancelRequest() {
		// Can be called repeatedly. Setting the field to null afterwards leaves no stale request
		// to cancel later.
		if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
			mJsonRequest.cancel();
		}
		mJsonRequest = null;
	}

}
