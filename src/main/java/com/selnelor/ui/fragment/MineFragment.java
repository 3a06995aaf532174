/*
 * Shows the signed-in user's profile page: it first fills the header from user JSON cached in
 * PrefManager, then fetches fresh data through GetUserInfoLoader, caches the raw response and
 * redraws. Taps on the entries open other activities; the settings screen is started for a result
 * that either renames the user or logs out. mDatas is the shared in-memory copy of the user:
 * settings receives it, and a rename or an avatar-upload broadcast changes it. Both broadcast
 * receivers are registered in createView and released in onDestroyView.
 */
package com.selnelor.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.commonlib.widget.BlurTransformation;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.loader.GetUserInfoLoader;
import com.selnelor.receiver.NetReceiver;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.ConsumeActivity;
import com.selnelor.ui.activity.MainActivity;
import com.selnelor.ui.activity.MyCardActivity;
import com.selnelor.ui.activity.MyRedPacketActivity;
import com.selnelor.ui.activity.MyRobotActivity;
import com.selnelor.ui.activity.OrderRecordActivity;
import com.selnelor.ui.activity.PointsActivity;
import com.selnelor.ui.activity.SettingActivity;
import com.selnelor.ui.activity.StoreUpActivity;
import com.selnelor.ui.activity.UsedActivity;
import com.selnelor.ui.activity.YouthBeanActivity;
import com.selnelor.ui.widget.CircleImageView;
import com.selnelor.utils.UrlUtils;

/**
 * 我的fragment
 */
@Deprecated
public class MineFragment extends BaseFragment implements IBaseView.InitUI, BaseFragment.BtnErrorClickListener, LoaderManager.LoaderCallbacks<String>, View.OnClickListener {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Loader id; onCreateLoader and onLoadFinished both switch on it.
     */
    private static final int LOADER_USERINFO_DATA = 1000;
    private static final int USERINFO_HEAD_IMG = 10086;

    private NetReceiver mReceiver;

    private TextView mTv_mine_red_packet;
    private TextView mTv_mine_reservation;
    private TextView mTv_mine_expenditure;
    private TextView mTv_mine_consume;
    private TextView mTv_mine_collect;
    private TextView mTv_mine_robot;
    private TextView mTv_mine_user_name;
    private TextView mTv_mine_user_phone;
    private CircleImageView mIv_mine_user_head;
    private LinearLayout mLl_rootview;
    private ImageView mRl_head_view;
    private ImageView mIv_mine_setting; // 设置
    /**
     * Stays null until cached or loaded JSON parses; a rename result and the upload broadcast each
     * check it for null before changing it.
     */
    private UserInfoEntity mDatas; // 保存用户信息数据

