/*
 * Shows a post's comments in a panel that slides up from the bottom of the screen, and lets the
 * user write a comment on the post or a reply to one comment. onCreate reads the launch extras,
 * watches global layout to detect the soft keyboard, then starts the open animation; when the
 * animation ends the keyboard may be opened and the first page is loaded. Every network call runs
 * in an AsyncTask that posts a MyRequest serialized with Gson, and its result is handled on the
 * main thread. Refreshes request offset 0 and load-more requests start at the current item count.
 * The tag on commentInput holds the submit mode: null means a comment on the post, an Integer is
 * the adapter position being replied to, and -1 means the comment passed in at launch.
 */
package com.selnelor.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.gyf.barlibrary.OnKeyboardListener;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseTimes;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.MyRequest;
import com.selnelor.entity.PostsDetail;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the click, refresh and load-more callbacks, onKeyboardChange is also called directly by
 * the layout listener registered in onCreate.
 */
public class PostsCommentActivity extends BaseActivity
        implements IBaseView.InitUI, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, OnKeyboardListener {

    /**
     * contentView is the panel moved by the translationY animations; inputView is the input bar,
     * visible only while a keyboard is detected.
     */
    private View contentView, inputView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyAdapter adapter;
    private EditText commentInput;
    /**
     * A non-empty discussUuid means the screen was opened to reply to that comment, and
     * replyNickName then goes into the reply hint.
     */
    private String replyNickName, discussUuid, postsUuid;
    /**
     * canReply gates row replies in the adapter, and isShow true stops the keyboard from opening
     * when the panel finishes sliding in. replyLastInput records whether the last showKeyboard
     * call was a reply, so that switching back to a plain comment clears the reply text.
     */
    private boolean canReply, isShow, replyLastInput = false;
    /**
     * pageSize is the fetch size of each page and also the threshold used after a new comment.
     * mode is resize plus always-hidden, applied both to the window in showKeyboard and to the bar
     * in configBar.
     */
    private int pageSize = 20, mode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;

    /**
     * The extra keys written here must match the ones read in onCreate. Passing 0, 0 to
     * overridePendingTransition turns off the system transition, so the panel slide is the only
     * animation, and the flag keeps the screen out of the recents list.
     */
    public static void startActivity(Activity activity, String postsUuid, boolean isShow, boolean canReply, String discussUuid, String replyUserNickName) {
        Intent intent = new Intent(activity, PostsCommentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("uuid", postsUuid);
        intent.putExtra("isShow", isShow);
        intent.putExtra("canReply", canReply);
        intent.putExtra("discussUuid", discussUuid);
        intent.putExtra("replyNickName", replyUserNickName);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras fall back to false for the flags and to null for the strings.
        isShow = getIntent().getBooleanExtra("isShow", false);
        canReply = getIntent().getBooleanExtra("canReply", false);
        postsUuid = getIntent().getStringExtra("uuid");
        discussUuid = getIntent().getStringExtra("discussUuid");
        replyNickName = getIntent().getStringExtra("replyNickName");

        // Compares the content root's height with the bottom of the visible window frame on every
        // layout pass. For example, a height of 1920 with a frame bottom of 1100 gives a gap of
        // 820, so the input bar is shown and moved up 820 px.
        View content = findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                content.getWindowVisibleDisplayFrame(r);
                // a gap of more than 100px below the visible frame is taken as a shown keyboard
                if (content.getHeight() - r.bottom > 100) {
                    PostsCommentActivity.this.onKeyboardChange(true, content.getHeight() - r.bottom);
                } else {
                    PostsCommentActivity.this.onKeyboardChange(false, content.getHeight() - r.bottom);
                }
            }
        });

        // contentView is assigned only in initUi, so initUi must have run by the time the post
        // below reads it.
        showContentView(R.layout.activity_posts_comment, this);

        // Posting defers the animation until after layout, so getHeight returns the measured panel
        // height and not 0.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                startOpenAnim();
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initUi() {
        // The bar starts hidden. Being clickable, it consumes taps so they do not reach the list
        // behind it.
        inputView = findViewById(R.id.inputView);
        inputView.setFocusable(true);
        inputView.setClickable(true);
        inputView.setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.send)).setColorFilter(Color.parseColor("#555555"));
        ((ImageView) findViewById(R.id.submit)).setColorFilter(Color.parseColor("#555555"));
        findViewById(R.id.backIv).setOnClickListener(this);

        contentView = findViewById(R.id.contentLayout);
        // INVISIBLE, not GONE, keeps the panel measured so the open animation can read its height;
        // the panel is made visible when that animation starts.
        contentView.setVisibility(View.INVISIBLE);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Any touch on the list hides the keyboard. Returning false lets the RecyclerView still
        // scroll and handle clicks.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The 1 px bottom offset on each item leaves a gap that acts as a divider.
                outRect.bottom = 1;
            }
        });

        adapter = new MyAdapter();
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
        // Load-more is bound to this RecyclerView and calls onLoadMoreRequested when the end of
        // the list is reached.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setEmptyView(R.layout.layout_default_empty_view);

        commentInput = (EditText) findViewById(R.id.commentEt);
        // Tapping the comment box always opens the keyboard in plain-comment mode, which drops any
        // reply target.
        findViewById(R.id.commentInputView).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    /**
     * Runs when the open animation ends. With isShow false, a launch discussUuid opens reply mode
     * with position -1; otherwise a plain comment is opened. The list is loaded in every case.
     */
    private void onContentOpened() {
        if (!isShow) {
            if (S.isNotEmpty(discussUuid)) {
                showKeyboard(true, replyNickName, -1);
            } else {
                showKeyboard(false, null, 0);
            }
        }
        refreshList();
    }

    private void refreshList() {
        // Posting lets the refresh spinner start after the layout is ready, and initNet(0) then
        // replaces the whole list.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                initNet(0);
            }
        });
    }

    private void onContentClosed() {
        finish();
    }

    @SuppressLint("ObjectAnimatorBinding")
    private void startOpenAnim() {
        // Slides the panel from one panel height below its resting place up to 0 over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "translationY", contentView.getHeight(), 0);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                contentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onContentOpened();
            }
        });
        animator.start();
    }

    /**
     * Built once and reused, so a back press during the close animation can be detected and
     * ignored.
     */
    private ObjectAnimator animClose;

    @SuppressLint("ObjectAnimatorBinding")
    private void startCloseAnim() {
        if (animClose == null) {
            // The slide distance is the panel height read on the first back press.
            animClose = ObjectAnimator.ofFloat(contentView, "translationY", 0, contentView.getHeight());
            animClose.setDuration(300);
            animClose.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    hideKeyboard();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    onContentClosed();
                }
            });

        } else {
            // Returning while the animation runs avoids restarting it and calling finish a second
            // time.
            if (animClose.isRunning()) {
                return;
            }
        }
        animClose.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                back();
                break;
            case R.id.commentInputView:
                showKeyboard(false, null, 0);
                break;
            case R.id.submit:
                doSubmit();
                break;
        }
    }

    private void doSubmit() {
        // Trimmed empty input only shows a toast and sends nothing. The tag picks the target: tag
        // 3 replies to the comment at data index 3, and tag -1 replies to the launch discussUuid.
        String input = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            BaseToast.showToast("请输入内容");
            return;
        }
        if (isReplySubmit()) {
            int position = (int) commentInput.getTag();
            String newDiscussUuid;
            if (position == -1) {
                newDiscussUuid = discussUuid;
            } else {
                newDiscussUuid = adapter.getData().get(position).getDiscussUuid();
            }
            doReplyNet(newDiscussUuid, input, position);
        } else {
            doCommentNet(postsUuid, input);
        }
    }

    private boolean isReplySubmit() {
        // The tag is set only in showKeyboard: an Integer for replies and null for plain comments.
        return commentInput.getTag() != null;
    }

    @SuppressLint("StaticFieldLeak")
    private void doReplyNet(final String discussUuid, final String input, final int position) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... voids) {
                MyRequest myRequest = new MyRequest(mContext);
                myRequest.setDiscussUuid(discussUuid);
                myRequest.setReplayContent(input);
                String entity = new Gson().toJson(myRequest);
                String result = null;
                try {
                    result = BaseNetwork.syncPost(UrlUtils.getAddReplayDiscussUrl(), entity, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                dismissLoadingDialog();
                if (S.isNotEmpty(s)) {
                    // When responseFilter returns true, the keyboard stays open and no success
                    // handling runs.
                    if (responseFilter(s)) {
                        return;
                    }
                    hideKeyboard();
                    BaseToast.showToast("回复成功");
                    // The position of the launch comment in the list is not known, so the whole
                    // list is reloaded. For a row reply, the new reply is added locally and only
                    // that row is rebound, without a request.
                    if (position == -1) {
                        refreshList();
                    } else {
                        PostsDetail.DiscussDetails data = adapter.getData().get(position);
                        // A comment with no replies may have a null list, so one is created before
                        // the insert.
                        if (data.getReplayList() == null) {
                            data.setReplayList(new ArrayList<PostsDetail.Replay>(1));
                        }
                        PostsDetail.Replay replay = new PostsDetail.Replay();
                        replay.setNickName("你");
                        replay.setReplayContent(input);
                        replay.setReplayDate(System.currentTimeMillis());
                        // Index 0 puts the new reply above the older ones in the row.
                        data.getReplayList().add(0, replay);
                        adapter.notifyItemChanged(position);
                    }
                } else {
                    onError();
                }
            }

            private void onError() {
                BaseToast.showToast("提交失败，请稍后重试");
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    private void doCommentNet(final String postsUuid, final String input) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                showLoadingDialog("正在提交");
            }

            @Override
            protected String doInBackground(Void... voids) {
                MyRequest myRequest = new MyRequest(mContext);
                myRequest.setPostUuid(postsUuid);
                myRequest.setDiscussContent(input);
                String entity = new Gson().toJson(myRequest);
                String result = null;
                try {
                    result = BaseNetwork.syncPost(UrlUtils.getAddDiscussUrl(), entity, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                dismissLoadingDialog();
                if (S.isNotEmpty(s)) {
                    if (responseFilter(s)) {
                        return;
                    }
                    hideKeyboard();
                    BaseToast.showToast("评论成功");
                    commentInput.setText("");
                    // Reloads only while at most one page is loaded. With 20 items and pageSize 20
                    // the list refreshes; with 40 after a load-more it is left as it is.
                    if (adapter.getData().size() <= pageSize) {
                        refreshList();
                    }
                } else {
                    onError();
                }
            }

            private void onError() {
                BaseToast.showToast("提交失败，请稍后重试");
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showKeyboard(boolean canReply, String replyNickName, int position) {
        // Opening plain mode right after a reply clears the reply draft, while plain-to-plain
        // keeps the draft. Reply mode always clears the text and stores the row position in the
        // tag.
        if (!canReply && replyLastInput) {
            commentInput.setText("");
        }
        if (canReply) {
            commentInput.setText("");
            commentInput.setHint("回复 " + replyNickName + "：");
            commentInput.setTag(position);
        } else {
            commentInput.setHint("你的评论是我发帖的动力");
            commentInput.setTag(null);
        }
        replyLastInput = canReply;
        // The soft input mode is set again before the focus request, so the window resizes for the
        // keyboard.
        getWindow().setSoftInputMode(mode);
        commentInput.requestFocus();
        showSoftInput(commentInput);
    }

    private void hideKeyboard() {
        hideSoftInput(commentInput);
    }

    @Override
    protected void back() {
        startCloseAnim();
    }

    @Override
    protected void configBar() {
        // Draws under a transparent status bar with light icons. Keyboard handling by the bar is
        // off, since the layout listener in onCreate handles the keyboard.
        mImmersionBar
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .statusBarDarkFont(false)
                .keyboardEnable(false)
                .keyboardMode(mode);
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit transition as well, matching the launch.
        overridePendingTransition(0, 0);
    }

    @SuppressLint("StaticFieldLeak")
    private void initNet(final int start) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                MyRequest myRequest = new MyRequest(mContext);
                myRequest.setPostUuid(postsUuid);
                myRequest.setStart(start);
                myRequest.setFetch(pageSize);
                String entity = new Gson().toJson(myRequest);
                String result = null;
                try {
                    result = BaseNetwork.syncPost(UrlUtils.getDiscussDetailsListUrl(), entity, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                if (S.isNotEmpty(s)) {
                    if (responseFilter(s)) {
                        onError();
                        return;
                    }
                    // The empty braces make an anonymous subclass, so the
                    // ArrayList<DiscussDetails> type argument is kept in its superclass signature.
                    ArrayList<PostsDetail.DiscussDetails> discussDetailsList = new GsonUtil<ArrayList<PostsDetail.DiscussDetails>>() {
                    }.deal(s);
                    onResponse(discussDetailsList);
                } else {
                    onError();
                }
            }

            // A failed first page keeps the old data and only stops the spinner. A failed
            // load-more is marked as failed, so the list footer can retry it.
            private void onError() {
                swipeRefreshLayout.setRefreshing(false);
                if (start > 0) {
                    adapter.loadMoreFail();
                }
            }

            private void onResponse(ArrayList<PostsDetail.DiscussDetails> discussDetailsList) {
                swipeRefreshLayout.setRefreshing(false);
                // An empty later page ends paging. A first page that does not fill the screen
                // disables load-more.
                if (start > 0) {
                    if (S.isNotEmpty(discussDetailsList)) {
                        adapter.addData(discussDetailsList);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    adapter.setNewData(discussDetailsList);
                    adapter.disableLoadMoreIfNotFullPage();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onRefresh() {
        initNet(0);
    }

    @Override
    public void onLoadMoreRequested() {
        // With 20 items loaded, the next request uses offset 20.
        initNet(adapter.getData().size());
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // Runs on every layout pass. The bar is moved up by the keyboard gap; for gaps of 100 px
        // or less it is hidden.
        if (isShow) {
            inputView.setVisibility(View.VISIBLE);
            inputView.setTranslationY(-keyboardHeight);
        } else {
            inputView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the reply rows inside parent, one TextView per reply, and replayList must be
     * non-null for the loop. Each row has a grey nickname-and-time line, a line break, then the
     * content at 13sp in dark grey.
     */
    public static void initReplyUI(LinearLayout parent, List<PostsDetail.Replay> replayList) {
        parent.removeAllViews();
        LinearLayout.LayoutParams firstRowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One params object is shared by every later row. The 20 px top margin spaces the rows
        // apart.
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = 20;
        int textColor = Color.parseColor("#444444");
        for (PostsDetail.Replay replay : replayList) {
            TextView view = new TextView(parent.getContext());


            // Four spaces separate the nickname from the relative time.
            String name = replay.getNickName() + "    " + BaseTimes.friendly_time(replay.getReplayDate());
            SpannableString string = new SpannableString(name);
            string.setSpan(new ForegroundColorSpan(Color.parseColor("#aaaaaa")), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.append(string);
            view.append("\n");

            view.append(replay.getReplayContent());
            view.setTextSize(13);
            view.setTextColor(textColor);
            view.setLineSpacing(8, 1);
            // removeAllViews leaves the parent empty, so only the first reply gets the params
            // without a top margin.
            if (parent.getChildCount() == 0) {
                parent.addView(view, firstRowParams);
            } else {
                parent.addView(view, rowParams);
            }
        }
    }

    /**
     * Binds each DiscussDetails to a row. A tap on the row body opens reply mode for that row, and
     * the like icon and avatar have their own listeners.
     */
    private class MyAdapter extends BaseQuickAdapter<PostsDetail.DiscussDetails, BaseViewHolder> implements View.OnClickListener {

        /**
         * A single listener serves every row: it reads the item, icon and count view from tags set
         * in convert.
         */
        private View.OnClickListener zanCommentClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostsDetail.DiscussDetails detailsTag = (PostsDetail.DiscussDetails) v.getTag(R.id.key_view_tag_01);
                ImageView zanIconTag = (ImageView) v.getTag(R.id.key_view_tag_02);
                TextView zanCountViewTag = (TextView) v.getTag(R.id.key_view_tag_03);
                doCommentZan(PostsCommentActivity.this, detailsTag, zanIconTag, zanCountViewTag);
            }
        };

        private View.OnClickListener headClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostsDetail.DiscussDetails data = (PostsDetail.DiscussDetails) v.getTag(R.id.TAG_DATA);
                // Opens the commenter's post page with the id, nickname and avatar of the tapped
                // row.
                UserPostsCenterActivity.startActivity(MyAdapter.this.mContext, data.getCustomerUuid(), data.getNickName(), data.getPicture());
            }
        };

        public MyAdapter() {
            super(R.layout.item_comment_list_for_posts);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void convert(BaseViewHolder helper, PostsDetail.DiscussDetails item) {

            ImageView headIconComment = helper.getView(R.id.headIconComment);
            Glide.with(PostsCommentActivity.this)
                    .load(item.getPicture())
                    .error(R.drawable.placeholder_head)
                    .into(headIconComment);
            headIconComment.setTag(R.id.TAG_DATA, item);
            headIconComment.setOnClickListener(headClick);

            TextView nickNameComment = helper.getView(R.id.nickNameComment);
            nickNameComment.setText(item.getNickName());

            TextView contentComment = helper.getView(R.id.contentComment);
            contentComment.setText(item.getDiscussContent());

            TextView zanCountComment = helper.getView(R.id.zanCountComment);
            // A praise count of 0 shows as empty text instead of "0".
            if (item.getDiscussPraiseNum() == 0) {
                zanCountComment.setText("");
            } else {
                zanCountComment.setText("" + item.getDiscussPraiseNum());
            }

            ImageView zanComment = helper.getView(R.id.zanComment);
            // ifPraise 1 shows the filled icon tinted red. Any other value clears the tint, which
            // recycled views need.
            if (item.getIfPraise() == 1) {
                zanComment.setImageResource(R.mipmap.zan_pass);
                zanComment.setColorFilter(Color.RED);
            } else {
                zanComment.setImageResource(R.mipmap.zan);
                zanComment.clearColorFilter();
            }
            zanComment.setTag(R.id.key_view_tag_01, item);
            zanComment.setTag(R.id.key_view_tag_02, zanComment);
            zanComment.setTag(R.id.key_view_tag_03, zanCountComment);
            zanComment.setOnClickListener(zanCommentClick);

            helper.setGone(R.id.timeComment, true);
            helper.setText(R.id.timeComment, BaseTimes.friendly_time(item.getDiscussTime()));

            // Rows are recycled, so the reply box is rebuilt or hidden on every bind.
            LinearLayout replyView = helper.getView(R.id.replyView);
            if (S.isNotEmpty(item.getReplayList())) {
                replyView.setVisibility(View.VISIBLE);
                initReplyUI(replyView, item.getReplayList());
            } else {
                replyView.setVisibility(View.GONE);
            }

            helper.getView(R.id.body).setTag(R.id.TAG_DATA, item);
            // The adapter position stored here is what onClick passes on to showKeyboard, and
            // doSubmit later uses it as an index into the data.
            helper.getView(R.id.body).setTag(R.id.TAG_POSITION, helper.getAdapterPosition());
            helper.getView(R.id.body).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without canReply, a tap only shows a toast and the keyboard stays closed.
            if (!canReply) {
                BaseToast.showToast("只有贴子发布者可以回复评论哦");
                return;
            }

            PostsDetail.DiscussDetails data = (PostsDetail.DiscussDetails) v.getTag(R.id.TAG_DATA);
            int position = (Integer) v.getTag(R.id.TAG_POSITION);
            showKeyboard(true, data.getNickName(), position);
        }
    }

    /**
     * Plays the scale animation on the icon right away, then posts the comment id. The "data"
     * field of the reply is the new like state: 1 adds one to the count and tints the icon red,
     * and any other value subtracts one. For example, a count of 3 becomes 4 or 2. details is
     * changed in place, so later binds show the same state.
     */
    public static void doCommentZan(final BaseActivity activity, final PostsDetail.DiscussDetails details, final ImageView zan, final TextView zanCount) {
        S.largeAndSamllAnimatorSet(zan).start();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                MyRequest myRequest = new MyRequest(activity);
                myRequest.setDiscussUuid(details.getDiscussUuid());
                String entity = new Gson().toJson(myRequest);
                String result = null;
                try {
                    result = BaseNetwork.syncPost(UrlUtils.getAddCommentPraiseUrl(), entity, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                if (S.isNotEmpty(s)) {
                    if (activity.responseFilter(s)) {
                        return;
                    }

                    try {
                        // A missing or non-integer "data" field throws JSONException and falls
                        // through to onError, which changes nothing.
                        onResponse(new JSONObject(s).getInt("data"));
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                onError();
            }

            private void onError() {

            }

            @SuppressLint("SetTextI18n")
            private void onResponse(Integer commentPraise) {
                if (commentPraise != null) {
                    details.setIfPraise(commentPraise);
                    if (details.getIfPraise() == 1) {
                        details.setDiscussPraiseNum(details.getDiscussPraiseNum() + 1);
                        zan.setImageResource(R.mipmap.zan_pass);
                        zan.setColorFilter(Color.RED);
                    } else {
                        zan.setImageResource(R.mipmap.zan);
                        zan.clearColorFilter();
                        details.setDiscussPraiseNum(details.getDiscussPraiseNum() - 1);
                    }
                    // A count of 1 that drops to 0 shows as empty text, the same as in convert.
                    if (details.getDiscussPraiseNum() == 0) {
                        zanCount.setText("");
                    } else {
                        zanCount.setText("" + details.getDiscussPraiseNum());
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
