/*
 * Shows the products of one selected store, with a drop-down list of all stores, an info dialog
 * for activating a store and a red dot while any store is still inactive. The list comes from
 * DurableUtils; mCurrPos is the index of the shown store and stays -1 until one is picked, and the
 * picked store's id is saved through PrefManager. When the user picks a store, an
 * EVENT_CHANGE_STORE event goes out on EventBus with the new store; the pager built at start-up is
 * not rebuilt. Activation runs through loader id 46: onActive starts it, and onLoadFinished
 * updates the stored list, the red dot and the arrow. The net receiver and the StoreManager
 * listener are added in createView and removed in destroyViewAndThing and onDestroyView.
 */
package com.selnelor.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.adapter.StoreListAdapter;
import com.selnelor.adapter.StoreProductPagerAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.commonlib.widget.SegmentTabLayout;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.loader.StoreLoader;
import com.selnelor.receiver.NetReceiver;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.SearchActivity;
import com.selnelor.ui.widget.ShadowPopupWindow;
import com.selnelor.ui.widget.dialog.StoreInfoDialog;
import com.selnelor.utils.DurableUtils;
import com.selnelor.utils.PrefManager;
import com.selnelor.utils.StoreManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 门店列表界面的fragment
 */
public class StoreFragment extends BaseFragment implements IBaseView.InitUI, View.OnClickListener,
        SegmentTabLayout.OnTabSelectListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener,
        StoreListAdapter.OnStoreHandlerListener, LoaderManager.LoaderCallbacks<String>, StoreInfoDialog.OnStoreActiveListener,
        BaseFragment.BtnErrorClickListener, StoreManager.IStoreListener {
    private static final int PAGE_LIMIT_SIZE = 100;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private TextView mTvStoreName;
    private RelativeLayout mFlTitleContainer;
    private ImageView mIvDownArrow;
    private ListView mStoreListView;

    private ArrayList<StoreEntity> mStoreList;

    private ViewPager mViewPager;
    private SegmentTabLayout mTabLayout;
    private StoreProductPagerAdapter mPagerAdapter;
    private ShadowPopupWindow mPopupWindow;

    private String mParam1, mParam2;

    private StoreInfoDialog mStoreInfoDialog;

    private NetReceiver mReceiver;

    private View mRedDot;

    /**
     * Index into mStoreList of the shown store; -1 means none yet, and the search, info and
     * list-selection code checks for it.
     */
    private int mCurrPos = -1;
    /**
     * Index whose info dialog was opened last; after the activation load, onLoadFinished updates
     * the store at this index.
     */
    private int mActivePos;

    protected StoreListAdapter storeListAdapter;

    public static StoreFragment newInstance(String param1, String param2) {
        StoreFragment fragment = new StoreFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public StoreFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so destroyViewAndThing can unregister the same receiver.
        mReceiver = registerReceiver(mContext);
        initEmptyView();
        initErrorView(this);
        showContentView(R.layout.fragment_store, this);
        // Paired with removeListener in onDestroyView; while added, onStoreChange can move
        // mCurrPos.
        StoreManager.addListener(StoreFragment.this);
        WMHLog.e(TAG, "storeFragment------------createView");
    }

    @Override
    protected void destroyViewAndThing() {
        unregisterReceiver(mContext, mReceiver);
    }

    @Override
    public void initUi() {

        ViewFinder finder = new ViewFinder(mBaseView);
        LinearLayout btnSearchStore = (LinearLayout) finder.find(R.id.btn_search_store);
        mIvDownArrow = (ImageView) finder.find(R.id.tv_store_down_arrow);
        mRedDot = finder.find(R.id.view_red_dot);
        mTvStoreName = (TextView) finder.find(R.id.tv_store_name);
        LinearLayout btnStoreInfo = (LinearLayout) finder.find(R.id.btn_store_info);
        mFlTitleContainer = (RelativeLayout) finder.find(R.id.fl_title_container);
        mTabLayout = (SegmentTabLayout) finder.find(R.id.segment_tab_layout_store);
        mViewPager = (ViewPager) finder.find(R.id.vp_content_store);
        LinearLayout btnPageBack = (LinearLayout) finder.find(R.id.btn_page_back);

        btnSearchStore.setOnClickListener(this);
        mFlTitleContainer.setOnClickListener(this);
        btnStoreInfo.setOnClickListener(this);
        btnPageBack.setOnClickListener(this);

        initStore();

    }

    /**
     * Picks the store in order: the store whose id equals the param1 argument if that store is
     * active, then the saved store, then the first active store. E.g. with param1 "12" and store
     * 12 at index 2 with actived "1", mCurrPos becomes 2 and 12 is saved; if store 12 has actived
     * "0", a toast appears and the fallback runs.
     */
    private void initStore() {

        mStoreList = DurableUtils.getIntance().getExciteStoreList();
        StoreEntity entity = null;
        for (int i = 0; i < mStoreList.size(); i++) {
            StoreEntity item = mStoreList.get(i);
            if (String.valueOf(item.getStoreId()).equals(mParam1)) {
                if (("1").equals(item.getActived())) {
                    mCurrPos = i;
                    entity = item;
                    PrefManager.getInstance(getContext()).saveNewlyStore(entity.getStoreId());
                } else {
                    BaseToast.showToast("该门店未激活，已为您显示其他门店");
                }
                // Stops at the first id match, active or not, so an inactive match is never
                // replaced by a later duplicate id.
                break;
            }
        }

        if (entity == null) {
            entity = initStore(PrefManager.getInstance(UIUtils.getContext()).getNewlyStore());
        }

        if (entity == null) {
            // With no store found, the title, pager and arrow are left as they are and mCurrPos
            // stays -1.
            return;
        }
        mTvStoreName.setText(entity.getName());

        initViewPager(entity);

        String active = entity.getActived();
        // With a single store, the title opens the list only while that store is inactive, as a
        // way to reach activation; with several stores it always opens.
        if (mStoreList.size() == 1) {
            if (active.equals("0")) {
                mIvDownArrow.setVisibility(View.VISIBLE);
                mFlTitleContainer.setClickable(true);
                mRedDot.setVisibility(View.VISIBLE);
            } else {
                mIvDownArrow.setVisibility(View.GONE);
                mFlTitleContainer.setClickable(false);
                mRedDot.setVisibility(View.GONE);
            }

        } else {
            mIvDownArrow.setVisibility(View.VISIBLE);
            mFlTitleContainer.setClickable(true);
            updateRedDot();
        }
    }


    /**
     * mCurrPos is still -1 when this is called, so after the loop it is -1 only if no id matched;
     * the loop variable then holds the last store, which is dropped for the first active one. A
     * saved store that matches is taken whether or not it is active, and -1 as lastStoreId means
     * nothing was saved.
     */
    private StoreEntity initStore(long lastStoreId) {
        StoreEntity entity = null;
        if (lastStoreId != -1) {
            for (int i = 0; i < mStoreList.size(); i++) {
                entity = mStoreList.get(i);
                if (entity.getStoreId() == lastStoreId) {
                    mCurrPos = i;
                    break;
                }
            }
            if (mCurrPos == -1) {
                entity = getActivateStore();
            }
        } else {
            entity = getActivateStore();
            if (entity != null) {
                // Only a newly chosen store is saved; a store restored from the saved id is
                // already saved.
                PrefManager.getInstance(UIUtils.getContext()).saveNewlyStore(entity.getStoreId());
            }
        }
        return entity;
    }

    private void initViewPager(StoreEntity entity) {
        // The adapter is bound to this one store, so later store switches reach the pages only
        // through the EventBus event.
        mPagerAdapter = new StoreProductPagerAdapter(mContext, getFragmentManager(), entity);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        mTabLayout.setOnTabSelectListener(this);
        String[] mTitles = getResources().getStringArray(R.array.store_product_tab);
        mTabLayout.setTabData(mTitles);
        mViewPager.setCurrentItem(0, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_page_back:
                getActivity().finish();
                break;
            case R.id.btn_search_store:
                skipToSearch();
                break;
            case R.id.fl_title_container:
                showStoreList();
                break;
            case R.id.btn_store_info:
                if (mCurrPos != -1) {
                    mActivePos = mCurrPos;
                    showStoreInfo(mCurrPos);
                }
                break;
        }
    }

    private void skipToSearch() {
        if (mCurrPos == -1) {
            return;
        }
        Intent intent = new Intent(mContext, SearchActivity.class);
        intent.putExtra("store_data", mStoreList.get(mCurrPos));
        startActivity(intent);
    }

    private void showStoreList() {
        // The popup and its list are built on the first open only; later opens just move the
        // adapter's highlight to the current store.
        if (mPopupWindow == null) {
            initStoreList();
            // With four or more stores the popup is capped at 180dp and the list scrolls; with
            // fewer it wraps its rows.
            int barHeight = mStoreList.size() >= 4 ? DimenUtils.dip2px(mContext, 180) : ViewGroup.LayoutParams.WRAP_CONTENT;
            mPopupWindow = new ShadowPopupWindow(mStoreListView,
                    ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setAnimationStyle(R.style.DarkAnimation);
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mPopupWindow.setDarkStyle(-1);
            mPopupWindow.setDarkColor(Color.parseColor("#a0000000"));
            mPopupWindow.resetDarkPosition();
            mPopupWindow.darkBelow(mFlTitleContainer);

        } else {
            storeListAdapter.setCurrentStore(mCurrPos);
            storeListAdapter.notifyDataSetChanged();

        }
        mPopupWindow.showAsDropDown(mFlTitleContainer);


        if (mCurrPos != -1) {
            // Scrolls the list so the current store's row is in view when the popup opens.
            mStoreListView.setSelection(mCurrPos);
        }


    }

    private void initStoreList() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.window_store_list, null);
        mStoreListView = (ListView) layout.findViewById(R.id.list_view_store);

        storeListAdapter = new StoreListAdapter(mContext, mStoreList);
        storeListAdapter.setOnStoreListener(this);
        storeListAdapter.setCurrentStore(mCurrPos);
        mStoreListView.setOnItemClickListener(this);
        mStoreListView.setAdapter(storeListAdapter);
    }

    @Override
    public void onTabSelect(int position) {
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mTabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Picking the current row again only closes the popup. Picking an inactive store shows a toast
     * and leaves mCurrPos, the title and the saved id unchanged.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPopupWindow.dismiss();
        if (mCurrPos != position) {
            StoreEntity entity = mStoreList.get(position);
            if ("1".equals(entity.getActived())) {
                mTvStoreName.setText(entity.getName());
                WMHEvent event = new WMHEvent(WMHEvent.EVENT_CHANGE_STORE);
                event.setObject(entity);
                // The title, mCurrPos and saved id change only for an active store, after the
                // event has been posted.
                EventBus.getDefault().post(event);

                mCurrPos = position;
                PrefManager.getInstance(UIUtils.getContext()).saveNewlyStore(entity.getStoreId());
            } else {
                BaseToast.showToast("请先激活门店");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        StoreManager.removeListener(this);
        WMHLog.e(TAG, "storeFragment------------onDestroyView");
    }

    @Override
    public void onStoreActive(int pos) {
        // Remembers pos as the store that a later activation will apply to, then opens its info
        // dialog.
        mPopupWindow.dismiss();
        mActivePos = pos;
        showStoreInfo(pos);
    }

    private void showStoreInfo(int pos) {
        if (!isAdded() && getActivity() != null) {
            return;
        }
        if (mStoreInfoDialog == null) {
            // The dialog is created once and reused, so the listener and data below are set again
            // on every open.
            mStoreInfoDialog = new StoreInfoDialog(getActivity());
        }
        mStoreInfoDialog.show();

        mStoreInfoDialog.setOnStoreActiveListener(this);
        mStoreInfoDialog.setData(mStoreList.get(pos));
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        return new StoreLoader(id, mContext, args);
    }

    /**
     * The loader is destroyed first because initLoader returns an existing loader with the same
     * id, so the next activation would not load again without this.
     */
    @Override
    public void onLoadFinished(Loader<String> loader, String data) {

        int id = loader.getId();
        getLoaderManager().destroyLoader(id);
        dismissLoadingDialog();
        responseFilter(data);
        // responseFilter sees every result, but only the activation loader (id 46) updates the
        // stored store, the red dot and the arrow.
        if (id == 46) {
            DurableUtils.getIntance().update(mActivePos);
            updateRedDot();
            BaseToast.showToast("激活成功");
            // While any store is still inactive the arrow stays visible; once none are left, the
            // arrow and title click remain only when there is more than one store.
            if (mRedDot.getVisibility() == View.VISIBLE) {
                mIvDownArrow.setVisibility(View.VISIBLE);
            } else {
                mIvDownArrow.setVisibility(mStoreList.size() > 1 ? View.VISIBLE : View.GONE);
                mFlTitleContainer.setClickable(mStoreList.size() > 1 ? true : false);
            }
        }
    }

    /**
     * Returns the first store with actived "1" and, as a side effect, sets mCurrPos to its index;
     * returns null and leaves mCurrPos unchanged if no store is active.
     */
    private StoreEntity getActivateStore() {
        for (int i = 0; i < mStoreList.size(); i++) {
            StoreEntity entity = mStoreList.get(i);
            if ("1".equals(entity.getActived())) {
                mCurrPos = i;
                return entity;
            }
        }
        return null;
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    /**
     * Shows the dot as soon as any store has actived "0"; for an empty list or one with no such
     * store it hides it.
     */
    private void updateRedDot() {
        for (int i = 0; i < mStoreList.size(); i++) {
            StoreEntity entity = mStoreList.get(i);
            if ("0".equals(entity.getActived())) {
                mRedDot.setVisibility(View.VISIBLE);
                return;
            }
        }
        mRedDot.setVisibility(View.GONE);
    }

    @Override
    public void onActive(StoreEntity storeEntity) {
        initActiveLoader(storeEntity);
    }

    /**
     * Closes the dialog, passes the store id under "extra_key_store_id" and starts loader 46; the
     * loading dialog shown here is closed in onLoadFinished.
     */
    private void initActiveLoader(StoreEntity storeEntity) {
        mStoreInfoDialog.dismiss();
        Bundle args = new Bundle();
        args.putLong("extra_key_store_id", storeEntity.getStoreId());
        getLoaderManager().initLoader(46, args, this);
        showLoadingDialog();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (getView() != null) {
            // Hides the root view whenever the fragment is not the menu-visible page and shows it
            // again when it becomes so.
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onNetAvailable() {
        WMHLog.e(TAG, "StoreFragment---------onNetAvailable");
    }

    @Override
    protected boolean goBack() {
        // Shows the inherited error view and returns false to the base class.
        showError();
        return false;
    }

    /**
     * 门店的监听的回调
     */
    @Override
    public void onStoreChange() {

        // Reads the saved store id; -1 means none was saved, and the handler then does nothing.
        long nowStore = PrefManager.getInstance(UIUtils.getContext()).getNewlyStore();

        if (nowStore == -1) {
            return;
        }

        // The adapter exists only after the list popup has opened once; before that, mCurrPos is
        // not changed here. Afterwards the position comes from the adapter's select for the saved
        // id.
        if (storeListAdapter != null) {
            mCurrPos = storeListAdapter.select(nowStore);
        }

        WMHLog.e(TAG, "StoreFragment----onStoreChange：pos:" + mCurrPos);
    }


    @Override
    public void onErrorClick() {

    }
}
