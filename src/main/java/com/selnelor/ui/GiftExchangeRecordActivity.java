/*
 * Shows the user's gift exchange records as a paged list fetched from the server with Volley, 10
 * records per request. mStartIndex is the offset of the next page and always equals the number of
 * records loaded. Loaded records survive recreation under "datas" and are shown again without a
 * request. A new request starts only on first display, on pull-to-load-more or on the reload
 * button. Each success appends rows for the new records only. Tapping a row opens the detail
 * screen, and its result can change the status of the matching record in place.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.gift.ExchangeListRequest;
import com.selnelor.entity.gift.ExchangeListResponse;
import com.selnelor.entity.gift.ExchangeRecordEntity;
import com.selnelor.entity.gift.GiftExchangeEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.GiftExchangeRecordAdapter;
import com.selnelor.ui.adapter.GiftExchangeRecordAdapter.BaseItem;
import com.selnelor.ui.adapter.GiftExchangeRecordAdapter.EmptyItem;
import com.selnelor.ui.adapter.GiftExchangeRecordAdapter.MutiGiftItem;
import com.selnelor.ui.adapter.GiftExchangeRecordAdapter.SingleGiftItem;
import com.selnelor.ui.adapter.GiftImageAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftExchangeRecordActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener {
    private final String TAG = GiftExchangeRecordActivity.class.getSimpleName();
    private View mReloadView;
    private ViewStub mReloadViewStub;
    private ViewStub mNoDataViewStub;
    private View mNoDataView;
    private ImageView mLoadingImage;
    private AnimationDrawable mAnimDrawable;
    private XListView mListView;
    private GiftExchangeRecordAdapter mAdapter;
    private ExchangeListRequest mExchangeRecordRequest;
    /**
     * Offset sent as "start" in the next request; it grows by the size of each non-empty page.
     */
    private int mStartIndex = 0;
    private ArrayList<ExchangeRecordEntity> mRecords;
    private ArrayList<GiftExchangeRecordAdapter.Row> mItems;
    private WMHJsonRequest mJsonRequest;

    private boolean isRequesting=false;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("datas",mRecords);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_exchange_list);
        if(savedInstanceState != null){
            mRecords = savedInstanceState.getParcelableArrayList("datas");
        }

        if(mRecords == null){
            mRecords = new ArrayList<ExchangeRecordEntity>();
        }
        mStartIndex = mRecords.size();
        mReloadViewStub = (ViewStub) findViewById(R.id.gift_exchange_record_reload_btn);
        mNoDataViewStub = (ViewStub) findViewById(R.id.gift_exchange_record_nodate_text);
        mLoadingImage = (ImageView) findViewById(R.id.gift_exchange_record_loading_image);

        ImageButton backBtn = (ImageButton) findViewById(R.id.gift_exchange_record_left_action_btn);
        backBtn.setOnClickListener(this);
        mItems=new ArrayList<GiftExchangeRecordAdapter.Row>();
        mListView = (XListView) findViewById(R.id.gift_exchange_record_listview);
        // Both pull gestures start disabled; load-more is enabled only after a page or restored
        // data suggests more records exist.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);

        mAdapter = new GiftExchangeRecordAdapter(this, mItems);
        mListView.setAdapter(mAdapter);

        mExchangeRecordRequest = new ExchangeListRequest(getApplicationContext());
        mStartIndex = mRecords.size();

        // With restored records, the list is rebuilt from them and load-more is enabled; otherwise
        // the first page is requested behind the loading animation.
        if(mRecords.isEmpty()){
            showLoadingView();
            startRequest();
        }else{
            mLoadingImage.setVisibility(View.GONE);
            resetItems(mRecords);
            mListView.setPullLoadEnable(true);
        }

    }

    private void showMsg(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Appends rows without clearing. Each record gets a spacer row and then one record row; only
     * the very first spacer gets the app background colour. Two records, one with 1 gift and one
     * with 3, give: coloured spacer, single row, plain spacer, multi row with 3 logo URLs. Each
     * record needs at least one exchange, since get(0) is read.
     */
    private void resetItems(ArrayList<ExchangeRecordEntity> records){
        for(ExchangeRecordEntity record:records){
            if(mItems.isEmpty()){
                mItems.add(new EmptyItem(R.color.app_bg));
            }else {
                mItems.add(new EmptyItem());
            }
            if (1== record.getExchanges().get(0).getGifts().size()){
                SingleGiftItem item = new SingleGiftItem(record);
                mItems.add(item);
            }else{
                ArrayList<String> urls = new ArrayList<String>();
                for(GiftExchangeEntity entity:record.getExchanges().get(0).getGifts()){
                    urls.add(entity.getGiftLogoUrl());
                }
                MutiGiftItem item = new MutiGiftItem(record,new GiftImageAdapter(this,urls));
                mItems.add(item);
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * The isRequesting flag is cleared only in the response and error callbacks, so load-more or
     * reload calls made while a page is in flight are dropped.
     */
    private synchronized void startRequest(){
        if(!isRequesting)
        {
            isRequesting=true;
            // Requests up to 10 records starting at the current offset, with no id filter.
            mExchangeRecordRequest.setId(null);
            mExchangeRecordRequest.setFetch(10);
            mExchangeRecordRequest.setStart(mStartIndex);
            try {
                requestExchangeRecord(mExchangeRecordRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    private void requestExchangeRecord(ExchangeListRequest request) throws JSONException{
        Log.d(TAG, "requestExchangeRecord : request=" + request.toJson());
        mJsonRequest = new WMHJsonRequest(UrlUtils.getGiftExchangeRecordUrl(),request.toJsonObj(),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonResponse) {
                        Log.d(TAG, "requestExchangeRecord : onResponse=" + jsonResponse);
                        isRequesting=false;
                        resetView();
                        ExchangeListResponse response = (ExchangeListResponse) WMHJsonParser.formJson(jsonResponse, ExchangeListResponse.class);
                        // The result code is compared as a string.
                        if("200".equals(response.getCode())){
                            if(null!= response.getData() && response.getData().size()>0){
                                // Starting at 0 with 10 records returned gives 10, so the next
                                // request asks for records from offset 10.
                                mStartIndex = mStartIndex + response.getData().size();
                                mRecords.addAll(response.getData());
                                resetItems(response.getData());
                            }
                            // A short page means there is no more data. A full page of exactly 10
                            // keeps load-more on, and a later empty page turns it off.
                            if(null== response.getData() || response.getData().size()<10){
                                mListView.setPullLoadEnable(false);
                            }else{
                                mListView.setPullLoadEnable(true);
                            }
                            if(mRecords.isEmpty()){
                                showNoDataView(getString(R.string.gift_record_nodata));
                            }else{
                                hideView();
                            }
                        }else if ("202".equals(response.getCode())){
                            // The reload view is shown only when nothing is listed yet, so a
                            // failed later page keeps the loaded rows visible.
                            if(mRecords.isEmpty()){
                                showReloadView();
                            }

                            // This code is treated as a lost login; the phone from the request is
                            // passed along.
                            LoginActivity.loginStateError(GiftExchangeRecordActivity.this,SelneLor.LOGIN_STATE_UNLOGINED, mExchangeRecordRequest.getPhone());
                        }else{
                            if(mRecords.isEmpty()){
                                showReloadView();
                            }
                            MyLog.d(TAG,"requestExchangeRecord : onResponse :"+jsonResponse);
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                isRequesting=false;
                resetView();
                if(mRecords.isEmpty()){
                    showReloadView();
                }
                MyLog.d(TAG,"requestExchangeRecord : onErrorResponse :"+error);

            }

        });
        // Every request carries the locally stored UUID as a header before it is queued.
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getApplicationContext()).getLocalUUID());
        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reload_btn:
                reload();
                break;
            case R.id.gift_exchange_record_left_action_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this,GiftExchangeRecordDetailActivity.class);
        // The detail screen gets the TYPE_DATA marker as "data" and the tapped row's record as
        // "data1".
        intent.putExtra("data", SelneLor.TYPE_DATA);
        // position 减 1 跳过列表头
        intent.putExtra("data1",((BaseItem)mAdapter.getItem(position-1)).mRecord);
        startActivityForResult(intent,CODE_ACTIVITY_DETAIL_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            if (CODE_ACTIVITY_DETAIL_REQUEST == requestCode) {
                // Ids are compared by their string forms. Only the first matching record is
                // changed, and confirmation wins over complaint when both flags are set. Rows
                // reference the same record objects as mRecords, so notifying the adapter shows
                // the new status.
                long id = data.getLongExtra("recordId",-1);
                boolean isConfirmed = data.getBooleanExtra("confirmed",false);
                boolean isComplained = data.getBooleanExtra("complained",false);
                if(isComplained || isConfirmed){
                    for(ExchangeRecordEntity record:mRecords){
                        if(TextUtils.equals(String.valueOf(id),String.valueOf(record.getId()))){
                            if(isConfirmed){
                                record.setStatus(3);
                            }else{
                                record.setStatus(6);
                            }
                            break;
                        }

                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void reload(){
        showLoadingView();
        startRequest();
    }

    /**
     * The animation drawable is fetched once from the loading resource and reused for later loads.
     */
    private void showLoadingView(){
        if(mReloadView != null){
            mReloadView.setVisibility(View.GONE);
        }

        if(mAnimDrawable == null){
            mLoadingImage.setImageResource(R.drawable.loading);
            mAnimDrawable =(AnimationDrawable) mLoadingImage.getDrawable();
        }
        mAnimDrawable.start();
        mLoadingImage.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on every response or error: it stamps the refresh time, stops the loading animation if
     * it is showing, and ends the list's load-more and refresh states.
     */
    private void resetView(){
        mListView.setRefreshTime(TimeUtils.formatDateTime(System.currentTimeMillis()));
        if(mLoadingImage.getVisibility()== View.VISIBLE){
            if(mAnimDrawable != null){
                mAnimDrawable.stop();
            }

            mLoadingImage.setVisibility(View.GONE);
        }

        mListView.stopLoadMore();
        mListView.stopRefresh();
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
        if(mLoadingImage != null){
            mLoadingImage.setVisibility(View.GONE);
        }
        // After inflation the field points at the inner reload button, not the whole inflated
        // layout, so later hides act on the button.
        if(mReloadView == null) {
            mReloadView = mReloadViewStub.inflate();
            mReloadView = mReloadView.findViewById(R.id.reload_btn);
        }
        mReloadViewStub.setVisibility(View.VISIBLE);
        mListView.setEmptyView(mReloadView);
        // Clicks reach onClick's reload_btn case, which shows loading and requests from the
        // current offset again.
        mReloadView.setOnClickListener(this);
    }

    private void showNoDataView(String notice){
        if(mReloadView != null){
            mReloadView.setVisibility(View.GONE);
        }
        // The stub can be inflated only once, so the inflated view is kept and reused.
        if(mNoDataView == null){
            mNoDataView = mNoDataViewStub.inflate();
        }
        TextView textView = (TextView)mNoDataView.findViewById(R.id.nodata_text);
        textView.setText(notice);
        mNoDataView.setVisibility(View.VISIBLE);
        mListView.setEmptyView(mNoDataView);
    }
    /**
     * Left empty; pull-to-refresh is never enabled in this activity.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Requests the next page from mStartIndex, subject to the isRequesting guard.
        startRequest();
    }

    private final static int CODE_ACTIVITY_DETAIL_REQUEST = SelneLor.REQ_CODE_GIFT_EXCHANGE_RECORD;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the pending request stops Volley from delivering its callbacks to this
        // destroyed activity's views.
        if(mJsonRequest!=null && !mJsonRequest.isCanceled()){
            mJsonRequest.cancel();
        }
    }
}
