/*
 * Shows a store's full project catalog as a category menu on the left and a scrolling project list
 * on the right. A loader fetches the JSON for the store id and Gson turns it into categories.
 * DataTask then flattens them on a pool thread into one list with a title row per category, and
 * records where each category starts for the menu. A message to mHandler builds the content view
 * on the handler's thread and binds both adapters. Menu taps scroll the list, scrolling moves the
 * sticky header and the menu selection, and add or remove taps go out as EventBus events whose
 * replies update the rows.
 */
package com.selnelor.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.adapter.AllProjectListAdapter;
import com.selnelor.adapter.LeftMenuListAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.AllProListBean;
import com.selnelor.entity.AllProjectEntity;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.OrderLoader;
import com.selnelor.ui.BaseFragment;
import com.selnelor.utils.ThreadManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class AllProjectFragment extends BaseFragment implements BaseFragment.BtnErrorClickListener, LoaderManager.LoaderCallbacks<String>, AllProjectListAdapter.OnGoodsListener, AdapterView.OnItemClickListener {

    private static final String KEY_STORE_ID = "extra_key_store_id";
    private static final String KEY_ORDER_PROJECT = "extra_key_order_project";

    private LeftMenuListAdapter mMenuListAdapter;
    private AllProjectListAdapter mProjectAdapter;
    private ArrayList<AllProListBean> mAllProjects;
    /**
     * Projects already chosen, taken from the arguments and given to the project adapter together
     * with the full list.
     */
    private ArrayList<AllProListBean> mOrderProjcts;
    private ArrayList<LeftMenuListAdapter.MenuItem> mLeftMenus;
    private ArrayList<AllProjectEntity> mProjects;
    private ListView mListView;
    /**
     * Adapter position of the first visible project row; the sticky header title and the menu
     * selection both follow it.
     */
    private int mCurrPos;
    private RecyclerView mRecycleView;
    public TextView mStickyHead;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Stays 0 until the first scroll-state change that does not return early reads the header's
     * height.
     */
    private int mStickyHeadHeight;
    private long mStoreId;

    private int mCurrIndex;

    /**
     * The last non-null title shown, so a row without a title keeps the previous header text.
     */
    private String realTitle;

    /**
     * The content layout is inflated only here, after DataTask finishes, so the list views and
     * adapters are null until message 0 arrives. That is why the event handler returns early while
     * mProjectAdapter is null.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                dismissLoadingDialog();
                showContentView(R.layout.fragment_all_project, new IBaseView.InitUI() {
                    @Override
                    public void initUi() {
                        mListView = (ListView) findViewById(R.id.lv_left_type_menu);
                        mRecycleView = (RecyclerView) findViewById(R.id.rv_all_project);
                        mStickyHead = (TextView) findViewById(R.id.tv_sticky_head_order);

                        initRecycleView();
                        initListView();
                        initListener();

                        mMenuListAdapter.setList(mLeftMenus);
                        mProjectAdapter.setList(mAllProjects, mOrderProjcts);
                    }
                });
            }
        }
    };

    public static AllProjectFragment newInstance(long storeId, ArrayList<AllProListBean> orderProjcts) {
        AllProjectFragment fragment = new AllProjectFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_STORE_ID, storeId);
        args.putParcelableArrayList(KEY_ORDER_PROJECT, orderProjcts);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initErrorView(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public AllProjectFragment() {
    }

    private void initListView() {
        mMenuListAdapter = new LeftMenuListAdapter(mContext);
        mListView.setAdapter(mMenuListAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void initData() {
        showLoadingDialog();
        Bundle args = new Bundle();
        args.putLong(KEY_STORE_ID, mStoreId);
        // The loader is destroyed in onLoadFinished, so a later call here, for example from the
        // error retry, builds a new OrderLoader instead of receiving the cached result again.
        getLoaderManager().initLoader(LoaderId.LOADER_ORDER_ALL_PROJECT, args, this);
    }

    @Override
    protected void lazyLoad() {
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mStoreId = getArguments().getLong(KEY_STORE_ID);
            mOrderProjcts = getArguments().getParcelableArrayList(KEY_ORDER_PROJECT);
        }

        EventBus.getDefault().register(this);
    }

    @Override
    public void onErrorClick() {
        initData();
    }

    private void initRecycleView() {
        mLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(mLinearLayoutManager);
        mProjectAdapter = new AllProjectListAdapter(mContext);
        mProjectAdapter.addOnGoodsListener(this);
        mRecycleView.setAdapter(mProjectAdapter);
    }

    private void initListener() {
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the menu entry whose title matches the first visible row's
                // category is checked. If one matches, the method returns before the header height
                // is read.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//RecyclerView停止滑动时
                    String title = mAllProjects.get(mCurrPos).title;
                    for (int i = 0; i < mLeftMenus.size(); i++) {
                        if (mLeftMenus.get(i).title.equals(title)) {
                            mMenuListAdapter.checkItem(null, i);
                            return;
                        }
                    }
                }
                mStickyHeadHeight = mStickyHead.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // If the row after the first visible one has view type 0 and its top is within the
                // header's height, the header is pushed up. With a top of 20 and a height of 48,
                // the header's y becomes -28.
                if (mProjectAdapter.getItemViewType(mCurrPos + 1) == 0) {//下一个item是头的变化类型时
                    View view = mLinearLayoutManager.findViewByPosition(mCurrPos + 1);
                    if (view != null) {
                        if (view.getTop() <= mStickyHeadHeight) {
                            mStickyHead.setY(view.getTop() - mStickyHeadHeight);
                        } else {
                            mStickyHead.setY(0);
                        }
                    }
                }

                int currentPos = mLinearLayoutManager.findFirstVisibleItemPosition();

                // Once a new row becomes first, the header moves back to y 0 and takes that row's
                // category title.
                if (mCurrPos != currentPos) {//当前滑动后的位置
                    mCurrPos = currentPos;
                    mStickyHead.setY(0);//重新置零
                    updateStickyHead();
                }
            }
        });
        updateStickyHead();
    }

    private void updateStickyHead() {
        String title = mAllProjects.get(mCurrPos).title;
        if (title != null) {
            realTitle = title;
        }
        mStickyHead.setText(realTitle);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        return new OrderLoader(id, mContext, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        getLoaderManager().destroyLoader(loader.getId());

        // If responseFilter flags the response, the error view is shown, and its retry button
        // calls initData.
        if (responseFilter(data)) {
            showError();
            return;
        }

        mProjects = new GsonUtil<ArrayList<AllProjectEntity>>() {
        }.deal(data);
        if (mProjects == null || mProjects.isEmpty()) {
            dismissLoadingDialog();
            // An empty catalog inflates the stub in place of the list; the null check skips this
            // when the stub is not found.
            ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub);
            if (viewStub != null) {
                viewStub.inflate();
                viewStub.setVisibility(View.VISIBLE);
            }
            return;
        }

        // Fresh lists are created for DataTask to fill off the main thread. Nothing reads them
        // until the handler message, because the scroll and menu listeners are attached only after
        // that.
        mLeftMenus = new ArrayList<>();
        mAllProjects = new ArrayList<>();
        ThreadManager.getNormalPool().execute(new DataTask());
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    @Override
    protected void destroyViewAndThing() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAdd(int index, AllProListBean allProjcts) {
        showLoadingDialog();

        // The tapped position is kept so that a later EVENT_ORDER_PROJECT_UPDATE rebinds only that
        // row. That event also closes the loading dialog opened here.
        mCurrIndex = index;
        WMHEvent event = new WMHEvent();
        event.setObject(allProjcts);
        event.setEventType(WMHEvent.EVENT_ORDER_PROJECT_ADD);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onRemove(int index, AllProListBean allProjcts) {
        showLoadingDialog();

        mCurrIndex = index;
        WMHEvent event = new WMHEvent();
        event.setObject(allProjcts);
        event.setEventType(WMHEvent.EVENT_ORDER_PROJECT_REMOVE);
        EventBus.getDefault().post(event);
    }

    @Subscribe
    public void onEventMainThread(WMHEvent event) {
        if (mProjectAdapter == null) return;

        switch (event.getEventType()) {
            case WMHEvent.EVENT_ORDER_PROJECT_UPDATE:
                // The "goods_state_update" payload lets the adapter apply a partial rebind to the
                // stored row instead of redrawing it fully.
                mProjectAdapter.notifyItemChanged(mCurrIndex, "goods_state_update");
                dismissLoadingDialog();
                break;
            case WMHEvent.EVENT_UPDATE_SHOPPING_CAR_REMOVED:
                AllProListBean tag = (AllProListBean) event.getObject();
                mProjectAdapter.updateState(tag);
                break;
            case WMHEvent.EVENT_SHOPPING_CAR_CLEAR:
                mProjectAdapter.updateState((ArrayList<AllProListBean>) event.getObject());
                break;
            case WMHEvent.EVENT_SHOPPING_CAR_FROM_SEARCH:
                mProjectAdapter.updateFromSearch((ArrayList<AllProListBean>) event.getObject());
                break;
        }
    }

    private class DataTask implements Runnable {
        @Override
        public void run() {
            // Example: category A with projects a1 and a2 and category B with b1 produce rows
            // [A-title, a1, a2, B-title, b1], with menu entries A to 0 and B to 3. Each project's
            // title is set to its category name, so the current scroll position can be matched
            // back to a menu entry.
            for (int i = 0; i < mProjects.size(); i++) {
                AllProjectEntity entity = mProjects.get(i);
                String typeName = entity.getTitle();
                mLeftMenus.add(new LeftMenuListAdapter.MenuItem(typeName, mAllProjects.size()));// 保存分类的添加位置序号
                mAllProjects.add(new AllProListBean(1, typeName));
                List<AllProListBean> projects = entity.getProjectList();
                for (int j = 0; j < projects.size(); j++) {
                    AllProListBean project = projects.get(j);
                    project.title = typeName;
                    mAllProjects.add(project);
                }
            }
            mHandler.sendEmptyMessage(0);
        }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mMenuListAdapter.checkItem(mRecycleView, position);
        // Scrolls so that the category's title row, at the index recorded by DataTask, sits at the
        // top with no offset.
        mLinearLayoutManager.scrollToPositionWithOffset(mLeftMenus.get(position).index, 0);
    }

}
