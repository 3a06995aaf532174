/*
 * Shows the signed-in user's avatar, name and invite code, plus one action button whose label and
 * target depend on invite-center data. Two separate AsyncTasks run on the thread pool. getUserData
 * posts to the user-info URL and fills the header through refreshUI. initNet posts to the
 * income-record URL, keeps the parsed InviteCenterInfo in info, and lets notifyDataChanged set
 * isXiaoZhu and the button text. onClick reads isXiaoZhu and info, so until initNet has succeeded
 * a tap on that button takes the purchase path.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.InviteCenterInfo;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.PrefManager;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;

/**
 * Description: 小主
 */
public class XiaoZhuActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {

    private ImageView icon;
    private TextView name;
    private TextView code;
    /**
     * Last user info parsed by getUserData; it is read only by refreshUI, which runs only when
     * this is non-null.
     */
    private UserInfoEntity mDatas;

    /**
     * Set only in notifyDataChanged, true when the invite data carries a channel code; it picks
     * between sharing the poster and a purchase screen in onClick.
     */
    private boolean isXiaoZhu = false;
    /**
     * Latest parsed invite-center response, or null before the first success; onClick checks it
     * for null before calling canUpgrade.
     */
    private InviteCenterInfo info;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, XiaoZhuActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_xiao_zhu, this);
        // Both requests start here and may finish in either order; they write separate fields and
        // views, so neither waits for the other.
        initNet();
        getUserData();
    }

    @SuppressLint("StaticFieldLeak")
    private void getUserData() {
        //异步任务获取用户数据
        (new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {}

            @Override
            protected String doInBackground(Void... params) {
                // The Request built from the context is serialized to JSON as the post body; any
                // exception makes the task return null, which still goes through responseFilter.
                Request entity = new Request(mContext);
                try {
                    return BaseNetwork.syncPost(UrlUtils.getUserInfoUrl(), new Gson().toJson(entity), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                // When responseFilter returns true the response is dropped and the header keeps
                // whatever it showed before.
                if (responseFilter(s)) {
                    return;
                }
                // A parse that yields null leaves the header views unchanged, and a screen left
                // meanwhile is not drawn: Glide refuses a destroyed activity.
                mDatas = new GsonUtil<UserInfoEntity>() {}.deal(s);
                if (mDatas != null && !isDestroyed()) {
                    refreshUI();
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void refreshUI() {
        // The avatar falls back to placeholder_head both while loading and when the picture fails
        // to load.
        Glide.with(this)
                .load(mDatas.getPic())
                .placeholder(R.drawable.placeholder_head)
                .error(R.drawable.placeholder_head)
                .into(icon);
        name.setText(mDatas.getName());
        // The invite code is appended to a fixed label, so a null code would show as the text
        // "null".
        code.setText("推荐码：" + mDatas.getInviteCode());
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View titleBar = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView backArrow = (ImageView) titleBar.findViewById(R.id.page_back_arrow);
        TextView rightText = (TextView) titleBar.findViewById(R.id.tv_right_text);
        rightText.setText("");
        // INVISIBLE keeps the slot's layout space, unlike GONE; the text is also cleared.
        rightText.setVisibility(View.INVISIBLE);
        TextView titleName = (TextView) titleBar.findViewById(R.id.tv_title_name);
        titleName.setText("小主");
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleBar;
    }

    @Override
    public void initUi() {
        icon = findViewById(R.id.icon);
        name = findViewById(R.id.name);
        code = findViewById(R.id.code);

        findViewById(R.id.shareOrBuy).setOnClickListener(this);
        findViewById(R.id.buy).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back to the foreground, for example after a purchase
        // screen, so the button reflects the current status. On first launch this follows the call
        // in onCreate, so two requests run.
        initNet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareOrBuy://分享(小主)or购买(不是小主)
                // A member shares the QR poster using the code cached in PrefManager. Anyone else
                // goes to QianYueActivity when info allows an upgrade, otherwise to
                // BuyPartnersActivity; both purchase paths pass C01.
                if (isXiaoZhu){
                    ShareQRCodeActivity.startActivity(mContext, PrefManager.getInstance(mContext).getQRCode());
                }else{
                    if (null != info && info.canUpgrade()) {
                        QianYueActivity.startActivity(mContext, "C01");
                    }else{
                        BuyPartnersActivity.startActivity(mContext, "C01");
                    }
                }
                break;
            case R.id.buy://购买
                // This button always goes to purchase, whatever isXiaoZhu or info hold.
                BuyPartnersActivity.startActivity(mContext, "C01");
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void initNet() {
        (new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... params) {
                Request entity = new Request(mContext);
                String mParams = new Gson().toJson(entity);
                try {
                    return BaseNetwork.syncPost(UrlUtils.getIncomeRecordUrl(), mParams, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                // The dialog is dismissed before filtering, so it closes even when the response is
                // rejected.
                dismissLoadingDialog();
                if (responseFilter(s)) {
                    return;
                }
                info = new GsonUtil<InviteCenterInfo>() {}.deal(s);
                if (null != info) {
                    notifyDataChanged(info);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void notifyDataChanged(InviteCenterInfo info) {
        String channelCode = info.getChannelCode();
        // A missing channel code is mapped to an empty string before it is checked.
        channelCode = (channelCode == null ? "" : channelCode);
        if (S.isNotEmpty(channelCode)) {
            S.setText(this, R.id.shareOrBuy, "我的海报");
            // The flag is set together with the label in both branches, so the branch onClick
            // takes matches the text shown.
            isXiaoZhu = true;
        } else {
            S.setText(this, R.id.shareOrBuy, "我也要成为小主");
            isXiaoZhu = false;
        }
    }
}
