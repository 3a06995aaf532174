/*
 * Shows the signed-in user's posts in a two-column staggered grid, paged from the server, with
 * pull-to-refresh and load-more. initNet builds a MyRequest from the fragment's type, a start
 * offset and pageSize, posts it on a pooled AsyncTask and, back on the main thread, either
 * replaces the adapter data when start is 0 or appends a page. The same type decides, per card,
 * whether a menu button and status label appear and which popup the menu opens: delete/edit,
 * allow/deny, or grade/pin. Each popup or dialog action runs its own AsyncTask against its own URL
 * and, on success, patches the local PostsItem or list and refreshes the adapter rather than
 * reloading everything. Loading starts on onUserLogin, a pull or a load-more request, and
 * onUserLogout clears the list.
 */
package com.selnelor.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.MyRequest;
import com.selnelor.entity.NameBean;
import com.selnelor.entity.PostsDetail;
import com.selnelor.entity.PostsItem;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.AddPostsActivity;
import com.selnelor.ui.activity.PostsInfoListActivity;
import com.selnelor.ui.fragment.dialog.InputTextDialog;
import com.selnelor.ui.fragment.dialog.SelectListDialog;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.widget.SImageView;
import com.zyyoona7.popup.EasyPopup;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的发帖
 */
public class MyPostsListFragment extends BaseFragment implements IBaseView.InitUI, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Stores type straight on the field instead of in an arguments Bundle, so the value survives
     * recreation only through onSaveInstanceState and the restore in onCreate.
     */
    public static MyPostsListFragment newInstance(int type) {
        MyPostsListFragment fragment = new MyPostsListFragment();
        fragment.type = type;
        return fragment;
    }

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Sent as fetch on every list request; with 20, the second page is asked for with start 20 and
     * the third with start 40.
     */
    private int pageSize = 20;
    /**
     * Picks the list and the per-card menu: 1, 4 and 5 show the menu button, 4 opens the
     * allow/deny popup, 5 the grade/pin popup and 1 the delete/edit popup; any other value hides
     * both the menu and the status label.
     */
    private int type;
    /**
     * Created in initUi; onUserLogout, onLoadMoreRequested and every task callback use it, so they
     * depend on initUi having run first.
     */
    private MyAdapter adapter;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment comes from the no-argument constructor, so type would fall back to
        // 0 without this restore; on a first creation savedInstanceState is null and the value set
        // by newInstance is kept.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putInt("type", type);
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers this fragment as the click listener; its onClick reacts only to the fab id.
        showContentView(R.layout.fragment_refresh_recycler, this);
    }

    @Override
    protected void destroyViewAndThing() {

    }

    @Override
    public void initUi() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Two vertical spans let cards of different heights, set from the aspect ratio in convert,
        // pack into columns.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            // Pixels added on every side of a card; since neighbouring cards each add 12, the gap
            // between two cards is 24 while the outer edges get 12.
            private int space = 12;
            // Must equal the layout manager's span count of 2 so that exactly the first row
            // receives the extra top space.
            private int spanCount = 2;
            // With 0 no leading positions are skipped; a larger value would leave that many
            // positions with no spacing at all.
            private int positionOffset = 0;


            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view being
                // removed; -1 is below 0, so such a view keeps a zero offset.
                if (position < positionOffset) {
                    return;
                }
                outRect.left = space;
                outRect.top = space;
                outRect.right = space;
                outRect.bottom = space;
                // Positions 0 and 1 make up the first row and get a top of 24 instead of 12,
                // matching the 24-pixel gap that sits between later rows.
                if (position < spanCount + positionOffset) {
                    outRect.top += space;
                }
            }
        });
        adapter = new MyAdapter();
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        adapter.setOnLoadMoreListener(this, recyclerView);
        // Shown whenever the data list is empty, including after onUserLogout passes null data.
        adapter.setEmptyView(R.layout.layout_default_empty_view);
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onClick(View v) {
        int res = v.getId();
        if (res==R.id.fab){
            AddPostsActivity.startActivity(mContext);
        }
    }

    @Override
    public void onUserLogin() {
        super.onUserLogin();
        // post defers the work until the view's message queue runs it, so the spinner is shown on
        // a laid-out layout; setRefreshing(true) does not call onRefresh, which is why initNet(0)
        // is called here directly.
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
        // Null data empties the list and lets the empty view show; nothing is fetched again until
        // the next login or pull.
        adapter.setNewData(null);
    }

    @Override
    public void onRefresh() {
        // Offset 0 makes onResponse replace the whole list instead of appending to it.
        initNet(0);
    }

    /**
     * start is the count of items already shown, and 0 means a fresh first page. The task runs on
     * THREAD_POOL_EXECUTOR, so it runs alongside the other tasks in this class rather than queuing
     * behind them in the default serial executor.
     */
    @SuppressLint("StaticFieldLeak")
    private void initNet(final int start) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                // Built and serialized inside doInBackground, so the blocking syncPost never runs
                // on the main thread.
                MyRequest request = new MyRequest(mContext);
                request.setMyType(type);
                request.setStart(start);
                request.setFetch(pageSize);
                String s = new Gson().toJson(request);
                String post;
                try {
                    // An IOException becomes a null result, which onPostExecute handles the same
                    // way as an empty response.
                    post = BaseNetwork.syncPost(UrlUtils.getMyPostsListUrl(), s, true);
                } catch (IOException e) {
                    e.printStackTrace();
                    post = null;
                }
                return post;
            }

            @Override
            protected void onPostExecute(String response) {
                // Three outcomes: an empty or null response goes to onError, a response that
                // responseFilter returns true for also goes to onError, and anything else is
                // parsed by GsonUtil into a PostsItem list.
                if (S.isNotEmpty(response)) {
                    if (responseFilter(response)) {
                        onError();
                    } else {
                        ArrayList<PostsItem> gsonUtil = new GsonUtil<ArrayList<PostsItem>>() {
                        }.deal(response);
                        onResponse(gsonUtil);
                    }
                } else {
                    onError();
                }
            }

            private void onError() {
                swipeRefreshLayout.setRefreshing(false);
                // Only a load-more failure is reported to the adapter, so its footer shows the
                // failed state; a failed refresh just stops the spinner and keeps the list already
                // shown.
                if (start > 0) {
                    adapter.loadMoreFail();
                }
            }

            private void onResponse(ArrayList<PostsItem> list) {
                swipeRefreshLayout.setRefreshing(false);
                // Example: with 20 items on screen, a load-more with start 20 that returns 20
                // items appends them and re-arms load-more; an empty or null page calls
                // loadMoreEnd, which stops further requests.
                if (start > 0) {
                    if (S.isNotEmpty(list)) {
                        adapter.addData(list);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    // A refresh replaces all data; disableLoadMoreIfNotFullPage turns load-more
                    // off when the first page does not fill the screen, so a short list does not
                    // at once ask for a next page.
                    adapter.setNewData(list);
                    adapter.disableLoadMoreIfNotFullPage();
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void onLoadMoreRequested() {
        // The loaded count is the next offset: after two full pages of 20 the request uses start
        // 40. Local removals by delete or audit shrink the count, so the following offset moves
        // back by the same amount.
        initNet(adapter.getData().size());
    }


    /**
     * Binds each PostsItem to item_discovery_list and handles every click on a card and on its
     * popups in one onClick that switches on the view id; the bound item travels on each view as
     * its R.id.TAG_DATA tag. popupDelete and popupAudit hold the popup last shown, so a popup
     * action can dismiss it before it acts.
     */
    private class MyAdapter extends BaseQuickAdapter<PostsItem, BaseViewHolder> implements View.OnClickListener {
        private EasyPopup popupDelete;
        private EasyPopup popupAudit;

        public MyAdapter() {
            super(R.layout.item_discovery_list);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void convert(BaseViewHolder helper, PostsItem item) {
            SImageView imageView = (SImageView) helper.getView(R.id.icon);
            // Width over height, clamped to 0.5–1.33. An 800x600 picture gives 1.333, clamped to
            // 1.33, so the height is 1000 / 1.33 = 751. A 300x900 picture gives 0.333, clamped to
            // 0.5, so the height is 2000. A zero height gives 1.33, whatever the width.
            float size = item.getPicHeight() == 0 ? 1.33f : item.getPicWidth() / item.getPicHeight();
            float aspectRatio = Math.max(0.5f, Math.min(1.33f, size));
            imageView.setWidthS(1000);
            imageView.setHeightS((int) (1000 / aspectRatio));
            // skipMemoryCache(true) together with the SOURCE disk strategy makes each bind load
            // from the disk copy of the original download rather than from a memory copy.
            Glide.with(MyPostsListFragment.this).load(item.getPicList()).priority(Priority.IMMEDIATE)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(true).dontAnimate().into(imageView);

            helper.setText(R.id.title, item.getTitle());
            helper.setText(R.id.zanCount, "" + item.getPraiseNum());
            helper.setGone(R.id.isTop, item.getIfTop() == 1);
            ImageView headIcon = (ImageView) helper.getView(R.id.headIcon);
            // A failed head picture falls back to placeholder_head.
            Glide.with(MyPostsListFragment.this).load(item.getPic()).error(R.drawable.placeholder_head).into(headIcon);
            helper.setText(R.id.name, item.getNickName());
            ImageView zanIcon = helper.getView(R.id.zan);
            // Both branches set the icon and its tint because holders are reused; a card rebound
            // from a praised item would otherwise keep the red tint.
            if (item.getIfPraise() == 1) {
                helper.setImageResource(R.id.zan, R.mipmap.zan_pass);
                zanIcon.setColorFilter(Color.RED);
            } else {
                helper.setImageResource(R.id.zan, R.mipmap.zan);
                zanIcon.clearColorFilter();
            }

            ImageView more = helper.getView(R.id.menuIv);
            TextView status = helper.getView(R.id.status);
            if (type == 1 || type == 4 || type == 5) {
                more.setVisibility(View.VISIBLE);
                more.setColorFilter(Color.WHITE);
                // The menu view carries its post, so onClick knows which item the popup acts on.
                more.setTag(R.id.TAG_DATA, item);
                more.setOnClickListener(this);
                if (type == 5) {
                    status.setVisibility(View.VISIBLE);
                    // Type 5 always shows the grade label with getGrate(), whatever the post's
                    // status.
                    status.setText("评级：" + item.getGrate());
                } else {
                    // For types 1 and 4: status 1 hides the label, status 2 shows the rejection
                    // text, and any other status shows the pending text.
                    if (item.getStatus() == 1) {
                        status.setVisibility(View.GONE);
                    } else if (item.getStatus() == 2) {
                        status.setVisibility(View.VISIBLE);
                        status.setText("审核未通过");
                        if (S.isNotEmpty(item.getInfo())) {
                            // append adds to the text set just above, so the reason from getInfo
                            // appears on the line below, and only when it is non-empty.
                            status.append("\n");
                            status.append(item.getInfo());
                        }
                    } else {
                        status.setVisibility(View.VISIBLE);
                        status.setText("审核中");
                    }
                }

            } else {
                // Other types show neither the menu nor the status.
                more.setVisibility(View.GONE);
                status.setVisibility(View.GONE);
            }

            // Both the item and the holder are tagged: onClick uses the holder to reach the zan
            // icon inside the card, and doZan compares the TAG_DATA tag later to tell whether this
            // view still shows the same post.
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
                case R.id.cardView:
                    PostsItem item = (PostsItem) v.getTag(R.id.TAG_DATA);
                    // Statuses 1, 2 and 0 open the detail screen with that same number as the last
                    // argument; a post with any other status ignores the tap.
                    if (item.getStatus() == 1) {
                        PostsInfoListActivity.startActivity(mContext, item.getUuid(), true, 1);
                    } else if (item.getStatus() == 2) {
                        PostsInfoListActivity.startActivity(mContext, item.getUuid(), true, 2);
                    } else if (item.getStatus() == 0) {
                        PostsInfoListActivity.startActivity(mContext, item.getUuid(), true, 0);
                    }
                    break;

                case R.id.zanView:
                    item = (PostsItem) v.getTag(R.id.TAG_DATA);
                    // Only status-1 posts can be praised. The icon animation starts at once,
                    // before the request result is known; doZan changes the count and icon only
                    // once the server replies.
                    if (item.getStatus() == 1) {
                        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag(R.id.TAG_VIEW_HOLDER);
                        ImageView bg = holder.itemView.findViewById(R.id.zan);
                        S.largeAndSamllAnimatorSet(bg).start();
                        doZan(item, v);
                    }
                    break;

                case R.id.menuIv:
                    item = (PostsItem) v.getTag(R.id.TAG_DATA);
                    // convert wires the menu only for types 1, 4 and 5, so the final branch is
                    // reached by type 1.
                    if (type == 4) {
                        showAuditPopup(item, v);
                    } else if (type == 5) {
                        showLevelPopup(item, v);
                    } else {
                        showPopup(item, v);
                    }
                    break;

                case R.id.delete:
                    // Read from the delete view's tag before the popup closes; the final copy lets
                    // the anonymous dialog listener capture it, and deletion only runs once the
                    // dialog's ok button is pressed.
                    final PostsItem postToDelete = (PostsItem) v.getTag(R.id.TAG_DATA);
                    if (popupDelete != null) {
                        popupDelete.dismiss();
                    }
                    final OkDialogIOS dialog = new OkDialogIOS();
                    dialog.content("帖子删除后不可恢复，确定删除？").ok("删除").cancel("取消").onOk(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            doDeleteNet(postToDelete);
                        }
                    });
                    // The child fragment manager ties the dialog's lifetime to this fragment.
                    dialog.show(getChildFragmentManager(), "");
                    break;

                case R.id.edit:
                    item = (PostsItem) v.getTag(R.id.TAG_DATA);
                    if (popupDelete != null) {
                        popupDelete.dismiss();
                    }
                    preEdit(item);
                    break;

                case R.id.allow:
                    item = (PostsItem) v.getTag(R.id.TAG_DATA);
                    if (popupAudit != null) {
                        popupAudit.dismiss();
                    }
                    // Approval sends status 1 with a null reason.
                    doAudit(item, 1, null);
                    break;

                case R.id.deny:
                    item = (PostsItem) v.getTag(R.id.TAG_DATA);
                    if (popupAudit != null) {
                        popupAudit.dismiss();
                    }
                    final PostsItem postToReject = item;
                    final InputTextDialog inputDialog = new InputTextDialog();
                    // The rejection reason is capped at 20 characters and sent unchanged as info
                    // with status 2 when ok is pressed.
                    inputDialog.title("拒绝理由").hint("请输入拒绝理由").maxLines(1).maxLength(20).ok("拒绝")
                            .okClickListener(new InputTextDialog.OnOkClickListener() {
                                @Override
                                public void onOkClick(InputTextDialog dialog, String text) {
                                    doAudit(postToReject, 2, text);
                                }
                            });
                    inputDialog.show(getChildFragmentManager(), null);
                    break;

                case R.id.level:
                    item = (PostsItem) v.getTag(R.id.TAG_DATA);
                    // The grade/pin popup is closed before the grade list dialog opens.
                    if (popupLevel != null) {
                        popupLevel.dismiss();
                    }
                    showSelectLevelDialog(item);
                    break;

                case R.id.makeTop:
                    item = (PostsItem) v.getTag(R.id.TAG_DATA);
                    if (popupLevel != null) {
                        popupLevel.dismiss();
                    }
                    final PostsItem topItem = item;
                    final InputTextDialog inputDialog1 = new InputTextDialog();
                    // The text starts at "1" and accepts two characters at most, so typed values
                    // stay within 0–99; the check below narrows that further.
                    inputDialog1.title("置顶天数").hint("请输入置顶天数").maxLines(1).maxLength(2).ok("置顶")
                            .inputText("1").inputType(2)
                            .okClickListener(new InputTextDialog.OnOkClickListener() {

                                @Override
                                public void onOkClick(InputTextDialog dialog, String text) {
                                    try {
                                        // Example: "7" passes and calls doTop with 7; "0" or "45"
                                        // fails the 1–30 range and shows a toast; empty or
                                        // non-numeric text throws NumberFormatException and shows
                                        // the other toast.
                                        Integer in = Integer.parseInt(text);
                                        if (in < 1 || in > 30) {
                                            BaseToast.showToast("请设置1-30以内的数字");
                                        } else {
                                            doTop(topItem, in);
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        BaseToast.showToast("请设置有效的数字");
                                    }

                                }
                            });
                    inputDialog1.show(getChildFragmentManager(), null);
                    break;
            }

        }

        /**
         * Last grade/pin popup shown, dismissed by the level and makeTop actions.
         */
        private EasyPopup popupLevel;

        /**
         * Grades are listed from 5 down to 1 with each NameBean's id equal to its label, so
         * position 0 is grade 5 and the picked id is sent as the grade.
         */
        private void showSelectLevelDialog(final PostsItem item) {
            ArrayList<NameBean> list = new ArrayList<>();
            list.add(new NameBean(5, "5"));
            list.add(new NameBean(4, "4"));
            list.add(new NameBean(3, "3"));
            list.add(new NameBean(2, "2"));
            list.add(new NameBean(1, "1"));

            SelectListDialog.newDialog("帖子评级", list, new SelectListDialog.OnItemClickListener() {
                @Override
                public void onItemClick(SelectListDialog dialog, NameBean serverBean, int position) {
                    dialog.dismiss();
                    doLevel(item, serverBean.getId());
                }
            }).show(getChildFragmentManager(), null);

        }

        /**
         * level is the picked NameBean id narrowed to int; values 1–5 fit. On success the
         * in-memory item takes the new grade and notifyDataSetChanged makes convert redraw the
         * grade label; on failure only the loading dialog closes.
         */
        @SuppressLint("StaticFieldLeak")
        private void doLevel(final PostsItem item, final long level) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    showLoadingDialog();
                }

                @Override
                protected String doInBackground(Void... voids) {
                    MyRequest request = new MyRequest(mContext);
                    request.setPostUuid(item.getUuid());
                    request.setGrate((int) level);
                    String s = new Gson().toJson(request);
                    String response;
                    try {
                        response = BaseNetwork.syncPost(UrlUtils.updatePostsGrateUrl(), s, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                        response = null;
                    }
                    return response;
                }

                @Override
                protected void onPostExecute(String response) {
                    dismissLoadingDialog();
                    if (S.isNotEmpty(response)) {
                        if (responseFilter(response)) {
                            onError();
                        } else {
                            onResponse();
                        }
                    } else {
                        onError();
                    }
                }

                private void onError() {

                }

                private void onResponse() {
                    BaseToast.showToast("操作成功");
                    item.setGrate((int) level);
                    adapter.notifyDataSetChanged();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * Sends the post uuid and the day count checked in onClick; on success the item is marked
         * ifTop 1 and every card is rebound, so that card's isTop view follows the new value. A
         * failure leaves the item untouched.
         */
        @SuppressLint("StaticFieldLeak")
        private void doTop(final PostsItem item, final Integer day) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    showLoadingDialog();
                }

                @Override
                protected String doInBackground(Void... voids) {
                    MyRequest request = new MyRequest(mContext);
                    request.setPostUuid(item.getUuid());
                    request.setTopDay(day);
                    String s = new Gson().toJson(request);
                    String response;
                    try {
                        response = BaseNetwork.syncPost(UrlUtils.updatePostTopUrl(), s, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                        response = null;
                    }
                    return response;
                }

                @Override
                protected void onPostExecute(String response) {
                    dismissLoadingDialog();
                    if (S.isNotEmpty(response)) {
                        if (responseFilter(response)) {
                            onError();
                        } else {
                            onResponse();
                        }
                    } else {
                        onError();
                    }
                }

                private void onError() {

                }

                private void onResponse() {
                    BaseToast.showToast("操作成功");
                    item.setIfTop(1);
                    adapter.notifyDataSetChanged();
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * Fetches the post's detail with loadFirst 1 and fetch 1, then opens AddPostsActivity with
         * the first PostsDetail. An empty response or an empty list shows a toast; a response that
         * responseFilter returns true for ends after the loading dialog closes.
         */
        @SuppressLint("StaticFieldLeak")
        private void preEdit(final PostsItem item) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    showLoadingDialog();
                }

                @Override
                protected String doInBackground(Void... voids) {
                    MyRequest request = new MyRequest(mContext);
                    request.setLoadFirst(1);
                    request.setPostUuid(item.getUuid());
                    request.setFetch(1);
                    String s = new Gson().toJson(request);
                    String response;
                    try {
                        response = BaseNetwork.syncPost(UrlUtils.getPostsDetailsUrl(), s, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                        response = null;
                    }
                    return response;
                }

                @Override
                protected void onPostExecute(String response) {
                    dismissLoadingDialog();
                    if (S.isNotEmpty(response)) {
                        if (!responseFilter(response)) {
                            ArrayList<PostsDetail> gsonUtil = new GsonUtil<ArrayList<PostsDetail>>() {
                            }.deal(response);
                            onResponse(gsonUtil);
                        }
                    } else {
                        onError();
                    }
                }

                private void onError() {
                    BaseToast.showToast("获取失败，暂不可编辑");
                }

                private void onResponse(ArrayList<PostsDetail> list) {
                    if (S.isNotEmpty(list)) {
                        AddPostsActivity.startActivity(mContext, list.get(0));
                    } else {
                        BaseToast.showToast("获取失败，暂不可编辑");
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @SuppressLint("StaticFieldLeak")
        private void doDeleteNet(final PostsItem item) {
            // Unlike the other tasks, this one shows its loading dialog on the calling thread
            // before the task starts instead of in onPreExecute.
            showLoadingDialog("正在删除", false);
            new AsyncTask<Void, Void, String>() {
                @Override

                protected String doInBackground(Void... voids) {
                    MyRequest request = new MyRequest(mContext);
                    request.setPostUuid(item.getUuid());
                    String s = new Gson().toJson(request);
                    String response;
                    try {
                        response = BaseNetwork.syncPost(UrlUtils.getDeletePostUrl(), s, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                        response = null;
                    }
                    return response;
                }

                @Override
                protected void onPostExecute(String response) {
                    dismissLoadingDialog();
                    if (S.isNotEmpty(response)) {
                        if (!responseFilter(response)) {
                            onResponse();
                        }
                    } else {
                        onError();
                    }
                }

                private void onError() {
                    BaseToast.showToast("删除失败，请稍后重试");
                }

                private void onResponse() {
                    BaseToast.showToast("已删除该帖子");
                    // The post is looked up again when the reply arrives, since the list may have
                    // changed meanwhile; indexOf returns -1 when it is gone, and then nothing is
                    // removed. notifyItemRemoved animates just that card.
                    int index = adapter.getData().indexOf(item);
                    if (index >= 0) {
                        adapter.getData().remove(index);
                        adapter.notifyItemRemoved(index);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * Status-1 posts get the delete-only layout and all others get delete plus edit, so the
         * edit view may be absent and is null-checked. Each call builds a new popup and overwrites
         * popupDelete; it is 100dp wide and shifted 60dp left of the menu button.
         */
        private void showPopup(PostsItem item, View v) {
            popupDelete = EasyPopup.create()
                    .setContentView(requireContext(), item.getStatus() == 1 ? R.layout.layout_popup_view_delete : R.layout.layout_popup_view_delete_and_edit)
                    .setAnimationStyle(R.style.TopPopAnim)
                    .setWidth(S.dp2px(mContext, 100))
                    .setFocusAndOutsideEnable(true)
                    .setBackgroundDimEnable(false)
                    .setDimValue(.4f)
                    .setDimColor(Color.BLACK)
                    .setDimView((ViewGroup) mBaseView.getContentView())
                    .apply();

            popupDelete.findViewById(R.id.delete).setTag(R.id.TAG_DATA, item);
            popupDelete.findViewById(R.id.delete).setOnClickListener(this);
            View editV = popupDelete.findViewById(R.id.edit);
            if (editV != null) {
                editV.setTag(R.id.TAG_DATA, item);
                editV.setOnClickListener(this);
            }
            popupDelete.showAsDropDown(v, -S.dp2px(mContext, 60), 0);
        }

        /**
         * Same popup settings as showPopup; allow and deny both carry the item, and popupAudit is
         * replaced on each call.
         */
        private void showAuditPopup(PostsItem item, View v) {
            popupAudit = EasyPopup.create()
                    .setContentView(requireContext(), R.layout.layout_popup_view_audit)
                    .setAnimationStyle(R.style.TopPopAnim)
                    .setWidth(S.dp2px(mContext, 100))
                    .setFocusAndOutsideEnable(true)
                    .setBackgroundDimEnable(false)
                    .setDimValue(.4f)
                    .setDimColor(Color.BLACK)
                    .setDimView((ViewGroup) mBaseView.getContentView())
                    .apply();

            popupAudit.findViewById(R.id.allow).setTag(R.id.TAG_DATA, item);
            popupAudit.findViewById(R.id.allow).setOnClickListener(this);
            popupAudit.findViewById(R.id.deny).setTag(R.id.TAG_DATA, item);
            popupAudit.findViewById(R.id.deny).setOnClickListener(this);
            popupAudit.showAsDropDown(v, -S.dp2px(mContext, 60), 0);
        }

        /**
         * Same popup settings again; level and makeTop both carry the item, and popupLevel is
         * replaced on each call.
         */
        private void showLevelPopup(PostsItem item, View v) {
            popupLevel = EasyPopup.create()
                    .setContentView(requireContext(), R.layout.layout_popup_view_level)
                    .setAnimationStyle(R.style.TopPopAnim)
                    .setWidth(S.dp2px(mContext, 100))
                    .setFocusAndOutsideEnable(true)
                    .setBackgroundDimEnable(false)
                    .setDimValue(.4f)
                    .setDimColor(Color.BLACK)
                    .setDimView((ViewGroup) mBaseView.getContentView())
                    .apply();

            popupLevel.findViewById(R.id.level).setTag(R.id.TAG_DATA, item);
            popupLevel.findViewById(R.id.level).setOnClickListener(this);
            popupLevel.findViewById(R.id.makeTop).setTag(R.id.TAG_DATA, item);
            popupLevel.findViewById(R.id.makeTop).setOnClickListener(this);
            popupLevel.showAsDropDown(v, -S.dp2px(mContext, 60), 0);
        }

        /**
         * Posts a praise toggle with no loading dialog. The reply's "data" integer is the new
         * praise state, where 1 is treated as praised and any other value as not praised.
         */
        @SuppressLint("StaticFieldLeak")
        private void doZan(final PostsItem item, final View v) {
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... voids) {
                    MyRequest request = new MyRequest(mContext);
                    request.setPostUuid(item.getUuid());
                    String s = new Gson().toJson(request);
                    String response;
                    try {
                        response = BaseNetwork.syncPost(UrlUtils.getAddPraiseUrl(), s, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                        response = null;
                    }
                    return response;
                }

                @Override
                protected void onPostExecute(String response) {
                    if (S.isNotEmpty(response)) {
                        if (responseFilter(response)) {
                            onError();
                        } else {
                            Integer praiseState;
                            try {
                                // getInt throws JSONException when "data" is missing or not
                                // numeric, and that path goes to onError.
                                praiseState = new JSONObject(response).getInt("data");
                                onResponse(praiseState);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                onError();
                            }

                        }
                    } else {
                        onError();
                    }
                }

                private void onError() {

                }

                private void onResponse(Integer praiseState) {
                    if (praiseState != null) {
                        item.setIfPraise(praiseState);
                        // The tapped view may have been rebound to another post while the request
                        // ran; in that case only the model changes, and the next bind shows it.
                        // Example: praiseNum 5 with state 1 becomes 6, and with state 0 becomes 4.
                        if (v.getTag(R.id.TAG_DATA) != item) {
                            item.setPraiseNum(item.getPraiseNum() + (praiseState == 1 ? 1 : -1));
                            return;
                        }
                        TextView zanCountView = v.findViewById(R.id.zanCount);
                        ImageView zan = v.findViewById(R.id.zan);
                        if (praiseState == 1) {
                            item.setPraiseNum(item.getPraiseNum() + 1);
                            zan.setImageResource(R.mipmap.zan_pass);
                            zan.setColorFilter(Color.RED);
                        } else {
                            item.setPraiseNum(item.getPraiseNum() - 1);
                            zan.setImageResource(R.mipmap.zan);
                            zan.clearColorFilter();
                        }
                        // The count view is refreshed from the model, so it always shows the
                        // stored number rather than a separate counter.
                        zanCountView.setText(String.valueOf(item.getPraiseNum()));
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * action is 1 from allow and 2 from deny, and reason is null for allow. Failure leaves the
         * list unchanged apart from closing the loading dialog.
         */
        @SuppressLint("StaticFieldLeak")
        private void doAudit(final PostsItem item, final int action, final String reason) {
            new AsyncTask<Void, Void, String>() {

                @Override
                protected void onPreExecute() {
                    showLoadingDialog();
                }

                @Override
                protected String doInBackground(Void... voids) {
                    MyRequest request = new MyRequest(mContext);
                    request.setPostUuid(item.getUuid());
                    request.setStatus(action);
                    request.setInfo(reason);
                    String s = new Gson().toJson(request);
                    String response;
                    try {
                        response = BaseNetwork.syncPost(UrlUtils.updatePostsStatusUrl(), s, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                        response = null;
                    }
                    return response;
                }

                @Override
                protected void onPostExecute(String response) {
                    dismissLoadingDialog();
                    if (S.isNotEmpty(response)) {
                        if (responseFilter(response)) {
                            onError();
                        } else {
                            onResponse();
                        }
                    } else {
                        onError();
                    }
                }

                private void onError() {

                }

                private void onResponse() {
                    BaseToast.showToast("操作成功");
                    // The post is found again at reply time; index -1 means it is already gone and
                    // nothing is removed, otherwise adapter.remove drops that one card from the
                    // list and notifies the adapter.
                    int i = adapter.mData.indexOf(item);
                    if (i >= 0) {
                        adapter.remove(i);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }


    }
}
