/*
 * Lets the user search invited users by nickname or phone number and shows the matches in a list.
 * The launching type, defaulting to 1, is kept in `type` and sent as the request's device type. A
 * search starts from the search button or the Enter key. doSearch stores the trimmed query in
 * `inputText` and clears the list, then initNet posts the request on a background thread and fills
 * the adapter. MyAdapter reads the same `inputText` when it binds each row's name. The back button
 * and the body view both close the screen, and neither opening nor closing plays a transition
 * animation.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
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
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;

public class SearchInviteUserActivity extends BaseActivity implements BaseActivity.BtnErrorClickListenr, IBaseView.InitUI, View.OnClickListener {

    private EditText input;
    private MyAdapter adapter;
    private String inputText;
    private int type;

    /**
     * Puts the type under the "type" extra that onCreate reads; overridePendingTransition(0, 0)
     * turns off the opening animation, as finish() turns off the closing one.
     */
    public static void startActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, SearchInviteUserActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is missing, type falls back to 1.
        type = getIntent().getIntExtra("type", 1);
        // Passes this activity as the InitUI callback, whose initUi finds the views and creates
        // the adapter that doSearch and initNet use.
        showContentView(R.layout.activity_search_invite, this);
    }

    @Override
    protected void configBar() {
        mImmersionBar
                .keyboardEnable(true)  //解决软键盘与底部输入框冲突问题
                .keyboardMode(20)
        ;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back button and the body view share one case, so tapping either closes the
            // screen.
            case R.id.back:
            case R.id.body:
                finish();
                break;
            case R.id.search:
                doSearch();
                break;
        }
    }

    /**
     * Trims the input first, so "  abc " is sent as "abc" and input of only spaces counts as
     * empty. Empty input shows a toast and sends nothing. The trimmed text is kept in inputText
     * for the adapter's name binding, and the list is cleared before the request so old rows don't
     * stay on screen during loading.
     */
    private void doSearch() {
        inputText = input.getText().toString().trim();
        if (TextUtils.isEmpty(inputText)) {
            showToast("请输入昵称/手机号");
            return;
        }
        adapter.setNewData(null);
        initNet(inputText);
    }

    @Override
    public void onErrorClick() {

    }

    @SuppressLint("StaticFieldLeak")
    private void initNet(final String inputText) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... voids) {
                // The request starts at 0 and asks for Integer.MAX_VALUE rows, so every match
                // comes back in one response with no paging. The type int is sent as a string, so
                // type 1 becomes "1", and the query goes in as the nickname.
                InviteReq req = new InviteReq(mContext);
                req.setDeviceType(type + "");
                req.setStart(0);
                req.setFetch(Integer.MAX_VALUE);
                req.setNickName(inputText);
                String json = new Gson().toJson(req);

                String response = null;
                try {
                    response = BaseNetwork.syncPost(UrlUtils.getRecommendListUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                // A null or empty response, or one that responseFilter rejects, goes to onError.
                // That dismisses the loading dialog and shows the same no-result toast an empty
                // list gets.
                if (S.isNotEmpty(response)) {
                    if (responseFilter(response)) {
                        onError();
                        return;
                    }
                    ArrayList<RecommendUser> list = new GsonUtil<ArrayList<RecommendUser>>() {
                    }.deal(response);
                    onResponse(list);
                } else {
                    onError();
                }
            }

            private void onError() {
                dismissLoadingDialog();
                showToast("未搜索到结果");
            }

            private void onResponse(ArrayList<RecommendUser> list) {
                dismissLoadingDialog();
                // An empty or null result leaves the list that doSearch cleared empty and shows
                // the no-result toast.
                if (S.isNotEmpty(list)) {
                    adapter.setNewData(list);
                } else {
                    showToast("未搜索到结果");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void initUi() {
        input = (EditText) findViewById(R.id.input);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.body).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);

        input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter runs the search only on ACTION_UP, so one press searches once. It returns
                // true for both down and up, so the EditText never gets Enter itself. Any other
                // key returns false and is handled normally.
                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        doSearch();
                    }
                    return true;
                }
                return false;
            }
        });

        CardView cardView = (CardView) findViewById(R.id.cardView);
        // Fades the card from transparent to opaque over 400 ms; setFillAfter keeps it opaque
        // after the animation ends.
        Animation an = new AlphaAnimation(0f, 1f);
        an.setDuration(400);
        an.setFillAfter(true);
        cardView.startAnimation(an);
    }

    /**
     * All ways of closing, including back and body taps, go through here, so none of them plays a
     * closing animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Binds each RecommendUser into an item_invite_list row. A row shows the avatar, display name,
     * bind time, referral count and the channel level.
     */
    private class MyAdapter extends BaseQuickAdapter<RecommendUser, BaseViewHolder> {

        public MyAdapter() {
            super(R.layout.item_invite_list);
        }

        @Override
        protected void convert(BaseViewHolder holder, RecommendUser user) {
            ImageView head = (ImageView) holder.getView(R.id.icon);
            // Glide shows placeholder_head while the image URL built by UrlUtils loads and again
            // if the load fails.
            Glide.with(SearchInviteUserActivity.this)
                    .load(UrlUtils.getImageUrl(user.getPic())).error(R.drawable.placeholder_head).placeholder(R.drawable.placeholder_head).into(head);
            // The display name from getName goes to S.getSearchText together with inputText, the
            // query from the latest doSearch.
            holder.setText(R.id.name, S.getSearchText(getName(user), inputText));
            holder.setText(R.id.time, "绑定时间：" + user.getCreateTime());
            holder.setText(R.id.count, "推荐：" + user.getNum());

            ImageView levelIcon = (ImageView) holder.getView(R.id.levelIcon);
            TextView level = (TextView) holder.getView(R.id.level);
            // Rows without a channel code clear the icon and text, because a recycled holder would
            // otherwise still show the previous row's level.
            if (S.isNotEmpty(user.getChannelCode())) {
                levelIcon.setImageResource(InviteCenterInfo.getChannelRes(user.getChannelCode()));
                level.setText(InviteCenterInfo.getChannelName(user.getChannelCode()));
            } else {
                levelIcon.setImageDrawable(null);
                level.setText("");
            }
        }
    }

    /**
     * Uses the nickname first, then the mobile number, and a fixed placeholder name when both are
     * empty.
     */
    private String getName(RecommendUser user) {
        if (S.isNotEmpty(user.getNickName())) {
            return user.getNickName();
        } else if (S.isNotEmpty(user.getMobile())) {
            return user.getMobile();
        } else {
            return "无名氏";
        }
    }
}
