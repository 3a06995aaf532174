/*
 * Shows the user's current membership tier, the benefits that tier carries, progress toward the
 * next tier, and an optional upgrade action. On creation and on each pull-to-refresh, initNet
 * posts a JSON-encoded Request on a background thread and hands the parsed MyUpgrade to
 * notifyDataChanged. That method picks a per-tier builder from the channel code and shows or hides
 * the upgrade panel. The upgrade button works only while the agreement checkbox is ticked; it runs
 * doUpgrade, which posts to a second endpoint and, on success, reloads through initNet again.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.MyUpgrade;
import com.selnelor.entity.base.Request;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.widget.YCProgressView;

import java.io.IOException;

/**
 * Acts as its own layout initializer, click handler for the upgrade button and refresh listener,
 * so all three callbacks share the view fields below.
 */
public class MyRightsActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private TextView hasRightsTitle, upgrade, xieyi;
    private View upgradeView;
    private TextView progressTitle, progressDesc;
    private YCProgressView progressView, progressView2;

    private LinearLayout hasRights, nextRights;
    private AppCompatCheckBox checkBox;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Needs no extras because all data is fetched from the network after the screen opens.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context, MyRightsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_my_rights, this);
        // The Runnable reads swipeRefreshLayout, which only initUi assigns in this class, so
        // initUi must already have run by this point. Posting queues the spinner and the first
        // load behind the view's pending work rather than running them inside onCreate.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                initNet();
            }
        });
    }
    @Override
    protected void configBar() {
        whiteStatus();
    }
    private View initTitleBar(){
        View view = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView iv_return_arrow = (ImageView) view.findViewById(R.id.page_back_arrow);
        TextView tv_right = (TextView) view.findViewById(R.id.tv_right_text);
        tv_right.setText("");
        tv_right.setVisibility(View.INVISIBLE);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title_name);
        tv_title.setText("我的权益");
        iv_return_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return view;
    }
    @Override
    public void initUi() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);
        progressTitle = findViewById(R.id.progressTitle);
        progressDesc = findViewById(R.id.progressDesc);
        hasRightsTitle = findViewById(R.id.hasRightsTitle);
        upgrade = findViewById(R.id.upgrade);
        upgradeView = findViewById(R.id.upgradeView);
        progressView = findViewById(R.id.ycProgressView);
        progressView2 = findViewById(R.id.progressView2);
        hasRights = findViewById(R.id.hasRights);
        nextRights = findViewById(R.id.nextRights);
        checkBox = findViewById(R.id.checkbox);
        // The upgrade button follows the checkbox state, so the user must tick the agreement
        // before doUpgrade can be triggered.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                upgrade.setEnabled(isChecked);
            }
        });
        xieyi = findViewById(R.id.xieyi);
        xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyRightsActivity.this, WebViewActivity.class);
                intent.putExtra("second_parmas", UrlUtils.getYinShi());
                intent.putExtra("title", "用户隐私协议");
                startActivity(intent);
            }
        });

        upgrade.setOnClickListener(this);

        // Both views stay hidden until notifyDataChanged decides from the server data whether they
        // apply.
        upgradeView.setVisibility(View.GONE);
        progressView2.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.upgrade)
        {
            doUpgrade();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void doUpgrade() {
        // Uses the thread pool executor, so this request can run alongside an initNet task instead
        // of waiting behind it in AsyncTask's serial queue.
        new AsyncTask<Void, Void, String>(){

            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... params) {
                Request request = new Request(mContext);
                Gson gson = new Gson();
                String requestJson= gson.toJson(request);

                // Stays null when syncPost throws IOException, and onPostExecute then treats it
                // like an empty reply.
                String ret = null;
                try {
                    ret = BaseNetwork.syncPost(UrlUtils.getupgradeChannelUrl(), requestJson , true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return ret;
            }

            @Override
            protected void onPostExecute(String result) {
                dismissLoadingDialog();
                // An empty or null reply shows the network-failure toast. If responseFilter
                // returns true, the method stops without a toast or reload.
                if (S.isNotEmpty(result)) {
                    boolean ret = responseFilter(result);
                    if (ret) {
                        return;
                    }
                    showToast("升级成功");
                    // A successful upgrade shows the spinner and refetches, so the screen
                    // re-renders with the new tier.
                    swipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(true);
                            initNet();
                        }
                    });
                } else {
                    Toast.makeText(mContext, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    private void initNet() {
        new AsyncTask<Void, Void, String>(){

            @Override
            protected String doInBackground(Void... params) {
                Request request = new Request(mContext);
                Gson gson = new Gson();
                String requestJson= gson.toJson(request);

                String ret = null;
                try {
                    ret = BaseNetwork.syncPost(UrlUtils.getRateOfProgressUrl(), requestJson , true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return ret;
            }

            @Override
            protected void onPostExecute(String result) {
                // Stops the spinner before any check, so it clears on success, failure and
                // filtered replies alike.
                swipeRefreshLayout.setRefreshing(false);
                if (S.isNotEmpty(result)) {
                    boolean ret = responseFilter(result);
                    if (ret) {
                        return;
                    }
                    // If deal returns null, control falls out of the if and reaches the same
                    // failure toast as an empty reply.
                    MyUpgrade myUpgrade = new GsonUtil<MyUpgrade>(){}.deal(result);
                    if (myUpgrade != null) {
                        notifyDataChanged(myUpgrade);
                        return;
                    }
                }
                // Reached for an empty reply or an unparsable one, but not when responseFilter
                // returned true.
                Toast.makeText(mContext, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void notifyDataChanged(MyUpgrade myUpgrade) {
        String channelCode = myUpgrade.getChannelCode();
        // Mapping null to "" matters because a switch on a null String throws
        // NullPointerException. A missing code is handled by the same branch as an empty one.
        channelCode = channelCode == null ? "" : channelCode;
        // No default branch exists. Any code other than these four leaves the benefit lists and
        // progress views as the previous render or the layout left them, though the upgrade panel
        // below is still updated.
        switch (channelCode) {
            case "":
                initNone(myUpgrade);
                break;
            case "C01":
                initXZ(myUpgrade);
                break;
            case "C02":
                initYP(myUpgrade);
                break;
            case "C03":
                initJP(myUpgrade);
                break;
        }

        // Each refresh that offers an upgrade resets the checkbox and disables the button. The
        // button is disabled explicitly because setChecked(false) does not call the listener when
        // the box is already unchecked.
        if (myUpgrade.canUpgrade()) {
            upgradeView.setVisibility(View.VISIBLE);
            checkBox.setChecked(false);
            upgrade.setEnabled(false);
        } else {
            upgradeView.setVisibility(View.GONE);
        }
    }

    /**
     * Every tier builder calls removeAllViews before adding rows, so repeated refreshes replace
     * the lists instead of appending duplicates.
     */
    private void initNone(MyUpgrade myUpgrade) {
        hasRightsTitle.setText("您当前是普通用户，享受以下权益");
        hasRights.removeAllViews();
        int color = Color.parseColor("#444444");
        addRights(hasRights,R.mipmap.ic_item, "钢丝或粉丝购买商品后，将获得收益",color);
        addRights(hasRights,R.mipmap.ic_item, "购买商品享受优惠折扣",color);

        progressTitle.setText("升级为小主");
        progressDesc.setText("购买任意商品消费满200元");
        progressView.setMax(200);
        // The bar's maximum matches the 200 threshold in the description. For example, a grand
        // total of 150.0 fills three quarters of the bar; the double is cast because
        // setTargetProgress is passed a float here.
        progressView.setTargetProgress((float)myUpgrade.getGrandTotal());
        progressView2.setVisibility(View.GONE);

        nextRights.removeAllViews();
        int color2 = Color.parseColor("#888888");
        addRights(nextRights, R.mipmap.ic_item, "钢丝或粉丝购买商品后，将获得收益",color2);
        addRights(nextRights, R.mipmap.ic_item, "购买商品享受优惠折扣",color2);
        addRights(nextRights, R.mipmap.ic_item, "首次成为小主赠送80次测肤", color2,"80");
        addRights(nextRights, R.mipmap.ic_item, "钢丝成为小主后，获得50元收益", color2,"50");
    }

    private void initXZ(MyUpgrade myUpgrade) {

        hasRightsTitle.setText("您当前是小主，享受以下权益");
        hasRights.removeAllViews();
        int color = Color.parseColor("#444444");
        addRights(hasRights,R.mipmap.ic_item, "钢丝或粉丝购买商品后，将获得收益",color);
        addRights(hasRights,R.mipmap.ic_item, "购买商品享受优惠折扣",color);
        addRights(hasRights,R.mipmap.ic_item, "首次成为小主赠送80次测肤", color,"80");
        addRights(hasRights,R.mipmap.ic_item, "钢丝成为小主后，获得50元收益", color,"50");

        progressTitle.setText("升级为银牌伙伴");
        progressDesc.setText("拥有20个小主身份的钢丝");
        progressView.setMax(20);
        // Measured against a maximum of 20; for example, 5 members gives a quarter-filled bar.
        progressView.setTargetProgress(myUpgrade.getSmallMasterNum());
        progressView2.setVisibility(View.GONE);

        nextRights.removeAllViews();
        int color2 = Color.parseColor("#888888");
        addRights(nextRights, R.mipmap.ic_item, "钢丝或粉丝购买商品后，将获得收益",color2);
        addRights(nextRights, R.mipmap.ic_item,"购买商品享受优惠折扣",color2);
        addRights(nextRights, R.mipmap.ic_item,"钢丝成为小主后，获得80元收益",color2,"80");
        addRights(nextRights, R.mipmap.ic_item,"粉丝成为小主后，获得50元收益",color2,"50");
        addRights(nextRights, R.mipmap.ic_item,"每月获得钢丝小主总收益的20%奖励",color2,"20%");
    }

    private void initYP(MyUpgrade myUpgrade) {

        hasRightsTitle.setText("您当前是银牌伙伴，享受以下权益");
        hasRights.removeAllViews();
        int color = Color.parseColor("#444444");
        addRights(hasRights,R.mipmap.ic_item, "钢丝或粉丝购买商品后，将获得收益",color);
        addRights(hasRights,R.mipmap.ic_item, "购买商品享受优惠折扣",color);
        addRights(hasRights,R.mipmap.ic_item, "钢丝成为小主后，获得80元收益", color,"80");
        addRights(hasRights,R.mipmap.ic_item, "粉丝成为小主后，获得50元收益", color,"50");
        addRights(hasRights,R.mipmap.ic_item, "每月获得钢丝小主总收益的20%奖励", color,"20%");

        progressTitle.setText("升级为金牌伙伴");
        progressDesc.setText("5个银牌钢丝或团队满500名小主");
        progressView.setMax(5);
        progressView.setTargetProgress(myUpgrade.getSilverMedalNum());
        // This tier alone uses the second bar, because the description names two alternative
        // targets: 5 on the first bar and 500 on the second. initNone and initXZ hide it again.
        progressView2.setVisibility(View.VISIBLE);
        progressView2.setMax(500);
        progressView2.setTargetProgress(myUpgrade.getTeamSmallMasterNum());

        nextRights.removeAllViews();
        int color2 = Color.parseColor("#888888");
        addRights(nextRights, R.mipmap.ic_item, "钢丝或粉丝购买商品后，将获得收益",color2);
        addRights(nextRights, R.mipmap.ic_item, "购买商品享受优惠折扣",color2);
        addRights(nextRights, R.mipmap.ic_item, "钢丝成为小主后，获得100元收益", color2,"100");
        addRights(nextRights, R.mipmap.ic_item, "粉丝成为小主后，获得80元收益", color2,"80");
        addRights(nextRights, R.mipmap.ic_item, "每月获得团队全部收益的10%奖励", color2,"全部收益","10%");
    }

    private void initJP(MyUpgrade myUpgrade) {

        hasRightsTitle.setText("您当前是金牌伙伴，享受以下权益");
        hasRights.removeAllViews();
        int color = Color.parseColor("#444444");
        addRights(hasRights,R.mipmap.ic_item, "钢丝或粉丝购买商品后，将获得收益",color);
        addRights(hasRights,R.mipmap.ic_item, "购买商品享受优惠折扣",color);
        addRights(hasRights,R.mipmap.ic_item, "钢丝成为小主后，获得100元收益", color,"100");
        addRights(hasRights,R.mipmap.ic_item, "粉丝成为小主后，获得80元收益", color,"80");
        addRights(hasRights,R.mipmap.ic_item, "每月获得团队全部收益的10%奖励",color,"全部收益","10%");

        progressTitle.setText("金牌伙伴");
        progressDesc.setText("已是最高等级");
        // The top tier has no next threshold, so both bars are hidden and the next-benefits list
        // holds a single row.
        progressView.setVisibility(View.GONE);
        progressView2.setVisibility(View.GONE);

        nextRights.removeAllViews();
        int color2 = Color.parseColor("#888888");
        addRights(nextRights, R.mipmap.ic_item, "暂无更高等级，敬请期待",color2);
    }

    /**
     * Inflates one benefit row into layout, setting its icon and text colour. It passes s, a fixed
     * highlight colour and the substrings in params to S.getSearchText, and params may be empty
     * for rows with nothing to emphasise.
     */
    private void addRights(LinearLayout layout,int res, String s, int textColor, String... params) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rights, null);
        ImageView iconIv = view.findViewById(R.id.iconIv);
        iconIv.setImageResource(res);
        TextView contentTv = view.findViewById(R.id.contentTv);
        contentTv.setTextColor(textColor);
        contentTv.setText(S.getSearchText(s, "#ff7fb2", params));
        // The row is inflated with a null parent, so its root layout parameters from XML are not
        // applied. The explicit parameters here give it full width and content height.
        layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onRefresh() {
        initNet();
    }
}
