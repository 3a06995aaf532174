/*
 * Lists the user's skin-test history page by page and shows the total count, with pull-to-refresh
 * and load-more. Each resume, refresh or load-more sets the shared start offset and restarts
 * loader 108, a MineLoader built from start and fetch. onLoadFinished then parses the JSON into
 * AIFaceCountEntity, and fresh merges it into the list the adapter shows. Because start decides
 * whether fresh replaces or appends, it must be set before each load. A button opens
 * GiveSkinCountActivity.
 */
package com.selnelor.ui.activity;

import android.content.Context;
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
import com.selnelor.adapter.AIFaceCountAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.AIFaceCountEntity;
import com.selnelor.loader.MineLoader;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.PrefManager;

import java.util.ArrayList;
import java.util.List;

public class AIFaceCountActivity extends BaseActivity implements IBaseView.InitUI, BaseActivity.BtnErrorClickListenr, LoaderManager.LoaderCallbacks<String>, View.OnClickListener {
    private TwinklingRefreshLayout mRefreshLayout;
    private PrefManager mPrefManager;
    private TextView yo_be_ac_num;
    private AppCompatButton giveSkinButton;
    /**
     * Offset of the first record to request: 0 means a fresh first page, otherwise it equals the
     * number of rows already held.
     */
    private int start = 0;
    private int fetch = 20;
    /**
     * Single list shared with the adapter; fresh clears or appends to it in place.
     */
    private List<AIFaceCountEntity.HistoryBean> list = new ArrayList<>();
    private AIFaceCountAdapter adapter;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AIFaceCountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitle());
        initLoadingView();
        initEmptyView();
        initErrorView(this);
        showLoadingDialog();
        showContentView(R.layout.activity_ai_face_count,this);
        mPrefManager = PrefManager.getInstance(this);

    }

    @Override
    protected void configBar() {
        redStatus();
    }

    /**
     * The loader is destroyed once it delivers, so initLoader with id 108 builds a new MineLoader
     * carrying the current start and fetch instead of handing back a cached result.
     */
    private void initBeansLoader() {
        Bundle args = new Bundle();
        args.putInt("start", start);
        args.putInt("fetch", fetch);
        getSupportLoaderManager().initLoader(108, args, this);
    }

    private View initTitle(){
        View title = View.inflate(mContext, R.layout.view_title_bar_common, null);
        FrameLayout mTitle = (FrameLayout) title.findViewById(R.id.title_container);
        mTitle.setBackgroundColor(getResources().getColor(R.color.color_d43c33));
        ImageView page_back_arrow = (ImageView) title.findViewById(R.id.page_back_arrow);
        page_back_arrow.setImageResource(R.drawable.icon_page_back);
        TextView tv_title_name = (TextView) title.findViewById(R.id.tv_title_name);
        tv_title_name.setTextColor(Color.WHITE);
        tv_title_name.setText("测肤次数");
        page_back_arrow.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
      });
      return title;
   }

    @Override
    public void initUi() {
        yo_be_ac_num = (TextView) findViewById(R.id.yo_be_ac_num);
        giveSkinButton = (AppCompatButton) findViewById(R.id.yo_be_ac_gi);
        giveSkinButton.setOnClickListener(this);
        mRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setOnRefreshListener(new Refresh());
        mRefreshLayout.setEnableOverScroll(false);
        mRefreshLayout.setEnableLoadmore(true);
        RecyclerView yo_be_ac_rcv = (RecyclerView) findViewById(R.id.yo_be_ac_rcv);
        yo_be_ac_rcv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new AIFaceCountAdapter(mContext, list, R.layout.younth_bean_adapter);
        yo_be_ac_rcv.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading from offset 0 on every resume also refreshes the total after returning from
        // GiveSkinCountActivity.
        start = 0;
        initBeansLoader();
    }

    @Override
    public void onErrorClick() {
        initBeansLoader();
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        return new MineLoader(id, mContext, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        dismissLoadingDialog();
        int id = loader.getId();
        getSupportLoaderManager().destroyLoader(id);
        if (id == 108) {
            // Both the refresh and load-more indicators are closed before the outcome is checked,
            // so neither keeps spinning after an error.
            stopLoading();
            // A true result from responseFilter is treated as a failed response and switches to
            // the error view, whose retry calls onErrorClick.
            if (responseFilter(data)) {
                showError();
                return;
            }
            AIFaceCountEntity history = new GsonUtil<AIFaceCountEntity>(){}.deal(data);
            fresh(history);
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    private class Refresh extends RefreshListenerAdapter {
        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // The next page starts after the rows already shown; for example, with 20 rows held,
            // start becomes 20 and the reply is appended.
            start = list.size();
            initBeansLoader();
        }

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            start = 0;
            initBeansLoader();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yo_be_ac_gi:
                GiveSkinCountActivity.startActivity(mContext);
                break;
        }
    }

    private void fresh(AIFaceCountEntity renEntity) {
        // The caller sets start before this runs: start 0 discards old rows (refresh or resume),
        // and any other value appends.
        if (start == 0) list.clear();
        if (renEntity != null) {
            if (renEntity.getHistory() != null) {
                list.addAll(renEntity.getHistory());
                // Load-more stays on only while a page brings at least 10 records; a page of 7
                // turns it off until a later page of 10 or more turns it back on.
                mRefreshLayout.setEnableLoadmore(renEntity.getHistory().size() >= 10);
            }
            yo_be_ac_num.setText(String.valueOf(renEntity.getTotal()));
        }
        adapter.setList(list);
        // With start 0 and a null entity the list is left cleared, so the empty view shows; with a
        // later offset and a null entity the rows are kept as before.
        if (list != null && list.size() > 0) {
            showContent();
        } else {
            showEmpty();
        }
    }

    /**
     * Called for every loader result, so whichever gesture started the load has its spinner ended.
     */
    public void stopLoading(){
        mRefreshLayout.finishRefreshing();
        mRefreshLayout.finishLoadmore();
    }
}
