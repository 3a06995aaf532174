/*
 * Lists the user's youth-bean history page by page in a pull-to-refresh layout, with the bean
 * total above it. Every fetch goes through initBeansLoader, which passes start and fetch in a
 * Bundle to a MineLoader under LOADER_YOUTH_BEAN. onLoadFinished destroys that loader, stops the
 * refresh animations and hands the parsed YountBeanEntity to fresh. A refresh resets start to 0
 * and a load-more sets it to the list size; fresh uses start to choose between replacing the list
 * and appending to it.
 */
package com.selnelor.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selnelor.R;
import com.selnelor.adapter.YouthBeanAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.YountBeanEntity;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.MineLoader;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.DurableUtils;
import com.selnelor.utils.PrefManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 青春豆
 */
public class YouthBeanActivity extends BaseActivity implements IBaseView.InitUI, BaseActivity.BtnErrorClickListenr, LoaderManager.LoaderCallbacks<String>, View.OnClickListener {

    private PrefManager mPrefManager;

    private TextView yo_be_ac_num;
    private AppCompatButton yo_be_ac_gi;

    private TwinklingRefreshLayout mRefreshLayout;
    /**
     * Offset sent with each request. At 0, fresh replaces the list; any other value makes it
     * append. fetch is the page size sent alongside it.
     */
    private int start = 0;
    private int fetch = 10;
    /**
     * Backing list shared with youthBeanAdapter; fresh changes it in place and then hands it back
     * to the adapter.
     */
    private List<YountBeanEntity.HistoryBean> list = new ArrayList<>();
    private YouthBeanAdapter youthBeanAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTintBarColor(getResources().getColor(R.color.color_d43c33));
        setTitleView(initTitle());
        initLoadingView();
        initEmptyView();
        initErrorView(this);
        // The dialog shown here is dismissed in onLoadFinished, whatever the outcome.
        showLoadingDialog();
        initBeansLoader();
        showContentView(R.layout.activity_youth_bean, this);
        mPrefManager = PrefManager.getInstance(this);
    }

    @Override
    protected void configBar() {
        mImmersionBar.statusBarColor(R.color.color_d43c33);
    }

    private void initBeansLoader() {
        Bundle bundle = new Bundle();
        bundle.putInt("start", start);
        bundle.putInt("fetch", fetch);
        // initLoader reuses an existing loader with the same id and ignores new arguments. That is
        // why onLoadFinished destroys the loader: each later call then builds a new MineLoader
        // with the current start.
        getSupportLoaderManager().initLoader(LoaderId.LOADER_YOUTH_BEAN, bundle, this);
    }

    private View initTitle() {
        View titleBar = View.inflate(mContext, R.layout.view_title_bar_common, null);
        FrameLayout titleContainer = (FrameLayout) titleBar.findViewById(R.id.title_container);
        titleContainer.setBackgroundColor(getResources().getColor(R.color.color_d43c33));
        ImageView backArrow = (ImageView) titleBar.findViewById(R.id.page_back_arrow);
        backArrow.setImageResource(R.drawable.icon_page_back);
        TextView titleName = (TextView) titleBar.findViewById(R.id.tv_title_name);
        titleName.setTextColor(Color.WHITE);
        titleName.setText("青春豆");
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleBar;
    }

    @Override
    public void initUi() {
        yo_be_ac_num = (TextView) findViewById(R.id.yo_be_ac_num);
        yo_be_ac_gi = (AppCompatButton) findViewById(R.id.yo_be_ac_gi);
        yo_be_ac_gi.setOnClickListener(this);
        mRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setEnableRefresh(true);//启用刷新
        mRefreshLayout.setEnableLoadmore(true);//启用加载
        mRefreshLayout.setEnableOverScroll(false);//禁用越界回弹
        mRefreshLayout.setOnRefreshListener(new Refresh());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.yo_be_ac_rcv);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        youthBeanAdapter = new YouthBeanAdapter(mContext, list, R.layout.younth_bean_adapter);
        recyclerView.setAdapter(youthBeanAdapter);
    }

    @Override
    public void onErrorClick() {
        // Retries with the current start, so a failed load-more asks for the same page again
        // instead of restarting at 0.
        initBeansLoader();
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        return new MineLoader(id, mContext, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        //停止自旋转提示框
        dismissLoadingDialog();
        int id = loader.getId();
        // Destroyed at once so the next initBeansLoader call creates a new loader with new
        // arguments rather than redelivering this result.
        getSupportLoaderManager().destroyLoader(id);
        switch (id) {
            case LoaderId.LOADER_YOUTH_BEAN:
                // Both the refresh and load-more animations end before filtering, so a rejected
                // response does not leave a spinner running.
                stopLoading();
                if (responseFilter(data)) {
                    // On a rejected response the error view replaces the list; its retry leads
                    // back to onErrorClick.
                    showError();
                    return;
                }
                YountBeanEntity yountBeanEntity = new GsonUtil<YountBeanEntity>() {}.deal(data);
                fresh(yountBeanEntity);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.yo_be_ac_gi:
                // When active() returns false, the gift center opens with extra frist_parmas set
                // to 1; otherwise ExciteActivity opens.
                if (!DurableUtils.getIntance().active()) {
                    Intent intent = new Intent(mContext, GiftCenterActivity.class);
                    intent.putExtra("frist_parmas", 1);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(mContext, ExciteActivity.class));
                }
                break;
        }
    }

    private class Refresh extends RefreshListenerAdapter {
        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // Example: with 20 entries shown, the next request carries start 20 and fetch 10.
            start = list.size();
            initBeansLoader();
        }

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // Resetting start to 0 makes fresh clear the list before adding the first page.
            start = 0;
            initBeansLoader();
        }
    }

    private void fresh(YountBeanEntity yountBeanEntity) {
        // The clear comes before the null check, so a refresh that yields no parsable entity
        // empties the list and ends in the empty view.
        if (start == 0) list.clear();
        if (yountBeanEntity != null) {
            if (yountBeanEntity.getHistory() != null) {
                list.addAll(yountBeanEntity.getHistory());
                // Load-more stays enabled only while a page returns at least 10 entries, the same
                // as fetch. For example, a page of 7 turns it off until a later refresh returns 10
                // or more.
                mRefreshLayout.setEnableLoadmore(yountBeanEntity.getHistory().size() >= 10);
            }
            // The total changes only when an entity was parsed; otherwise the previous number
            // stays.
            yo_be_ac_num.setText(String.valueOf(yountBeanEntity.getTotal()));
        }
        youthBeanAdapter.setList(list);
        // list is never reassigned, so in practice its size alone chooses between the empty view
        // and the content view.
        if (list == null || list.size() <= 0) showEmpty();
        else showContent();
    }

    /**
     * Ends both the pull-down and pull-up states, whichever one started the load.
     */
    public void stopLoading() {
        // 结束下拉刷新...
        mRefreshLayout.finishRefreshing();
        // 结束上拉加载...
        mRefreshLayout.finishLoadmore();
    }
}
