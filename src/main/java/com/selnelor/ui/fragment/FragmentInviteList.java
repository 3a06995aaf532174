/*
 * Shows a paged, pull-to-refresh list of recommended users for one device type. Every load posts a
 * request built from the type, the current sort and a row offset on a background AsyncTask. Back
 * on the main thread, the result either replaces the adapter's rows (offset 0) or adds a page
 * (offset above 0). Becoming visible, pull-to-refresh and a sort change all restart at offset 0,
 * while load-more uses the number of rows already shown as the next offset. A positive "num" in
 * the response is passed to the listener together with the type.
 */
package com.selnelor.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.InviteCenterInfo;
import com.selnelor.entity.InviteReq;
import com.selnelor.entity.RecommendUser;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
@SuppressLint("StaticFieldLeak")
public class FragmentInviteList extends LazyFragment implements IBaseView.InitUI, SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Rows asked for per request. Offsets advance by the number of rows actually loaded, not by
     * this constant.
     */
    private static final int PAGE_SIZE = 20;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MyAdapter adapter;
    /**
     * Set only through newInstance. It is sent as the device type of each request and passed back
     * to the listener with the total.
     */
    private int type;
    private int sort;

    private OnDataTotalSizeChangedListener listener;

    /**
     * Stores the sort for later requests. It reloads from offset 0 only once initUi has created
     * the views; before that, the first load simply picks up the stored value.
     */
    public void onSort(int sort) {
        this.sort = sort;
        if (this.swipeRefreshLayout != null) {
            onFirstUserVisible();
        }
    }

    public interface OnDataTotalSizeChangedListener {
        void onDataTotalSizeChanged(int dataTotalSize, int type);
    }

    /**
     * The type and listener are assigned straight onto the instance, so every request and every
     * total report uses them.
     */
    public static FragmentInviteList newInstance(int type, OnDataTotalSizeChangedListener listener) {
        FragmentInviteList instance = new FragmentInviteList();
        instance.type = type;
        instance.listener = listener;
        return instance;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_order_list, this);
    }

    @Override
    public void initUi() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // A 1-pixel bottom offset under each row gives a thin divider gap between items.
                outRect.bottom = 1;
            }
        });
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Registering against the RecyclerView lets the adapter call onLoadMoreRequested when the
        // user scrolls near the end.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setEmptyView(R.layout.layout_default_empty_view);
    }

    /**
     * start is the row offset: 0 means a fresh first page, and any larger value means a page added
     * after the rows already shown.
     */
    private void initNet(final int start) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                InviteReq req = new InviteReq(mContext);
                // The int type is sent as its decimal string, so type 2 becomes "2".
                req.setDeviceType(type + "");
                req.setStart(start);
                req.setFetch(PAGE_SIZE);
                req.setSort(sort);
                String strReq = new Gson().toJson(req);

                String result = null;
                try {
                    result = BaseNetwork.syncPost(UrlUtils.getRecommendListUrl(), strReq, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                if (S.isNotEmpty(result)) {
                    // A response this filter rejects is handled like a failed request and is not
                    // parsed.
                    if (FragmentInviteList.this.responseFilter(result)) {
                        onError();
                        return;
                    }
                    try {
                        JSONObject obj = new JSONObject(result);
                        // A missing or non-numeric "num" throws JSONException, which is only
                        // logged, and the list is still parsed below. A num of 0 or less does not
                        // notify the listener.
                        int num = obj.getInt("num");
                        if (num > 0) {
                            if (listener != null) {
                                listener.onDataTotalSizeChanged(num, type);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    onResponse(new GsonUtil<ArrayList<RecommendUser>>() {
                    }.deal(result));
                } else {
                    onError();
                }
            }

            private void onError() {
                swipeRefreshLayout.setRefreshing(false);
                // Only a paged load reports a load-more failure. A failed first load just stops
                // the spinner and leaves the current rows in place.
                if (start > 0) {
                    adapter.loadMoreFail();
                }
            }

            private void onResponse(ArrayList<RecommendUser> datas) {
                swipeRefreshLayout.setRefreshing(false);
                if (start > 0) {
                    // An empty page ends paging. For example, with 20 rows shown the next request
                    // uses start 20, and an empty reply calls loadMoreEnd so no further page is
                    // requested.
                    if (S.isNotEmpty(datas)) {
                        adapter.addData(datas);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    // A first page replaces all rows. The following call turns load-more off when
                    // the page does not fill the screen, so a short list does not trigger a second
                    // fetch.
                    adapter.setNewData(datas);
                    adapter.disableLoadMoreIfNotFullPage();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Posting runs the load after the layout has attached. The spinner is switched on by hand
        // because this load is not started by a pull gesture.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                initNet(0);
            }
        });
    }

    @Override
    public void onRefresh() {
        initNet(0);
    }

    @Override
    public void onLoadMoreRequested() {
        // The offset equals the rows already shown, so with 40 rows loaded the next request starts
        // at 40.
        initNet(adapter.getData().size());
    }

    private class MyAdapter extends BaseQuickAdapter<RecommendUser, BaseViewHolder> {

        public MyAdapter() {
            super(R.layout.item_invite_list);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final RecommendUser item) {
            final ImageView icon = (ImageView) helper.getView(R.id.icon);
            Glide.with(FragmentInviteList.this)
                    .load(UrlUtils.getImageUrl(item.getPic()))
                    .error(R.drawable.placeholder_head)
                    .placeholder(R.drawable.placeholder_head)
                    .into(icon);

            helper.setText(R.id.name, getName(item));
            helper.setText(R.id.time, "绑定时间：" + item.getCreateTime());
            helper.setText(R.id.count, "推荐：" + item.getNum());
            final ImageView levelIcon = (ImageView) helper.getView(R.id.levelIcon);
            final TextView level = (TextView) helper.getView(R.id.level);
            // Rows are recycled, so an empty channel code must clear both the icon and the text,
            // or the previous row's level would stay visible.
            if(S.isNotEmpty(item.getChannelCode())){
                levelIcon.setImageResource(InviteCenterInfo.getChannelRes(item.getChannelCode()));
                level.setText(InviteCenterInfo.getChannelName(item.getChannelCode()));
            }else {
                levelIcon.setImageDrawable(null);
                level.setText("");
            }
        }
    }

    /**
     * Loading is driven by onFirstUserVisible, so this hook does nothing.
     */
    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void destroyViewAndThing() {
    }

    /**
     * Uses the nickname first, then the mobile number, and falls back to the fixed default name
     * when both are empty.
     */
    private String getName(RecommendUser user) {
        String name = "无名氏";
        if (S.isNotEmpty(user.getNickName())) {
            name = user.getNickName();
        } else {
            if (S.isNotEmpty(user.getMobile())) {
                name = user.getMobile();
            }
        }
        return name;
    }
}
