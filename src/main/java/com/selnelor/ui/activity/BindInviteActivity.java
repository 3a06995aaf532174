/*
 * Shows the user's recommender, or a form to enter a recommender code when none is set. On create,
 * getUserData posts a user-info request and stores the raw reply and the share QR code. refreshUI
 * then shows one of two panels. doBind posts the entered code, and on code "200" runs getUserData
 * again so the screen redraws from fresh data. The share button opens ShareQRCodeActivity with the
 * QR code saved by the last load.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.entity.InviteReq;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wmchat.util.L;

import org.json.JSONObject;

/**
 * -------------------------------------
 * 绑定推荐人界面
 *
 */
public class BindInviteActivity extends BaseActivity implements BaseActivity.BtnErrorClickListenr,
        IBaseView.InitUI, View.OnClickListener {
    //数据
    private UserInfoEntity mDatas;
    /**
     * inviteView holds the code-entry form (R.id.bindView) and userView shows the recommender;
     * refreshUI makes exactly one of them visible.
     */
    private View inviteView;
    private View userView;
    private TextView noInvite;
    private EditText tui_jian;
    private ImageView icon;
    private TextView name;

    /**
     * Starts the screen without extras, since everything it shows is fetched from the server.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, BindInviteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLoadingView();

        initEmptyView();

        initErrorView(this);

        setTitleView(initTitleBar());

        showContentView(R.layout.activity_bind_invite, this);

        // The user info is fetched again on each creation of this screen.
        getUserData();
    }

    @SuppressLint("StaticFieldLeak")
    private void getUserData() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... params) {
                Request request = new Request(mContext);
                try {
                    // A network exception turns into a null result, which onPostExecute hands to
                    // responseFilter.
                    return BaseNetwork.syncPost(UrlUtils.getUserInfoUrl(), new Gson().toJson(request), true);
                } catch (Exception pE) {
                    pE.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String data) {

                dismissLoadingDialog();
                if (responseFilter(data)) {
                    return;
                }

                // Two PrefManager classes are used: the commonlib one stores the raw reply, and
                // com.selnelor.utils.PrefManager stores the QR code that the shareApp button reads
                // back.
                PrefManager.getInstance(mContext).savePersonalDate(data);
                mDatas = new GsonUtil<UserInfoEntity>() {
                }.deal(data);
                if (mDatas != null) {
                    com.selnelor.utils.PrefManager.getInstance(mContext).saveQRCode(mDatas.getShareQrcode());
                    // A screen left meanwhile keeps the data but is not drawn: Glide refuses a destroyed activity.
                    if (!isDestroyed()) {
                        refreshUI();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void refreshUI() {
        // A recommender counts as set when S.isNotEmpty accepts getRecUuid; only then are the name
        // and picture fields shown.
        if (mDatas != null && S.isNotEmpty(mDatas.getRecUuid())) {
            L.e(mDatas.getRecPic());
            Glide.with(this).load(mDatas.getRecPic()).centerCrop().into(icon);
            name.setText(mDatas.getRecName());
            inviteView.setVisibility(View.GONE);
            userView.setVisibility(View.VISIBLE);
            noInvite.setText("你的推荐人");
        } else {
            inviteView.setVisibility(View.VISIBLE);
            userView.setVisibility(View.GONE);
            noInvite.setText("您还没有推荐人~");
        }
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    @Override
    public void onErrorClick() {
    }

    /**
     * 左侧返回 中间标题 右侧隐藏
     */
    private View initTitleBar() {
        View titleBar = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView left = (ImageView) titleBar.findViewById(R.id.page_back_arrow);
        TextView right = (TextView) titleBar.findViewById(R.id.tv_right_text);
        right.setText("绑定");
        // INVISIBLE, unlike GONE, keeps the right text's space in the bar while hiding it.
        right.setVisibility(View.INVISIBLE);
        TextView title = (TextView) titleBar.findViewById(R.id.tv_title_name);
        title.setText("推荐人");

        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleBar;
    }

    @Override
    public void initUi() {
        tui_jian = (EditText) findViewById(R.id.tui_jian);
        findViewById(R.id.bind).setOnClickListener(this);
        findViewById(R.id.shareApp).setOnClickListener(this);
        noInvite = (TextView) findViewById(R.id.noInvite);
        inviteView = findViewById(R.id.bindView);
        userView = findViewById(R.id.userView);
        icon = (ImageView) findViewById(R.id.icon);
        name = (TextView) findViewById(R.id.name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind:
                doBind();
                break;
            case R.id.shareApp:
                ShareQRCodeActivity.startActivity(mContext,
                        com.selnelor.utils.PrefManager.getInstance(mContext).getQRCode());
                break;
            default:
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void doBind() {
        final String code = tui_jian.getText().toString().trim();
        // A code that is empty after trimming shows a toast and sends no request.
        if (!S.isNotEmpty(code)) {
            BaseToast.showToast("请输入推荐码");
            return;
        }
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... params) {
                InviteReq request = new InviteReq(mContext);
                request.setInviteCode(code);
                try {
                    return BaseNetwork.syncPost(UrlUtils.getBindInviteCodeUrl(), new Gson().toJson(request), true);
                } catch (Exception pE) {
                    pE.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String data) {
                dismissLoadingDialog();
                if (responseFilter(data)) {
                    return;
                }

                try {
                    JSONObject obj = new JSONObject(data);
                    // Only "200" counts as bound; reloading through getUserData then switches to
                    // the recommender panel, and any other code leaves the form as it is.
                    if ("200".equals(obj.getString("code"))) {
                        showToast("绑定成功");
                        getUserData();
                    }
                } catch (Exception pE) {
                    pE.printStackTrace();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
