/*
 * Shows a scrolling list of ClothesArticle items for one code, fetched from the server in pages of
 * 20 and added to as the user scrolls down. The first time the page is shown, and on every
 * pull-down refresh, it requests offset 0 and replaces the list. A load-more request uses the
 * number of items already held as its offset, so the adapter's data also serves as the paging
 * cursor. Each request is an AsyncTask on the thread pool executor that posts a JSON MyRequest,
 * and the reply is handled on the main thread, where it either resets or extends the adapter. Rows
 * use one of two layouts chosen by picture count, and tapping a row opens ChaoDaInfoActivity for
 * that article.
 */
package com.selnelor.ui.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.ClothesArticle;
import com.selnelor.entity.MyRequest;
import com.selnelor.ui.activity.ChaoDaInfoActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("StaticFieldLeak")
public class FragmentChaoDaList extends LazyFragment implements IBaseView.InitUI, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Sent as the fetch count of every request. Because later offsets come from the data size, a
     * first page of 20 rows makes the next request start at 20.
     */
    private static final int PAGE_SIZE = 20;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MyAdapter adapter;
    /**
     * Kept in the field and in the arguments bundle. createView reads it back from the arguments,
     * so a fragment the system rebuilds with the no-argument constructor still gets its code.
     */
    private String code;

    /**
     * Sets the code both on the new instance and in its arguments. Only the arguments copy
     * outlives re-creation of the fragment.
     */
    public static FragmentChaoDaList newInstance(String code) {
        FragmentChaoDaList f = new FragmentChaoDaList();
        f.code = code;
        Bundle args = new Bundle();
        args.putString("code", code);
        f.setArguments(args);

        return f;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Overwrites the field with the bundled value. When there are no arguments, whatever was
        // assigned directly stays in place.
        if (getArguments() != null) {
            code = getArguments().getString("code");
        }
        // Passes this fragment as the IBaseView.InitUI callback together with the layout to show.
        showContentView(R.layout.fragment_order_list, this);
    }

    @Override
    public void initUi() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Binding to recyclerView lets the adapter call onLoadMoreRequested when the list is
        // scrolled to its end.
        adapter.setOnLoadMoreListener(this, recyclerView);

        // Shown in place of rows whenever the adapter holds no data.
        adapter.setEmptyView(R.layout.layout_default_empty_view);
    }

    /**
     * A start of 0 means a fresh first page that replaces the list. Any start above 0 means a next
     * page that is appended.
     */
    private void initNet(final int start) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                MyRequest request = new MyRequest(mContext);
                request.setCode(code);
                request.setStart(start);
                request.setFetch(PAGE_SIZE);
                String value = new Gson().toJson(request);
                // Stays null when syncPost throws IOException, and onPostExecute treats that as a
                // failure.
                String result = null;
                try {
                    result = BaseNetwork.syncPost(UrlUtils.getClothesArticleListUrl(), value, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                if (S.isNotEmpty(result)) {
                    // When responseFilter rejects the body, it goes down the same path as a
                    // network failure and is never parsed.
                    if (responseFilter(result)) {
                        onError();
                        return;
                    }
                    // The empty braces make an anonymous subclass, so the full generic type
                    // ArrayList<ClothesArticle> remains recorded at runtime for parsing.
                    ArrayList<ClothesArticle> news = new GsonUtil<ArrayList<ClothesArticle>>() {
                    }.deal(result);
                    onResponse(news);
                } else {
                    onError();
                }
            }

            // A failed first page only stops the spinner and leaves the current rows in place. A
            // failed next page also puts the adapter's load-more footer into its failed state.
            private void onError() {
                swipeRefreshLayout.setRefreshing(false);
                if (start > 0) {
                    adapter.loadMoreFail();
                }
            }

            // Start 0 with 20 rows calls setNewData and then disableLoadMoreIfNotFullPage, which
            // switches load-more off when the rows do not fill the screen. A later call with start
            // 20 that gets 0 rows calls loadMoreEnd, which stops further paging.
            private void onResponse(ArrayList<ClothesArticle> response) {
                swipeRefreshLayout.setRefreshing(false);
                if (start > 0) {
                    if (S.isNotEmpty(response)) {
                        adapter.addData(response);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    adapter.setNewData(response);
                    adapter.disableLoadMoreIfNotFullPage();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Posting to the view's queue runs this after the pending layout, so the spinner appears
        // before the first request starts.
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
        // Always reloads from offset 0, which drops any pages appended earlier.
        initNet(0);
    }

    @Override
    public void onLoadMoreRequested() {
        // With 40 rows held, the next request asks for items from offset 40.
        initNet(adapter.getData().size());
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void destroyViewAndThing() {
    }

    private class MyAdapter extends BaseQuickAdapter<ClothesArticle, BaseViewHolder> implements View.OnClickListener {
        private static final int TYPE_DEFAULT = 1;
        private static final int TYPE_THREE_PIC = 2;

        public MyAdapter() {
            // Starts with no data. Rows only arrive through setNewData and addData.
            super(null);

            setMultiTypeDelegate(new MultiTypeDelegate<ClothesArticle>() {
                @Override
                protected int getItemType(ClothesArticle entity) {
                    // Only a count of exactly 3 picks the three-picture layout. Every other count,
                    // including 0 and 4, uses the default layout.
                    if (entity.getPicNum() == 3) {
                        return TYPE_THREE_PIC;
                    } else {
                        return TYPE_DEFAULT;
                    }
                }
            });
            getMultiTypeDelegate()
                    .registerItemType(TYPE_DEFAULT, R.layout.item_clothes_article_list)
                    .registerItemType(TYPE_THREE_PIC, R.layout.item_clothes_article_list_three);
        }

        @Override
        protected void convert(BaseViewHolder helper, ClothesArticle item) {
            // The view type is the one getItemType returned, so it matches the layout registered
            // for it.
            if (helper.getItemViewType() == TYPE_THREE_PIC) {
                convertThree(helper, item);
            } else {
                convertOne(helper, item);
            }
        }

        private void convertOne(BaseViewHolder helper, ClothesArticle item) {
            ImageView img = helper.getView(R.id.icon);
            Glide.with(FragmentChaoDaList.this)
                    .load(item.getListPic())
                    .centerCrop()
                    .error(R.drawable.shape_default_image)
                    .placeholder(R.drawable.shape_default_image)
                    .into(img);
            helper.setText(R.id.title, item.getTitle());
            helper.setText(R.id.desc, item.getViceTitle());
            // Stores the bound article on the row, so the single shared click listener knows which
            // item was tapped.
            helper.getView(R.id.body).setTag(item);
            helper.getView(R.id.body).setOnClickListener(this);
        }

        private void convertThree(BaseViewHolder helper, ClothesArticle item) {
            ImageView[] imgs = new ImageView[3];
            imgs[0] = helper.getView(R.id.image1);
            imgs[1] = helper.getView(R.id.image2);
            imgs[2] = helper.getView(R.id.image3);

            // Splits the picture field on commas. A value of "a,b" gives two entries, so the third
            // image loads an empty string instead of reading past the end of the array.
            String[] strs = item.getListPic().split(",");
            for (int i = 0; i < imgs.length; i++) {
                String str = "";
                if (i < strs.length) {
                    str = strs[i];
                }
                Glide.with(FragmentChaoDaList.this)
                        .load(str)
                        .centerCrop()
                        .error(R.drawable.shape_default_image)
                        .placeholder(R.drawable.shape_default_image)
                        .into(imgs[i]);
            }
            helper.setText(R.id.title, item.getTitle());
            helper.setText(R.id.desc, item.getViceTitle());
            helper.getView(R.id.body).setTag(item);
            helper.getView(R.id.body).setOnClickListener(this);
        }

        /**
         * Shared by every row's body view. The tag set in convertOne or convertThree supplies the
         * article.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.body: {
                    ClothesArticle data = (ClothesArticle) v.getTag();
                    // Passes the id, title and subtitle of the tapped article to the detail
                    // screen.
                    ChaoDaInfoActivity.startActivity(mContext, data.getId(), data.getTitle(), data.getViceTitle());
                    break;
                }
            }
        }
    }
}
