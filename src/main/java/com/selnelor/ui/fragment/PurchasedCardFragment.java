/*
 * Shows a store's purchasable projects as a flat scrolling list beside a left category menu, with
 * a sticky header naming the category on screen. The store id and the already-ordered projects
 * come from the fragment arguments; an OrderLoader fetches the JSON, and a pool-thread DataTask
 * flattens it into header and item rows. A Handler message then hands the rows to both adapters
 * and installs the scroll listener, so the listener runs only once data exists. Add and remove
 * requests go out as EventBus events, and the replies that come back through onEventMainThread
 * refresh the adapter state.
 */
package com.selnelor.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.MainThread;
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
import com.selnelor.commonlib.base.SelneLorApp;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.AllProListBean;
import com.selnelor.entity.AllProjectEntity;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.OrderLoader;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.OrderProjectActivity;
import com.selnelor.utils.ThreadManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 展示 套卡购买 数据的Fragment
 */
public class PurchasedCardFragment extends BaseFragment implements IBaseView.InitUI, BaseFragment.BtnErrorClickListener, LoaderManager.LoaderCallbacks<String>, AdapterView.OnItemClickListener, AllProjectListAdapter.OnGoodsListener {

    //数据源(项目数据)
    private ArrayList<AllProjectEntity> mProjects;
    //展示用的项目类型和项目数据
    private ArrayList<AllProListBean> mAllProjects;
    //项目套卡数据,购买了的项目在里面有
    private ArrayList<AllProListBean> mOrderProjects;
    //所有项目的 左侧菜单数据源
    private ArrayList<LeftMenuListAdapter.MenuItem> mLeftMenus;
    //左侧菜单ListView
    private ListView mListView;
    //项目展示RecycleView
    private RecyclerView mRecycleView;
    //所有项目的 左侧菜单适配器
    private LeftMenuListAdapter mMenuListAdapter;
    //项目适配器
    private AllProjectListAdapter mProjectAdapter;
    //Sticky head title
    private TextView mStickyHead;
    //记录当前标题
    private String realTitle;
    //记住第一个可见的位置
    private int mCurrPos;
    //记住正在添加或移除的商品位置
    private int mCurrIndex;
    //Sticky head height
    private int mStickyHeadHeight;

    /**
     * Shared by the scroll listener, which reads visible positions, and onItemClick, which jumps
     * to a category's first row.
     */
    private LinearLayoutManager mLinearLayoutManager;

    //门店id
    private long mStoreId;

