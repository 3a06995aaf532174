package com.selnelor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selnelor.R;
import com.selnelor.adapter.StoreCardListAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.DetailEntity;
import com.selnelor.entity.ProductEntity;
import com.selnelor.entity.StoreProjectEntity;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.StoreProjectLoader;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.StoreCardDetailActivity;
import com.selnelor.ui.widget.banner.StoreLoopBannerView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡项列表
 */
public class CardProjectFragment extends BaseFragment implements IBaseView.InitUI,
        BaseFragment.BtnErrorClickListener, LoaderManager.LoaderCallbacks<String>,
        StoreCardListAdapter.OnItemClickListener, StoreLoopBannerView.OnBannerClickListener {
    /**
     * Bundle key shared by newInstance and onCreate, so both must use this constant for the store
     * to arrive.
     */
    private static final String MESSAGE = "store_data";// Fragment 传值需要

    private StoreEntity mStoreEntity;
    private TwinklingRefreshLayout mRefreshLayout;// 上拉加载
    private RecyclerView mCardListView;// 列表
    private LinearLayoutManager mLinearLayoutManager;// 列表管理器
    private StoreCardListAdapter mCardProjectAdapter;
    private int mCurrentPosition;
    private TextView mStickyHead;// 标题栏
    private int mStickyHeadHeight;
    private ArrayList<StoreProjectEntity> mProjectList = new ArrayList<>();
    private ArrayList<StoreProjectEntity> mBannerList = new ArrayList<>();
    private ArrayList<StoreProjectEntity> mList = new ArrayList<>();
    /**
     * Index into mProjectList that the next loader 8 result overwrites. It is a single field, so a
     * second onLoadMore before the first returns restarts loader 8 and the first result is dropped.
     */
    private int loadMorePos;

    public CardProjectFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CardProjectFragment.
     */
    public static CardProjectFragment newInstance(StoreEntity data) {
        CardProjectFragment fragment = new CardProjectFragment();
        Bundle args = new Bundle();
        args.putParcelable(MESSAGE, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mStoreEntity = getArguments().getParcelable(MESSAGE);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initEmptyView();
        initErrorView(this);
        showContentView(R.layout.fragment_card_project,this);
    }

    /**
     * 初始化数据
     *
     */
    private void initData() {
        initLoader();
    }

    /**
     * 创建Loader
     */
    private void initLoader() {
        //获取门店ID
        Bundle bundle = new Bundle();
        // mStoreEntity must be set here, either from the arguments or from a type 32 event, or
        // this line throws.
        bundle.putLong("extra_key_store_id", mStoreEntity.getStoreId());
        // Loader 6 fetches the whole card list for the store id in the bundle.
        getLoaderManager().initLoader(LoaderId.LOADER_STORE_CARD_PROJECT, bundle, this);
    }

    /**
     * 结束刷新
     */
    private void stopRefresh() {
        mRefreshLayout.finishRefreshing();
    }

    /**
     * 开始刷新
     */
    private void startRefresh() {
        // initUi only calls this and never initData, so the first load depends on the refresh
        // listener set there running initData.
        mRefreshLayout.startRefresh();
    }

    @Override
    protected void destroyViewAndThing() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * 吸顶标题随列表滚动
     */
    private void initListener() {
        // 头部随RecycleView 变化
        mCardListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * Callback method to be invoked when RecyclerView's scroll state changes.
             *
             * @param recyclerView The RecyclerView whose scroll state has changed.
             * @param newState The updated scroll state.
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The head height is only read here. Until the first scroll state change it stays
                // 0, so the push-up below has no effect.
                mStickyHeadHeight = mStickyHead.getHeight();
            }

            /**
             * Callback method to be invoked when the RecyclerView has been scrolled.
             *
             * @param recyclerView The RecyclerView which scrolled.
             * @param dx The amount of horizontal scroll.
             * @param dy The amount of vertical scroll.
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When the item after the first visible one has view type 1, the head is pushed up
                // by the gap. Example: head height 40 and that item's top at 25 gives Y = -15.
                // Once the top is past the head height, Y returns to 0.
                if (mCardProjectAdapter.getItemViewType(mCurrentPosition + 1) == 1) {
                    View v = mLinearLayoutManager.findViewByPosition(mCurrentPosition + 1);
                    if (v != null) {
                        if (v.getTop() <= mStickyHeadHeight) {
                            mStickyHead.setY(v.getTop() - mStickyHeadHeight);
                        } else {
                            mStickyHead.setY(0);
                        }
                    }
                }

                // When the first visible position changes, Y is reset so a head that was pushed up
                // does not stay offset, and its title is refreshed.
                int firstPos = mLinearLayoutManager.findFirstVisibleItemPosition();
                if (mCurrentPosition != firstPos) {
                    if (firstPos == 0) {
                        mStickyHead.setVisibility(View.GONE);
                    } else {
                        mStickyHead.setY(0);
                        mStickyHead.setVisibility(View.GONE);
                    }
                    mCurrentPosition = firstPos;
                    updateStickyHead();
                }
            }
        });
    }

    /**
     * 初始化List
     */
    private void initListView() {
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mCardListView.setLayoutManager(mLinearLayoutManager);
        mCardProjectAdapter = new StoreCardListAdapter(mContext);
        mCardProjectAdapter.addBannerClickListener(this);
        mCardProjectAdapter.addOnItemClickListener(this);
        mCardListView.setAdapter(mCardProjectAdapter);
    }

    /**
     * 实例UI
     */
    @Override
    public void initUi() {
        mRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        mCardListView = (RecyclerView) findViewById(R.id.card_recycle_view_store);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                initData();
            }
        });
        initListView();
        // 开始刷新
        startRefresh();
    }

    /**
     * 错进重试监听
     */
    @Override
    public void onErrorClick() {
        initData();
    }

    private void updateStickyHead() {
        String titles[] = mCardProjectAdapter.getTitles();
        // Position 0 and position 1 both read titles[0]; any later position p reads titles[p - 1].
        // Example: first visible 3 gives titles[2].
        int position = mCurrentPosition == 0 ? 0 : mCurrentPosition - 1;
        mStickyHead.setText(titles[position]);
    }

    /**
     * 数据加载
     *
     * @param id 创建Loader ID
     * @param args
     */
    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        return new StoreProjectLoader(id, mContext, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        final int id = loader.getId();
        // Destroying the loader lets the next initLoader with the same id run again with its new
        // bundle. Without it, refresh, retry, store change and load-more would not fetch again.
        getLoaderManager().destroyLoader(id);

        // A true result means the response failed; the error view is shown and neither list
        // changes.
        boolean hasErr = responseFilter(data);
        if (hasErr) {
            showError();
            return;
        }

        if (id == LoaderId.LOADER_STORE_CARD_PROJECT) {// 卡项列表
            // Refreshing is stopped before parsing, so the spinner also ends on an empty result.
            stopRefresh();
            mList = new GsonUtil<ArrayList<StoreProjectEntity>>() {}.deal(data);
            // On a null or empty result the empty view is shown and the previous lists are left as
            // they were.
            if (mList != null && mList.size() > 0) {
                mProjectList.clear();
                mBannerList.clear();
                for (int i = 0; i < mList.size(); i++) {
                    // Entries with ishot 2 go to the card list and every other value goes to the
                    // banner.
                    if (mList.get(i).getIshot() == 2) {
                        mProjectList.add(mList.get(i));
                    } else {
                        mBannerList.add(mList.get(i));
                    }
                }
                showContent();
                mCardProjectAdapter.setBannerList(mBannerList);
                mCardProjectAdapter.setList(mProjectList);
            } else {
                showEmpty();
            }
        } else if (id == LoaderId.LOADER_LOAD_MORE_STORE_PROJECT) {// 列表更多
            ArrayList<StoreProjectEntity> list = new GsonUtil<ArrayList<StoreProjectEntity>>() {
            }.deal(data);
            // Only the first element of the response is used. It replaces the entry at
            // loadMorePos; a null or empty response leaves that entry as it was.
            if (list != null && list.size() > 0) {
                mProjectList.set(loadMorePos, list.get(0));
            }
            mCardProjectAdapter.setList(loadMorePos, mProjectList);
        }
    }

    /**
     * Called when a previously created loader is being reset, thus
     * making its data unavailable.  The application should at this point
     * remove any references it has to the Loader's data.
     *
     * @param loader The Loader that is being reset.
     */
    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    /**
     * 卡项列表点击
     *
     * @param groupPosition
     * @param childPosition
     */
    @Override
    public void onItemClick(int groupPosition, int childPosition) {
        skipToDetail(groupPosition, childPosition);
    }

    /**
     * 跳转到卡项详情
     *
     * @param groupPosition
     * @param childPosition
     */
    private void skipToDetail(int groupPosition, int childPosition) {
        // groupPosition indexes mProjectList and childPosition indexes that entry's product list.
        ProductEntity product = mProjectList.get(groupPosition).getProList().get(childPosition);
        DetailEntity mDetailEntity = new DetailEntity(product.getPType(), product.getPid(),
                mStoreEntity.getStoreId(), mStoreEntity.getName());

        Intent intent = new Intent(mContext, StoreCardDetailActivity.class);
        intent.putExtra("data", mDetailEntity);
        startActivity(intent);
    }

    @Override
    public void onLoadMore(int pos, int cardType) {
        loadMorePos = pos;// 记录当前加载更多位置
        Bundle bundle = new Bundle();
        bundle.putLong("extra_key_store_id", mStoreEntity.getStoreId());
        bundle.putInt("extra_key_card_type", cardType);
        // Loader 8 is the load-more request; it carries the card type as well as the store id.
        getLoaderManager().restartLoader(LoaderId.LOADER_LOAD_MORE_STORE_PROJECT, bundle, this);
    }

    /**
     * 门店选择监听
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(WMHEvent event) {
        if (event.getEventType() == WMHEvent.EVENT_CHANGE_STORE) {// 门店选择
            mStoreEntity = ((StoreEntity) event.getObject());
            // Switching store reloads through the same refresh path as pull-to-refresh, now with
            // the new store id.
            startRefresh();
        }
    }

    /**
     * banner 列表点击
     *
     * @param pos
     */
    @Override
    public void onBannerClick(int pos, List<ProductEntity> products) {
        // pos indexes the product list of the first banner entry only.
        ProductEntity product = mBannerList.get(0).getProList().get(pos);
        DetailEntity mDetailEntity = new DetailEntity(product.getPType(), product.getPid(),
                mStoreEntity.getStoreId(), mStoreEntity.getName());

        Intent intent = new Intent(mContext, StoreCardDetailActivity.class);
        intent.putExtra("data", mDetailEntity);
        startActivity(intent);
    }


}
