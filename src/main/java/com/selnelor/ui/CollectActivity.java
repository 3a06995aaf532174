/*
 * Shows the user's saved activities and schemes in one list. Each time the screen becomes visible
 * and no load is running, a background task reads both kinds from the local database for the phone
 * number stored in preferences, merges and sorts them. Back on the UI thread, the task stops the
 * loading animation, refills the list and shows a no-data view if it is empty. Tapping a row opens
 * WXEntryActivity with a type code and the tapped entity. The lifecycle callbacks and the task
 * share the isLoading flag and mLoader.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.CollectionEntity;
import com.selnelor.entity.activity.ActivityEntity;
import com.selnelor.entity.scheme.SchemeEntity;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.CollectListAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 收藏（我的收藏）
 */
public class CollectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	private final String TAG = CollectActivity.class.getSimpleName();

	private XListView mListView;
	private CollectListAdapter mAdapter;

	/* 数据 */
	private ArrayList<CollectionEntity> mCollections;
	/* 加载数据进度 */
	private CollectionLoader mLoader;
	/**
	 * Set true in onPreExecute and false in onPostExecute; onStart checks it so a second load is
	 * not started while one is still running.
	 */
	private boolean isLoading = false;

	/* 正在加载提示 */
	private AnimationDrawable mAnimDrawable;
	private ImageView mLoadingImage;
	private View mEmptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_collect);
		mEmptyView = findViewById(R.id.nodate_view);

		((ImageButton) findViewById(R.id.collect_left_action_btn)).setOnClickListener(this);

		mListView = (XListView) findViewById(R.id.collect_listview);
		// Pull-to-load-more and pull-to-refresh are both turned off, which is why onRefresh and
		// onLoadMore are left empty.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(false);
		mListView.setOnItemClickListener(this);

		mLoadingImage = (ImageView) findViewById(R.id.loading_image);
		mLoadingImage.setImageResource(R.drawable.loading);
		// The cast succeeds only if the loading resource inflates to an AnimationDrawable; the
		// animation runs until onPostExecute stops it.
		mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
		mAnimDrawable.start();

		// This same list object is given to the adapter and later refilled in place, never
		// reassigned, so the adapter sees new data after notifyDataSetChanged.
		mCollections = new ArrayList<CollectionEntity>();
		mAdapter = new CollectListAdapter(this, mCollections);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on first display and again on every return from another screen, so the list
		// is re-read each time unless a load is still in progress.
		if (!isLoading) {
			mLoader = new CollectionLoader();
			mLoader.execute();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) may interrupt the background thread, and a cancelled AsyncTask skips
		// onPostExecute, so views of the destroyed activity are not touched.
		if (mLoader != null && !mLoader.isCancelled()) {
			mLoader.cancel(true);
			mLoader = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.collect_left_action_btn:
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表头部占一个位置
		CollectionEntity messageEntity = (CollectionEntity) mAdapter.getItem(position - 1);
		// XListView counts its header as position 0, so tapping the first data row gives position
		// 1, which maps to adapter item 0.
		startMessageDetail(messageEntity);
	}

	/**
	 * 启动活动或方案详情页面
	 */
	private void startMessageDetail(CollectionEntity collectionEntity) {
		Intent intent = new Intent();
		// Activities get type code 100 and schemes 104; any other CollectionEntity subtype returns
		// without starting a screen.
		if (collectionEntity instanceof ActivityEntity) {
			intent.putExtra("data", 100);
		} else if (collectionEntity instanceof SchemeEntity) {
			intent.putExtra("data", 104);
		} else {
			return;
		}

		// Passing the entity as an extra compiles only if CollectionEntity is Serializable or
		// Parcelable.
		intent.putExtra("data1", collectionEntity);
		intent.setClass(this, WXEntryActivity.class);
		startActivity(intent);
	}

	/**
	 * 加载数据线程，加载收藏的活动和方案
	 *
	 */
	private class CollectionLoader extends AsyncTask<Void, Void, ArrayList<CollectionEntity>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Runs on the UI thread before doInBackground starts.
			isLoading = true;
		}

		@Override
		protected ArrayList<CollectionEntity> doInBackground(Void... params) {
			String phone = PrefManager.getInstance(getApplicationContext()).getPhone();
			ArrayList<CollectionEntity> collections = new ArrayList<CollectionEntity>();
			DBManager dbManager = DBManager.getInstance(getApplicationContext());
			// If either query or the sort throws, the partial list is still returned: for example,
			// a failing scheme query leaves only activities, and they stay unsorted because the
			// sort is skipped.
			try {
				// 活动
				collections.addAll(dbManager.getCollectActivities(phone));
				// 方案
				collections.addAll(dbManager.getCollectSchemes(phone));
				// 排序
				Collections.sort(collections);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return collections;
		}

		@Override
		protected void onPostExecute(ArrayList<CollectionEntity> items) {
			// Runs on the UI thread, so touching views and the shared list here is allowed.
			isLoading = false;

			mAnimDrawable.stop();
			mLoadingImage.setVisibility(View.GONE);

			mCollections.clear();
			mCollections.addAll(items);

			mAdapter.notifyDataSetChanged();
			// The empty view is attached only once a load has finished, so the no-data image does
			// not appear while loading.
			if (mCollections.isEmpty()) {
				((TextView) mEmptyView.findViewById(R.id.nodata_notice_text)).setText(R.string.collect_no_data);
				((ImageView) mEmptyView.findViewById(R.id.nodata_image)).setImageResource(R.drawable.nodata_collect);
				mListView.setEmptyView(mEmptyView);
			}
		}
	}

	// ********************** IXListViewListener **********************//

	@Override
	public void onRefresh() {
	}

	/**
	 * Neither callback has any work to do, since both pull gestures are disabled in onCreate.
	 */
	@Override
	public void onLoadMore() {
	}
}
