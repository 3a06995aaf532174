/*
 * Shows the consumption records of one card. createView styles the status bar and title bar,
 * prepares the loading, empty and error views, then starts a MineLoader with the card id, a start
 * of 0 and a fetch count of PAGE_LIMIT. onLoadFinished destroys the loader and shows the error
 * view when responseFilter rejects the response. Otherwise it parses the response into
 * mCardUsedList and shows either the content layout, whose initUi builds the RecyclerView, or the
 * empty view. The back arrow removes this page and shows the detail fragment found by tag again.
 */
package com.selnelor.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.selnelor.R;
import com.selnelor.adapter.MyCardUsedAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.widget.MultiVerticalDecoration;
import com.selnelor.entity.CardExpRecordEntity;
import com.selnelor.entity.MyCardEntity;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.MineLoader;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.MyCardDetailActivity;

import java.util.ArrayList;

public class MyCardUsedFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<String>, IBaseView.InitUI, View.OnClickListener {

    /**
     * Fetch count sent with the request; only the first page, starting at 0, is asked for here.
     */
    private static final int PAGE_LIMIT = 10;

    /**
     * Read from the arguments in onCreate; initRecord calls getId on it, so the fragment has to be
     * built through newInstance with a non-null entity.
     */
    private MyCardEntity mCardEntity;

    /**
     * Assigned in onLoadFinished before showContentView runs, so initUi can hand it to the
     * adapter.
     */
    private ArrayList<CardExpRecordEntity> mCardUsedList;

    /**
     * 消耗列表
     */
    private RecyclerView mRecyclerView;

    /**
     * Stores the card under the same key that onCreate reads back.
     */
    public static MyCardUsedFragment newInstance(MyCardEntity entity) {
        MyCardUsedFragment fragment = new MyCardUsedFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra_key_my_card_data", entity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCardEntity = getArguments().getParcelable("extra_key_my_card_data");
        }
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Casts the host context to MyCardDetailActivity, so this page only works inside that
        // activity.
        ImmersionBar.with((MyCardDetailActivity) mContext)
                .statusBarColor(R.color.color_d43c33).init();
        setTitleVisible(0);
        // The custom title bar from initTitle carries the back arrow that returns to the detail
        // page.
        setTitleView(initTitle());

        // The state views are prepared before initRecord calls showLoading and before
        // onLoadFinished may call showError or showEmpty.
        initLoadingView();
        initEmptyView();
        initErrorView();

        initRecord();
    }

    /**
     * 初始化消耗记录列表
     */
    private void initRecord() {
        showLoading();
        Bundle args = new Bundle();
        // The card's id is sent under the store-id key.
        args.putLong("extra_key_store_id", mCardEntity.getId());
        args.putInt("extra_key_list_start", 0);
        args.putInt("extra_key_list_fetch", PAGE_LIMIT);
        // initLoader reuses a live loader with the same id. onLoadFinished destroys it, so each
        // call here starts a new request.
        getLoaderManager().initLoader(LoaderId.LOADER_MY_CARD_USED_RECORD, args, this);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        return new MineLoader(id, mContext, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String response) {
        int loadId = loader.getId();
        // Destroying the loader before handling the response means this result is handled once and
        // is not delivered again.
        getLoaderManager().destroyLoader(loadId);
        // A true result from responseFilter is treated as a failed request and stops further
        // handling.
        if (responseFilter(response)) {
            showError();
            return;
        }

        if (loadId == LoaderId.LOADER_MY_CARD_USED_RECORD) {

            // The anonymous GsonUtil subclass keeps the generic list type for parsing. A null or
            // empty result leads to the empty view.
            mCardUsedList = new GsonUtil<ArrayList<CardExpRecordEntity>>() {}.deal(response);
            if (null != mCardUsedList && mCardUsedList.size() > 0) {
                // initUi reads mCardUsedList, so the list must already be assigned when the
                // content is shown here.
                showContentView(R.layout.fragment_my_card_used, this);
            } else {
                showEmpty();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    @Override
    public void initUi() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_my_card_used_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Converts 14 dp to pixels for the vertical spacing decoration between records.
        mRecyclerView.addItemDecoration(new MultiVerticalDecoration(DimenUtils.dip2px(mContext, 14)));
        // The adapter receives the card entity as well as the records.
        MyCardUsedAdapter adapter = new MyCardUsedAdapter(mContext, mCardEntity, mCardUsedList);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Builds the title bar with a back arrow wired to onClick and the title text set in code.
     */
    private View initTitle() {
        View view = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView back = view.findViewById(R.id.page_back_arrow);
        back.setImageResource(R.drawable.icon_page_back);
        back.setOnClickListener(this);

        FrameLayout layout = view.findViewById(R.id.title_container);
        // The background color is parsed from a hex string rather than read from a resource.
        layout.setBackgroundColor(Color.parseColor("#d43c33"));
        TextView title = view.findViewById(R.id.tv_title_name);
        title.setText("消耗");
        title.setTextColor(Color.WHITE);
        return view;
    }

    @Override
    public void onClick(View v) {
        FragmentManager fm = getFragmentManager();
        // The detail page is looked up by its class's simple name, so it must have been added
        // under that tag.
        MyCardDetailFragment detail = (MyCardDetailFragment) fm.findFragmentByTag(MyCardDetailFragment.class.getSimpleName());
        // Removes this page and shows the detail page in one transaction with slide animations.
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state.
        fm.beginTransaction()
                .setCustomAnimations(R.anim.close_enter_slide_in_left, R.anim.close_exit_slide_out_right)
                .remove(this)
                .show(detail)
                .commitAllowingStateLoss();

        // Restores a white status bar with dark icons for the detail page.
        ImmersionBar.with((MyCardDetailActivity) mContext)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true).init();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void destroyViewAndThing() {

    }
}
