/*
 * Shows a store's projects in a screen split into a type list and a paged project list, and lets
 * the user pick projects to return to the caller. Each request is built from shared state: the
 * offset is the number of projects already held, the type is the selected type id, and the "only
 * mine" flag comes from the checkbox. A page that starts at offset zero with type -1 also rebuilds
 * the type list. Selections are kept in mOrderedProjects through the adapter's change callback.
 * That list goes back as the result on confirm.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.order.OrderProjectRequest2;
import com.selnelor.entity.order.OrderProjectResponse2;
import com.selnelor.entity.order.ProjectTypeEntity;
import com.selnelor.entity.store.ProjectEntity;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.OrderProjectListAdapter;
import com.selnelor.ui.adapter.ProjectTypeListAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderProjectSelectActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, XListView.IXListViewListener,
		AdapterView.OnItemClickListener, OrderProjectListAdapter.OnSelectChangedListener {

	/**
	 * Starts a new load only when the tapped type differs from the current one, so tapping the
	 * highlighted type again sends no request.
	 */
	class TypeItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ProjectTypeEntity bean = (ProjectTypeEntity) mTypeAdapter.getItem(position);
			if (bean.getId() != mCurrentType) {
				mCurrentType = bean.getId();
				mTypeAdapter.setCurrent(mCurrentType);
				switchProjectType();
			}
		}
	}

	private static final String TAG = OrderProjectSelectActivity.class.getSimpleName();

	/**
	 * Project list with paging; pull-to-load-more is switched on or off after each page by the
	 * size of the page returned.
	 */
	private XListView mProjectListView;
	private OrderProjectListAdapter mOrderProjectAdapter;
	/**
	 * Every project page received so far for the current type and filter. Its size is the offset
	 * of the next request.
	 */
	private ArrayList<ProjectEntity> mProjects;
	/**
	 * Copy of mProjects that backs the project adapter. It is refilled after each successful
	 * response.
	 */
	private ArrayList<ProjectEntity> mDisplayProjects;

	private ProjectTypeListAdapter mTypeAdapter;
	private ArrayList<ProjectTypeEntity> mProjectTypes;
	/**
	 * Backs the type adapter. It is rebuilt from mProjectTypes, whose first entry is the "all"
	 * type with id -1.
	 */
	private ArrayList<ProjectTypeEntity> mDisplayTypes;
	private ListView TypeListView;
	
	private OrderProjectRequest2 mOrderProjectRequest;
	private Dialog mLoadingDlg;

	private WMHJsonRequest mObjectRequest;
	private Handler mHandler;
	private Button mConfirmBtn;

	private AnimationDrawable mAnimDrawable;

	private ViewStub mReloadViewStub;
	private View mReloadView;
	private ViewStub mNoDataViewStub;
	private View mNoDataView;
	private ImageView mLoadingImage;
	private CheckBox mOnlyMyCheckBox;
	private StoreEntity mStore;
	/**
	 * Projects the user has picked, matched by id. It starts from the intent or the saved state
	 * and is returned under "project_datas".
	 */
	private ArrayList<ProjectEntity> mOrderedProjects;

	/**
	 * Id of the selected project type; -1 means all types and is also the id of the synthetic
	 * "all" entry.
	 */
	private long mCurrentType = -1;
	private boolean isChecked = false;
	/**
	 * Guards startRequest so that only one request is in flight. It is cleared on success, on
	 * failure, on a back key in the loading dialog, and before a forced reload.
	 */
	private boolean isLoading;

	private TextView mSelectProjectText;

	private PrefManager mPrefManager;

	public OrderProjectSelectActivity() {
		isLoading = false;
	}

	/**
	 * Creates only the lists that are still null, so a selection from the intent or the saved
	 * state is kept. The request asks for 10 items per page, the same size onRequestSuccess uses
	 * to decide whether more pages exist.
	 */
	private void initDatas() {
		if (mProjects == null) {
			mProjects = new ArrayList<ProjectEntity>();
		}

		if (mDisplayProjects == null) {
			mDisplayProjects = new ArrayList<ProjectEntity>();
		}

		if (mProjectTypes == null) {
			mProjectTypes = new ArrayList<ProjectTypeEntity>();
		}

		if (mDisplayTypes == null) {
			mDisplayTypes = new ArrayList<ProjectTypeEntity>();
		}

		if (mOrderedProjects == null) {
			mOrderedProjects = new ArrayList<ProjectEntity>();
		}

		mDisplayProjects.addAll(mProjects);
		mDisplayTypes.addAll(mProjectTypes);

		mOrderProjectRequest = new OrderProjectRequest2(getApplicationContext());
		mOrderProjectRequest.setFetch(10);
		// mStore must be non-null here, so the caller has to pass "store_data" or it has to be
		// restored from "data".
		mOrderProjectRequest.setStoreId(mStore.getStoreId());
	}

	/**
	 * 创建一个新类，把他当作是全部类 放到集合第一个
	 */
	private void addInitType() {
		ProjectTypeEntity bean = new ProjectTypeEntity();
		// Id -1 equals the default mCurrentType, so this entry is the one highlighted on first
		// load and it sends type -1 to the server.
		bean.setId(-1);
		bean.setName(getString(R.string.order_project_type_all));
		mProjectTypes.add(bean);

	}

	/**
	 * Values saved by onSaveInstanceState take precedence over the intent extras, because this
	 * runs after they are read.
	 */
	private void initFromBundle(Bundle bundle) {
		if (null != bundle) {
			mStore = (StoreEntity) bundle.getParcelable("data");
			mOrderedProjects = bundle.getParcelableArrayList("data1");
			isChecked = bundle.getBoolean("data2");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelable("data", mStore);
		outState.putParcelableArrayList("data1", mOrderedProjects);
		// Saves the live checkbox state, not the isChecked field, so a filter toggled since
		// creation survives recreation.
		outState.putBoolean("data2", mOnlyMyCheckBox.isChecked());
	}

	private static final int REQUEST_LOGIN_CODE = 105;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_project_select);

		mPrefManager = PrefManager.getInstance(this.getApplicationContext());
		// Handler on the main looper, used only to hide the selection text after a short delay.
		mHandler = new Handler(getMainLooper());

		if (getIntent() != null) {
			mOrderedProjects = getIntent().getParcelableArrayListExtra(
					"current_project");
			mStore = (StoreEntity) getIntent()
					.getParcelableExtra("store_data");
		}

		// On first launch the bundle is null and only the intent extras apply.
		initFromBundle(savedInstanceState);

		initDatas();

		((TextView) findViewById(R.id.title_text)).setText(R.string.project_list_title);
		findViewById(R.id.left_action_btn).setOnClickListener(this);

		mReloadViewStub = (ViewStub) findViewById(R.id.project_reload_btn);
		mNoDataViewStub = (ViewStub) findViewById(R.id.project_nodate_text);
		mLoadingImage = (ImageView) findViewById(R.id.project_loading_image);

		mConfirmBtn = (Button) findViewById(R.id.confirm_btn);
		mConfirmBtn.setOnClickListener(this);

		mOnlyMyCheckBox = (CheckBox) findViewById(R.id.checkbox);
		// Set before the listener is attached, so restoring the checkbox state does not trigger
		// switchBuyState and its reload.
		mOnlyMyCheckBox.setChecked(isChecked);
		mOnlyMyCheckBox.setOnCheckedChangeListener(this);

		mSelectProjectText = (TextView) findViewById(R.id.select_project_text);
		mSelectProjectText.setMovementMethod(ScrollingMovementMethod.getInstance());

		mTypeAdapter = new ProjectTypeListAdapter(this, mDisplayTypes);

		mTypeAdapter.setCurrent(mCurrentType);

		mOrderProjectAdapter = new OrderProjectListAdapter(this, mDisplayProjects);
		mOrderProjectAdapter.setSelectedIds(mOrderedProjects);
		mOrderProjectAdapter.setSelectChangedListener(this);

		TypeListView = (ListView) findViewById(R.id.project_type_listview);
		TypeListView.setAdapter(mTypeAdapter);
		TypeListView.setOnItemClickListener(new TypeItemClickListener());

		mProjectListView = (XListView) findViewById(R.id.project_listview);
		mProjectListView.setPullLoadEnable(false);
		mProjectListView.setPullRefreshEnable(false);
		mProjectListView.setXListViewListener(this);
		mProjectListView.setAdapter(mOrderProjectAdapter);
		mProjectListView.setOnItemClickListener(this);

		// mProjectTypes was just created empty by initDatas, so the first page and the type list
		// load as soon as the screen is created.
		if (mProjectTypes.isEmpty()) {
			showLoadingDlg();
			startRequest();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();

		// Closes the screen as canceled when the phone stored in preferences no longer matches the
		// one held by the request, so results are not returned under another account.
		if (!TextUtils.equals(mPrefManager.getPhone(), mOrderProjectRequest.getPhone())) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels any pending request first, so its callbacks do not touch views of a destroyed
		// activity.
		cancelRequest();
		dismissLoadingDlg();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		setResult(RESULT_CANCELED);
	}

	/**
	 * Also clears the reference, so a cancelled request is not cancelled again later.
	 */
	private void cancelRequest() {
		if (mObjectRequest != null && !mObjectRequest.isCanceled()) {
			mObjectRequest.cancel();
		}
		mObjectRequest = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_action_btn:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.confirm_btn:
				setResult(RESULT_OK, getResult());
				finish();
				break;
			// The reload button belongs to the inflated reload stub; showReloadView registers this
			// activity as its click listener.
			case R.id.reload_btn:
				reloadProject();
				break;
		}

	}

	private Intent getResult() {
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("project_datas", mOrderedProjects);
		return intent;
	}

	/**
	 * Collects displayed projects whose id maps to true in the adapter's selection map; ids
	 * missing from the map count as not selected.
	 */
	private ArrayList<ProjectEntity> getSelectProjects() {
		ArrayList<ProjectEntity> projects = new ArrayList<ProjectEntity>();
		Map<Long, Boolean> maps = mOrderProjectAdapter.getSelectedMaps();
		for (ProjectEntity bean : mDisplayProjects) {
			if (maps.get(bean.getId()) != null) {
				if (maps.get(bean.getId())) {
					projects.add(bean);
				}
			}
		}
		return projects;
	}

	private void reloadProject() {
		showLoadingDlg();
		startRequest();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Maps the list position to the adapter index by subtracting one; for example, position 1
		// selects adapter item 0.
		ProjectEntity bean = (ProjectEntity) mOrderProjectAdapter.getItem(position - 1);
		boolean isChecked = false;
		// A missing map entry counts as unselected, so the first tap on a project stores true.
		if (mOrderProjectAdapter.getSelectedMaps().get(bean.getId()) != null) {
			isChecked = mOrderProjectAdapter.getSelectedMaps().get(bean.getId());
		}
		mOrderProjectAdapter.getSelectedMaps().put(bean.getId(), !isChecked);
		mOrderProjectAdapter.notifyDataSetChanged();
	}

	/**
	 * Adds the project only when no entry has the same id, so repeated callbacks do not create
	 * duplicates. Removal deletes the first entry with a matching id.
	 */
	private void resetSelectProject(ProjectEntity bean, boolean isSelected) {
		if (isSelected) {
			boolean isExist = false;
			for (ProjectEntity item : mOrderedProjects) {
				if (item.getId() == bean.getId()) {
					isExist = true;
					break;
				}
			}
			if (!isExist) {
				mOrderedProjects.add(bean);
			}
		} else {
			for (ProjectEntity item : mOrderedProjects) {
				if (bean.getId() == item.getId()) {
					// The break right after remove is required, because continuing a for-each over
					// a list that was just changed throws ConcurrentModificationException.
					mOrderedProjects.remove(item);
					break;
				}
			}
		}
	}

	private void resetSelectProjectText() {
		// Joins the selected names with a full-width comma; for example, picks A and B give "A，B".
		StringBuffer builder = new StringBuffer();

		for (int i = 0; i < mOrderedProjects.size(); i++) {
			if (i != 0) {
				builder.append("，");
			}
			builder.append(mOrderedProjects.get(i).getProjectName());
		}
		if (builder.length() > 0) {
			mSelectProjectText.setVisibility(View.VISIBLE);
			mSelectProjectText.setText(builder);
		} else {
			// Clearing the selection hides the text after 100 ms instead of at once.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mSelectProjectText.setVisibility(View.GONE);
				}

			}, 100);

		}
	}

	/**
	 * Left empty because pull-to-refresh is disabled in onCreate.
	 */
	@Override
	public void onRefresh() {

	}

	/**
	 * The offset comes from mProjects.size(); for example, after two full pages of 10 the next
	 * request starts at 20.
	 */
	@Override
	public void onLoadMore() {
		startRequest();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The new state is read from the checkbox inside startRequest, so the argument is not
		// needed here.
		switchBuyState();
	}

	private void hideView() {
		if (mLoadingImage != null) {
			mLoadingImage.setVisibility(View.GONE);
			if (mAnimDrawable != null) {
				mAnimDrawable.stop();
			}
		}
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}
		if (mNoDataView != null) {
			mNoDataView.setVisibility(View.GONE);
		}
	}

	private void hideReloadView() {
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}
	}

	private void hideNoDataView() {
		if (mNoDataView != null) {
			mNoDataView.setVisibility(View.GONE);
		}
	}

	/**
	 * The stub is inflated once, and mReloadView then holds the reload button inside it rather
	 * than the inflated root. That button becomes the list's empty view and sends its clicks to
	 * onClick.
	 */
	private void showReloadView() {
		if (mLoadingImage != null) {
			mLoadingImage.setVisibility(View.GONE);
		}
		if (mReloadView == null) {
			mReloadView = mReloadViewStub.inflate();
			mReloadView = mReloadView.findViewById(R.id.reload_btn);
		}
		if (mNoDataView != null) {
			mNoDataView.setVisibility(View.GONE);
		}
		mReloadViewStub.setVisibility(View.VISIBLE);
		mProjectListView.setEmptyView(mReloadView);
		mReloadView.setOnClickListener(this);
	}

	/**
	 * The message depends on the request that just finished. With a specific type it is the
	 * per-type message. With type -1 it is the "only mine" or the whole-store message, depending
	 * on the filter.
	 */
	private void showNoDataView() {
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}
		if (mNoDataView == null) {
			mNoDataView = mNoDataViewStub.inflate();
		}
		TextView view = ((TextView) mNoDataView.findViewById(R.id.nodata_notice_text));
		int resId = R.string.order_project_type_nodata;
		if (-1 == mOrderProjectRequest.getProjectType()) {
			if (mOrderProjectRequest.isOnlyMyProject()) {
				resId = R.string.order_project_nodata;
			} else {
				resId = R.string.order_project_store_nodata;
			}
		}
		view.setText(resId);
		((ImageView) mNoDataView.findViewById(R.id.nodata_image))
				.setImageResource(R.drawable.nodata_project);
		mNoDataView.setVisibility(View.VISIBLE);
		mProjectListView.setEmptyView(mNoDataView);
	}

	private void showLoadingView() {
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}
		if (mNoDataView != null) {
			mNoDataView.setVisibility(View.GONE);
		}
		// The animation drawable is fetched once and reused on later calls.
		if (mAnimDrawable == null) {
			mLoadingImage.setImageResource(R.drawable.loading);
			mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
		}
		mAnimDrawable.start();
		mLoadingImage.setVisibility(View.VISIBLE);
	}

	/**
	 * With isLoading already set, the call does nothing, so a load-more during a load is dropped.
	 * The checkbox cannot be tapped until the request ends, so the filter cannot change while a
	 * page is in flight.
	 */
	private synchronized void startRequest() {
		if (!isLoading) {
			isLoading = true;
			mOnlyMyCheckBox.setClickable(false);
			// Offset 0 after mProjects is cleared, which is what makes onRequestSuccess treat the
			// response as a fresh first page.
			mOrderProjectRequest.setStart(mProjects.size());
			mOrderProjectRequest.setOnlyMyProject(mOnlyMyCheckBox.isChecked());
			mOrderProjectRequest.setProjectType(mCurrentType);
			try {
				requestProject();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private void requestProject() throws JSONException {
		Log.d(TAG, "requestProject : request=" + mOrderProjectRequest.toJson());
		mObjectRequest = new WMHJsonRequest(UrlUtils.getOrderProjectUrl(),
				mOrderProjectRequest.toJsonObj(), new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, "requestProject : obj=" + response);
						onRequestSuccess(response);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d(TAG, "requestProject :onErrorResponse: e=" + error);
						onRequestFailure(error);
					}
				});
		// Each request carries the locally stored UUID header before it is added to the shared
		// Volley queue, whose callbacks run onRequestSuccess or onRequestFailure.
		mObjectRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getApplicationContext()).getLocalUUID());
		WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mObjectRequest);
	}

	private void resetView() {
		if (mLoadingImage.getVisibility() == View.VISIBLE) {
			if (mAnimDrawable != null) {
				mAnimDrawable.stop();
			}
			mLoadingImage.setVisibility(View.GONE);
		}
		mProjectListView.stopRefresh();
		mProjectListView.stopLoadMore();
	}

	private void hideLoadingImage() {
		if (mLoadingImage.getVisibility() == View.VISIBLE) {
			if (mAnimDrawable != null) {
				mAnimDrawable.stop();
			}
			mLoadingImage.setVisibility(View.GONE);
		}
	}

	private void resetXListView() {
		mProjectListView.stopRefresh();
		mProjectListView.stopLoadMore();
	}

	private void dismissLoadingDlg() {
		if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
			mLoadingDlg.dismiss();
		}
	}

	private void showMsg(int resId) {
		showMsg(getString(resId));
	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds a new dialog on each call and keeps it in mLoadingDlg, which dismissLoadingDlg closes
	 * once the request ends.
	 */
	private void showLoadingDlg() {
		mLoadingDlg = new Dialog(this, R.style.SelneLorLoadingDialog);
		mLoadingDlg.setContentView(R.layout.dlg_loding);
		mLoadingDlg.setCancelable(false);
		mLoadingDlg.setCanceledOnTouchOutside(false);
		// 监听返回键
		mLoadingDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// A first back press aborts the request and re-enables the checkbox, so the user
				// can leave a slow load. Returning false hands the key on to the dialog, which is
				// not cancelable.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					cancelRequest();
					isLoading = false;
					mOnlyMyCheckBox.setClickable(true);
					dialog.dismiss();
				}
				return false;
			}
		});

		ImageView img = ((ImageView) mLoadingDlg.findViewById(R.id.dlg_loading_image));
		img.setImageResource(R.drawable.loading);
		AnimationDrawable animDrawable = (AnimationDrawable) img.getDrawable();
		animDrawable.start();

		TextView content = (TextView) mLoadingDlg.findViewById(R.id.dlg_content_text);
		content.setText(R.string.order_project_loading);

		mLoadingDlg.show();
	}

	private void hideProjectListView() {
		mProjectListView.setVisibility(View.INVISIBLE);
	}

	private void showProjectListView() {
		mProjectListView.setVisibility(View.VISIBLE);
	}

	private void hideTypeListView() {
		TypeListView.setVisibility(View.INVISIBLE);
	}

	private void showTypeListView() {
		TypeListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears the fetched pages so the next request starts at offset 0. It drops any in-flight
	 * request and resets isLoading, so startRequest is not blocked by a page from the previous
	 * type.
	 */
	private void switchProjectType() {
		showLoadingDlg();
		mProjects.clear();
		cancelRequest();
		isLoading = false;
		startRequest();
	}

	/**
	 * Changing the "only mine" filter drops the current selection, the types and the projects, and
	 * goes back to type -1. The response then rebuilds the type list as well as the first page.
	 */
	private void switchBuyState() {
		mOrderedProjects.clear();
		resetSelectProjectText();
		hideNoDataView();
		hideReloadView();
		showLoadingDlg();
		// Passing null clears the adapter's selection marks, in step with the cleared
		// mOrderedProjects.
		mOrderProjectAdapter.setSelectedIds(null);
		mProjectTypes.clear();
		mProjects.clear();
		mCurrentType = -1;
		startRequest();
	}

	/**
	 * Offered when a first page of a specific type fails. Confirming retries with the same request
	 * settings, and cancelling the dialog from outside the buttons cancels the pending request.
	 */
	private void showReloadDlg() {
		final Dialog dialog = new Dialog(this, R.style.SelneLorDialog);
		dialog.setContentView(R.layout.dlg_confirm);

		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.btn_dlg_ok:
						dialog.dismiss();
						showLoadingDlg();
						startRequest();
						break;

					case R.id.btn_dlg_cancel:
						dialog.dismiss();
						break;
				}

			}
		};

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				cancelRequest();
			}
		});

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);

		TextView content = (TextView) dialog.findViewById(R.id.dlg_content_text);
		content.setText(R.string.order_project_reload_notice);
		Button okBtn = (Button) dialog.findViewById(R.id.btn_dlg_ok);
		okBtn.setOnClickListener(click);
		okBtn.setText(R.string.cache_clean_ok_btn);
		Button cancelBtn = (Button) dialog.findViewById(R.id.btn_dlg_cancel);
		cancelBtn.setOnClickListener(click);
		cancelBtn.setText(R.string.cache_clean_cancel_btn);
		dialog.show();
	}

	/**
	 * Clears the loading state before parsing, so a response that cannot be parsed still ends the
	 * load. Only the code "200" is treated as success; any other code goes to onErrorCode.
	 */
	private void onRequestSuccess(JSONObject obj) {

		isLoading = false;
		mOnlyMyCheckBox.setClickable(true);

		mProjectListView.setRefreshTime(TimeUtils.formatDateTime(System.currentTimeMillis()));
		dismissLoadingDlg();
		hideLoadingImage();
		resetXListView();

		OrderProjectResponse2 response = (OrderProjectResponse2) WMHJsonParser.formJson(obj,
				OrderProjectResponse2.class);
		if (null == response) {
			return;
		}

		if (TextUtils.equals("200", response.getCode())) {
			if (response.getData() != null) {
				// The type list is refreshed only on the first page of the "all" type. Pages of a
				// specific type keep the types already shown.
				if (mOrderProjectRequest.getStart() == 0
						&& -1 == mOrderProjectRequest.getProjectType()) {
					showTypeListView();
					mProjectTypes.clear();
					addInitType();
					mProjectTypes.addAll(response.getData().getProjectTypes());
					mDisplayTypes.clear();
					mDisplayTypes.addAll(mProjectTypes);
					mTypeAdapter.notifyDataSetChanged();
					// Re-applies the highlight after the types are replaced; after a filter change
					// mCurrentType is -1, so the "all" entry is marked.
					mTypeAdapter.setCurrent(mCurrentType);
				}
				if (response.getData().getProjects() != null) {
					if (!response.getData().getProjects().isEmpty()) {
						showProjectListView();
						mProjects.addAll(response.getData().getProjects());
					}
					// A page shorter than the requested 10 means no more data. For example, 10
					// items keep load-more on and the next offset becomes 10, while 4 items turn
					// it off.
					if (response.getData().getProjects().size() < 10) {
						mProjectListView.setPullLoadEnable(false);
					} else {
						mProjectListView.setPullLoadEnable(true);
					}
				}
				mDisplayProjects.clear();
				mDisplayProjects.addAll(mProjects);
				mOrderProjectAdapter.notifyDataSetChanged();

				// The no-data view is chosen from the combined list, not from this page alone, so
				// an empty later page keeps the items already shown.
				if (mDisplayProjects.isEmpty()) {
					showNoDataView();
				} else {
					hideView();
				}
			}
		} else {
			onErrorCode(response);
		}
	}

	/**
	 * For a failed first page this clears the display and offers a retry, as onRequestFailure
	 * does. Code "202" also sends the user to log in again with the request's phone; any other
	 * code shows the server's message.
	 */
	private void onErrorCode(OrderProjectResponse2 response) {
		if (mOrderProjectRequest.getStart() == 0) {
			mDisplayProjects.clear();
			mOrderProjectAdapter.notifyDataSetChanged();
			if (-1 == mOrderProjectRequest.getProjectType()) {
				hideTypeListView();
				mDisplayTypes.clear();
				mTypeAdapter.notifyDataSetChanged();
				showReloadView();
			} else {
				showReloadDlg();
			}

		}
		if (TextUtils.equals("202", response.getCode())) {
			LoginActivity.loginStateError(this, REQUEST_LOGIN_CODE,
					mOrderProjectRequest.getPhone());
		} else {
			showMsg(response.getMsg());
		}
	}

	/**
	 * A failed first page of "all" hides both lists and shows the reload button. A failed first
	 * page of a specific type offers the reload dialog. A failed later page keeps the loaded items
	 * and only shows a toast.
	 */
	private void onRequestFailure(VolleyError error) {
		isLoading = false;
		mOnlyMyCheckBox.setClickable(true);
		dismissLoadingDlg();
		hideLoadingImage();
		resetXListView();
		if (mOrderProjectRequest.getStart() == 0) {
			mDisplayProjects.clear();
			mOrderProjectAdapter.notifyDataSetChanged();
			if (-1 == mOrderProjectRequest.getProjectType()) {
				hideTypeListView();
				hideProjectListView();
				mDisplayTypes.clear();
				mTypeAdapter.notifyDataSetChanged();
				showReloadView();
			} else {
				showReloadDlg();
			}
		} else {
			showMsg(R.string.msg_data_load_error);
		}
	}

	@Override
	public void onChanged(ProjectEntity item, boolean isChecked) {
		resetSelectProject(item, isChecked);
		resetSelectProjectText();

	}

}
