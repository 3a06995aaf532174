/*
 * Shows the signed-in user's profile page, with name, masked phone number, circular avatar and a
 * blurred header image, plus a set of entries that each open another screen. Profile data is first
 * drawn from JSON cached in preferences, then refreshed by a loader whose result overwrites both
 * that cache and the shared field mDatas. A broadcast receiver picks up finished avatar uploads
 * and patches mDatas, the cache and both images. The settings screen returns either a new name or
 * a logout request. Receivers are registered in createView and released in onDestroyView.
 */
package com.selnelor.ui.fragment;

import android.Manifest;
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
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.commonlib.widget.BlurTransformation;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.loader.GetUserInfoLoader;
import com.selnelor.permission.Permission;
import com.selnelor.permission.PermissionResult;
import com.selnelor.receiver.NetReceiver;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.ConsumeActivity;
import com.selnelor.ui.activity.GiftCenterActivity;
import com.selnelor.ui.activity.MainActivity;
import com.selnelor.ui.activity.MyCardActivity;
import com.selnelor.ui.activity.MyRedPacketActivity;
import com.selnelor.ui.activity.MyRobotActivity;
import com.selnelor.ui.activity.OrderRecordActivity;
import com.selnelor.ui.activity.PointsActivity;
import com.selnelor.ui.activity.ProfitActivity;
import com.selnelor.ui.activity.SettingActivity;
import com.selnelor.ui.activity.SignUpActivity;
import com.selnelor.ui.activity.StoreUpActivity;
import com.selnelor.ui.activity.UsedActivity;
import com.selnelor.ui.activity.WeChatCaptureActivity;
import com.selnelor.ui.activity.YouthBeanActivity;
import com.selnelor.ui.widget.CircleImageView;
import com.selnelor.utils.DurableUtils;
import com.selnelor.utils.UrlUtils;

/**
 * 新的我的界面
 */
