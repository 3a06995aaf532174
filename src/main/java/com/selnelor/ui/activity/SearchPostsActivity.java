/*
 * Searches posts by a typed keyword and shows the results in a two-column staggered grid, with
 * per-card actions for moderating and editing each post. The search button and the pull-to-refresh
 * gesture both lead to initSearchNet, which posts a MyRequest as Gson JSON on a background thread
 * and replaces the adapter's list on the main thread. The inner adapter binds each PostsItem and
 * stores the item, and sometimes its view holder, as view tags. Its single click handler reads
 * those tags back and opens a popup, dialog or network task: praise, grade, pin, edit, delete or
 * audit. Each task sends its request synchronously off the main thread, checks the reply with
 * responseFilter, and only then changes the shared item or the adapter's list.
 */
package com.selnelor.ui.activity;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.MyRequest;
import com.selnelor.entity.NameBean;
import com.selnelor.entity.PostsDetail;
import com.selnelor.entity.PostsItem;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.OkDialogIOS;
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
 * Implements both the click and refresh listener interfaces, so the search button and the pull
 * gesture end in the same search request.
 */
public class SearchPostsActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Its spinner marks a search in progress; initSearchNet stops it on each outcome, including
     * empty input, a failed request and a successful reply.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyAdapter adapter;
    private BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    /**
     * The keyword is read from here on every search, and the soft keyboard is hidden from it when
     * the user leaves.
     */
    private EditText searchInput;

    /**
     * Takes no extras, so the screen opens with an empty list until the first search.
     */
    public static void startActivity(Context ctx) {
        ctx.startActivity(new Intent(ctx, SearchPostsActivity.class));
    }

    /**
     * Created lazily by showProgressDialog and then reused, so its theme and background are set
     * only once.
     */
    private ProgressDialog progressDialog;

    /**
     * The first call builds the dialog with a transparent window background; later calls only
     * update the message and the cancelable flag before showing it again.
     */
    public void showProgressDialog(String msg, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
            // The window can be null, so the transparent background is applied only when a window
            // exists.
            if (progressDialog.getWindow() != null)
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    /**
     * Does nothing if the dialog was never created.
     */
    public void hideProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The white window background is set before the content is inflated.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Makes the status bar transparent with dark icons so it stays readable over the white
        // background.
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();
        setContentView(R.layout.activity_search_posts);
        // Must run after setContentView, because initView looks up views that exist only in the
        // inflated layout.
        initView();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        // The back arrow goes through onBackPressed, so it hides the keyboard in the same way as
        // the system back key.
        findViewById(R.id.backIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //刷新布局控件
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        //设置刷新控件显示的颜色
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        //给刷新控件设置监听器
        swipeRefreshLayout.setOnRefreshListener(this);

        // Two vertical columns; each card takes the height that its bind gives the picture, so
        // columns can drift out of line.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        //布局间距
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Raw pixels added on every side of a card, so two neighbouring cards end up 24 apart
            // while the outer edges get 12.
            private int space = 12;
            // Must match the two columns of the layout manager so that exactly the first row gets
            // the extra top space.
            private int spanCount = 2;
            // With zero, every adapter position is decorated; a larger value would leave that many
            // leading positions without space.
            private int positionOffset = 0;

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A view that is being removed reports RecyclerView.NO_POSITION, which is -1; with
                // an offset of zero, -1 < 0 returns early and no space is set.
                int position = parent.getChildAdapterPosition(view);
                if (position < positionOffset) //非瀑布流数据不需要设置间距
                    return;
                //默认设置
                outRect.left = space;
                outRect.top = space;
                outRect.right = space;
                outRect.bottom = space;
                //为第一排的添加top
                if (position < spanCount + positionOffset) {
                    // Only positions 0 and 1 pass the check (below 2 + 0), so the first row gets
                    // 24 on top and later rows get 12.
                    outRect.top += space;
                }
            }
        });
        adapter = new MyAdapter();
        // Turns on the adapter library's entrance animation for items as they appear.
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
        searchInput = (EditText) findViewById(R.id.searchInput);
        // Only the search button uses the activity's onClick; card and popup clicks go to the
        // adapter.
        findViewById(R.id.search).setOnClickListener(this);
    }

    @SuppressLint("StaticFieldLeak")
    private void initSearchNet() {
        // The trimmed text is read on the main thread, before the task starts, and the background
        // thread uses that captured value.
        String input = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            // The spinner may already be showing from a pull or a button press, so it is stopped
            // even though no request is sent.
            swipeRefreshLayout.setRefreshing(false);
            BaseToast.showToast("请输入搜索内容");
            return;
        }
        // Runs on the shared thread pool instead of the serial default, so searches in quick
        // succession can overlap, and the reply that arrives last sets the list.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                MyRequest request = new MyRequest(mContext);
                // Asks for the first page only: start 0, fetch 30. This class has no paging, so at
                // most the first 30 matches appear.
                request.setMyType(5);
                request.setStart(0);
                request.setFetch(30);
                request.setKeyWord(input);
                String sendJson = new Gson().toJson(request);
                String response = null;
                try {
                    // An IOException is logged and leaves response null, and onPostExecute treats
                    // that as an error.
                    response = BaseNetwork.syncPost(UrlUtils.getMyPostsListUrl(), sendJson, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String response) {

                if (S.isNotEmpty(response)) {
                    // A reply that responseFilter flags is not parsed; like an empty or null
                    // reply, it falls through to onError.
                    if (!responseFilter(response)) {
                        onResponse(new GsonUtil<ArrayList<PostsItem>>() {
                        }.deal(response));
                        return;
                    }
                }
                // Only the spinner is stopped, so the results from the previous search stay on
                // screen.
                onError();
            }

            private void onError() {
                swipeRefreshLayout.setRefreshing(false);
            }

            private void onResponse(ArrayList<PostsItem> postsItems) {
                swipeRefreshLayout.setRefreshing(false);
                // Replaces the whole list at once, so results from the previous keyword are not
                // kept.
                adapter.setNewData(postsItems);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                // Posting defers the work to the layout's message queue, so the spinner is shown
                // even if the layout has not finished its first pass.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                        initSearchNet();
                    }
                });
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the activity finishes, while the input view is still
        // attached.
        hideSoftInput(searchInput);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog, if one was made, so its window does not outlive the
        // activity.
        hideProgressDialog();
    }

    @Override
    public void onRefresh() {
        // The pull gesture has already shown the spinner, so this calls the search directly
        // without posting.
        initSearchNet();
    }

    /**
     * One instance binds every card and also acts as the click listener for card views and popup
     * items; it recovers the post from the R.id.TAG_DATA tag on the clicked view.
     */
    private class MyAdapter extends BaseQuickAdapter<PostsItem, BaseViewHolder> implements View.OnClickListener {
        public MyAdapter() {
            super(R.layout.item_discovery_list);
        }

        @Override
        @SuppressLint("SetTextI18n")
        protected void convert(BaseViewHolder helper, PostsItem item) {
            SImageView iconView = (SImageView) helper.getView(R.id.icon);
            // Width/height is clamped to [0.5, 1.33] and the width is fixed at 1000, so the height
            // falls between about 751 and 2000. For example, an 800x600 picture gives 1.333, which
            // is clamped to 1.33 and yields a height of 751. A 300x900 picture gives 0.333, which
            // is clamped to 0.5 and yields 2000. A zero height gives 1.33, whatever the width.
            float ratio = item.getPicHeight() == 0 ? 1.33f : Math.max(0.5f, Math.min(1.33f, item.getPicWidth() / item.getPicHeight()));
            iconView.setWidthS(1000);
            iconView.setHeightS((int) (1000.f / ratio));
            Glide.with(SearchPostsActivity.this)
                    .load(item.getPicList())
                    .priority(Priority.IMMEDIATE)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .skipMemoryCache(true)
                    .dontAnimate()
                    .into(iconView);
            helper.setText(R.id.title, item.getTitle());
            // Appending an empty string turns the number into text, so the setText overload that
            // takes a resource id is not chosen.
            helper.setText(R.id.zanCount, item.getPraiseNum() + "");
            // The pin badge is shown only when ifTop is 1; otherwise it is removed from the
            // layout.
            helper.setGone(R.id.isTop, item.getIfTop() == 1);
            ImageView headIcon = (ImageView) helper.getView(R.id.headIcon);
            Glide.with(SearchPostsActivity.this)
                    .load(item.getPic())
                    .error(R.drawable.placeholder_head)
                    .into(headIcon);
            helper.setText(R.id.name, item.getNickName());
            ImageView zanView = (ImageView) helper.getView(R.id.zan);
            // Both branches set the icon and the tint, because a recycled cell may still carry the
            // red filter from an earlier post.
            if (item.getIfPraise() == 1) {
                helper.setImageResource(R.id.zan, R.mipmap.zan_pass);
                zanView.setColorFilter(Color.RED);
            } else {
                helper.setImageResource(R.id.zan, R.mipmap.zan);
                zanView.clearColorFilter();
            }
                /*发布者样式*/
            ImageView menu = (ImageView) helper.getView(R.id.menuIv);
            TextView status = (TextView) helper.getView(R.id.status);
            menu.setVisibility(View.VISIBLE);
            menu.setColorFilter(Color.WHITE);
            menu.setTag(R.id.TAG_DATA, item);
            menu.setOnClickListener(this);
            status.setVisibility(View.VISIBLE);
            status.setText("评级：" + item.getGrate());
                /*发布者样式*/

            helper.getView(R.id.zanView).setTag(R.id.TAG_DATA, item);
            helper.getView(R.id.zanView).setTag(R.id.TAG_VIEW_HOLDER, helper);
            helper.getView(R.id.zanView).setOnClickListener(this);
            helper.getView(R.id.cardView).setTag(R.id.TAG_DATA, item);
            helper.getView(R.id.cardView).setTag(R.id.TAG_VIEW_HOLDER, helper);
            helper.getView(R.id.cardView).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the id of the clicked view; each branch reads its post back from the
            // tag set when the view was bound or the popup was built.
            switch (v.getId()) {
                case R.id.zanView:
                    PostsItem item = (PostsItem) v.getTag(R.id.TAG_DATA);
                    // Only posts with status 1 can be praised; for others the click does nothing,
                    // with no animation and no request.
                    if (item.getStatus() == 1) {
                        // The icon animates at once, before the server replies, while the icon and
                        // count change only later in doZan.
                        AnimatorSet set = S.largeAndSamllAnimatorSet(((BaseViewHolder) v.getTag(R.id.TAG_VIEW_HOLDER)).getView(R.id.zan));
                        set.start();
                        doZan(item, v);
                    }
                    break;
                case R.id.cardView:
                    PostsItem cardItem = (PostsItem) v.getTag(R.id.TAG_DATA);
                    // Status 1, 2 and 0 each open the detail list with that status; any other
                    // value, such as 3, opens nothing.
                    if (cardItem.getStatus() == 1)
                        PostsInfoListActivity.startActivity(mContext, cardItem.getUuid(), true, 1);
                    else if (cardItem.getStatus() == 2)
                        PostsInfoListActivity.startActivity(mContext, cardItem.getUuid(), true, 2);
                    else if (cardItem.getStatus() == 0)
                        PostsInfoListActivity.startActivity(mContext, cardItem.getUuid(), true, 0);
                    break;
                case R.id.allow:
                    PostsItem allowItem = (PostsItem) v.getTag(R.id.TAG_DATA);
                    if (popupAudit != null)
                        popupAudit.dismiss();
                    // Approval sends action 1 with no reason text.
                    doAudit(allowItem, 1, null);
                    break;
                case R.id.deny:
                    final PostsItem denyItem = (PostsItem) v.getTag(R.id.TAG_DATA);
                    if (popupAudit != null)
                        popupAudit.dismiss();
                    InputTextDialog dialog = new InputTextDialog();
                    // The rejection reason is one line of at most 20 characters and is sent with
                    // action 2.
                    dialog.title("拒绝理由").hint("请输入拒绝理由")
                            .maxLines(1).maxLength(20).ok("拒绝")
                            .okClickListener(new InputTextDialog.OnOkClickListener() {
                                @Override
                                public void onOkClick(InputTextDialog dialog, String s) {
                                    doAudit(denyItem, 2, s);
                                }
                            });
                    dialog.show(getSupportFragmentManager(), null);
                    break;
                case R.id.menuIv:
                    // Opens the popup that holds the grade and pin entries, anchored to this
                    // card's menu button.
                    showLevelPopup((PostsItem) v.getTag(R.id.TAG_DATA), v);
                    break;
                case R.id.makeTop:
                    final PostsItem topItem = (PostsItem) v.getTag(R.id.TAG_DATA);
                    if (popupLevel != null)
                        popupLevel.dismiss();
                    InputTextDialog makeTopDialog = new InputTextDialog();
                    // Input type 2 is InputType.TYPE_CLASS_NUMBER, and the field starts at "1"
                    // with at most two digits.
                    makeTopDialog.title("置顶天数").hint("请输入置顶天数").maxLines(1)
                            .maxLength(2).ok("置顶").inputText("1").inputType(2)
                            .okClickListener(new InputTextDialog.OnOkClickListener() {
                                @Override
                                public void onOkClick(InputTextDialog dialog, String text) {
                                    Integer day = null;
                                    try {
                                        day = Integer.parseInt(text);
                                        // Two digits allow up to 99, so this check narrows the
                                        // range: "45" shows a toast and sends nothing, while "7"
                                        // pins for seven days.
                                        if (day < 1 || day > 30) {
                                            BaseToast.showToast("请设置1-30以内的数字");
                                            return;
                                        }
                                        doTop(topItem, day);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        BaseToast.showToast("请设置有效的数字");
                                    }
                                }
                            });
                    makeTopDialog.show(getSupportFragmentManager(), null);
                    break;
                case R.id.level:
                    final PostsItem levelItem = (PostsItem) v.getTag(R.id.TAG_DATA);
                    if (popupLevel != null)
                        popupLevel.dismiss();
                    // The level popup is closed first, so only the grade list stays on screen.
                    showSelectLevelDialog(levelItem);
                    break;
                case R.id.edit:
                    final PostsItem editItem = (PostsItem) v.getTag(R.id.TAG_DATA);
                    if (popupDelete != null)
                        popupDelete.dismiss();
                    // The edit entry comes from the delete popup, so that popup is closed before
                    // the details are fetched.
                    preEdit(editItem);
                    break;
                case R.id.delete:
                    final PostsItem deleteItem = (PostsItem) v.getTag(R.id.TAG_DATA);
                    if (popupDelete != null)
                        popupDelete.dismiss();
                    // Deletion runs only from the confirm button, which closes the dialog before
                    // the request starts.
                    final OkDialogIOS deleteDialog = new OkDialogIOS();
                    deleteDialog.content("帖子删除后不可恢复，确定删除？")
                            .ok("删除").cancel("取消")
                            .onOk(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteDialog.dismiss();
                                    doDeleteNet(deleteItem);
                                }
                            });
                    deleteDialog.show(getSupportFragmentManager(), "");
                    break;
            }
        }

        /**
         * Each field holds the popup of that kind that was created last, so the click branches can
         * close it; each is null until its popup is first shown.
         */
        private EasyPopup popupDelete;
        private EasyPopup popupAudit;
        private EasyPopup popupLevel;

        /**
         * Grades are listed from 5 down to 1, and each NameBean id is the grade value that doLevel
         * sends.
         */
        private void showSelectLevelDialog(final PostsItem item) {
            ArrayList<NameBean> levelNames = new ArrayList<>();
            levelNames.add(new NameBean(5L, "5"));
            levelNames.add(new NameBean(4L, "4"));
            levelNames.add(new NameBean(3L, "3"));
            levelNames.add(new NameBean(2L, "2"));
            levelNames.add(new NameBean(1L, "1"));
            SelectListDialog.newDialog("帖子评级", levelNames, new SelectListDialog.OnItemClickListener() {
                @Override
                public void onItemClick(SelectListDialog dlg, NameBean data, int position) {
                    dlg.dismiss();
                    doLevel(item, data.getId());
                }
            }).show(getSupportFragmentManager(), null);
        }

        @SuppressLint("StaticFieldLeak")
        private void doLevel(final PostsItem item, final long level) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    showLoadingDialog();
                }

                @Override
                protected String doInBackground(Void... params) {
                    MyRequest request = new MyRequest(mContext);
                    request.setPostUuid(item.getUuid());
                    // The long from the grade list is narrowed to int; values 1 to 5 fit without
                    // loss.
                    request.setGrate((int) level);
                    String sendJson = new Gson().toJson(request);
                    String response = null;
                    try {
                        response = BaseNetwork.syncPost(UrlUtils.updatePostsGrateUrl(), sendJson, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return response;
                }

                @Override
                protected void onPostExecute(String response) {
                    dismissLoadingDialog();
                    if (S.isNotEmpty(response)) {
                        // A reply that responseFilter flags, like an empty one, leaves the item
                        // unchanged.
                        if (!responseFilter(response))
                            onResponse();
                    } else {
                        onError();
                    }
                }

                private void onResponse() {
                    BaseToast.showToast("操作成功");
                    item.setGrate((int) level);
                    adapter.notifyDataSetChanged();
                }

                private void onError() {

                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @SuppressLint("StaticFieldLeak")
        private void doTop(final PostsItem item, final Integer day) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    showLoadingDialog();
                }

                @Override
                protected String doInBackground(Void... params) {
                    MyRequest request = new MyRequest(mContext);
                    request.setPostUuid(item.getUuid());
                    // The day count has already been checked in the dialog to lie between 1 and
                    // 30.
                    request.setTopDay(day);
                    String sendJson = new Gson().toJson(request);
                    String response = null;
                    try {
                        response = BaseNetwork.syncPost(UrlUtils.updatePostTopUrl(), sendJson, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return response;
                }

                @Override
                protected void onPostExecute(String response) {
                    dismissLoadingDialog();
                    if (S.isNotEmpty(response)) {
                        if (!responseFilter(response))
                            onResponse();
                    } else {
                        onError();
                    }
                }

                private void onResponse() {
                    BaseToast.showToast("操作成功");
                    item.setIfTop(1);
                    adapter.notifyDataSetChanged();
                }

                private void onError() {

                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @SuppressLint("StaticFieldLeak")
        private void preEdit(final PostsItem item) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    showLoadingDialog();
                }

                @Override
                protected String doInBackground(Void... params) {
                    MyRequest request = new MyRequest(mContext);
                    // Asks for one record, the first one, for this post's uuid.
                    request.setLoadFirst(1);
                    request.setPostUuid(item.getUuid());
                    request.setFetch(1);
                    String sendJson = new Gson().toJson(request);
                    String response = null;
                    try {
                        response = BaseNetwork.syncPost(UrlUtils.getPostsDetailsUrl(), sendJson, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return response;
                }

                @Override
                protected void onPostExecute(String response) {
                    dismissLoadingDialog();
                    if (S.isNotEmpty(response)) {
                        // If responseFilter flags the reply, neither handler runs, so no toast is
                        // shown.
                        if (!responseFilter(response))
                            onResponse(new GsonUtil<ArrayList<PostsDetail>>() {
                            }.deal(response));
                    } else
                        onError();
                }

                private void onResponse(ArrayList<PostsDetail> details) {
                    // An empty detail list gets the same toast as a failed request, and only the
                    // first element goes to the editor.
                    if (S.isNotEmpty(details)) {
                        AddPostsActivity.startActivity(mContext, details.get(0));
                    } else {
                        onError();
                    }
                }

                private void onError() {
                    BaseToast.showToast("获取失败，暂不可编辑");
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @SuppressLint("StaticFieldLeak")
        private void doDeleteNet(final PostsItem item) {
            // The non-cancelable loading dialog is shown on the main thread before the task
            // starts, so the user cannot act again while the delete is sent.
            showLoadingDialog("正在删除", false);
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    MyRequest request = new MyRequest(mContext);
                    request.setPostUuid(item.getUuid());
                    String sendJson = new Gson().toJson(request);
                    String response = null;
                    try {
                        response = BaseNetwork.syncPost(UrlUtils.getDeletePostUrl(), sendJson, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return response;
                }

                @Override
                protected void onPostExecute(String response) {
                    dismissLoadingDialog();
                    if (S.isNotEmpty(response)) {
                        if (!responseFilter(response))
                            onResponse();
                    } else
                        onError();
                }

                private void onError() {
                    BaseToast.showToast("删除失败，请稍后重试");
                }

                private void onResponse() {
                    BaseToast.showToast("已删除该帖子");
                    // The item is found again by indexOf, because its position may have changed or
                    // a new search may have replaced the list; -1 means it is gone, and nothing is
                    // removed.
                    int position = adapter.getData().indexOf(item);
                    if (position >= 0) {
                        adapter.getData().remove(position);
                        // Removing a single row lets that cell animate out instead of rebinding
                        // the whole list.
                        adapter.notifyItemRemoved(position);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        private void showPopup(PostsItem item, View view) {
            // Status 1 gets a layout with only delete; any other status gets delete and edit,
            // which is why the edit view is checked for null below.
            popupDelete = EasyPopup.create()
                    .setContentView(SearchPostsActivity.this, item.getStatus() == 1 ? R.layout.layout_popup_view_delete : R.layout.layout_popup_view_delete_and_edit)
                    .setAnimationStyle(R.style.TopPopAnim)
                    .setWidth(S.dp2px(mContext, 100))
                    .setFocusAndOutsideEnable(true)
                    .setBackgroundDimEnable(false)
                    .setDimValue(0.4f)
                    .setDimColor(Color.BLACK)
                    .apply();
            popupDelete.findViewById(R.id.delete).setTag(R.id.TAG_DATA, item);
            popupDelete.findViewById(R.id.delete).setOnClickListener(this);
            if (popupDelete.findViewById(R.id.edit) != null) {
                popupDelete.findViewById(R.id.edit).setTag(R.id.TAG_DATA, item);
                popupDelete.findViewById(R.id.edit).setOnClickListener(this);
            }
            // The popup opens under the anchor, shifted 60dp to the left of it.
            popupDelete.showAsDropDown(view, -S.dp2px(mContext, 60), 0);
        }

        private void showAuditPopup(PostsItem item, View view) {
            // Both entries carry the post, so the allow and deny branches know which post to
            // audit.
            popupAudit = EasyPopup.create()
                    .setContentView(SearchPostsActivity.this, R.layout.layout_popup_view_audit)
                    .setAnimationStyle(R.style.TopPopAnim)
                    .setWidth(S.dp2px(mContext, 100))
                    .setFocusAndOutsideEnable(true)
                    .setBackgroundDimEnable(false)
                    .setDimValue(0.4f)
                    .setDimColor(Color.BLACK)
                    .apply();
            popupAudit.findViewById(R.id.allow).setTag(R.id.TAG_DATA, item);
            popupAudit.findViewById(R.id.allow).setOnClickListener(this);
            popupAudit.findViewById(R.id.deny).setTag(R.id.TAG_DATA, item);
            popupAudit.findViewById(R.id.deny).setOnClickListener(this);
            popupAudit.showAsDropDown(view, -S.dp2px(mContext, 60), 0);
        }

        private void showLevelPopup(PostsItem item, View view) {
            // The grade and pin entries carry the post, and each branch closes this popup before
            // it opens its own dialog.
            popupLevel = EasyPopup.create()
                    .setContentView(SearchPostsActivity.this, R.layout.layout_popup_view_level)
                    .setAnimationStyle(R.style.TopPopAnim)
                    .setWidth(S.dp2px(mContext, 100))
                    .setFocusAndOutsideEnable(true)
                    .setBackgroundDimEnable(false)
                    .setDimValue(0.4f)
                    .setDimColor(Color.BLACK)
                    .apply();
            popupLevel.findViewById(R.id.level).setTag(R.id.TAG_DATA, item);
            popupLevel.findViewById(R.id.level).setOnClickListener(this);
            popupLevel.findViewById(R.id.makeTop).setTag(R.id.TAG_DATA, item);
            popupLevel.findViewById(R.id.makeTop).setOnClickListener(this);
            popupLevel.showAsDropDown(view, -S.dp2px(mContext, 60), 0);
        }

        @SuppressLint("StaticFieldLeak")
        private void doZan(final PostsItem item, final View v) {
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    MyRequest request = new MyRequest(mContext);
                    request.setPostUuid(item.getUuid());
                    String sendJson = new Gson().toJson(request);
                    String response = null;
                    try {
                        response = BaseNetwork.syncPost(UrlUtils.getAddPraiseUrl(), sendJson, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return response;
                }

                @Override
                protected void onPostExecute(String response) {
                    if (S.isNotEmpty(response)) {
                        if (!responseFilter(response)) {
                            try {
                                // A reply without an integer "data" field throws JSONException and
                                // falls through to onError.
                                onResponse(new JSONObject(response).getInt("data"));
                                return;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    onError();
                }

                private void onResponse(Integer result) {
                    if (result != null) {
                        // The shared item is updated first, so the next bind shows the right icon
                        // even if the cell now shows another post.
                        item.setIfPraise(result);
                        // If the cell was recycled while the request ran, only the count is
                        // adjusted and the views of another post are left alone; for example, 10
                        // with result 1 becomes 11.
                        if (v.getTag(R.id.TAG_DATA) != item) {
                            item.setPraiseNum(item.getPraiseNum() + (result == 1 ? 1 : -1));
                            return;
                        }
                        TextView zanCountTv = (TextView) v.findViewById(R.id.zanCount);
                        ImageView zanView = (ImageView) v.findViewById(R.id.zan);
                        if (result == 1) {
                            item.setPraiseNum(item.getPraiseNum() + 1);
                            zanView.setImageResource(R.mipmap.zan_pass);
                            zanView.setColorFilter(Color.RED);
                        } else {
                            item.setPraiseNum(item.getPraiseNum() - 1);
                            zanView.setImageResource(R.mipmap.zan);
                            zanView.clearColorFilter();
                        }
                        // The count text is rebuilt from the item, so it matches what later binds
                        // will show.
                        zanCountTv.setText(String.valueOf(item.getPraiseNum()));
                    }
                }

                private void onError() {

                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @SuppressLint("StaticFieldLeak")
        private void doAudit(final PostsItem item, final int action, final String msg) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected void onPreExecute() {
                    showLoadingDialog();
                }

                @Override
                protected String doInBackground(Void... params) {
                    MyRequest request = new MyRequest(mContext);
                    request.setPostUuid(item.getUuid());
                    // Action 1 approves and action 2 rejects; for approval the reason is null,
                    // which Gson leaves out of the JSON by default.
                    request.setStatus(action);
                    request.setInfo(msg);
                    String sendJson = new Gson().toJson(request);
                    String response = null;
                    try {
                        response = BaseNetwork.syncPost(UrlUtils.updatePostsStatusUrl(), sendJson, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return response;
                }

                @Override
                protected void onPostExecute(String response) {
                    dismissLoadingDialog();
                    if (S.isNotEmpty(response)) {
                        if (!responseFilter(response))
                            onResponse();
                    } else {
                        onError();
                    }
                }

                private void onError() {

                }

                private void onResponse() {
                    BaseToast.showToast("操作成功");
                    // After a successful audit the post leaves the results; an index of -1 means
                    // it was already gone, and nothing is removed.
                    int index = adapter.mData.indexOf(item);
                    if (index >= 0)
                        adapter.remove(index);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