    /**
     * Clicks go back to this fragment's onItemClick, which maps the menu position to a row index
     * in mAllProjects.
     */
    private void initListView() {
        mMenuListAdapter = new LeftMenuListAdapter(mContext);
        mListView.setAdapter(mMenuListAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void initListener() {

        // Keeps the sticky header text and the checked menu entry in step with the list's first
        // visible row, mCurrPos.
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The height is read here, once the header has been laid out, because onScrolled
                // needs it to push the header up.
                mStickyHeadHeight = mStickyHead.getHeight();

                // The menu is synced only after scrolling stops, so a fling does not flicker the
                // selection; the first menu entry whose title matches the top row's category is
                // checked.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    //check item
                    String title = mAllProjects.get(mCurrPos).title;
                    for (int i = 0; i < mLeftMenus.size(); i++) {
                        LeftMenuListAdapter.MenuItem item = mLeftMenus.get(i);
                        if (item.title.equals(title)) {
                            mMenuListAdapter.checkItem(null, i);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                //下一项是标题时,把Sticky head推上去
                if (mProjectAdapter.getItemViewType(mCurrPos + 1) == 0) {
                    // The row after the first visible one is only looked up when the adapter
                    // reports view type 0 for it; the view is null if that row is not laid out.
                    View child = mLinearLayoutManager.findViewByPosition(mCurrPos + 1);
                    if (child != null) {
                        // The header slides up as the next row reaches it: with a header height of
                        // 40 and a child top of 25, setY(-15) moves it 15 px up; a top of 60 keeps
                        // it at 0.
                        if (child.getTop() <= mStickyHeadHeight) {
                            mStickyHead.setY(child.getTop() - mStickyHeadHeight);
                        } else {
                            mStickyHead.setY(0);
                        }
                    }
                }

                // When the top row changes, the header snaps back to 0 and takes the new row's
                // category title.
                int pos = mLinearLayoutManager.findFirstVisibleItemPosition();
                if (mCurrPos != pos) {
                    mCurrPos = pos;
                    mStickyHead.setY(0);
                    updateStickyHead();
                }
            }
        });
        // Sets the header text for row 0 at once, before any scroll event has fired.
        updateStickyHead();
    }

    /**
     * UI线程更新Head
     */
    private void updateStickyHead() {

        // Rows keep the title copied onto them by DataTask; if a row's title is null, realTitle
        // keeps the last known title, so the header never goes blank.
        String str = mAllProjects.get(mCurrPos).title;
        realTitle = str != null ? str : realTitle;
        mStickyHead.setText(realTitle);
    }

    /**
     * 请求数据
     */
    private void initData() {
        // The loading dialog stays up until the Handler gets message 0 or the load ends empty; on
        // a filtered response, showError is shown instead.
        showLoadingDialog();
        Bundle b = new Bundle();
        b.putLong("extra_key_store_id", mStoreId);
        // initLoader reuses a live loader with this id, so onLoadFinished destroys it; a retry
        // from onErrorClick then gets a fresh request.
        getLoaderManager().initLoader(LoaderId.LOADER_ORDER_PURCHASED_CARD, b, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keys match newInstance; with no arguments, mStoreId stays 0 and mOrderProjects stays
        // null.
        if (getArguments() != null) {
            mStoreId = getArguments().getLong("extra_key_store_id");
            mOrderProjects = getArguments().getParcelableArrayList("extra_key_order_project");
        }
        // Unregistered in destroyViewAndThing; registration must happen before any add or remove
        // event can get a reply.
        EventBus.getDefault().register(this);
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_all_project, this);
        initErrorView(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The RecyclerView needs its layout manager and adapter before data arrives; both steps
        // use the views found in initUi.
        initRecycleView();
        initListView();
        initData();
    }

    @Override
    protected void lazyLoad() {
        //先不用懒加载
    }

    @Override
    public void onErrorClick() {
        // Works as a retry because onLoadFinished destroyed the earlier loader.
        initData();
    }

    private void initRecycleView() {
        // A vertical, non-reversed LinearLayoutManager, so list position 0 is the top row used for
        // the sticky header.
        mLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(mLinearLayoutManager);
        mProjectAdapter = new AllProjectListAdapter(mContext);
        mProjectAdapter.addOnGoodsListener(this);
        mRecycleView.setAdapter(mProjectAdapter);
    }


    @Override
    public void initUi() {
        mListView = (ListView) findViewById(R.id.lv_left_type_menu);
        mRecycleView = (RecyclerView) findViewById(R.id.rv_all_project);
        mStickyHead = (TextView) findViewById(R.id.tv_sticky_head_order);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // The Bundle built in initData carries the store id to the loader.
        return new OrderLoader(id, mContext, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        // Destroying the loader first means its result is used once and any later initData runs a
        // new request.
        getLoaderManager().destroyLoader(loader.getId());

        // responseFilter returning true marks a response this screen cannot use, and the error
        // view is shown.
        if (responseFilter(data)) {
            showError();
            return;
        }

        // The anonymous subclass keeps the generic type ArrayList<AllProjectEntity> so GsonUtil
        // can parse into it.
        GsonUtil<ArrayList<AllProjectEntity>> gson = new GsonUtil<ArrayList<AllProjectEntity>>() {
        };
        mProjects = gson.deal(data);

        // A null or empty result ends the load here, and neither adapter is filled.
        if (mProjects == null || mProjects.isEmpty()) {
            dismissLoadingDialog();
            // The hosting activity is told this page has no data, if it is an
            // OrderProjectActivity.
            if (null != mContext && mContext instanceof OrderProjectActivity) {
                ((OrderProjectActivity) mContext).checkPage();
            }
            // The empty-state layout is only inflated on demand from its ViewStub.
            ViewStub view_stub = (ViewStub) findViewById(R.id.view_stub);
            view_stub.inflate();
            view_stub.setVisibility(View.VISIBLE);
            return;
        }

        // New lists are made here on the main thread, filled by DataTask on a pool thread, and
        // given to the adapters only after message 0.
        mLeftMenus = new ArrayList<>();
        mAllProjects = new ArrayList<>();
        // Flattening runs off the main thread; the result comes back through mHandler.
        ThreadManager.getNormalPool().execute(new DataTask());
    }

    /**
     * A Handler built without a Looper is bound to the thread that creates the fragment, so
     * message 0 is handled there and not on the pool thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {

                    // The order matters: the adapters get their lists before initListener, because
                    // its first updateStickyHead reads mAllProjects.
                    dismissLoadingDialog();
                    mMenuListAdapter.setList(mLeftMenus);
                    mProjectAdapter.setList(mAllProjects, mOrderProjects);
                    // The scroll listener is installed only now, because its callbacks index
                    // mAllProjects.
                    initListener();
                    break;
                }
            }
        }
    };

    /**
     * 处理数据
     */
    private class DataTask implements Runnable {

        @Override
        public void run() {

            // Categories A(a1,a2) and B(b1) give rows [A, a1, a2, B, b1] and menu entries A→0 and
            // B→3.
            for (int i = 0; i < mProjects.size(); i++) {
                AllProjectEntity project = mProjects.get(i);
                String title = project.getTitle();

                // The menu entry records the index its header row is about to take, which is the
                // current size of the list.
                mLeftMenus.add(new LeftMenuListAdapter.MenuItem(title, mAllProjects.size()));
                mAllProjects.add(new AllProListBean(1, title));

                List<AllProListBean> subList = project.getProjectList();
                for (int j = 0; j < subList.size(); j++) {
                    AllProListBean pro = subList.get(j);
                    // Each item gets its category title copied onto it, so updateStickyHead can
                    // name the category from any row.
                    pro.title = title;
                    mAllProjects.add(pro);
                }
            }
            // Message 0 is the only "what" that handleMessage acts on.
            mHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void destroyViewAndThing() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mMenuListAdapter.checkItem(mRecycleView, position);
        // Scrolls the category's header row to the very top with offset 0; the scroll listener
        // then updates the sticky header.
        mLinearLayoutManager.scrollToPositionWithOffset(mLeftMenus.get(position).index, 0);
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    /**
     * 当商品被添加到订单列表的时候
     *
     * @param position index
     */
    @Override
    public void onAdd(int position, AllProListBean bean) {

        //添加商品
        showLoadingDialog();
        // The adapter position is kept so the later EVENT_ORDER_PROJECT_UPDATE can refresh just
        // that row.
        mCurrIndex = position;

        WMHEvent event = new WMHEvent();
        event.setObject(bean);
        event.setEventType(WMHEvent.EVENT_ORDER_PROJECT_ADD);
        // The dialog shown above stays until an EVENT_ORDER_PROJECT_UPDATE reply arrives.
        EventBus.getDefault().post(event);
    }

    /**
     * 当商品被从订单列表移除的时候
     *
     * @param position index
     */
    @Override
    public void onRemove(int position, AllProListBean bean) {

        //移除商品
        showLoadingDialog();
        mCurrIndex = position;

        WMHEvent event = new WMHEvent();
        event.setObject(bean);
        event.setEventType(WMHEvent.EVENT_ORDER_PROJECT_REMOVE);
        EventBus.getDefault().post(event);
    }

    @Subscribe
    @MainThread
    public void onEventMainThread(final WMHEvent event) {

        int eventTag = event.getEventType();

        if (eventTag == WMHEvent.EVENT_ORDER_PROJECT_UPDATE) {

            // The payload lets the adapter rebind only the goods state of the row remembered in
            // onAdd or onRemove.
            mProjectAdapter.notifyItemChanged(mCurrIndex, "goods_state_update");
            dismissLoadingDialog();
        } else if (eventTag == WMHEvent.EVENT_UPDATE_SHOPPING_CAR_REMOVED) {

            // A single item taken out of the shopping car elsewhere has its state reset in the
            // adapter.
            AllProListBean bean = (AllProListBean) event.getObject();
            //重置状态
            mProjectAdapter.updateState(bean);

        } else if (eventTag == WMHEvent.EVENT_SHOPPING_CAR_CLEAR) {

            // A cleared car sends the whole list of removed items, and all of them are reset at
            // once.
            ArrayList<AllProListBean> orderList = (ArrayList<AllProListBean>) event.getObject();
            mProjectAdapter.updateState(orderList);

        } else if (eventTag == WMHEvent.EVENT_SHOPPING_CAR_FROM_SEARCH) {
            //执行了搜索,更新数据
            showLoadingDialog();
            // The update runs 200 ms later on the app's task poster, with the loading dialog shown
            // in the meantime.
            SelneLorApp.postTaskDelayed(new Runnable() {
                @Override
                public void run() {
                    mProjectAdapter.updateFromSearch((ArrayList<AllProListBean>) event.getObject());
                    dismissLoadingDialog();
                }
            }, 200);
        }
    }

    /**
     * Its argument keys are the ones onCreate reads.
     */
    public static PurchasedCardFragment newInstance(long storeId, ArrayList<AllProListBean> list) {
        PurchasedCardFragment f = new PurchasedCardFragment();
        Bundle args = new Bundle();
        args.putLong("extra_key_store_id", storeId);
        args.putParcelableArrayList("extra_key_order_project", list);
        f.setArguments(args);
        return f;
    }


}
