/*
 * Shows one store's products in a two-column grid with a header view and a banner row of hot
 * products, for a StoreEntity passed in the arguments. Starting a refresh runs the listener in
 * initUi, which calls initLoader with the current store id. onLoadFinished parses a
 * ProductListEntity and hands its hot products and products to the adapter, or shows the empty or
 * error state. A store-change event swaps mStoreEntity and refreshes once data has been loaded.
 * Clicks on a product or banner build a DetailEntity with the current store and open the detail
 * screen.
 */
package com.selnelor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selnelor.R;
import com.selnelor.adapter.StoreProductListAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.widget.HeaderItemDecoration;
import com.selnelor.entity.DetailEntity;
import com.selnelor.entity.ProductEntity;
import com.selnelor.entity.ProductListEntity;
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
 * 门店详情
 */
public class ProductFragment extends BaseFragment implements IBaseView.InitUI, BaseFragment.BtnErrorClickListener,
        LoaderManager.LoaderCallbacks<String>, StoreProductListAdapter.OnItemClickListener, StoreLoopBannerView.OnBannerClickListener {

    /**
     * Comes from the arguments and is replaced by EVENT_CHANGE_STORE; its id drives loading and
     * its id and name go into detail screens.
     */
    private StoreEntity mStoreEntity;
    private ProductListEntity productListEntity;
    /**
     * Replaced by the lists from each response; the click handlers index into these lists.
     */
    private List<ProductEntity> mProducts = new ArrayList<>();
    private List<ProductEntity> mBanners = new ArrayList<>();
    private TwinklingRefreshLayout mRefreshLayout;
    private RecyclerView mProductRecycleView;
    private StoreProductListAdapter mProductAdapter;

    public static ProductFragment newInstance(StoreEntity storeEntity) {
        ProductFragment fragment = new ProductFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in onCreate.
        bundle.putParcelable("store_data", storeEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initEmptyView();
        initErrorView(this);
        showContentView(R.layout.fragment_product, this);
    }

    /**
     * Set by initData and cleared in destroyViewAndThing; the store-change event only triggers a
     * refresh while it is true.
     */
    private boolean isLoaded;

    private void initData() {
        startRefresh();
        isLoaded = true;
    }

    private void stopRefresh() {
        mRefreshLayout.finishRefreshing();
    }

    private void startRefresh() {
        mRefreshLayout.startRefresh();
    }

    /**
     * The store id travels in the loader Bundle; because onLoadFinished destroys the loader, each
     * refresh creates a new one with the current store id.
     */
    private void initLoader() {
        Bundle bundle = new Bundle();
        bundle.putLong("extra_key_store_id", mStoreEntity.getStoreId());
        getLoaderManager().initLoader(LoaderId.LOADER_STORE_PRODUCT, bundle, this);
    }

    @Override
    protected void lazyLoad() {
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mStoreEntity = getArguments().getParcelable("store_data");
        }
        // Registered in onCreate and unregistered in destroyViewAndThing.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onErrorClick() {
        // Retrying repeats the first load by starting a refresh.
        initData();
    }

    private void initGridView() {
        mProductRecycleView.setLayoutManager(new GridLayoutManager(mContext, 2));
        // Spacing of 5dp is converted to pixels for the decoration.
        mProductRecycleView.addItemDecoration(new HeaderItemDecoration(mContext, true, DimenUtils.dip2px(mContext, 5), DimenUtils.dip2px(mContext, 5)));
        mProductAdapter = new StoreProductListAdapter(mContext);
        View headerView = View.inflate(mContext, R.layout.item_card_project_header, null);
        mProductAdapter.addHeaderView(headerView);
        mProductAdapter.addBannerClickListener(this);
        mProductAdapter.addOnItemClickListener(this);
        mProductRecycleView.setAdapter(mProductAdapter);
    }

    @Override
    public void initUi() {
        mRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        mProductRecycleView = (RecyclerView) findViewById(R.id.product_recycle_view_store);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                initLoader();
            }
        });
        initGridView();
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // Every id gets a StoreProjectLoader, which receives the id and the Bundle with the store
        // id.
        return new StoreProjectLoader(id, mContext, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        getLoaderManager().destroyLoader(loader.getId());
        // When responseFilter returns true, the error view is shown and the method returns before
        // stopRefresh.
        if (responseFilter(data)) {
            showError();
            return;
        }
        stopRefresh();
        productListEntity = new GsonUtil<ProductListEntity>() {
        }.deal(data);
        // Shows empty when the parse fails or there are no products, even if hot products came
        // back.
        if (productListEntity == null || productListEntity.getProds() == null || productListEntity.getProds().size() <= 0) {
            showEmpty();
            return;
        } else {
            mBanners = productListEntity.getHotProds();
            mProducts = productListEntity.getProds();
            mProductAdapter.setData(mBanners, mProducts);
            showContent();
        }

    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    @Override
    protected void destroyViewAndThing() {
        isLoaded = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(int position) {
        skipToDetail(position);
    }

    /**
     * 跳转到项目详情
     *
     * @param position
     */
    private void skipToDetail(int position) {
        // Looks up by position in mProducts; the store id and name come from the current
        // mStoreEntity.
        ProductEntity entity = mProducts.get(position);
        DetailEntity detailEntity = new DetailEntity(entity.getPType(), entity.getPid(), mStoreEntity.getStoreId(), mStoreEntity.getName());
        Intent intent = new Intent(mContext, StoreCardDetailActivity.class);
        intent.putExtra("data", detailEntity);
        startActivity(intent);
    }

    @Subscribe
    public void onEventMainThread(WMHEvent wmhEvent) {
        // The event object is taken to be the new StoreEntity, and a refresh runs only if data was
        // loaded before.
        if (wmhEvent.getEventType() == WMHEvent.EVENT_CHANGE_STORE) {
            mStoreEntity = (StoreEntity) wmhEvent.getObject();
            if (isLoaded) {
                startRefresh();
            }
        }
    }

    @Override
    public void onBannerClick(int position, List<ProductEntity> dataList) {
        // The entry is taken from mBanners by position; the dataList argument is not read.
        ProductEntity entity = mBanners.get(position);
        DetailEntity detailEntity = new DetailEntity(entity.getPType(), entity.getPid(), mStoreEntity.getStoreId(), mStoreEntity.getName());
        Intent intent = new Intent(mContext, StoreCardDetailActivity.class);
        intent.putExtra("data", detailEntity);
        startActivity(intent);
    }
}
