/*
 * Lets the user pick one store's projects for an order from a paged list that switches between all
 * of the store's projects and only the user's own. Each list has its own cache and end-of-data
 * flag, and mDisplayProjects, which backs the adapter, holds a copy of whichever one the checkbox
 * selects. Pages of REQ_FETCH items are fetched one request at a time and appended to the matching
 * cache. Selection is an id-to-Boolean map in the adapter, seeded from the projects passed in, and
 * confirm returns the checked displayed projects.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.order.OrderProjectRequest;
import com.selnelor.entity.order.OrderProjectResponse;
import com.selnelor.entity.store.ProjectEntity;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.OrderProjectListAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectSelectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener, CompoundButton.OnCheckedChangeListener {
	private static final String TAG = ProjectSelectActivity.class.getSimpleName();
	/**
	 * Page size. Each request asks for this many items, and a reply with fewer marks that list as
	 * fully loaded.
	 */
	private static final int REQ_FETCH = 10;

	private XListView mProjectListview;
	private OrderProjectRequest mProjectReq;
	private ImageButton mLeftActionBtn;
	/**
	 * Cache of the store's projects. It is the only list saved in onSaveInstanceState.
	 */
	private ArrayList<ProjectEntity> mAppProjects;
	/**
	 * Cache of the user's own projects. It is not saved, so after recreation it is fetched again
	 * when the filter is switched on.
	 */
	private ArrayList<ProjectEntity> mMyProjects;
	/**
	 * Backing list of the adapter. It is always refilled with a copy of one cache and is never
	 * filled from the network directly.
	 */
	private ArrayList<ProjectEntity> mDisplayProjects;
	private OrderProjectListAdapter mOrderProjectAdapter;
	/**
	 * Projects already chosen by the caller, used only to preselect rows.
	 */
	private ArrayList<ProjectEntity> mOrderedProjects;
	private Button mConfirmBtn;
	private ImageView mLoadingImage;
	private View mReloadView;
	private View mNoDataView;
	private ViewStub mNoDataViewStub;
	private ViewStub mReloadViewStub;
	private AnimationDrawable mAnimDrawable;
	private StoreEntity mStore;
	private CheckBox mOnlyMyCheckBox;

	/**
	 * These flags are set when a page shorter than REQ_FETCH arrives, and setLoadMoreState reads
	 * them to turn pull-to-load off. Neither flag is saved with the instance state.
	 */
	boolean isMyProjectLoadOver = false;
	boolean isAppProjectLoadOver = false;
	/**
	 * True from startRequest until either response listener runs.
	 */
	private  boolean isLoading = false;
	/**
	 * Offset of the next page. startRequest recomputes it from the size of the active cache.
	 */
	private int mStartIndex = 0;

	private WMHJsonRequest mObjectRequest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_select);
		if(getIntent() != null){
			mOrderedProjects = getIntent().getParcelableArrayListExtra("current_project");
			mStore = getIntent().getParcelableExtra("store_data");
		}
		// The request needs the store id, so without a store the activity closes at once.
		if(mStore == null){
			finish();
			return;
		}
		// Restoring the cached store projects avoids a new request, because the non-empty branch
		// below shows them directly.
		if(savedInstanceState != null){
			mStartIndex = savedInstanceState.getInt("start_index");
			mAppProjects = savedInstanceState.getParcelableArrayList("project_datas");
		}

		if (null == mAppProjects) {
			mAppProjects = new ArrayList<ProjectEntity>();
		}
		mMyProjects = new ArrayList<ProjectEntity>();
		mDisplayProjects = new ArrayList<ProjectEntity>();
		mReloadViewStub = (ViewStub) findViewById(R.id.project_reload_btn);
		mNoDataViewStub = (ViewStub) findViewById(R.id.project_nodate_text);
		mLoadingImage = (ImageView) findViewById(R.id.project_loading_image);

		mLeftActionBtn = (ImageButton) findViewById(R.id.project_select_left_action_btn);
		mLeftActionBtn.setOnClickListener(this);

		mConfirmBtn =  (Button) findViewById(R.id.order_porject_confirm_btn);
		mConfirmBtn.setOnClickListener(this);

		mOnlyMyCheckBox =  (CheckBox) findViewById(R.id.project_checkbox);
		mOnlyMyCheckBox.setOnCheckedChangeListener(this);

		mProjectListview = (XListView) findViewById(R.id.project_select_listview);
		mProjectListview.setOnItemClickListener(this);
		// Pull-to-load stays off until setLoadMoreState knows whether more pages exist.
		// Pull-to-refresh stays off, which matches the empty onRefresh.
		mProjectListview.setPullLoadEnable(false);
		mProjectListview.setPullRefreshEnable(false);
		mProjectListview.setXListViewListener(this);
		// The adapter holds mDisplayProjects itself, so later changes to that list appear after
		// notifyDataSetChanged.
		mOrderProjectAdapter = new OrderProjectListAdapter(this, mDisplayProjects);
		mOrderProjectAdapter.setSelectedIds(mOrderedProjects);
		mProjectListview.setAdapter(mOrderProjectAdapter);

		mProjectReq = new OrderProjectRequest(getApplicationContext());
		mProjectReq.setStoreId(mStore.getStoreId());
		mProjectReq.setStart(mStartIndex);
		mProjectReq.setFetch(REQ_FETCH);
		//只有没有数据时才显示loading并请求数据
		if(mAppProjects.isEmpty()){
			mLoadingImage.setImageResource(R.drawable.loading);
			mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
			mAnimDrawable.start();
			startRequest();
		}else{
			mLoadingImage.setVisibility(View.GONE);
			mDisplayProjects.addAll(mAppProjects);
			mOrderProjectAdapter.notifyDataSetChanged();
			setLoadMoreState();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("start_index", mStartIndex);
		outState.putParcelableArrayList("project_datas", mAppProjects);
	}

	@Override
	protected void onRestart() {
		//用户可能退出后重新登录，手机号变了就关闭页面
		super.onRestart();
		// TextUtils.equals treats two nulls as equal, so the page stays open when neither phone is
		// set.
		if(!TextUtils.equals(mProjectReq.getPhone(), PrefManager.getInstance(getApplicationContext()).getPhone())){
			finish();
		}
	}
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Called by the list's pull-to-load. startRequest ignores it while a request is in flight.
		startRequest();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d(TAG, "=========onItemClick=========" + position);
		// Subtracts one from the list position to get the adapter index, so the first data row is
		// expected at position 1.
		ProjectEntity project = (ProjectEntity) mOrderProjectAdapter.getItem(position - 1);
		boolean isCheck = false;
		// A project with no entry in the map counts as unchecked, so the first click selects it
		// and the next one clears it.
		if(mOrderProjectAdapter.getSelectedMaps().get(project.getId()) != null){
			isCheck=  mOrderProjectAdapter.getSelectedMaps().get(project.getId());
		}
		mOrderProjectAdapter.getSelectedMaps().put(project.getId(), !isCheck);
		mOrderProjectAdapter.notifyDataSetChanged();
	}

	/**
	 * Requests the next page of whichever list the checkbox selects, taking the offset from that
	 * cache's size: with 20 store projects loaded, the next start is 20. The checkbox stays
	 * unclickable until a response or error arrives, so the reply is appended to the list it was
	 * requested for. If a request is already running, nothing happens.
	 */
	private synchronized void startRequest(){
		if(!isLoading){
			isLoading = true;

			mOnlyMyCheckBox.setClickable(false);
			if(mOnlyMyCheckBox.isChecked()){
				mStartIndex = mMyProjects.size();
			}else{
				mStartIndex = mAppProjects.size();
			}
			mProjectReq.setOnlyMyProject(mOnlyMyCheckBox.isChecked());
			mProjectReq.setStart(mStartIndex);
			try {
				requestProject();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Enables pull-to-load only while the list the checkbox selects has not yet returned a short
	 * page.
	 */
	private void setLoadMoreState(){
		if(mOnlyMyCheckBox.isChecked()){
			if(isMyProjectLoadOver){
				mProjectListview.setPullLoadEnable(false);
			}else{
				mProjectListview.setPullLoadEnable(true);
			}
		}else if(isAppProjectLoadOver){
			mProjectListview.setPullLoadEnable(false);
		}else{
			mProjectListview.setPullLoadEnable(true);
		}
	}

	/**
	 * Posts the current request as JSON to the order-project URL with the local UUID header and
	 * queues it on the shared Volley queue. mObjectRequest keeps a handle to it so onDestroy can
	 * cancel it.
	 */
	private void requestProject() throws JSONException {

		Log.d(TAG, "requestProject : request=" + mProjectReq.toJson());
		mObjectRequest = new WMHJsonRequest(UrlUtils.getOrderProjectUrl(),
				mProjectReq.toJsonObj(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						Log.d(TAG, "requestProject : obj=" + arg0);
						mProjectListview.setRefreshTime(TimeUtils.formatDateTime(System.currentTimeMillis()));

						// Both listeners clear isLoading, make the checkbox clickable again and
						// hide the loading and pull indicators before they look at the result.
						isLoading = false;
						mOnlyMyCheckBox.setClickable(true);
						resetView();
						OrderProjectResponse response = (OrderProjectResponse) WMHJsonParser.formJson(arg0, OrderProjectResponse.class);
						if(response != null){
							// Code 200 appends the page to the cache matching the checkbox and
							// copies that whole cache into mDisplayProjects. A page of 7 items is
							// below REQ_FETCH and marks that list as finished.
							if("200".equals(response.getCode())){
								if(mOnlyMyCheckBox.isChecked()){
									mMyProjects.addAll(response.getData());
									mDisplayProjects.clear();
									mDisplayProjects.addAll(mMyProjects);
									if(response.getData().size() < REQ_FETCH){
										isMyProjectLoadOver = true;
									}
								}else{
									mAppProjects.addAll(response.getData());
									mDisplayProjects.clear();
									mDisplayProjects.addAll(mAppProjects);
									if(response.getData().size() < REQ_FETCH){
										isAppProjectLoadOver = true;
									}
								}
								setLoadMoreState();
								
								mOrderProjectAdapter.notifyDataSetChanged();
								// A successful reply that leaves nothing to show brings up the
								// no-data view instead of the reload view.
								if(mDisplayProjects.isEmpty()){
									showNoDataView();
								}else{
									hideView();
								}
							}else if("202".equals(response.getCode())){
								//登录状态失效，需要重新登录
								if(mDisplayProjects.isEmpty()){
									showReloadView();
								}
								LoginActivity.loginStateError(ProjectSelectActivity.this, SelneLor.LOGIN_STATE_UNLOGINED, mProjectReq.getPhone());
							}else{
								// Any other code brings up the reload view only when the list is
								// empty, so projects already on screen stay visible.
								if(mDisplayProjects.isEmpty()){
									showReloadView();
								}
							}
						}else{
							// A reply that cannot be parsed also shows a toast.
							showMsg(R.string.project_data_error);
							if(mDisplayProjects.isEmpty()){
								showReloadView();
							}
						}
					}
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.d(TAG, "requestProject :onErrorResponse: e=" + arg0);
						mOnlyMyCheckBox.setClickable(true);
						resetView();
						isLoading = false;
						if(mDisplayProjects.isEmpty()){
							showReloadView();
						}
					}
				});
		mObjectRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getApplicationContext()).getLocalUUID());
		WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mObjectRequest);
	}

	/**
	 * Stops the loading animation only if the image is still visible, then ends both pull
	 * indicators of the list.
	 */
	private void resetView(){
		if(mLoadingImage.getVisibility() == View.VISIBLE){
			if(mAnimDrawable != null){
				mAnimDrawable.stop();
			}
			mLoadingImage.setVisibility(View.GONE);
		}
		mProjectListview.stopRefresh();
		mProjectListview.stopLoadMore();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the pending request stops Volley from delivering it to listeners that would
		// touch the views of a destroyed activity.
		cancelRequest();
	}
	private void cancelRequest(){
		if(mObjectRequest != null && !mObjectRequest.isCanceled()){
			mObjectRequest.cancel();
		}
		mObjectRequest = null;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.reload_btn:
			reloadProject();
			break;
		case R.id.project_select_left_action_btn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.order_porject_confirm_btn:
			// Only the checked projects in the displayed list go back to the caller, under
			// project_datas.
			setResult(RESULT_OK, getResult());
			finish();
			break;
		}
	}
    /**
     * Called from the reload button. It shows the spinner again and retries the request for the
     * current list.
     */
    private void reloadProject(){
    	showLoadingView();
    	startRequest();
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
	/**
	 * A ViewStub can be inflated only once, so the button found in its layout is kept in
	 * mReloadView and reused. Later calls make the inflated layout visible again through the stub
	 * and set the button as the list's empty view.
	 */
	private void showReloadView(){
		if(mLoadingImage != null){
			mLoadingImage.setVisibility(View.GONE);
		}
		if(mReloadView == null){
			mReloadView = mReloadViewStub.inflate().findViewById(R.id.reload_btn);
		}
		if(mNoDataView != null){
			mNoDataView.setVisibility(View.GONE);
		}
		mReloadViewStub.setVisibility(View.VISIBLE);
		mProjectListview.setEmptyView(mReloadView);
		mReloadView.setOnClickListener(this);
	}

	/**
	 * Inflates the no-data layout once. The message depends on the checkbox: one text when the
	 * user's own list is empty, another when the store has no projects.
	 */
	private void showNoDataView(){
		if(mReloadView != null){
			mReloadView.setVisibility(View.GONE);
		}
		if(mNoDataView == null){
			mNoDataView = mNoDataViewStub.inflate();
		}
		TextView noDataText = (TextView) mNoDataView.findViewById(R.id.nodata_notice_text);
		if(mOnlyMyCheckBox.isChecked()){
			noDataText.setText(R.string.order_project_nodata);
		}else{
			noDataText.setText(R.string.order_project_store_nodata);
		}
		ImageView noDataImage = (ImageView) mNoDataView.findViewById(R.id.nodata_image);
		noDataImage.setImageResource(R.drawable.nodata_project);

		mNoDataView.setVisibility(View.VISIBLE);
		mProjectListview.setEmptyView(mNoDataView);
	}
	private void showLoadingView(){
		if(mReloadView != null){
			mReloadView.setVisibility(View.GONE);
		}
		if(mNoDataView != null){
			mNoDataView.setVisibility(View.GONE);
		}
		// The drawable is created on first use, because onCreate skips it when restored data is
		// shown.
		if(mAnimDrawable == null){
			mLoadingImage.setImageResource(R.drawable.loading);
			mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
		}
		mAnimDrawable.start();
		mLoadingImage.setVisibility(View.VISIBLE);
	}
	/**
	 * Walks mDisplayProjects rather than the map, so selected ids from the other list, or from
	 * rows not loaded, are left out. A null or false entry means unselected.
	 */
	private Intent getResult(){
		Intent result = new Intent();
		ArrayList<ProjectEntity> projects = new ArrayList<ProjectEntity>();
		Map<Long, Boolean > maps = mOrderProjectAdapter.getSelectedMaps();
		for(ProjectEntity p : mDisplayProjects){
			if(maps.get(p.getId()) != null && maps.get(p.getId())){
				projects.add(p);
			}
		}
		result.putParcelableArrayListExtra("project_datas", projects);
		return result;
	}

	private void showMsg(int resId){
		showMsg(getString(resId));
	}

	private void showMsg(String text){
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			if(mMyProjects.isEmpty()){
				mDisplayProjects.clear();
				mOrderProjectAdapter.notifyDataSetChanged();
				switchProject();
			}else{
				mDisplayProjects.clear();
				mDisplayProjects.addAll(mMyProjects);
				mOrderProjectAdapter.notifyDataSetChanged();
				setLoadMoreState();
			}
		}else{
			if(mAppProjects.isEmpty()){
				mDisplayProjects.clear();
				mOrderProjectAdapter.notifyDataSetChanged();
				switchProject();
			}else{
				mDisplayProjects.clear();
				mDisplayProjects.addAll(mAppProjects);
				mOrderProjectAdapter.notifyDataSetChanged();
				setLoadMoreState();
			}
		}
	}
	/**
	 * Works like reloadProject: the spinner comes first, then the request for the list the
	 * checkbox now selects.
	 */
	private void switchProject(){
		showLoadingView();
		startRequest();
	}
}
