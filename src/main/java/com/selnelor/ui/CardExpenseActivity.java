/*
 * Shows a paged list of expense records for one card, which arrives as the "data" extra or from
 * saved state. startRequestList asks for 10 records at a time, starting at the number already
 * held. The response listener appends the records, adds their rows, enables load-more only after a
 * full page, and picks the no-data or reload view when nothing is listed. isLoading allows only
 * one request in flight and is cleared by both the success and the error listener.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.card.CardExpenseRecordEntity;
import com.selnelor.entity.card.CardExpenseRequest;
import com.selnelor.entity.card.CardExpenseResponse;
import com.selnelor.entity.card.MyCardEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.CardExpenseListAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CardExpenseActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	private final String TAG = CardExpenseActivity.class.getSimpleName();
	private MyCardEntity mMyCardEntity;
	private ImageView mLoadingImage;
	private AnimationDrawable mAnimDrawable;
	private View mReloadView;
	private View mNoDataView;
	private ViewStub mReloadViewStub;
	private ViewStub mNoDataViewStub;
	private XListView mListview;
	private CardExpenseListAdapter mAdapter;
	/**
	 * Rows shown by the adapter: one header row for the card, then one row per record.
	 */
	private ArrayList<CardExpenseListAdapter.Row> mItems;
	/**
	 * Raw records received so far; their count is the offset of the next page.
	 */
	private ArrayList<CardExpenseRecordEntity> mRecords;
    private WMHJsonRequest mJsonRequest;
    private CardExpenseRequest mRequest;
    /**
     * True from sending a request until either listener runs.
     */
    private boolean isLoading = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// Only the card is saved; records are fetched again after recreation.
    	outState.putParcelable("data", mMyCardEntity);
    }
    
    private void initFromBundle(Bundle savedInstanceState){
    	if(savedInstanceState != null){
    		mMyCardEntity = savedInstanceState.getParcelable("data");
    	}
    }
    
    private void initFromIntent(){
    	if(getIntent() != null){
    		mMyCardEntity = getIntent().getParcelableExtra("data");
    	}
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_expense);
        
		initFromIntent();
		// Runs after initFromIntent, so a saved card replaces the one from the Intent.
		initFromBundle(savedInstanceState);
		if(mRecords == null){
			mRecords = new ArrayList<CardExpenseRecordEntity>();
		}
		mItems = new ArrayList<CardExpenseListAdapter.Row>();
		if(!mRecords.isEmpty()){
			addItems(mRecords);
		}
		
		((TextView)findViewById(R.id.title_text)).setText(R.string.card_expense_title);
		((ImageButton)findViewById(R.id.left_action_btn)).setOnClickListener(this);
		
		mReloadViewStub = (ViewStub) findViewById(R.id.reload_btn);
		mNoDataViewStub = (ViewStub) findViewById(R.id.nodate_text);
		mLoadingImage = (ImageView) findViewById(R.id.loading_image);
		mListview = (XListView) findViewById(R.id.listview);
		
		mAdapter = new CardExpenseListAdapter(this,mItems);
		// A card is required here: both this line and setCardId below dereference it without a
		// check.
		mAdapter.setCardType(mMyCardEntity.getCardType());
		mListview.setXListViewListener(this);
		// Pull-to-refresh stays off because onRefresh does nothing; load-more stays off until a
		// full page arrives.
		mListview.setPullRefreshEnable(false);
		mListview.setPullLoadEnable(false);
		
		mListview.setAdapter(mAdapter);
		
		mRequest = new CardExpenseRequest(getApplicationContext());
		mRequest.setCardId(String.valueOf(mMyCardEntity.getId()));
		// The page size of 10 must match the size < 10 check in the response listener, which
		// decides whether more pages exist.
		mRequest.setFetch(10);
		
		if(mRecords.isEmpty()){
			showLoadingView();
			startRequestList();
		}
	}
    
    private void addItems(ArrayList<CardExpenseRecordEntity> records){
    	// The header is added only while the row list is empty, so later pages append record rows
    	// only; a first page of 10 gives 11 rows and a second page of 4 gives 15.
    	if(mItems.isEmpty()){
    		mItems.add(new CardExpenseListAdapter.HeaderItem(mMyCardEntity));
    	}
    	for(CardExpenseRecordEntity entity : records){
    		mItems.add(new CardExpenseListAdapter.RecordItem(entity));
    	}
    }
    
    private void showLoadingView(){
		if(mReloadView != null){
			mReloadView.setVisibility(View.GONE);
		}
		if(mNoDataView != null){
			mNoDataView.setVisibility(View.GONE);
		}
		// The animation drawable is fetched once, on the first show, and reused afterwards.
		if(mAnimDrawable == null){
    		mLoadingImage.setImageResource(R.drawable.loading);
        	mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
    	}
		mAnimDrawable.start();
    	mLoadingImage.setVisibility(View.VISIBLE);
    }
	
    private synchronized void startRequestList() {
		// Calls made while a request is pending are dropped, so a repeated load-more cannot
		// request the same offset twice.
		if(!isLoading){
			isLoading = true;
			// With 10 records held, the next request starts at 10.
			mRequest.setStart(mRecords.size());
			try {
				request(mRequest);
			} catch (JSONException e) {
				e.printStackTrace();
				MyLog.i(TAG, "startRequestList: json error!"
						+ " e=" + e
						+ ", json=" + mRequest);
			}
		}
	}

    /**
     * 发送请求
     * */
    private void request(final Request request) throws JSONException {
    	
    	Log.d(TAG, "=========request===========request="+request.toJson());
    	
    	mJsonRequest = new WMHJsonRequest(UrlUtils.getCardExpenseRecordUrl(), request.toJsonObj(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
            	Log.d(TAG, "request : onResponse : json="+arg0);
            	
            	// Cleared before anything else, so a later load-more can start even if the code
            	// below returns early.
            	isLoading = false;
            	resetView();
            	CardExpenseResponse response = WMHJsonParser.formJson(arg0, CardExpenseResponse.class);
                
                // Code "200" is success; records are appended and the adapter is notified only
                // when the page is not empty.
                if("200".equals(response.getCode())){
                	
                	if(response.getData() != null && response.getData().size() > 0){
                		mRecords.addAll(response.getData());
                		addItems(response.getData());
                		mAdapter.notifyDataSetChanged();
                		// A short page is taken as the last one, so load-more is switched off; a
                		// full page of 10 keeps it on.
                		if(response.getData().size() < 10){
                			mListview.setPullLoadEnable(false);
                		}else{
                			mListview.setPullLoadEnable(true);
                		}
                	}
                	if(mRecords.isEmpty()){
                		//暂无记录
                		showNoDataView();
                	}else{
                		hideView();
                	}
                }else if("202".equals(response.getCode())){
                	//重新登录
                	if(mRecords.isEmpty()){
                		showReloadView();
                	}
                	LoginActivity.loginStateError(CardExpenseActivity.this, SelneLor.LOGIN_STATE_UNLOGINED, request.getPhone());
                }else{
                	// Any other code keeps the records already shown and only offers a reload when
                	// the list is empty.
                	if(mRecords.isEmpty()){
                		showReloadView();
                	}
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            	isLoading = false;
            	resetView();
            	// On a network failure records already listed stay on screen; the reload view
            	// appears only for an empty list.
            	if(mRecords.isEmpty()){
            		showReloadView();
            	}
            	MyLog.d(TAG, "request : onErrorResponse : "+arg0);
            }
        });
        
        //settings header.
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getApplicationContext()).getLocalUUID());
        
        //start request
        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
    }
    
    private void resetView(){
    	// Stamps the refresh time with the current clock.
    	mListview.setRefreshTime(TimeUtils.formatDateTime(System.currentTimeMillis()));
		// The animation is stopped only while the loading image is visible, which happens only
		// after showLoadingView has created mAnimDrawable.
		if(mLoadingImage.getVisibility() == View.VISIBLE){
			mAnimDrawable.stop();
			mLoadingImage.setVisibility(View.GONE);
		}
		// Ends the list's load-more and refresh indicators whichever one started the request.
		mListview.stopLoadMore();
		mListview.stopRefresh();
    }
    
    private void reload(){
    	showLoadingView();
    	startRequestList();
    }
	
	private void hideView(){
		if(mLoadingImage != null){
			mLoadingImage.setVisibility(View.GONE);
			if(mAnimDrawable != null){
				mAnimDrawable.stop();
			}
		}
		if(mReloadView != null){
			mReloadView.setVisibility(View.GONE);
		}
		if(mNoDataView != null){
			mNoDataView.setVisibility(View.GONE);
		}
	}
	
	private void showReloadView(){
		if(mNoDataView != null){
			mNoDataView.setVisibility(View.GONE);
		}
		if(mLoadingImage != null){
			mLoadingImage.setVisibility(View.GONE);
		}
		if(mReloadView == null){
			// The stub is inflated only on the first call; later calls reuse mReloadView.
			mReloadView = mReloadViewStub.inflate().findViewById(R.id.reload_btn);
		}
		mReloadViewStub.setVisibility(View.VISIBLE);
		// The list shows the reload view whenever the adapter holds no rows.
		mListview.setEmptyView(mReloadView);
		// Clicks reach onClick under reload_btn, which runs reload.
		mReloadView.setOnClickListener(this);
	}
	
	private void showNoDataView(){
		if(mReloadView != null){
			mReloadView.setVisibility(View.GONE);
		}
		if(mNoDataView == null){
			// Inflated once; later calls only reset the text and show it.
			mNoDataView = mNoDataViewStub.inflate();
		}
		((TextView)mNoDataView.findViewById(R.id.nodata_notice_text)).setText(R.string.card_expense_no_record);
		mNoDataView.setVisibility(View.VISIBLE);
		mListview.setEmptyView(mNoDataView);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
    	// Cancelling the queued request stops Volley from delivering its response to this
    	// destroyed activity.
    	if(mJsonRequest != null && mJsonRequest.isCanceled() == false){
    		mJsonRequest.cancel();
    	}
    	mJsonRequest = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_action_btn:
			finish();
			break;
		case R.id.reload_btn:
			reload();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		//do nothing
	}

	@Override
	public void onLoadMore() {
		// Fetches the next page from the current record count; ignored while a request is pending.
		startRequestList();
	}
}
