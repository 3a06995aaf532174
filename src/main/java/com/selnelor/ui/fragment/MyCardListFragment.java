/*
 * Lists the user's cards for one state value and filters them by store. The first load starts from
 * createView for state 0 or from lazyLoad for state 1, in both cases by starting a pull-to-refresh
 * whose listener runs initData. The result fills mCardList, the master list that store filtering,
 * triggered by EventBus events, reads without changing. Tapping a card opens MyCardDetailActivity
 * with that card.
 */
package com.selnelor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selnelor.R;
import com.selnelor.adapter.MyCardAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.widget.SpacesItemDecoration;
import com.selnelor.entity.MyCardEntity;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.MineLoader;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.MyCardDetailActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

public class MyCardListFragment extends BaseFragment implements
		IBaseView.InitUI, BaseFragment.BtnErrorClickListener,
		LoaderManager.LoaderCallbacks<String>, MyCardAdapter.OnItemClickListener {

	private RecyclerView mCardListView;
	private MyCardAdapter mCardAdapter;
	private ArrayList<MyCardEntity> mCardList;
	private TwinklingRefreshLayout mRefreshLayout;

	/**
	 * Sent both in the loader args and to the adapter, and decides which lifecycle call starts the
	 * first load.
	 */
	private int mState;

	public static MyCardListFragment newInstance(int state) {
		MyCardListFragment fragment = new MyCardListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("extra_key_state", state);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void lazyLoad() {
		// State 1 loads only when lazyLoad fires; state 0 has already started in createView, and
		// any other state starts neither way.
		if (mState == 1) {
			mRefreshLayout.startRefresh();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mState = getArguments().getInt("extra_key_state");
		}
		// Registered here and unregistered in destroyViewAndThing, so events arrive for the whole
		// span between those calls.
		EventBus.getDefault().register(this);
	}

	@Override
	public void createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initLoadingView();
		initEmptyView();
		initErrorView(this);
		showContentView(R.layout.fragment_my_card, this);
		// Created after showContentView, which runs initUi and passes this field to the adapter
		// first, and before the refresh that fills it.
		mCardList = new ArrayList<MyCardEntity>();
		if (mState == 0) {
			mRefreshLayout.startRefresh();
		}
	}

	private void initData() {
		Bundle args = new Bundle();
		args.putInt("extra_key_state", mState);
		getLoaderManager().initLoader(LoaderId.LOADER_MY_CARD_LIST, args,
				this);
	}

	@Override
	protected void destroyViewAndThing() {
		EventBus.getDefault().unregister(this);
	}

	private void initListView() {
		mCardListView.setLayoutManager(new LinearLayoutManager(mContext));
		mCardListView.addItemDecoration(new SpacesItemDecoration(DimenUtils
				.dip2px(mContext, 14.5f)));
		mCardAdapter = new MyCardAdapter(mContext, mState, mCardList);
		mCardAdapter.addOnItemClickListener(this);
		mCardListView.setAdapter(mCardAdapter);
	}

	@Override
	public void initUi() {
		mCardListView = (RecyclerView) findViewById(R.id.rv_my_card);
		mRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
		initListView();
		mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
			@Override
			public void onRefresh(TwinklingRefreshLayout refreshLayout) {
				initData();
			}
		});
	}


	@Override
	public void onErrorClick() {
		mRefreshLayout.startRefresh();
	}

	@Override
	public Loader<String> onCreateLoader(int id, Bundle args) {
		return new MineLoader(id, mContext, args);
	}

	@Override
	public void onLoadFinished(Loader<String> loader, String data) {
		// Refreshing is ended before the error check so the spinner stops on failure as well.
		mRefreshLayout.finishRefreshing();
		final int id = loader.getId();
		getLoaderManager().destroyLoader(id);
		if (responseFilter(data)) {
			showError();
			return;
		}
		if (id == LoaderId.LOADER_MY_CARD_LIST) {
			// After a successful response, pull-to-refresh is turned off, so the list loads once;
			// after an error it stays on and onErrorClick retries.
			mRefreshLayout.setEnableRefresh(false);
			// Appends to the existing master list rather than replacing it.
			mCardList.addAll(new GsonUtil<ArrayList<MyCardEntity>>() {
			}.deal(data));
			if (mCardList != null && mCardList.size() > 0) {
				mCardAdapter.setList(mCardList);
			} else {
				showEmpty();
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<String> loader) {

	}

	/**
	 * 卡详情
	 */
	private void skipToDetail(MyCardEntity card) {
		Intent intent = new Intent(mContext, MyCardDetailActivity.class);
		intent.putExtra("extra_key_my_card_data", card);
		startActivity(intent);
	}
	
	@Subscribe
	public void onEventMainThread(WMHEvent event) {
		int type = event.getEventType();
		if (type == WMHEvent.EVENT_STORE_REGEX) { //筛选
			// The event object must be a Long; it is unboxed into the store id to filter by.
			long id = (Long) event.getObject();
			regex(id);
		}
	}

	@Override
	public void onItemClick(int position, MyCardEntity myCard) {
		skipToDetail(myCard);
	}
	
	/**
	 * 筛选
	 * @param id 门店id
	 */
	private void regex(long id) {
		// Does nothing while the master list is empty. A store id of -1 restores the full list;
		// any other id shows a new sublist of matching cards, or the empty view when none match.
		if (mCardList != null && mCardList.size() > 0) {
			if(id != -1) {
				showLoading();
				ArrayList<MyCardEntity> sonCardList = new ArrayList<MyCardEntity>();
				for(int i = 0; i < mCardList.size(); i++) {
					MyCardEntity card = mCardList.get(i);
					if(card.getStoreId() == id) {
						sonCardList.add(card);
					}
				}
				if(sonCardList.size() == 0) {
					showEmpty();
				} else {
					showContent();
					mCardAdapter.setList(sonCardList);
				}
			} else {
				showContent();
				mCardAdapter.setList(mCardList);
			}
		}
	}

}
