/*
 * Shows a topic's posts in a two-column staggered grid, pages them from a server, and lets the
 * user open a post, add one, or toggle zan on one. The topic uuid and name come from newInstance
 * and are restored from the arguments in onCreate. All list loading goes through initNet. A
 * background POST there returns JSON that either replaces the list (offset 0, from login or
 * pull-to-refresh) or appends a page (offset equal to the loaded count, from load-more). The inner
 * adapter binds each item and sends zan toggles through its own background request.
 */
package com.selnelor.ui.fragment;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.melnykov.fab.FloatingActionButton;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.MyRequest;
import com.selnelor.entity.PostsItem;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.AddPostsActivity;
import com.selnelor.ui.activity.PostsInfoListActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.widget.SImageView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemePostsListFragment extends BaseFragment implements IBaseView.InitUI, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private String topicUuid;
    private String topicName;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyAdapter adapter;
    /**
     * Sent as the fetch size of every page request. Load-more passes the number of loaded items as
     * the offset, so after two full pages the next request starts at 40.
     */
    private int pageSize = 20;

    /**
     * Setting the fields makes them usable at once. The arguments bundle lets onCreate restore
     * them when the system recreates the fragment through its no-argument constructor.
     */
    public static ThemePostsListFragment newInstance(String topicUuid, String topicName) {
        ThemePostsListFragment fragment = new ThemePostsListFragment();
        fragment.topicUuid = topicUuid;
        fragment.topicName = topicName;
        Bundle args = new Bundle();
        args.putString("topicUuid", topicUuid);
        args.putString("topicName", topicName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep whatever newInstance set directly.
        Bundle args = getArguments();
        if (args != null) {
            topicUuid = args.getString("topicUuid");
            topicName = args.getString("topicName");
        }
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_theme_posts_list, this);
    }

    @Override
    public void initUi() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The two columns here must match spanCount in the decoration below, or the extra top gap
        // would land on the wrong items.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Every item except the header gets 12 px on each side, so neighbouring cards sit 24 px
        // apart. The header occupies adapter position 0, which positionOffset accounts for. That
        // makes positions 1 and 2 the first row, and they get 24 px on top.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int space = 12;
            private int spanCount = 2;
            private int positionOffset = 1;

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // While an item is being removed this can be RecyclerView.NO_POSITION (-1), which
                // is below positionOffset, so such views get no offsets.
                int adapterPosition = parent.getChildAdapterPosition(view);

                if (adapterPosition < positionOffset) {
                    //header 不参与偏移
                    return;
                }
                outRect.left = space;
                outRect.top = space;
                outRect.right = space;
                outRect.bottom = space;

                if (adapterPosition < spanCount + positionOffset)
                    outRect.top += space;
            }
        });

        adapter = new MyAdapter();
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_posts_theme_header, null);
        // The topic name is wrapped in hash marks, so "Travel" shows as "#Travel#".
        S.setText(headerView, R.id.topicName, "#" + topicName + "#");
        adapter.addHeaderView(headerView);

        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
        // Binding to the RecyclerView lets the adapter call onLoadMoreRequested when the user
        // scrolls near the end of the list.
        adapter.setOnLoadMoreListener(this, recyclerView);

        FloatingActionButton floatingButton = (FloatingActionButton) findViewById(R.id.fab);
        // Ties the button's showing and hiding to the list's scrolling.
        floatingButton.attachToRecyclerView(recyclerView);
        floatingButton.setColorFilter(Color.BLACK);
        floatingButton.setOnClickListener(this);
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab) {
            AddPostsActivity.startActivity(mContext, topicUuid, topicName);
        }
    }

    @Override
    public void onUserLogin() {
        super.onUserLogin();
        // Posting runs this on the UI thread after pending work in its queue, so the spinner shows
        // while the first page loads.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                initNet(0);
            }
        });
    }

    @Override
    public void onUserLogout() {
        super.onUserLogout();
        // Empties the list so no posts remain visible once the user is logged out.
        adapter.setNewData(null);
    }

    @Override
    public void onRefresh() {
        initNet(0);
    }

    @SuppressLint("StaticFieldLeak")
    private void initNet(final int start) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                MyRequest request = new MyRequest(mContext);
                request.setType(0);
                request.setStart(start);
                request.setFetch(pageSize);
                request.setTopicUuid(topicUuid);

                Gson gson = new Gson();
                String json = gson.toJson(request);

                // On an IOException the result stays null, which onPostExecute handles like an
                // empty reply and routes to onError.
                String respon = null;
                try {
                    respon = BaseNetwork.syncPost(UrlUtils.getPostsListUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return respon;
            }

            @Override
            protected void onPostExecute(String result) {
                if (S.isNotEmpty(result)) {
                    // By its use here, responseFilter returns true when the reply reports a
                    // failure.
                    boolean fail = responseFilter(result);
                    if (fail) {
                        onError();
                        return;
                    }

                    // The anonymous subclass keeps the generic type ArrayList<PostsItem> available
                    // for GsonUtil to deserialize into.
                    ArrayList<PostsItem> postsItems = new GsonUtil<ArrayList<PostsItem>>() {}.deal(result);
                    onResponse(postsItems);
                } else {
                    onError();
                }
            }

            // Only a load-more failure shows the adapter's retry footer. A failed refresh just
            // stops the spinner and keeps the old data.
            private void onError() {
                swipeRefreshLayout.setRefreshing(false);
                if (start > 0) {
                    adapter.loadMoreFail();
                }
            }

            // When appending, an empty or null page marks the end of the list. A first page
            // replaces the data, and load-more is switched off when that page does not fill the
            // screen.
            private void onResponse(ArrayList<PostsItem> postsItems) {
                swipeRefreshLayout.setRefreshing(false);
                if (start > 0) {
                    if (S.isNotEmpty(postsItems)) {
                        adapter.addData(postsItems);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    adapter.setNewData(postsItems);
                    adapter.disableLoadMoreIfNotFullPage();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onLoadMoreRequested() {
        // getData excludes the header view, so the count is exactly the server offset of the next
        // page.
        initNet(adapter.getData().size());
    }

    /**
     * One adapter instance is the click listener for every card and every zan button. Each row
     * tags its views with its item and holder on bind, and a recycled row overwrites those tags.
     */
    private class MyAdapter extends BaseQuickAdapter<PostsItem, BaseViewHolder> implements View.OnClickListener {

        public MyAdapter() {
            super(R.layout.item_discovery_list);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void convert(BaseViewHolder helper, PostsItem item) {
            SImageView iv = helper.getView(R.id.icon);
            // The ratio is width over height, clamped to 0.5–1.33. For example, 600×300 gives 2.0,
            // which clamps to 1.33, so the height is 1000 / 1.33 ≈ 751. And 300×900 gives 0.33,
            // which clamps to 0.5, so the height is 2000. A zero height gives 1.33, whatever the
            // width.
            float aspectRatio = item.getPicHeight() == 0 ? 1.33f : Math.max(0.5f, Math.min(1.33f, item.getPicWidth() / item.getPicHeight()));
            iv.setWidthS(1000);
            iv.setHeightS((int) (1000 / aspectRatio));

            Glide.with(ThemePostsListFragment.this)
                    .load(item.getPicList())
                    .priority(Priority.IMMEDIATE)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE) // disk caching
                    .skipMemoryCache(true)  // memory caching
                    .dontAnimate()
                    .into(iv);

            helper.setText(R.id.title, item.getTitle());
            helper.setText(R.id.zanCount, "" + item.getPraiseNum());

            ImageView headIcon = helper.getView(R.id.headIcon);
            Glide.with(ThemePostsListFragment.this).load(item.getPic()).into(headIcon);
            helper.setText(R.id.name, item.getNickName());

            ImageView zan = helper.getView(R.id.zan);
            // Both branches set the icon and the filter because recycled views would otherwise
            // keep the previous row's zan state.
            if (item.getIfPraise() == 1) {
                helper.setImageResource(R.id.zan, R.mipmap.zan_pass);
                zan.setColorFilter(Color.RED);
            } else {
                helper.setImageResource(R.id.zan, R.mipmap.zan);
                zan.clearColorFilter();
            }

            // TAG_DATA is compared again when the zan request returns, to tell whether this view
            // still shows the same item.
            helper.getView(R.id.zanView).setTag(R.id.TAG_DATA, item);
            helper.getView(R.id.zanView).setTag(R.id.TAG_VIEW_HOLDER, helper);
            helper.getView(R.id.zanView).setOnClickListener(this);

            helper.getView(R.id.cardView).setTag(R.id.TAG_DATA, item);
            helper.getView(R.id.cardView).setTag(R.id.TAG_VIEW_HOLDER, helper);
            helper.getView(R.id.cardView).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.zanView: {
                    PostsItem postsItem = (PostsItem) v.getTag(R.id.TAG_DATA);

                    BaseViewHolder helper = (BaseViewHolder) v.getTag(R.id.TAG_VIEW_HOLDER);
                    ImageView zan = helper.getView(R.id.zan);
                    // The animation plays at once, before the server answers. The icon and count
                    // change only after a successful reply.
                    AnimatorSet set = S.largeAndSamllAnimatorSet(zan);
                    set.start();

                    doZan(postsItem, v);
                }
                break;
                case R.id.cardView: {
                    PostsItem postsItem = (PostsItem) v.getTag(R.id.TAG_DATA);
                    // Passes the topic uuid along with the post uuid, so the detail screen stays
                    // within this topic.
                    PostsInfoListActivity.startActivityForTopic(mContext, postsItem.getUuid(), topicUuid);
                }
                break;
            }
        }

        @SuppressLint("StaticFieldLeak")
        private void doZan(final PostsItem item, final View zanView) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    MyRequest request = new MyRequest(mContext);
                    request.setPostUuid(item.getUuid());

                    Gson gson = new Gson();
                    String json = gson.toJson(request);

                    String respon = null;
                    try {
                        respon = BaseNetwork.syncPost(UrlUtils.getAddPraiseUrl(), json, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return respon;
                }

                @Override
                protected void onPostExecute(String result) {
                    if (S.isNotEmpty(result)) {
                        boolean fail = responseFilter(result);
                        if (fail) {
                            return;
                        }

                        try {
                            JSONObject json = new JSONObject(result);
                            // getInt throws JSONException if "data" is missing or not numeric,
                            // which leads to onError.
                            Integer data = json.getInt("data");
                            onResponse(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onError();
                        }
                    } else {
                        onError();
                    }
                }

                // Empty, so a failed toggle leaves the icon and count unchanged, and only the
                // animation will have played.
                private void onError() {
                }

                private void onResponse(Integer ifPraise) {
                    if (ifPraise != null) {
                        item.setIfPraise(ifPraise);
                        // The view may have been rebound to another post while the request ran. In
                        // that case only the item is updated, and its next bind shows the new icon
                        // and count. For example, count 5 with reply 1 becomes 6.
                        if (zanView.getTag(R.id.TAG_DATA) != item) {
                            item.setPraiseNum(item.getPraiseNum() + (ifPraise == 1 ? 1 : -1));
                            return;
                        }
                        // Still the same item, so the visible count and icon are updated in place.
                        // A reply of 1 adds one and turns the icon red, and any other value
                        // subtracts one and clears the filter.
                        TextView zanCount = (TextView) zanView.findViewById(R.id.zanCount);
                        ImageView zan = (ImageView) zanView.findViewById(R.id.zan);
                        if (ifPraise == 1) {
                            item.setPraiseNum(item.getPraiseNum() + 1);
                            zan.setImageResource(R.mipmap.zan_pass);
                            zan.setColorFilter(Color.RED);
                        } else {
                            item.setPraiseNum(item.getPraiseNum() - 1);
                            zan.setImageResource(R.mipmap.zan);
                            zan.clearColorFilter();
                        }
                        zanCount.setText(String.valueOf(item.getPraiseNum()));
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void destroyViewAndThing() {

    }
}
