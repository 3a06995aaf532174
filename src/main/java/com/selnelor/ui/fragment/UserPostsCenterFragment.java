/*
 * Shows one user's post center: a profile header with follow and fan counts above a two-column
 * staggered grid of that user's posts, with pull-to-refresh and paging. Refresh and login each
 * start two independent background requests: initUserNet loads the profile into the detail field
 * and fills the header, and initNet loads one page of posts into the adapter. Follow changes are
 * not applied where they are made; doFollow broadcasts the server's answer, and the local receiver
 * applies it to the header when the user id matches. initUi must run before the login, refresh and
 * request callbacks, because they use swipeRefreshLayout, adapter and headerView.
 */
package com.selnelor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.commonlib.widget.BlurTransformation;
import com.selnelor.entity.FollowItem;
import com.selnelor.entity.MyRequest;
import com.selnelor.entity.PostsItem;
import com.selnelor.entity.PostsUserDetail;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.PostsInfoListActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.widget.SImageView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人发帖中心
 */

public class UserPostsCenterFragment extends BaseFragment implements IBaseView.InitUI, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Id of the user whose page this is, read from the arguments; sent with every request and
     * compared with the id in follow broadcasts.
     */
    private String customerUuid;
    private String nickName;
    private String pic;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Empty-state view, attached while the post list is empty and removed once it has items.
     */
    private View footerView;
    private View headerView;
    private MyAdapter adapter;
    /**
     * Posts requested per page, sent as fetch; the next page starts at the number of posts already
     * loaded.
     */
    private int pageSize = 20;
    /**
     * Stays null until a profile response parses; the receiver and the follow click both check it,
     * so follow events that arrive before then are ignored.
     */
    private PostsUserDetail detail;


    /**
     * Action shared by both syncUserFollowStatus senders and the receiver registered in initUi.
     */
    public static final String ACTION_SYNC_USER_FOLLOW_STATUS = "syncUserFollowStatus";  // 同步用户关注信息

    /**
     * Receives follow changes broadcast by doFollow or by other screens through
     * syncUserFollowStatus, and mirrors them in this header.
     */
    private BroadcastReceiver localReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (detail == null) {
                return;
            }

            // This local shadows the field; the comparison below reads the field through
            // UserPostsCenterFragment.this.
            String customerUuid = intent.getStringExtra("customerUuid");
            // A missing extra defaults to 0, which notifyFollowDataChanged treats as an unfollow.
            int follow = intent.getIntExtra("ifFollow", 0);


            if (UserPostsCenterFragment.this.customerUuid.equals(customerUuid)) {  // 若是同一用户关注的改变
                notifyFollowDataChanged(follow);
            }
        }
    };

    /**
     * Updates the header from a follow change without refetching the profile: the fan count moves
     * by one each time, so with 10 fans, follow 1 gives 11 and a later 0 gives 10 again. Any value
     * other than 1 counts as unfollow, and each call also shows a toast.
     */
    private void notifyFollowDataChanged(int follow) {
        detail.setIfFollow(follow);
        TextView followTextView = (TextView) headerView.findViewById(R.id.follow);
        if (follow == 1) {
            BaseToast.showToast("关注成功");
            detail.setFansNum(detail.getFansNum() + 1);
            followTextView.setText("已关注");
            followTextView.setTextColor(Color.GRAY);
            followTextView.setBackgroundResource(R.drawable.selector_posts_msg_bg);
        } else {
            BaseToast.showToast("已取消关注");
            detail.setFansNum(detail.getFansNum() - 1);
            followTextView.setText("+ 关注");
            followTextView.setTextColor(android.graphics.Color.WHITE);
            followTextView.setBackgroundResource(R.drawable.selector_order_but);
        }
        S.setText(headerView, R.id.fansCount, detail.getFansNum() + "");
    }

    /**
     * Arguments go into the fragment's Bundle so they survive recreation; onCreate reads them
     * back. nickName and pic only fill the header until the profile request returns.
     */
    public static UserPostsCenterFragment newInstance(@NonNull String customerUuid, @Nullable String nickName, @Nullable String pic) {
        UserPostsCenterFragment fragment = new UserPostsCenterFragment();
        Bundle args = new Bundle();
        args.putString("customerUuid", customerUuid);
        args.putString("nickName", nickName);
        args.putString("pic", pic);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three fields stay null.
        Bundle args = getArguments();
        if (args != null) {
            customerUuid = args.getString("customerUuid");
            nickName = args.getString("nickName");
            pic = args.getString("pic");
        }
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_refresh_recycler, this);
    }

    /**
     * Order matters here: the profile header is added before header2 so it sits on top, and the
     * adapter is attached to the RecyclerView before the load-more listener is bound to that same
     * view.
     */
    @Override
    public void initUi() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Two columns; each card's height comes from its image ratio, computed in
        // MyAdapter.convert.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int space = 12;
            private int spanCount = 2;
            private int positionOffset = 1;


            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);

                // Position 0 is the profile header, which gets no spacing.
                if (position < positionOffset) {
                    return;
                }

                // Every other child gets 12 on each side, so two neighbouring cards are 24 apart.
                outRect.left = space;
                outRect.top = space;
                outRect.right = space;
                outRect.bottom = space;

                // Positions 1 and 2 get a doubled top gap: position 1 has top 24, and position 3
                // has 12.
                if (position < spanCount + positionOffset) {
                    outRect.top += space;
                }
            }
        });

        adapter = new MyAdapter();

        // Inflated without a parent; the adapter places it as the first header.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_posts_user_header, null);
        // Shows the name and picture passed in arguments at once; notifyDataChanged replaces them
        // when the profile arrives.
        S.setText(headerView, R.id.nickName, nickName);
        if (S.isNotEmpty(pic)) {
            loadHead(pic);
        }
        adapter.addHeaderView(headerView);

        // Inflated against the adapter's header layout for layout params, but not attached,
        // because addHeaderView does the attaching.
        View header2 = LayoutInflater.from(mContext).inflate(R.layout.layout_posts_user_header_2, adapter.getHeaderLayout(), false);
        adapter.addHeaderView(header2);


        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);

        // The empty-state footer is shown from the start and stays until initNet gets posts.
        footerView = LayoutInflater.from(mContext).inflate(R.layout.layout_default_empty_view, null);
        ((TextView) footerView.findViewById(R.id.textView)).setText("暂无发布的帖子");
        adapter.setFooterView(footerView);

        IntentFilter filter = new IntentFilter(ACTION_SYNC_USER_FOLLOW_STATUS);

        // Registered here and unregistered in destroyViewAndThing; the two calls must stay paired
        // or the receiver outlives the view.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(localReceiver, filter);
    }

    /**
     * Loads the same URL twice: once as the round avatar, with a placeholder head on error, and
     * once as a blurred, centre-cropped bitmap behind it.
     */
    private void loadHead(String url) {
        final ImageView imageView = (ImageView) headerView.findViewById(R.id.headIcon);
        Glide.with(this).load(url).error(R.drawable.placeholder_head).into(imageView);

        final ImageView imageView2 = (ImageView) headerView.findViewById(R.id.headIconBg);
        Glide.with(this).load(url).asBitmap().placeholder(R.mipmap.example).error(R.mipmap.example).centerCrop().transform(new BlurTransformation(UIUtils.getContext())).listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                // On failure the error image is shown without the color filter.
                imageView2.clearColorFilter();
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                // The color filter is applied only once the blurred bitmap is ready; returning
                // false lets Glide still put the resource into the view.
                imageView2.setColorFilter(Color.parseColor("#88000000"));
                return false;
            }
        }).into(imageView2);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Only the follow button uses this listener, and notifyDataChanged sets it only for other
        // users' profiles.
        if (id == R.id.follow) {
            if (detail != null) {
                doFollow();
            }
        }
    }

    /**
     * Asks the server to change the follow state for customerUuid. The request carries no intended
     * state, so the new state comes from the "data" field of the reply. The result is broadcast
     * rather than applied here, so every receiver, this one included, updates the same way.
     */
    @SuppressLint("StaticFieldLeak")
    private void doFollow() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String result = null;
                MyRequest request = new MyRequest(mContext);
                request.setCustomerUuid(customerUuid);
                Gson gson = new Gson();
                String json = gson.toJson(request);
                try {
                    // An IOException leaves result null, which onPostExecute sends to the empty
                    // onError.
                    result = BaseNetwork.syncPost(UrlUtils.getAddFollowByUserUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                if (S.isNotEmpty(result)) {
                    // When responseFilter returns true, the response is dropped without calling
                    // onError.
                    if (responseFilter(result)) {
                        return;
                    }

                    try {

                        JSONObject jsonObject = new JSONObject(result);


                        // getInt throws if "data" is missing or not numeric; the catch then falls
                        // through to onError.
                        Integer ifFollow = jsonObject.getInt("data");
                        onResponse(ifFollow);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                onError();
            }


            private void onResponse(Integer ifFollow) {
                if (ifFollow != null) {

                    syncUserFollowStatus(UIUtils.getContext(), customerUuid, ifFollow);
                }
            }

            private void onError() {

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * @param context      上下文
     * @param customerUuid 要关注的对象id
     * @param ifFollow     1：关注，否则为取消关注
     */
    public static void syncUserFollowStatus(Context context, String customerUuid, int ifFollow) {
        // Public and static so other screens can report follow changes to any open user page.
        Intent intent = new Intent(ACTION_SYNC_USER_FOLLOW_STATUS);
        intent.putExtra("customerUuid", customerUuid);
        intent.putExtra("ifFollow", ifFollow);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

    }

    /**
     * Same broadcast with the FollowItem attached under "followItem"; this fragment's receiver
     * reads only the id and ifFollow.
     */
    public static void syncUserFollowStatus(Context context, FollowItem item, int ifFollow) {
        Intent intent = new Intent(ACTION_SYNC_USER_FOLLOW_STATUS);
        intent.putExtra("customerUuid", item.getCustomerUuid());
        intent.putExtra("followItem", item);
        intent.putExtra("ifFollow", ifFollow);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onUserLogin() {
        super.onUserLogin();
        // Posted to the refresh view so it runs on the UI thread after pending layout; the spinner
        // is shown by hand because setRefreshing does not call onRefresh.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                initUserNet();
                initNet(0);
            }
        });

    }

    /**
     * Fetches the profile of customerUuid and assigns the detail field before updating the header.
     * A parse that yields null sets detail to null, which turns off follow clicks and broadcast
     * handling until a later success.
     */
    @SuppressLint("StaticFieldLeak")
    private void initUserNet() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String result = null;
                MyRequest request = new MyRequest(mContext);
                request.setCustomerUuid(customerUuid);
                Gson gson = new Gson();
                String json = gson.toJson(request);
                try {
                    result = BaseNetwork.syncPost(UrlUtils.getOtherCustomerDetailsUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();

                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                if (S.isNotEmpty(result)) {
                    if (responseFilter(result)) {
                        return;
                    }

                    detail = new GsonUtil<PostsUserDetail>() {

                    }.deal(result);
                    onResponse(detail);
                    return;
                }
                onError();
            }


            private void onResponse(PostsUserDetail detail) {
                if (detail == null) {
                    return;
                }
                notifyDataChanged(detail);
            }

            private void onError() {

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fills the header from a parsed profile. When ifMySelf is 1, the follow button becomes an
     * inert "--" with no click listener; otherwise it shows the current state and routes clicks to
     * onClick. A sex of 1 picks one icon and tint, and any other value picks the other.
     */
    private void notifyDataChanged(PostsUserDetail detail) {
        S.setText(headerView, R.id.nickName, detail.getNickName());

        if (S.isNotEmpty(detail.getPic())) {
            loadHead(detail.getPic());
        }
        S.setText(headerView, R.id.followCount, detail.getFollowNum() + "");
        S.setText(headerView, R.id.fansCount, detail.getFansNum() + "");
        S.setText(headerView, R.id.zanAndSaveCount, detail.getCollectAndPraiseNum() + "");

        TextView follow = (TextView) headerView.findViewById(R.id.follow);
        if (detail.getIfMySelf() == 1) {
            follow.setText("--");
            follow.setTextColor(Color.WHITE);
            follow.setBackground(null);
            follow.setClickable(false);

        } else {
            if (detail.getIfFollow() == 1) {
                follow.setText("已关注");
                follow.setTextColor(Color.GRAY);
                follow.setBackgroundResource(R.drawable.selector_posts_msg_bg);
            } else {
                follow.setText("+ 关注");
                follow.setTextColor(Color.WHITE);
                follow.setBackgroundResource(R.drawable.selector_order_but);
            }
            follow.setOnClickListener(this);
        }

        ImageView sex = (ImageView) headerView.findViewById(R.id.sexIcon);
        if (detail.getSex() == 1) {
            sex.setImageResource(R.mipmap.nan);
            sex.setColorFilter(Color.rgb(95, 184, 252));
        } else {
            sex.setImageResource(R.mipmap.nv);
            sex.setColorFilter(Color.rgb(254, 105, 169));
        }

        String address = detail.getAddress();
        // Both null and empty addresses show the placeholder text.
        if (TextUtils.isEmpty(address)) {
            address = "暂无位置";
        }
        S.setText(headerView, R.id.address, address);


    }

    @Override
    public void onUserLogout() {
        super.onUserLogout();
        // Clears only the posts; the header keeps the last profile shown.
        adapter.setNewData(null);
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Reloads the profile and the first page. Only initNet stops the spinner, so a profile failure
     * alone leaves it to the posts request.
     */
    @Override
    public void onRefresh() {
        initUserNet();
        initNet(0);
    }

    /**
     * start is the number of posts to skip: 0 replaces the list, and anything larger appends a
     * page. A type of 0 is sent with each request.
     */
    @SuppressLint("StaticFieldLeak")
    private void initNet(final int start) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String result = null;
                MyRequest request = new MyRequest(mContext);
                request.setType(0);
                request.setStart(start);
                request.setFetch(pageSize);
                request.setCustomerUuid(customerUuid);
                Gson gson = new Gson();
                String json = gson.toJson(request);
                try {
                    result = BaseNetwork.syncPost(UrlUtils.getPostsListUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();

                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                if (S.isNotEmpty(result)) {
                    // Unlike the other requests, a filtered response here still calls onError, so
                    // the spinner stops and a page load is marked failed.
                    if (responseFilter(result)) {
                        onError();
                        return;
                    }

                    ArrayList<PostsItem> data = new GsonUtil<ArrayList<PostsItem>>() {

                    }.deal(result);
                    onResponse(data);
                    return;
                }
                onError();
            }


            // First load: 20 posts go through setNewData, and disableLoadMoreIfNotFullPage turns
            // paging off when they do not fill the screen. Scrolling to the end calls initNet(20);
            // a non-empty page is appended with loadMoreComplete, and an empty or null one calls
            // loadMoreEnd so no further page is requested.
            private void onResponse(ArrayList<PostsItem> data) {
                swipeRefreshLayout.setRefreshing(false);
                if (start > 0) {
                    if (S.isNotEmpty(data)) {
                        adapter.addData(data);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    adapter.setNewData(data);
                    adapter.disableLoadMoreIfNotFullPage();
                }

                // Decided after the update, so the footer matches the final list size in every
                // branch.
                if (adapter.getData().size() > 0) {
                    adapter.removeAllFooterView();
                } else {
                    adapter.setFooterView(footerView);
                }
            }

            // Failing the first page keeps whatever is already shown; a failed later page is
            // marked with loadMoreFail instead of ending paging.
            private void onError() {
                swipeRefreshLayout.setRefreshing(false);

                if (start > 0) {
                    adapter.loadMoreFail();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    protected void destroyViewAndThing() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(localReceiver);
    }

    @Override
    public void onLoadMoreRequested() {
        // getData holds only posts, not headers, so after two full pages the next request starts
        // at 40.
        initNet(adapter.getData().size());
    }

    /**
     * Binds each post card and handles both card and like clicks through one listener, reading the
     * item and holder back from view tags set in convert.
     */
    private class MyAdapter extends BaseQuickAdapter<PostsItem, BaseViewHolder> implements View.OnClickListener {

        public MyAdapter() {
            super(R.layout.item_discovery_list);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void convert(BaseViewHolder helper, PostsItem item) {
            SImageView icon = helper.getView(R.id.icon);

            // 限定图像最大最小高宽比
            final float aspectRatio = item.getPicHeight() == 0 ? 1.33f : Math.max(0.5f, Math.min(1.33f, item.getPicWidth() / item.getPicHeight()));

            // Width is fixed at 1000 and height is 1000 divided by the ratio, so 1.33 gives 751
            // and 0.5 gives 2000.
            icon.setWidthS(1000);
            icon.setHeightS((int) (1000 / aspectRatio));

            // Post images skip the memory cache and keep the source data on the disk cache, at
            // immediate priority and without a fade.
            Glide.with(UserPostsCenterFragment.this).load(item.getPicList()).priority(Priority.IMMEDIATE).diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(true).dontAnimate().into(icon);


            helper.setText(R.id.title, item.getTitle());
            helper.setText(R.id.zanCount, item.getPraiseNum() + "");

            ImageView headIconView = helper.getView(R.id.headIcon);
            Glide.with(UserPostsCenterFragment.this).load(item.getPic()).into(headIconView);

            ImageView zanIcon = helper.getView(R.id.zan);
            helper.setText(R.id.name, item.getNickName());

            // The like icon and tint must be set in both branches, because recycled views keep the
            // previous item's state.
            if (item.getIfPraise() == 1) {
                helper.setImageResource(R.id.zan, R.mipmap.zan_pass);
                zanIcon.setColorFilter(Color.RED);
            } else {
                helper.setImageResource(R.id.zan, R.mipmap.zan);
                zanIcon.clearColorFilter();
            }

            // Item and holder are stored in tags so the shared onClick and doZan can find them
            // later, even after the view is rebound.
            View zanView = helper.getView(R.id.zanView);
            zanView.setTag(R.id.TAG_DATA, item);
            zanView.setTag(R.id.TAG_VIEW_HOLDER, helper);
            zanView.setOnClickListener(this);

            View cardView = helper.getView(R.id.cardView);
            cardView.setTag(R.id.TAG_DATA, item);
            cardView.setTag(R.id.TAG_VIEW_HOLDER, helper);
            cardView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.cardView) {
                PostsItem item = (PostsItem) v.getTag(R.id.TAG_DATA);

                PostsInfoListActivity.startActivityForUser(mContext, item.getUuid(), customerUuid);

            } else if (id == R.id.zanView) {
                PostsItem item = (PostsItem) v.getTag(R.id.TAG_DATA);

                BaseViewHolder holder = (BaseViewHolder) v.getTag(R.id.TAG_VIEW_HOLDER);
                // The icon animation runs at once, whatever the request returns.
                S.largeAndSamllAnimatorSet(holder.getView(R.id.zan)).start();


                 doZan(item, v);


            }
        }

        /**
         * Sends the post's id to the praise endpoint and takes the new praise state from the
         * reply's "data" field. It then updates the item and, if the same view still shows that
         * item, its icon and count.
         */
        @SuppressLint("StaticFieldLeak")
        private void doZan(final PostsItem item, final View view) {
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    String result = null;
                    MyRequest request = new MyRequest(mContext);
                    request.setPostUuid(item.getUuid());
                    Gson gson = new Gson();
                    String json = gson.toJson(request);
                    try {
                        result = BaseNetwork.syncPost(UrlUtils.getAddPraiseUrl(), json, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String result) {
                    if (S.isNotEmpty(result)) {
                        // A filtered response is dropped silently; a missing or non-numeric "data"
                        // falls through to the empty onError.
                        if (responseFilter(result)) {
                            return;
                        }

                        try {

                            JSONObject jsonObject = new JSONObject(result);


                            Integer ifPraise = jsonObject.getInt("data");
                            onResponse(ifPraise);
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    onError();
                }


                private void onResponse(Integer ifPraise) {
                    if (ifPraise != null) {
                        item.setIfPraise(ifPraise);
                        // If the view was recycled for another post in the meantime, only the
                        // model changes: with 5 praises and ifPraise 1 the item records 6, and the
                        // next bind shows it.
                        if (view.getTag(R.id.TAG_DATA) != item) {
                            item.setPraiseNum(item.getPraiseNum() + (ifPraise == 1 ? 1 : -1));
                            return;
                        }
                        // The count and icon are looked up inside the tapped zanView, not through
                        // the holder.
                        TextView zanCount = (TextView) view.findViewById(R.id.zanCount);
                        ImageView zanIcon = (ImageView) view.findViewById(R.id.zan);
                        if (ifPraise == 1) {
                            item.setPraiseNum(item.getPraiseNum() + 1);

                            zanIcon.setImageResource(R.mipmap.zan_pass);
                            zanIcon.setColorFilter(Color.RED);
                        } else {
                            item.setPraiseNum(item.getPraiseNum() - 1);
                            zanIcon.setImageResource(R.mipmap.zan);
                            zanIcon.clearColorFilter();
                        }
                        // Shows the adjusted count, for example 6 after a like on a post that had
                        // 5.
                        zanCount.setText(String.valueOf(item.getPraiseNum()));
                    }
                }

                private void onError() {

                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