    private MainReceiver mMainReceiver;
    /**
     * Matches only the upload action, the same string MainReceiver checks again in onReceive.
     */
    private IntentFilter mBroadcastFilter; //更改头像广播界面

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MineFragment.
     */
    public static MineFragment newInstance(String param1, String param2) {
        MineFragment fragment = new MineFragment();
        // Arguments go in a Bundle so the system can restore them when it recreates the fragment.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    public MineFragment() {
        // Required empty public constructor
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_mine, this);
        initErrorView(this);
        // Registration is skipped when the fragment is not attached to an activity; onDestroyView
        // undoes it.
        mMainReceiver = new MainReceiver();
        mBroadcastFilter = new IntentFilter("action.broadcast.file.uploadPhoto");
        if (isAdded() && getActivity() != null) {
            getActivity().registerReceiver(mMainReceiver, mBroadcastFilter);
        }
        // The network receiver comes from BaseFragment's helper and is released with
        // unregisterReceiver in onDestroyView.
        mReceiver = registerReceiver(mContext);
    }

    @Override
    public void onDestroyView() {
        // Teardown mirrors createView: upload receiver first, then the network receiver.
        super.onDestroyView();
        if (getActivity() != null) {
            getActivity().unregisterReceiver(mMainReceiver);
        }
        unregisterReceiver(mContext, mReceiver);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }


    @Override
    public void initUi() {
        // All lookups must finish before initData and initEvent, which both dereference these
        // fields.
        ViewFinder viewFinder = new ViewFinder(mBaseView);
        mTv_mine_red_packet = viewFinder.find(R.id.tv_mine_red_packet);
        mTv_mine_reservation = viewFinder.find(R.id.tv_mine_reservation);
        mTv_mine_expenditure = viewFinder.find(R.id.tv_mine_expenditure);
        mTv_mine_consume = viewFinder.find(R.id.tv_mine_consume);
        mTv_mine_collect = viewFinder.find(R.id.tv_mine_collect);
        mTv_mine_robot = viewFinder.find(R.id.tv_mine_robot);
        mTv_mine_user_name = viewFinder.find(R.id.tv_mine_user_name);
        mTv_mine_user_phone = viewFinder.find(R.id.tv_mine_user_phone);
        mIv_mine_user_head = viewFinder.find(R.id.iv_mine_user_head);
        mLl_rootview = viewFinder.find(R.id.ll_rootview);
        mRl_head_view = viewFinder.find(R.id.rl_head_view);
        mIv_mine_setting = viewFinder.find(R.id.iv_mine_setting);
        viewFinder.find(R.id.ll_my_points).setOnClickListener(this);
        viewFinder.find(R.id.ll_my_beans).setOnClickListener(this);
        viewFinder.find(R.id.ll_my_card).setOnClickListener(this);

        // initData comes after the lookups because setUserData writes into the name, phone and
        // image views.
        initData();
        initEvent();
    }

    private void initData() {
        // The loader is only started here, so the cached profile below shows first and
        // onLoadFinished redraws it with the fresh copy.
        getUserInfoData();
        String  personalDate = PrefManager.getInstance(getActivity()).getPersonalDate();
        // An empty string means no cache; the logout path writes "" to clear it.
        if(personalDate != null && !personalDate.equals("")){
            // The empty anonymous subclass keeps UserInfoEntity as a type argument of its generic
            // superclass, where reflection can see it.
            GsonUtil<UserInfoEntity> gsonUtil = new GsonUtil<UserInfoEntity>() {
            };
            mDatas = gsonUtil.deal(personalDate);
            if (mDatas != null) {
                //此处保存分享二维码
                com.selnelor.utils.PrefManager.getInstance(mContext).saveQRCode(mDatas.getShareQrcode());
                setUserData(mDatas);
            }
        }
    }

    private void initEvent() {
        mTv_mine_red_packet.setOnClickListener(this);
        mTv_mine_reservation.setOnClickListener(this);
        mTv_mine_expenditure.setOnClickListener(this);
        mTv_mine_consume.setOnClickListener(this);
        mTv_mine_collect.setOnClickListener(this);
        mTv_mine_robot.setOnClickListener(this);
        mIv_mine_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.tv_mine_red_packet:
                myRedPacket();
                break;
            case R.id.tv_mine_reservation:
                order();
                break;
            case R.id.tv_mine_expenditure:
                skipToConsume();
                break;
            case R.id.tv_mine_consume:
                skipToUsed();
                break;
            case R.id.tv_mine_collect:
                storeUpList();
                break;
            case R.id.tv_mine_robot:
                startActivity(new Intent(getActivity(), MyRobotActivity.class));

                break;
            case R.id.ll_my_points:
                skip(PointsActivity.class);
                break;
            case R.id.ll_my_beans:
                skip(YouthBeanActivity.class);
                break;
            case R.id.ll_my_card:
                myCard();
                break;
            case R.id.iv_mine_setting:
                Intent intent = new Intent(mContext,SettingActivity.class);
                Bundle bundle = new Bundle();
                // Passes mDatas as it stands, which is null if neither the cache nor the loader
                // produced a user.
                bundle.putParcelable("param1", mDatas);
                intent.putExtras(bundle);
                // The reply is handled in onActivityResult under REQ_CODE_SETTING.
                startActivityForResult(intent, SelneLor.REQ_CODE_SETTING);
                break;
        }
    }

    private void skip(Class clazz) {
        startActivity(new Intent(mContext, clazz));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult:" + requestCode + ", " + resultCode);
        if (SelneLor.REQ_CODE_SETTING == requestCode) {
            if (Activity.RESULT_OK == resultCode && data != null) {
                // A missing extra yields 0, which is handled as a nickname change.
                int type = data.getIntExtra("extra_key_type", 0);
                if (type == 0){//昵称
                    String name = data.getStringExtra("data");
                    // The name is shown only when mDatas exists, so the view and the entity stay
                    // in step.
                    if (name != null && mDatas != null){
                        mDatas.setName(name);
                        mTv_mine_user_name.setText(name);
                    }
                }else{
                    //重新登录
                    PrefManager.getInstance(getActivity()).savePersonalDate("");
                    // Any non-zero type clears the cached profile, logs out and finishes the host,
                    // which is cast to MainActivity.
                    loginOut(false);
                    ((MainActivity) mContext).finish();
                }


            }
        } else {
            // Other request codes fall through to the base class unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void myRedPacket() {
        startActivity(new Intent(mContext, MyRedPacketActivity.class));
    }

    private void storeUpList() {
        startActivity(new Intent(mContext, StoreUpActivity.class));
    }

    private void myCard() {
        startActivity(new Intent(mContext, MyCardActivity.class));
    }

    /**
     * 消费记录
     */
    private void skipToConsume() {
        startActivity(new Intent(mContext, ConsumeActivity.class));
    }

    /**
     * 已核销记录
     */
    private void skipToUsed() {
        startActivity(new Intent(mContext, UsedActivity.class));
    }

    /**
     * 预约：订单记录
     */
    private void order() {
        startActivity(new Intent(mContext, OrderRecordActivity.class));
    }

    @Override
    protected void destroyViewAndThing() {

    }

    @Override
    protected boolean goBack() {
        return false;
    }


    private void getUserInfoData() {
        // If a loader with this id already exists, LoaderManager reuses it instead of creating a
        // new one.
        getLoaderManager().initLoader(LOADER_USERINFO_DATA, null, this);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LOADER_USERINFO_DATA:
                // Any other id returns null, so only LOADER_USERINFO_DATA can be started.
                return new GetUserInfoLoader(mContext);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        int id = loader.getId();
        // The loader is destroyed at once, so the next initData (for example after the network
        // returns) creates a new load instead of redelivering this result.
        getLoaderManager().destroyLoader(id);
        switch (id) {
            case LOADER_USERINFO_DATA:
                // When responseFilter returns true, nothing is cached, parsed or shown.
                if (responseFilter(data)) return;
                // The raw JSON is cached before parsing, so the next initData can show it offline.
                PrefManager.getInstance(getActivity()).savePersonalDate(data);
                GsonUtil<UserInfoEntity> gsonUtil = new GsonUtil<UserInfoEntity>() {
                };
                mDatas = gsonUtil.deal(data);
                if (mDatas != null) {

                    //此处保存分享二维码
                    com.selnelor.utils.PrefManager.getInstance(mContext).saveQRCode(mDatas.getShareQrcode());

                    // The content view is shown only after a successful parse.
                    showContent();
                    setUserData(mDatas);
                }
                break;
        }
    }

    private void setPhoto(String photoStr) {
        // A null or empty path leaves both images and mDatas.pic unchanged.
        if (TextUtils.isEmpty(photoStr)) {
            return;
        }
        //设置头部背景
        Glide.with(this).load(UrlUtils.getImageUrl(photoStr)).asBitmap()
                .error(R.drawable.img_user_bg).transform(new BlurTransformation(UIUtils.getContext())).into(mRl_head_view);

        //新的新头像加载
        Glide.with(UIUtils.getContext()).load(UrlUtils.getImageUrl(photoStr)).centerCrop()
                .error(R.drawable.placeholder_head)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        mIv_mine_user_head.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
        // Records the path on the field mDatas right after both loads are queued.
        mDatas.setPic(photoStr);
    }

    // 用户信息赋值给控件显示
    private void setUserData(UserInfoEntity mDatas) {
        // The parameter shadows the field of the same name; all reads below use the parameter.
        if (mDatas == null) {
            return;
        }
        setPhoto(mDatas.getPic());
        mTv_mine_user_name.setText(mDatas.getName() + "");
        // Masks the middle digits: a mobile value of 12345678901 becomes 123****8901 by replacing
        // indices 3 to 6. Numbers of length 7 or less leave the phone view untouched.
        if (!TextUtils.isEmpty(mDatas.getMobile()) && mDatas.getMobile().length() > 7) {
            StringBuilder mobileStr = new StringBuilder(mDatas.getMobile());
            mobileStr.replace(3, 7, "****");
            mTv_mine_user_phone.setText(mobileStr.toString());
        }
    }

    @Override
    public void onErrorClick() {

    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // getView is null before the view exists; otherwise the root view is hidden whenever the
        // menu is not visible.
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void onNetAvailable() {
        // Reruns initData, which starts a new loader and redraws from the cache.
        initData();
    }

    class MainReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.broadcast.file.uploadPhoto")) {
                // A missing status yields -1, so only an explicit 0 counts as a successful upload.
                int status = intent.getIntExtra("file_upload_status", -1);
                String photoStr = intent.getStringExtra("file_path");
                // 0 表示上传成功
                if(status == 0 && mDatas != null){
                    // The new path is written into mDatas and re-serialised with Gson, so the
                    // cached JSON matches before setPhoto reloads both images.
                    mDatas.setPic(photoStr);
                    Gson gson = new Gson();
                    String json = gson.toJson(mDatas);
                    PrefManager.getInstance(getActivity()).savePersonalDate(json);
                    setPhoto(photoStr);
                }
            }
        }
    }
}