@Deprecated
public class NewMineFragment extends BaseFragment implements IBaseView.InitUI, BaseFragment.BtnErrorClickListener,
		LoaderManager.LoaderCallbacks<String>, View.OnClickListener {

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	/**
	 * Loader id used both to start the user-info loader and to route its result in onLoadFinished
	 * and onCreateLoader.
	 */
	private static final int LOADER_USERINFO_DATA = 1000;

	private TextView mTv_mine_user_name, mTv_mine_user_phone;
	private CircleImageView mIv_mine_user_head;
	private ImageView mRl_head_view;

	/**
	 * Latest parsed profile, shared by the click handler, activity result, receiver and image
	 * code; it stays null until the cache or the loader yields a parsable entity.
	 */
	private UserInfoEntity mDatas;

	private String mParam1;
	private String mParam2;

	private IntentFilter mBroadcastFilter;
	private NetReceiver mReceiver;
	private static final int USERINFO_HEAD_IMG = 0x2766;
	private MainReceiver mMainReceiver;

	public NewMineFragment() {
	}

	/**
	 * Both strings travel in the arguments Bundle and are read back into mParam1 and mParam2 in
	 * onCreate, so they survive fragment recreation.
	 */
	public static NewMineFragment newInstance(String param1, String param2) {
		NewMineFragment fragment = new NewMineFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This fragment is passed as the InitUI callback, so initUi is where the inflated layout's
		// views get bound.
		showContentView(R.layout.fragment_new_mine, this);
		initErrorView(this);
		mMainReceiver = new MainReceiver();
		// Registered here and unregistered in onDestroyView, so each view lifetime pairs one
		// register with one unregister.
		mBroadcastFilter = new IntentFilter("action.broadcast.file.uploadPhoto");
		if (isAdded()) {
			if (getActivity() != null) {
				getActivity().registerReceiver(mMainReceiver, mBroadcastFilter);
			}
		}
		// The NetReceiver returned by the base-class helper is kept so onDestroyView can hand the
		// same instance back to unregisterReceiver.
		mReceiver = registerReceiver(mContext);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (getActivity() != null) {
			getActivity().unregisterReceiver(mMainReceiver);
		}
		unregisterReceiver(mContext, mReceiver);
	}

	@Override
	protected boolean goBack() {
		return false;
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
		ViewFinder finder = new ViewFinder(mBaseView);
		mTv_mine_user_name = finder.find(R.id.tv_mine_user_name);
		mTv_mine_user_phone = finder.find(R.id.tv_mine_user_phone);
		mIv_mine_user_head = finder.find(R.id.iv_mine_user_head);
		mRl_head_view = finder.find(R.id.rl_head_view);

		finder.find(R.id.iv_mine_setting).setOnClickListener(this);
		finder.find(R.id.iv_mine_sign).setOnClickListener(this);
		finder.find(R.id.iv_mine_sao).setOnClickListener(this);
		finder.find(R.id.ll_my_points).setOnClickListener(this);
		finder.find(R.id.ll_my_beans).setOnClickListener(this);
		finder.find(R.id.ll_my_sy).setOnClickListener(this);
		finder.find(R.id.tv_mine_reservation).setOnClickListener(this);
		finder.find(R.id.ll_my_card).setOnClickListener(this);
		finder.find(R.id.tv_mine_expenditure).setOnClickListener(this);
		finder.find(R.id.tv_mine_consume).setOnClickListener(this);
		finder.find(R.id.tv_mine_red_packet).setOnClickListener(this);
		finder.find(R.id.tv_mine_collect).setOnClickListener(this);
		finder.find(R.id.tv_mine_li_pin).setOnClickListener(this);
		finder.find(R.id.tv_mine_ka_juan).setOnClickListener(this);

		// The network load is started before the cache is read, so cached data paints the screen
		// at once and the loader result replaces it when it arrives.
		initData();
	}

	private void initData() {
		getUserInfoData();
		String userInfo = PrefManager.getInstance(getActivity()).getPersonalDate();
		// A null or empty cache string skips parsing; logout stores an empty string, so after
		// logout nothing stale is shown.
		if(userInfo!=null&&!userInfo.equals("")){
			mDatas = new GsonUtil<UserInfoEntity>(){}.deal(userInfo);
			if(mDatas!=null){
				setUserData(mDatas);
				// The QR code is saved through the PrefManager in com.selnelor.utils, a different
				// class from the commonlib PrefManager that holds the profile JSON.
				com.selnelor.utils.PrefManager.getInstance(mContext).saveQRCode(mDatas.getShareQrcode());
			}
		}
	}

	private void SignUp() {
		Intent in = new Intent(mContext, SignUpActivity.class);
		startActivity(in);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_mine_sao:// 微信扫一扫
				openScan();
				break;
			case R.id.iv_mine_setting:// 设置
				Intent in = new Intent(mContext, SettingActivity.class);
				Bundle bundle = new Bundle();
				// Settings receives the current profile as a Parcelable under "param1"; its reply
				// comes back in onActivityResult under REQ_CODE_SETTING.
				bundle.putParcelable("param1", mDatas);
				in.putExtras(bundle);
				startActivityForResult(in, SelneLor.REQ_CODE_SETTING);
				break;
			case R.id.iv_mine_sign:// 签到
				SignUp();
				break;
			case R.id.ll_my_points:// 我的积分
				skip(PointsActivity.class);
				break;
			case R.id.ll_my_beans:// 我的青豆
				skip(YouthBeanActivity.class);
				break;
			case R.id.ll_my_sy:// 我的收益
				mySY();
				break;
			case R.id.tv_mine_reservation:// 我的预约
				order();
				break;
			case R.id.ll_my_card:// 我的卡券
				myCard();
				break;
			case R.id.tv_mine_expenditure:// 充值记录
				skipToConsume();
				break;
			case R.id.tv_mine_consume:// 消费记录
				skipToUsed();
				break;
			case R.id.tv_mine_red_packet:// 我的红包
				myRedPacket();
				break;
			case R.id.tv_mine_collect:// 店铺收藏
				storeUpList();
				break;
			case R.id.tv_mine_li_pin:// 我的礼品
				// The gift center opens only when the active store list has at least one entry;
				// with none, a toast says the feature is unavailable.
				if (DurableUtils.getIntance().getActiveStoreList().size() > 0) {
					toActivity(GiftCenterActivity.class);
				} else {
					BaseToast.showToast("无激活的门店，暂不可用");
				}
				break;
			case R.id.tv_mine_robot:
				startActivity(new Intent(getActivity(), MyRobotActivity.class));
				break;
		}
	}
	
	private void toActivity(Class<?> en){
		startActivity(new Intent(mContext, en));
	}

	private void mySY() {
		startActivity(new Intent(mContext, ProfitActivity.class));
	}

	private void openScan() {
		// The scanner starts only after the CAMERA permission is granted under request code 123; a
		// denial leads to faild, which shows a toast instead.
		Permission.with(this).addPermissions(Manifest.permission.CAMERA)
				.addRequestCode(123).addInterface(new PermissionResult() {
			@Override
			public void result(int requestCode) {
				Intent scanIntent = new Intent(mContext, WeChatCaptureActivity.class);
				startActivity(scanIntent);
			}

			@Override
			public void faild(int requestCode) {
				BaseToast.showToast("不给相机权限真心扫不了码啊");
			}
		}).submit();
	}

	private void skip(Class<?> skipClass) {
		Intent in = new Intent(mContext, skipClass);
		startActivity(in);
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// The root view follows menu visibility, VISIBLE when true and GONE when false; before the
		// view exists, the call changes nothing.
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult:" + requestCode + ", " + resultCode);
		if (SelneLor.REQ_CODE_SETTING == requestCode) {
			if (Activity.RESULT_OK == resultCode && null != data) {
				// A missing extra_key_type defaults to 0. Type 0 means "data" carries a new name,
				// and any other value is treated as logout.
				int type = data.getIntExtra("extra_key_type", 0);
				if (0 == type) {
					String name = data.getStringExtra("data");
					// The name is applied to both the model and the label, but only when a name
					// was returned and a profile is loaded.
					if (name != null && mDatas != null) {
						mDatas.setName(name);
						mTv_mine_user_name.setText(name);
					}
				} else {
					// Clearing the cached profile comes before finishing the host. The cast
					// requires the host to be MainActivity.
					PrefManager.getInstance(getActivity()).savePersonalDate("");
					loginOut(false);

					// 结束宿主Activity
					((MainActivity) mContext).finish();
				}

			}

		} else {
			// Request codes other than the settings one are passed to the base class unchanged.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 我的红包
	private void myRedPacket() {
		startActivity(new Intent(mContext, MyRedPacketActivity.class));
	}

	// 收藏列表
	private void storeUpList() {
		startActivity(new Intent(mContext, StoreUpActivity.class));
	}

	// 我的卡卷
	private void myCard() {
		startActivity(new Intent(mContext, MyCardActivity.class));
	}

	// 充值记录
	private void skipToConsume() {
		startActivity(new Intent(mContext, ConsumeActivity.class));
	}

	// 消费记录
	private void skipToUsed() {
		startActivity(new Intent(mContext, UsedActivity.class));
	}

	// 我的预约
	private void order() {
		startActivity(new Intent(mContext, OrderRecordActivity.class));
	}

	@Override
	public void onErrorClick() {

	}

	/**
	 * 【个人信息】
	 */
	private void getUserInfoData() {
		// initLoader reuses a loader already registered under this id; onLoadFinished destroys it,
		// so each later call starts a fresh GetUserInfoLoader request.
		getLoaderManager().initLoader(LOADER_USERINFO_DATA, null, this);
	}

	@Override
	public Loader<String> onCreateLoader(int id, Bundle args) {
		// Ids other than LOADER_USERINFO_DATA yield a null loader.
		Loader<String> loader = null;
		switch (id) {
			case LOADER_USERINFO_DATA:
				loader = new GetUserInfoLoader(mContext);
				break;
			default:
				break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<String> loader, String data) {
		final int id = loader.getId();
		// The loader is destroyed before its data is handled. A later initData therefore triggers
		// a new fetch rather than re-delivering this result.
		getLoaderManager().destroyLoader(id);
		switch (id) {
			case LOADER_USERINFO_DATA:
				// When responseFilter returns true, the response is dropped before anything is
				// cached or shown.
				if (responseFilter(data))
					return;
				// The raw response is cached even if the parse below returns null, so the next
				// initData re-parses it.
				PrefManager.getInstance(getActivity()).savePersonalDate(data);
				mDatas = new GsonUtil<UserInfoEntity>(){}.deal(data);
				if(mDatas!= null) {
					com.selnelor.utils.PrefManager.getInstance(mContext).saveQRCode(mDatas.getShareQrcode());
					showContent();
					setUserData(mDatas);
				}
				break;
		}
	}

	@Override
	public void onLoaderReset(Loader<String> loader) {

	}

	class MainReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("action.broadcast.file.uploadPhoto")){
				// The status defaults to -1 when absent, so only an explicit 0 counts as success.
				// On success the path is written into mDatas, re-serialized with Gson and saved as
				// the cached profile, which makes the new avatar survive the next initData.
				int fileStatus = intent.getIntExtra("file_upload_status", -1);
				String picPath = intent.getStringExtra("file_path");
				if(fileStatus == 0 && mDatas != null)
				{
					mDatas.setPic(picPath);
					String userInfo = new Gson().toJson(mDatas);
					PrefManager.getInstance(getActivity()).savePersonalDate(userInfo);
					setPhoto(picPath);
				}
			}
		}
	}

	private void setPhoto(String picPath){
		// A null or empty path returns early and leaves the current images and mDatas untouched.
		if (TextUtils.isEmpty(picPath))
			return;
		// The same URL is loaded twice. The first load is a blurred bitmap for the header
		// background, with img_user_bg on error. The second is center-cropped into the circular
		// avatar through a SimpleTarget, with placeholder_head on error, and it uses disk caching
		// of both source and result.
		Glide.with(this).load(UrlUtils.getImageUrl(picPath)).asBitmap()
				.error(R.drawable.img_user_bg).transform(new BlurTransformation(UIUtils.getContext())).into(mRl_head_view);
		Glide.with(UIUtils.getContext()).load(UrlUtils.getImageUrl(picPath)).centerCrop().error(R.drawable.placeholder_head).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<GlideDrawable>() {
			@Override
			public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
				mIv_mine_user_head.setImageDrawable(resource);
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				super.onLoadFailed(e, errorDrawable);
			}
		});
		mDatas.setPic(picPath);
	}

	private void setUserData(UserInfoEntity entity) {
		if (entity == null) {
			return;
		}
		setPhoto(entity.getPic());
		mTv_mine_user_name.setText(entity.getName() + "");
		// Numbers longer than seven characters have indices 3 to 6 replaced, so "13812345678"
		// becomes "138" + "****" + "5678" = "138****5678". Shorter or empty numbers leave the
		// phone label as it was.
		if (!TextUtils.isEmpty(entity.getMobile()) && entity.getMobile().length()>7) {
			StringBuilder builder = new StringBuilder(entity.getMobile());
			builder.replace(3, 7, "****");
			mTv_mine_user_phone.setText(builder.toString());
		}
	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	protected void destroyViewAndThing() {

	}

	@Override
	public void onNetAvailable() {
		// When the network returns, both the cache and the network data are reloaded, but only for
		// a logged-in user.
		if(PrefManager.getInstance(mContext).isLogined()){
			initData();
		}
	}
}
