/*
 * Shows the user's red packets in a refreshable list, in one of two modes set by the
 * "extra_key_my_red_packet" intent extra. With the default -1 it pages the list from the server
 * through MineLoader. The user can pull to refresh, load more, switch between available and
 * historical packets, and delete one. With 2 it shows a list passed in by the caller so that one
 * packet can be picked for a payment. Each loader result arrives in onLoadFinished, which branches
 * on the loader id and hands mRedList to the adapter, and back() returns the chosen position to
 * the caller.
 */
package com.selnelor.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selnelor.R;
import com.selnelor.adapter.RedPacketAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.commonlib.widget.SpacesItemDecoration;
import com.selnelor.entity.redpacket.RedPacketEntity;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.MineLoader;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.RedPacketRuleActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的红包
 */

public class MyRedPacketActivity extends BaseActivity
        implements BaseActivity.BtnErrorClickListenr, View.OnClickListener, LoaderManager.LoaderCallbacks<String>,
        IBaseView.InitUI, RedPacketAdapter.OnItemClickListener {
    private TwinklingRefreshLayout mRefreshLayout;
    /**
     * Backing list shared with the adapter; pages are appended to it, and deletes remove from it
     * by adapter position.
     */
    private ArrayList<RedPacketEntity> mRedList = new ArrayList<RedPacketEntity>();
    private RedPacketAdapter mAdapter;
    private TextView mTvLookRed;
    private int mEntryId;//入口Id
    private int mRedState;//红包状态
    /**
     * 1-based page index sent as "extra_key_list_start"; at 1 fresh() replaces the list instead of
     * appending to it.
     */
    private int start = 1;
    private int save_start = 1;
    /**
     * Page size sent with each request; fresh() compares the returned count with the same number,
     * 10.
     */
    private int fetch = 10;
    /**
     * Selected item position returned to the caller; -1 means nothing was selected.
     */
    private int mLastPos = -1;
    /**
     * Position of the item being deleted, kept until the delete loader's result reaches
     * onLoadFinished.
     */
    private int position;
    /**
     * Amount to pay, set only in selection mode; onSelect refuses any packet worth more than this.
     */
    private BigDecimal mPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first because the title bar, the loading below and initUi all branch on
        // mEntryId and use the list it fills.
        init();
        initTitleBar();
        showContentView(R.layout.activity_my_red_packet, this);
        // Only the default entry loads from the server; in selection mode the list already came
        // with the intent.
        if (mEntryId==-1) {
            initEmptyView();
            initErrorView(this);
            initRedPacket();
        }
    }

    private void init() {
        //获取是哪里进来的？？
        Intent intent = getIntent();
        if (intent != null) {
            mEntryId = intent.getIntExtra("extra_key_my_red_packet", -1);
            // Selection mode needs the caller to supply the list, the previous selection and the
            // price as a decimal string, since new BigDecimal fails on null or non-numeric text.
            if (mEntryId == 2) {
                mRedState = 2;
                ArrayList<RedPacketEntity> red_list = intent.getParcelableArrayListExtra("data");
                mLastPos = intent.getIntExtra("extra_key_position",-1);
                mPrice = new BigDecimal(intent.getStringExtra("extra_key_card_price"));
                mRedList.addAll(red_list);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private void initTitleBar() {
        View titleBarView = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView ivLeft = (ImageView) titleBarView.findViewById(R.id.page_back_arrow);
        TextView title = (TextView) titleBarView.findViewById(R.id.tv_title_name);
        // The default entry gets the "my red packets" title and a rule link; any other entry id
        // gets the "select red packet" title.
        if (mEntryId==-1){
            TextView tv = (TextView) titleBarView.findViewById(R.id.tv_right_text);
            title.setText("我的红包");
            tv.setVisibility(View.VISIBLE);
            tv.setText("使用规则");
            tv.setOnClickListener(this);
        }else {
            title.setText("选择红包");
        }
        ivLeft.setOnClickListener(this);
        setTitleView(titleBarView);
    }

    private void initRedPacket() {
        showLoadingDialog();
        //加载网络数据
        Bundle bundle = new Bundle();
        bundle.putInt("extra_key_red_packet_condition", mRedState);
        bundle.putInt("extra_key_list_start", start);
        bundle.putInt("extra_key_list_fetch", fetch);
        LoaderManager mLoaderManager = getSupportLoaderManager();
        // initLoader reuses an existing loader with the same id and ignores the new bundle, so a
        // new page is fetched only because onLoadFinished destroys each loader when it finishes.
        mLoaderManager.initLoader(LoaderId.LOADER_MY_RED_PACKET_LIST, bundle, this);
    }

    @Override
    public void onErrorClick() {
        initRedPacket();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right_text:
                lookRule();
                break;
            case R.id.tv_look_red_packet:
                mRedList.clear();
                start = 1;
                save_start = 1;
                // Flips between available (0) and historical (1) packets, and any other state,
                // such as 2, becomes 0; the list then restarts from page 1.
                mRedState = mRedState != 0 ? 0 : 1;
                showLoadingDialog();
                initRedPacket();
                break;
            case R.id.page_back_arrow:
                back();
                break;
        }
    }

    private void lookRule() {
        Intent intent = new Intent(mContext, RedPacketRuleActivity.class);
        startActivity(intent);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        return new MineLoader(id, mContext, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        int loaderId = loader.getId();
        // Destroying the loader here lets the next initLoader with this id start a new request
        // with new arguments.
        getSupportLoaderManager().destroyLoader(loaderId);
        dismissLoadingDialog();
        // A response rejected by responseFilter shows the error view, whose retry calls
        // initRedPacket again through onErrorClick.
        if (responseFilter(data)) {
            showError();
            return;
        }
        if (loaderId == LoaderId.LOADER_MY_RED_PACKET_DELETE) {
            // Removes the item at the position saved in onDelete, then redraws the list.
            mRedList.remove(position);
            mAdapter.setList(mRedList, mRedState);
            BaseToast.showToast("删除成功");

        }else {
            List<RedPacketEntity> list = new GsonUtil<List<RedPacketEntity>>() {}.deal(data);
            if (loaderId == LoaderId.LOADER_MY_RED_PACKET_LIST) {
                stopLoading();
                fresh(list);
            } else if (loaderId == LoaderId.LOADER_SELECT_RED_PACKET) {
                // A null or empty result shows the empty view and leaves the current list
                // unchanged.
                if (list != null && list.size() > 0) {
                    mRedList.clear();
                    mRedList.addAll(list);
                    mAdapter.setList(mRedList, mRedState);
                } else {
                    showEmpty();
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    @Override
    public void initUi() {
        RecyclerView listView = (RecyclerView) findViewById(R.id.rv_red_packet_list);
        mTvLookRed = (TextView) findViewById(R.id.tv_look_red_packet);
        mTvLookRed.setOnClickListener(this);
        listView.setLayoutManager(new LinearLayoutManager(mContext));
        listView.addItemDecoration(new SpacesItemDecoration(DimenUtils.dip2px(mContext, 14.5f)));
        mRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        // Selection mode hides the toggle, turns off refresh and load more, and gives the adapter
        // the state and the previous selection so it can mark that item.
        if (mEntryId == 2) {
            mTvLookRed.setVisibility(View.GONE);
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setEnableLoadmore(false);
            mAdapter = new RedPacketAdapter(mContext, mRedList, mRedState,mLastPos);
        } else {
            mRefreshLayout.setEnableRefresh(true);
            mRefreshLayout.setEnableLoadmore(true);
            mRefreshLayout.setOnRefreshListener(new Refresh());
            mTvLookRed.setVisibility(View.VISIBLE);
            mAdapter = new RedPacketAdapter(mContext, mRedList);
        }
        mAdapter.addOnItemClickListener(this);
        listView.setAdapter(mAdapter);
    }

    private void fresh(List<RedPacketEntity> list) {
        // The first page, after an initial load, refresh or toggle, replaces the list and ends the
        // refresh animation; later pages are appended and end the load-more animation.
        if (start == 1) {
            mRedList.clear();
            stopRefresh();
        } else {
            stopLoading();
        }
        if (list != null) {
            if (mEntryId != 2) {
                // Load more stays on only after a full page: 10 items keep it enabled, while 7
                // mean the last page was reached and turn it off.
                mRefreshLayout.setEnableLoadmore(list.size() < 10 ? false : true);
            }
            mRedList.addAll(list);
        }
        mAdapter.setList(mRedList, mRedState);
        // The toggle label names the other list: while available packets (0) are shown it offers
        // the history in grey; otherwise it offers the available ones in red.
        if (mEntryId==-1) {
            if (mRedState == 0) {
                mTvLookRed.setTextColor(Color.parseColor("#999999"));
                mTvLookRed.setText("查看历史红包");
            } else {
                mTvLookRed.setTextColor(Color.parseColor("#d43c33"));
                mTvLookRed.setText("查看可用红包");
            }
        }
    }

    public void stopLoading() {
        mRefreshLayout.finishLoadmore();
    }

    public void stopRefresh() {
        mRefreshLayout.finishRefreshing();
    }

    private class Refresh extends RefreshListenerAdapter {
        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // Asks for the next page; fresh() appends it because start is now above 1.
            ++start;
            initRedPacket();
        }

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // A pull-to-refresh reloads from the first page, so fresh() clears the list before
            // adding it.
            start = 1;
            initRedPacket();
        }
    }

    @Override
    public void onDetail(int position, RedPacketEntity item) {

    }

    @Override
    public void onSelect(int pos, RedPacketEntity item) {
        // compareTo returns 1 only when the packet is worth more than the price: a 20 packet
        // against a 15 price is refused, while 15 against 15 is accepted.
        if (new BigDecimal(item.getSingleMoney()).compareTo(mPrice) == 1) {
            BaseToast.showCenterToast("该红包金额大于支付金额，请选择其他红包", BaseToast.ShowType.worn);
            return;
        }
        // The position is stored before back() so that it becomes the returned result.
        mLastPos = pos;
        mAdapter.check(pos);
        back();
    }

    @Override
    public void onDelete(int position) {
        showLoadingDialog();
        this.position = position;
        Bundle bundle = new Bundle();
        // The delete request carries the packet's id, while the list position stays in the field
        // so the item can be removed locally once the request succeeds.
        bundle.putLong("frist_parmas",mRedList.get(position).getId());
        getSupportLoaderManager().initLoader(LoaderId.LOADER_MY_RED_PACKET_DELETE,bundle,this);
        WMHLog.d("aaaaaaaaa>"+position);

    }

    @Override
    protected void back() {
        Intent intent = new Intent();
        // Returns mLastPos under "data", or -1 if nothing was chosen, and always reports
        // RESULT_OK.
        intent.putExtra("data",mLastPos);
        setResult(RESULT_OK, intent);
        finish();
    }
}
