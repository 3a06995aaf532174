/*
 * Shows one contact's details as a header above a paged list of their dynamics, with
 * pull-to-refresh and load-more. The Refresh listener drives paging: a refresh resets mStart to 0
 * and clears the list, load-more adds 10, and both call initData. initData reads the customer id,
 * source and friend id from the intent and starts a GroupLoader. onLoadFinished merges each page
 * into dynamics, sorts it by descending time, and has refreshUI fill the header from the latest
 * response. Header taps open the remarks editor, the send-message screen or the dialer.
 * onActivityResult writes edited remarks back into mDatas and the header.
 */
package com.selnelor.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selnelor.R;
import com.selnelor.adapter.ExtendedCustomerContactAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.RecyclerViewUtils;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.commonlib.widget.HeaderAndFooterRecyclerViewAdapter;
import com.selnelor.entity.introduce.ContactDynamic;
import com.selnelor.entity.introduce.DynamicList;
import com.selnelor.entity.introduce.ExtendedCustomerRequest;
import com.selnelor.entity.introduce.RemarkDataBean;
import com.selnelor.loader.GroupLoader;
import com.selnelor.loader.LoaderId;
import com.selnelor.permission.Permission;
import com.selnelor.permission.PermissionResult;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.ContactDetialHeadView;
import com.selnelor.ui.widget.GlideRoundTransform;
import com.selnelor.utils.UrlUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExtendedCustomerContactActivity extends BaseActivity implements View.OnClickListener, IBaseView.InitUI, BaseActivity.BtnErrorClickListenr, LoaderManager.LoaderCallbacks<String> {

    private static String TAG = ExtendedCustomerContactActivity.class.getSimpleName();
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    public static final String ARG_PARAM3 = "param3";
    private TwinklingRefreshLayout mRefresh_layout;
    private ExtendedCustomerContactAdapter mAdapter;
    private RecyclerView mRv_list;
    /**
     * Offset of the page to request. 0 is the first page, and each load-more adds 10.
     */
    private int mStart = 0;
    private ContactDetialHeadView mHeadView;
    private TextView mTv_info_name;
    private TextView mTv_info_nickname;
    private TextView mTv_info_remarks;
    private String mName;
    /**
     * Latest parsed response, replaced on every load. The header reads from it, and
     * onActivityResult edits it in place.
     */
    private ContactDynamic mDatas = new ContactDynamic();
    private long mCustomerid;
    private long friendid;
    /**
     * Created once in initHeadView. It wraps mAdapter so the contact header sits above the dynamic
     * rows.
     */
    HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private LinearLayout mLl_info_phone;
    private TextView mTv_info_phone;
    private ListView mListView;
    private static final int SDK_PAY_FLAG = 1;
    private int mFrom;
    /**
     * Every dynamic loaded so far across pages. mAdapter is built on this same list, so changes
     * here need notifyDataSetChanged.
     */
    private List<DynamicList> dynamics = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View titleBar = initTitleBar();
        setTitleView(titleBar);
        showContentView(R.layout.activity_extendedcustomer, this);
        initEmptyView();
        initErrorView(this);
        initLoadingView();
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View titleLayout = View.inflate(mContext, R.layout.view_title_bar_common, null);

        titleLayout.findViewById(R.id.page_back_arrow).setOnClickListener(this);

        TextView tv_title_name = (TextView) titleLayout.findViewById(R.id.tv_title_name);
        tv_title_name.setText(R.string.info_detial_title);
        ImageView backLayout = (ImageView) titleLayout.findViewById(R.id.page_back_arrow);
        backLayout.setOnClickListener(ExtendedCustomerContactActivity.this);
        backLayout.setImageResource(R.drawable.icon_back_arrow_black);
        TextView tv_right_text = (TextView) titleLayout.findViewById(R.id.tv_right_text);
        tv_right_text.setText(UIUtils.getString(R.string.send_message));
        tv_right_text.setVisibility(View.VISIBLE);
        tv_right_text.setTextColor(UIUtils.getColor(R.color.color_d43c33));
        tv_right_text.setOnClickListener(this);
        return titleLayout;
    }

    @Override
    public void initUi() {
        ViewFinder finder = new ViewFinder(this);
        mRv_list = (RecyclerView) finder.find(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRv_list.setLayoutManager(layoutManager);
        initRefresh(finder);
        // The first page loads by starting a refresh on the layout, not by calling initData
        // directly.
        refreshData();
    }

    private void refreshData() {
        mRefresh_layout.startRefresh();
    }


    private void initRefresh(ViewFinder finder) {
        mRefresh_layout = (TwinklingRefreshLayout) finder.find(R.id.refresh_layout);
        mRefresh_layout.setEnableRefresh(true);
        mRefresh_layout.setEnableLoadmore(true);
        mRefresh_layout.setEnableOverScroll(false);
        mRefresh_layout.setOnRefreshListener(new Refresh());
        // The adapter is created here, but it is only attached to the RecyclerView later, wrapped
        // for the header, in initHeadView.
        mAdapter = new ExtendedCustomerContactAdapter(dynamics, this);
    }


    public void loadMoreData() {
        // Example: after the first page at offset 0, load-more requests offset 10, then 20.
        mStart += 10;
        initData();
    }

    private void initData() {
        Bundle params = new Bundle();
        // The ids are read from the intent again on every request. -1 is the default when an extra
        // is absent.
        mCustomerid = getIntent().getLongExtra(ARG_PARAM1, -1);
        mFrom = getIntent().getIntExtra(ARG_PARAM2, -1);
        friendid = getIntent().getLongExtra(ARG_PARAM3, -1);

        params.putParcelable("data", new ExtendedCustomerRequest(mFrom, friendid, mCustomerid, mStart));
        // onLoadFinished destroys this loader on delivery, so each call here starts a new request.
        getSupportLoaderManager().initLoader(LoaderId.LOADER_MY_FRIENDS_DETIAL, params, this);
    }


    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // The loading dialog shows whenever a loader is created. Any id other than the
        // friend-detail one gets no loader.
        showLoadingDialog();
        switch (id) {
            case LoaderId.LOADER_MY_FRIENDS_DETIAL:

                return new GroupLoader(id, mContext, args);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        getSupportLoaderManager().destroyLoader(loader.getId());
        dismissLoadingDialog();
        if (loader.getId() == LoaderId.LOADER_MY_FRIENDS_DETIAL) {
            // Both the refresh and load-more indicators stop before the response is checked, so
            // they stop on errors too.
            stopLoading();
            if (responseFilter(data)) {
                showError();
                return;
            }
            mDatas = new GsonUtil<ContactDynamic>() {
            }.deal(data);

            if (mDatas != null && mDatas.getDynamics().size() > 0) {
                showContent();
                // A first-page response replaces the list. Later pages are appended.
                if (mStart == 0) {
                    dynamics.clear();
                }
                dynamics.addAll(mDatas.getDynamics());
                // Sorting after every merge keeps the whole list in descending order of time,
                // parsed as a long. For example, times 100, 300, 200 become 300, 200, 100.
                Collections.sort(dynamics, new CompareUnit());
                mAdapter.notifyDataSetChanged();
            } else {
                if (mStart > 0) {
                }
            }
            // Runs after every successful response, even an empty one. The header view and
            // wrapping adapter are built on the first run and refilled on later runs.
            refreshUI();
        }
    }

    public void stopLoading() {
        mRefresh_layout.finishRefreshing();
        mRefresh_layout.finishLoadmore();
    }


    private void refreshUI() {
        // Nothing is drawn when GsonUtil produced no object.
        if (mDatas == null) {
            return;
        }
        showContent();
        // The header view is built on the first successful load and reused afterwards.
        if (mHeadView == null) {
            mHeadView = new ContactDetialHeadView(this);
        }
        initHeadView();
    }


    private void initHeadView() {
        ImageView avatar = (ImageView) mHeadView.find(R.id.iv_info_img);
        mTv_info_name = (TextView) mHeadView.find(R.id.tv_info_name);
        mTv_info_nickname = (TextView) mHeadView.find(R.id.tv_info_nickname);
        TextView tv_info_desc = (TextView) mHeadView.find(R.id.tv_info_desc);
        TextView tv_info_profit_sum = (TextView) mHeadView.find(R.id.tv_info_profit_sum);
        TextView tv_info_consumption_sum = (TextView) mHeadView.find(R.id.tv_info_consumption_sum);
        LinearLayout ll_info_remarks = (LinearLayout) mHeadView.find(R.id.ll_info_remarks);
        mLl_info_phone = (LinearLayout) mHeadView.find(R.id.ll_info_phone);
        ll_info_remarks.setOnClickListener(this);
        View view_line = mHeadView.find(R.id.view_line);
        mTv_info_remarks = (TextView) mHeadView.find(R.id.tv_info_remarks);
        mTv_info_phone = (TextView) mHeadView.find(R.id.tv_info_phone);
        // The wrapping adapter and header are attached only on the first call. Later calls only
        // refill the existing header views.
        if (mHeaderAndFooterRecyclerViewAdapter == null) {
            mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
            mRv_list.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
            RecyclerViewUtils.setHeaderView(mRv_list, this.mHeadView);
        }
        initHeadEvent();

        Glide.with(UIUtils.getContext()).load( UrlUtils.getImageUrl(mDatas.getWxpic()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.placeholder_head)
                .transform(new GlideRoundTransform(UIUtils.getContext(), 5)).into(avatar);
        setUserName(mDatas.getNickname(), mDatas.getBackname());
        // An empty remark leaves the text already shown in place.
        if(!TextUtils.isEmpty(mDatas.getBackMsg())){
            mTv_info_remarks.setText(mDatas.getBackMsg());
        }

        // The phone row and its divider are hidden or shown together.
        if(TextUtils.isEmpty(mDatas.getPhone())){
            mLl_info_phone.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
        }else {
            view_line.setVisibility(View.VISIBLE);
            mLl_info_phone.setVisibility(View.VISIBLE);
            mTv_info_phone.setText(mDatas.getPhone());
        }

        tv_info_desc.setText(mDatas.getFriendTime() + "成为我的V友");
        // Totals show two decimal places through scale, or "0" when the value is null.
        tv_info_profit_sum.setText(scale(mDatas.getSumProfit(),2));
        tv_info_consumption_sum.setText(scale(mDatas.getSumConsumption(),2));
    }

    private void setUserName(String nickname, String backname) {
        // A non-empty remark name becomes the main name, and the nickname fills the format string
        // on the second line. Without a remark name, the nickname is the main name and the second
        // line is cleared. A remark name equal to the text "null" puts an empty string into the
        // format.
        if(!TextUtils.isEmpty(backname)){
            mTv_info_name.setText(backname);
            mTv_info_nickname.setText(String.format(getString(R.string.text_nikename_desc),(backname==null||backname.equals("null"))?"":nickname));
        }else {
            mTv_info_name.setText(nickname);
            mTv_info_nickname.setText("");
        }

        // mName caches the shown name for the send-message screen.
        mName=mTv_info_name.getText().toString();

    }

    /**
     * Rounds half up to scale places. For example, 2.345 with scale 2 gives "2.35", and 5 gives
     * "5.00". A null value gives "0", with no decimals.
     */
    public String scale(BigDecimal value, int scale) {
        if (value == null) {
            return "0";
        }
        BigDecimal bigDecimal = value.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.toString();
    }



    private void initHeadEvent() {
        mTv_info_phone.setOnClickListener(this);
    }

    @Override
    public void onErrorClick() {
        // Retries with the current mStart, so a failed load-more asks for the same page again.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_back_arrow:
                finish();
                break;
            case R.id.ll_info_remarks:
                Intent addIntent = new Intent(this, AddInfoRemarksActivity.class);
               // Opens the remarks editor under request code 108, and onActivityResult handles its
               // result. The bean carries the current phone, remark name and remark text.
               addIntent.putExtra(ARG_PARAM1, new RemarkDataBean(mCustomerid,mDatas.getStorepartnerid(),mDatas.getPhone(),mDatas.getBackname(),mDatas.getBackMsg()));
                startActivityForResult(addIntent, 108);
                break;
            case R.id.tv_right_text:
                Intent sendMessagelIntent = new Intent(this, SendMessActivity.class);
                // mName holds the name last set by setUserName.
                sendMessagelIntent.putExtra(ARG_PARAM1, mName);
                if (mDatas != null) {
                    sendMessagelIntent.putExtra(ARG_PARAM2, mDatas.getWxpic());
                }
                startActivity(sendMessagelIntent);
                break;
            case R.id.tv_info_phone:
                call();
                break;
        }
    }
    private void call() {
      // The number is captured before the permission request, so the callback dials the value that
      // was current at tap time.
      final  String phone=mDatas != null ? mDatas.getPhone() : null;
        if (mDatas != null&&!TextUtils.isEmpty(phone)) {
            Permission.with(this)
                    .addRequestCode(100)
                    .addPermissions(Manifest.permission.CALL_PHONE)
                    .addInterface(new PermissionResult() {
                        @Override
                        public void result(int requestCode) {
                            Intent dialIntent = new Intent();
                            // ACTION_DIAL opens the dialer with the number filled in. It does not
                            // place the call itself.
                            dialIntent.setAction(Intent.ACTION_DIAL);
                            dialIntent.setData(Uri.parse("tel:" + phone));
                            dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(dialIntent);
                        }

                        @Override
                        public void faild(int requestCode) {
                            BaseToast.showToast("需要拨打电话权限，请在设置中打开");
                        }
                    })
                    .submit();
        } else {
            // A missing response or empty phone shows a warning toast instead of asking for the
            // permission.
            BaseToast.showCenterToast("号码格式出错", BaseToast.ShowType.worn);
        }

    }


    /**
     * Orders dynamics by time, parsed as a long, largest first. Equal times compare as 0.
     */
    class CompareUnit implements Comparator<DynamicList> {
        @Override
        public int compare(DynamicList lhs, DynamicList rhs) {

            if (Long.parseLong(lhs.getTime()) < Long.parseLong(rhs.getTime())) {
                return 1;
            } else if (Long.parseLong(lhs.getTime()) > Long.parseLong(rhs.getTime())) {

                return -1;
            }

            return 0;
        }

    }

    private class Refresh extends RefreshListenerAdapter {

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            loadMoreData();
        }

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // Paging resets and the list empties before the reload, so the first page replaces the
            // old rows.
            mStart = 0;
            dynamics.clear();
            mAdapter.notifyDataSetChanged();
            initData();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult:" + requestCode+", "+resultCode+","+data);
        // Only results from the remarks editor, request code 108, are handled, and only when an
        // intent came back.
        if (requestCode == 108) {
            if (data != null) {
                // The returned values update both the header views and mDatas, so later remark or
                // call taps use the edited data.
                RemarkDataBean remarkDataBean = data.getParcelableExtra("data");
                if(!TextUtils.isEmpty(remarkDataBean.getPhone())){
                    mTv_info_phone.setText(remarkDataBean.getPhone());
                    mLl_info_phone.setVisibility(View.VISIBLE);
                    mHeadView.find(R.id.view_line).setVisibility(View.VISIBLE);
                }else {
                    mLl_info_phone.setVisibility(View.GONE);
                    mHeadView.find(R.id.view_line).setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(remarkDataBean.getBackMsg())){
                    mTv_info_remarks.setText(remarkDataBean.getBackMsg());
                }else {
                    mTv_info_remarks.setText("");
                }
                mDatas.setPhone(remarkDataBean.getPhone());
                mDatas.setBackMsg(remarkDataBean.getBackMsg());

                mDatas.setBackname(remarkDataBean.getBackname());
               // Recomputes the shown name and mName from the new remark name.
               setUserName(mDatas.getNickname(), remarkDataBean.getBackname());
            }
        }
    }


    @Override
    public void onLoaderReset(Loader<String> loader) {

    }
}
