/*
 * Shows the signed-in user's profile (blurred header, round avatar, name and masked phone number)
 * and opens other screens from its rows and buttons. initUi binds the views and calls initData,
 * which starts a loader for fresh user info and meanwhile fills the screen from JSON cached in the
 * commonlib PrefManager. When the loader returns, onLoadFinished overwrites that cache and
 * redraws. A broadcast receiver, registered in createView and unregistered in onDestroyView,
 * writes the new avatar path into the cached JSON after a photo upload. The settings screen is
 * opened for a result that either renames the user or clears the cache and signs out, and
 * onNetAvailable reruns initData.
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
import com.selnelor.ui.activity.AIFaceRecordActivity;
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

public class MineFragmentTemp extends BaseFragment implements IBaseView.InitUI, BaseFragment.BtnErrorClickListener,LoaderManager.LoaderCallbacks<String>,View.OnClickListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Loader id shared by initLoader, onCreateLoader and onLoadFinished to pick out the user-info
     * request.
     */
    private static final int LOADER_USERINFO_DATA=1000;
    private static final int USERINFO_HEAD_IMG = 10086;
    private String mParam1;
    private String mParam2;
    private TextView mTv_mine_red_packet;
    private TextView mTv_mine_reservation;
    private TextView mTv_mine_expenditure;
    private TextView mTv_mine_consume;
    private TextView mTv_mine_collect;
    private TextView mTv_mine_robot;
    private TextView mTv_mine_user_name;
    private TextView mTv_mine_user_phone;
    private TextView mTv_mine_face_history;
    private CircleImageView mIv_mine_user_head;
    private ImageView mIv_mine_setting;
    private LinearLayout mLl_rootview;
    /**
     * Current user; null until the cache or the loader parses one, then changed in place by a
     * rename, an upload broadcast or setPhoto, and passed to SettingActivity.
     */
    private UserInfoEntity mDatas;
    private ImageView mRl_head_view;
    private MainReceiver mMainReceiver;
    private IntentFilter mBroadcastFilter;
    private Drawable mBd;

    private NetReceiver mReceiver ;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     *
     * @return A new instance of fragment MineFragmentTemp.
     */
    public static MineFragmentTemp newInstance(String param1, String param2) {
        // The two strings go into the arguments bundle under the same keys that onCreate reads
        // back.
        MineFragmentTemp fragment = new MineFragmentTemp();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    public MineFragmentTemp() {
        // Required empty public constructor
    }
    
    
    @Override
    public void createView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        showContentView(R.layout.fragment_mine_temp, this);
        initErrorView(this);
        //动态注册广播接收者
        mMainReceiver = new MainReceiver();
        // This action string must match the one compared in MainReceiver.onReceive, or uploads are
        // received but ignored.
        mBroadcastFilter = new IntentFilter("action.broadcast.file.uploadPhoto");
        // getActivity() returns null while the fragment is detached, so registration is skipped
        // then.
        if(isAdded()&&getActivity()!=null){
            getActivity().registerReceiver(mMainReceiver, mBroadcastFilter);
        }
        
        /**
         * 注册监听
         */
        mReceiver = this.registerReceiver(mContext);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();        
        // Pairs with the registration in createView, so each created view leaves no receiver
        // behind on the activity.
        if(getActivity()!=null){
          //解注册广播接收者
            getActivity().unregisterReceiver(mMainReceiver);
        }
        
        /**
         * 解注册网络监听
         */
        this.unregisterReceiver(mContext, mReceiver);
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
    protected void lazyLoad() {
    }
    @Override
    public void initUi() {
        // The three points, beans and card rows are only given click listeners here and are not
        // kept as fields.
        ViewFinder mViewFinder=new ViewFinder(mBaseView);
        mTv_mine_red_packet = mViewFinder.find(R.id.tv_mine_red_packet);
        mTv_mine_reservation= mViewFinder.find(R.id.tv_mine_reservation);
        mTv_mine_expenditure =mViewFinder.find(R.id.tv_mine_expenditure);
        mTv_mine_consume=mViewFinder.find(R.id.tv_mine_consume);
        mTv_mine_collect = mViewFinder.find(R.id.tv_mine_collect);
        mTv_mine_robot = mViewFinder.find(R.id.tv_mine_robot);
        mTv_mine_user_name = mViewFinder.find(R.id.tv_mine_user_name);
        mTv_mine_user_phone = mViewFinder.find(R.id.tv_mine_user_phone);
        mTv_mine_face_history = mViewFinder.find(R.id.tv_mine_face_history);
        mIv_mine_user_head = mViewFinder.find(R.id.iv_mine_user_head);
        mLl_rootview = mViewFinder.find(R.id.ll_rootview);
        mRl_head_view = mViewFinder.find(R.id.rl_head_view);
        mIv_mine_setting = mViewFinder.find(R.id.iv_mine_setting);
        mViewFinder.find(R.id.ll_my_points).setOnClickListener(this);
        mViewFinder.find(R.id.ll_my_beans).setOnClickListener(this);
        mViewFinder.find(R.id.ll_my_card).setOnClickListener(this);
        // initData must follow the finds above because setUserData writes into those views.
        initData();
        initEvent();
    }
    
    private void initData() {
        // The request starts first; the cached profile below is drawn at once and replaced when
        // onLoadFinished delivers the server result.
        getUserInfoData();
        //获取缓存的数据
        final String personalData = PrefManager.getInstance(getActivity()).getPersonalDate();
        // Sign-out stores an empty string, so after it this cached path is skipped and the screen
        // waits for the loader.
        if (personalData != null && !personalData.equals("")) {
            mDatas=new GsonUtil<UserInfoEntity>() {}.deal(personalData);
            // If the cached JSON parses to null, nothing is saved or shown.
            if(mDatas != null){
                // The share QR code is cached through com.selnelor.utils.PrefManager, not the
                // commonlib PrefManager used for the profile. Both the cached and fresh paths
                // store it.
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
        mTv_mine_face_history.setOnClickListener(this);
        mIv_mine_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
       // Dispatches by view id; the last three cases are the layout rows wired in initUi, the rest
       // are wired in initEvent.
       switch (v.getId()) {
        case R.id.tv_mine_red_packet://我的红包
            myRedPacket();
            break;
        case R.id.tv_mine_reservation://预约记录
            order();
            break;
        case R.id.tv_mine_expenditure://消费记录
            skipToConsume();
            break;
        case R.id.tv_mine_consume://我的使用
            skipToUsed();
            break;
        case R.id.tv_mine_collect://我的收藏
            storeUpList();
            break;
        case R.id.tv_mine_robot://我的机器人
            startActivity(new Intent(getActivity(),MyRobotActivity.class));
            break;
        case R.id.tv_mine_face_history:
            startActivity(new Intent(mContext,AIFaceRecordActivity.class));
            break;
        case R.id.iv_mine_setting://设置
            Intent intent=new Intent(mContext, SettingActivity.class);
            Bundle bundle=new Bundle();
            // mDatas may still be null here; the settings screen gets it under the same "param1"
            // key used for fragment arguments.
            bundle.putParcelable(ARG_PARAM1, mDatas);
            intent.putExtras(bundle);
            // The result comes back to onActivityResult, matched by REQUEST_CODE_SETTING.
            startActivityForResult(intent,REQUEST_CODE_SETTING);
            break;
        case R.id.ll_my_points://积分
        	skip(PointsActivity.class);
        	break;
        case R.id.ll_my_beans:
        	skip(YouthBeanActivity.class);
        	break;
        case R.id.ll_my_card://会员卡
        	myCard();
        	break;
        default :
            break;
            
        }
    }
    
    private void skip(Class<?> clazz) {
    	startActivity(new Intent(mContext, clazz));
	}
    
    /**
     * Static, so it is usable in onClick above even though declared here.
     */
    private static final int REQUEST_CODE_SETTING = SelneLor.REQ_CODE_SETTING;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG,"onActivityResult:"+requestCode +", "+resultCode);
        if(REQUEST_CODE_SETTING == requestCode){
            if(Activity.RESULT_OK == resultCode && data!=null){
                // A missing extra reads as 0 and is treated as a rename: type 0 with "data" set to
                // a name updates the name, while any other type, say 1, signs out.
                int type = data.getIntExtra("extra_key_type", 0);
                if(type == 0){
                    String uname = data.getStringExtra("data");
                    // The rename is dropped when no name was returned or no user is loaded yet.
                    if(uname!=null&&mDatas!=null){
                        mDatas.setName(uname);
                        mTv_mine_user_name.setText(uname);
                    }
                }else{
                    //清缓存 退出登入
                    PrefManager.getInstance(getActivity()).savePersonalDate("");//置空
                    // Clearing the cache first means the next start finds no profile to show.
                    loginOut(false);
                    //退出主界面
                    ((MainActivity)mContext).finish();
                }
            }
        }else{
            // Request codes other than the settings one are left to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 我的红包
     */
    private void myRedPacket() {
        Intent intent = new Intent(mContext,MyRedPacketActivity.class);
        startActivity(intent);
    }

    /**
     * 收藏列表
     */
    private void storeUpList() {
        Intent intent = new Intent(mContext,StoreUpActivity.class);
        startActivity(intent);
    }
    
    /**
     * 我的会员卡
     */
    private void myCard() {
        Intent intent = new Intent(mContext,MyCardActivity.class);
        startActivity(intent);
    }

    //跳转到消费信息
    private void skipToConsume() {
        Intent intent = new Intent(mContext,ConsumeActivity.class);
        startActivity(intent);
    }
    /**
     * 跳转到使用记录
     */
    private void skipToUsed() {
        Intent intent = new Intent(mContext,UsedActivity.class);
        startActivity(intent);
    }
    /**
     * 跳转到预约记录
     */
    private void order() {
        Intent intent = new Intent(mContext,OrderRecordActivity.class);
        startActivity(intent);
    }

    @Override
    public void onErrorClick() {
    }
    
    private void getUserInfoData() {
        // initLoader reuses a live loader with the same id; since onLoadFinished destroys it, each
        // call here runs a new request.
        getLoaderManager().initLoader(LOADER_USERINFO_DATA, null, this);        
    }
    
    @Override
    public Loader<String> onCreateLoader(int loaderId, Bundle params) {
        // Any id other than LOADER_USERINFO_DATA yields a null loader.
        Loader<String> loader = null;
        switch (loaderId) {   
            case LOADER_USERINFO_DATA:                
                loader = new GetUserInfoLoader(mContext);
                break;
        }
        return loader;    
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        final int loaderId = loader.getId();
        // Destroying before handling lets a later initData, such as from onNetAvailable, fetch
        // again instead of getting this result redelivered.
        getLoaderManager().destroyLoader(loaderId);
        switch (loaderId) {
            case LOADER_USERINFO_DATA:
                // When responseFilter returns true the response is dropped before anything is
                // cached or shown.
                if(responseFilter(data)) return;
                // The raw response is cached before parsing, so the cache holds it even if parsing
                // yields null.
                PrefManager.getInstance(getActivity()).savePersonalDate(data);
                mDatas=new GsonUtil<UserInfoEntity>() {}.deal(data);
                if(mDatas!=null){
                com.selnelor.utils.PrefManager.getInstance(mContext).saveQRCode(mDatas.getShareQrcode());
                    // The content view is shown only once a user has been parsed.
                    showContent();
                    setUserData(mDatas);
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {
    }

    /**
     * 广播接收者
     *
     */
    class MainReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("action.broadcast.file.uploadPhoto")){
                // A missing status reads as -1, so only an explicit 0 counts as a finished upload.
                int status = intent.getIntExtra("file_upload_status", -1);
                String path = intent.getStringExtra("file_path");
                if(status == 0 && mDatas != null){//success
                    mDatas.setPic(path);
                    // Re-serialising keeps the cached JSON in step with the new picture, so a
                    // later cache load shows the uploaded avatar.
                    String json = new Gson().toJson(mDatas);
                    PrefManager.getInstance(getActivity()).savePersonalDate(json);
                    setPhoto(path);
                }
            }
        }

    }

    /**
     * 设置头像
     * @param picPath
     */
    private void setPhoto(String picPath) {
        // An empty or null path returns early, leaving both header and avatar images unchanged.
        if (TextUtils.isEmpty(picPath)) return;
        // The same URL is loaded twice: a blurred bitmap for the header background and a
        // centre-cropped image for the round avatar.
        Glide.with(this).load(UrlUtils.getImageUrl(picPath)).asBitmap().error(R.drawable.img_user_bg).
            transform(new BlurTransformation(UIUtils.getContext())).into(mRl_head_view);
        // This second request uses the context from UIUtils rather than the fragment, so its
        // lifetime is not bound to the fragment's.
        Glide.with(UIUtils.getContext())
        .load(UrlUtils.getImageUrl(picPath))
        .centerCrop()
        .error(R.drawable.placeholder_head)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    // The drawable is set by hand because the target is a SimpleTarget rather than
                    // the view itself.
                    mIv_mine_user_head.setImageDrawable(resource);
                }
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                }
          });
        // Every caller shown passes a path only after mDatas is non-null, which this line needs.
        mDatas.setPic(picPath);
    }

    private void setUserData(UserInfoEntity mUserInfo) {
        if(mUserInfo == null)return;
        setPhoto(mUserInfo.getPic());
        mTv_mine_user_name.setText(mUserInfo.getName()+"");
        // Example: "13812345678" has characters 3 to 6 replaced, giving "138****5678"; numbers of
        // seven characters or fewer keep the previous phone text.
        if(!TextUtils.isEmpty(mUserInfo.getMobile())&&mUserInfo.getMobile().length()>7){
            StringBuilder str= new StringBuilder(mUserInfo.getMobile());
            str.replace(3, 7, "****");
            mTv_mine_user_phone.setText(str.toString());
        }
    }

    @Override
    protected boolean goBack() {
        return false;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // getView() is null before the view exists, so visibility is only switched once it has
        // been created.
        if (this.getView() != null) {  
             // The root view is hidden whenever this fragment is not the visible menu page.
             this.getView().setVisibility(menuVisible? View.VISIBLE:View.GONE);  
        }
    }

    @Override
    protected void destroyViewAndThing() {
    }

    @Override
    public void onNetAvailable() {
        // Reruns the loader and redraws from cache once the network returns.
        initData();
    }

}
