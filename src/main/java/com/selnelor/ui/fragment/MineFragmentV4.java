/*
 * Shows the signed-in user's profile page: a name, an avatar over a blurred copy of it, an invite
 * code, and entries that open other screens. Profile data first comes from JSON stored by
 * PrefManager and is then refreshed through a loader. Each usable response overwrites both the
 * stored JSON and mDatas before setUserData redraws the header. A broadcast receiver registered in
 * createView and removed in onDestroyView swaps in the avatar after an upload. Clicks go through
 * doSomethingByViewId, which sends signed-out users to login, and the settings screen reports a
 * rename or a sign-out back through onActivityResult.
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
import android.support.v4.app.FragmentActivity;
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

import cn.bingoogolapple.badgeview.BGABadgeImageView;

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
import com.selnelor.ui.activity.AIFaceCountActivity;
import com.selnelor.ui.activity.AIFaceRecordActivity;
import com.selnelor.ui.activity.AddressManagerActivity;
import com.selnelor.ui.activity.ConsumeActivity;
import com.selnelor.ui.activity.InviteCenterActivity;
import com.selnelor.ui.activity.LoginActivity_1;
import com.selnelor.ui.activity.MainActivity;
import com.selnelor.ui.activity.MineStoreActivity;
import com.selnelor.ui.activity.MyCardActivity;
import com.selnelor.ui.activity.MyIncomeActivity;
import com.selnelor.ui.activity.MyRedPacketActivity;
import com.selnelor.ui.activity.MyRobotActivity;
import com.selnelor.ui.activity.NewMessageActivity;
import com.selnelor.ui.activity.OrderCenterActivity;
import com.selnelor.ui.activity.OrderRecordActivity;
import com.selnelor.ui.activity.SettingActivity;
import com.selnelor.ui.activity.ShareQRCodeActivity;
import com.selnelor.ui.activity.ShoppingCartActivity;
import com.selnelor.ui.activity.SignUpActivity;
import com.selnelor.ui.activity.StoreUpActivity;
import com.selnelor.ui.activity.UsedActivity;
import com.selnelor.ui.activity.WeChatCaptureActivity;
import com.selnelor.ui.activity.YouthBeanActivity;
import com.selnelor.ui.widget.CircleImageView;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wmchat.util.L;

/**
 * 用户中心fragment
 */
public class MineFragmentV4 extends BaseFragment
implements IBaseView.InitUI, BaseFragment.BtnErrorClickListener, LoaderManager.LoaderCallbacks<String>,View.OnClickListener {

	private Drawable mBd;

	private TextView mTv_mine_store;
	private TextView mTv_mine_collect;

	private TextView mTv_mine_user_name;
	private CircleImageView mIv_mine_user_head;
	private LinearLayout mLl_rootview;
	private ImageView mRl_head_view;
	private ImageView mIv_mine_setting;

	/**
	 * Loader id used by getUserInfoData, onCreateLoader and onLoadFinished; all three must use the
	 * same value for the response to be handled.
	 */
	private final static int LOADER_USERINFO_DATA = 1000;
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	/**
	 * Current profile, null when signed out or before any JSON has parsed; written by initData,
	 * onLoadFinished and onUserLogout, and read by the receiver, the click handler and
	 * onActivityResult.
	 */
	private UserInfoEntity mDatas;

	private String mParam1;
	private String mParam2;

	private NetReceiver mReceiver;

	private static final int USERINFO_HEAD_IMG = 10086;
	private BGABadgeImageView unreadMsgCountView;
	private View vip_view;
	private MainReceiver mMainReceiver;
	private IntentFilter mBroadcastFilter;
	private ImageView vip_img;
	private TextView vip_text;



	/**
	 * Handles only upload status 0, and only while a profile is loaded. The new path goes into
	 * mDatas, the whole entity is serialised again with Gson and stored so the cached JSON
	 * matches, then setPhoto redraws. A missing status extra reads as -1 and is ignored.
	 */
	class MainReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action.broadcast.file.uploadPhoto")) {
				int fileStatus = intent.getIntExtra("file_upload_status", -1);
				String path = intent.getStringExtra("file_path");

				if (fileStatus == 0 && mDatas != null) {
					mDatas.setPic(path);
					Gson gson = new Gson();
					String jsonData = gson.toJson(mDatas);
					PrefManager.getInstance(getActivity()).savePersonalDate(
							jsonData);
					setPhoto(path);
				}

			}

		}

	}


	/**
	 * The two arguments are read back under the same keys in onCreate.
	 */
	public static MineFragmentV4 newInstance(String param1, String param2) {
		MineFragmentV4 fragment = new MineFragmentV4();

		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		showContentView(R.layout.fragment_mine_v4, this);
		initErrorView(this);


		//注册一个上传头像成功后的广播
		mMainReceiver = new MainReceiver();
		// The receiver is registered on the hosting activity, not the fragment, so onDestroyView
		// must unregister it there; registration is skipped when the fragment is not attached.
		mBroadcastFilter = new IntentFilter(
				"action.broadcast.file.uploadPhoto");
		if(isAdded() && getActivity()!=null) {
			getActivity().registerReceiver(mMainReceiver,	mBroadcastFilter);
		}
		// The returned receiver is kept so onDestroyView can pass the same instance back to
		// unregisterReceiver.
		mReceiver = registerReceiver(mContext);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(getActivity()!=null) {
			getActivity().unregisterReceiver(mMainReceiver);
		}
		unregisterReceiver(mContext, mReceiver);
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
	public void onResume() {
		super.onResume();

		// Posting to the name view's queue runs the fetch on the UI thread after pending work; the
		// view must already be bound by initUi.
		mTv_mine_user_name.post(new Runnable() {
			@Override
			public void run() {
				getUserInfoData();
			}
		});

	}


	@Override
	public void initUi() {
		// Binds views from the inflated layout; the fragment is the click listener for every wired
		// view, so a new entry also needs a case in doSomethingByViewId.
		ViewFinder finder = new ViewFinder(mBaseView);
		mTv_mine_store = (TextView) finder.find(R.id.tv_mine_store);
		mTv_mine_collect = (TextView) finder.find(R.id.tv_mine_collect);
		mTv_mine_user_name = (TextView) finder.find(R.id.tv_mine_user_name);
		mIv_mine_user_head = (CircleImageView) finder
				.find(R.id.iv_mine_user_head);
		mLl_rootview = (LinearLayout) finder.find(R.id.ll_rootview);
		mRl_head_view = (ImageView) finder.find(R.id.rl_head_view);
		mIv_mine_setting = (ImageView) finder.find(R.id.iv_mine_setting);
		finder.find(R.id.ll_my_points).setOnClickListener(this);
		finder.find(R.id.ll_my_beans).setOnClickListener(this);
		finder.find(R.id.iv_mine_sao).setOnClickListener(this);
		finder.find(R.id.ll_my_sy).setOnClickListener(this);
		finder.find(R.id.tv_mine_sign).setOnClickListener(this);
		finder.find(R.id.tv_mine_shopping_cart).setOnClickListener(this);
		finder.find(R.id.tv_mine_order).setOnClickListener(this);
		finder.find(R.id.tv_mine_address).setOnClickListener(this);
		finder.find(R.id.tv_skin_count).setOnClickListener(this);
		finder.find(R.id.tv_message).setOnClickListener(this);		//消息按钮

		vip_view = finder.find(R.id.vip_view);//vip_等级
		vip_img = (ImageView) finder.find(R.id.vip_img);//vip_等级
		vip_text = (TextView) finder.find(R.id.vip_text);//vip_等级
		// INVISIBLE rather than GONE, so the badge area keeps its space in the layout.
		vip_view.setVisibility(View.INVISIBLE);

		unreadMsgCountView = (BGABadgeImageView) finder.find(R.id.message_iv);
		// Only a MainActivity host gets the badge registered for unread counts and refreshed at
		// once; destroyViewAndThing undoes the registration.
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).registerUnreadMsgCountView(unreadMsgCountView);
			((MainActivity) getActivity()).refreshUnreadMessageCount();
		}

		// Placeholder text that stays until setUserData writes the real name.
		mTv_mine_user_name.setText("未登录");
		mIv_mine_user_head.setOnClickListener(this);

		initEvent();
		// A signed-in user sees the cached profile at once instead of the placeholder.
		if (PrefManager.getInstance(mContext).isLogined()) {
			onUserLogin();
		}
	}


	/**
	 * 用户登录了
	 */
	@Override
	public void onUserLogin() {
		initData();
	}

	/**
	 * 用户退出了
	 */
	@Override
	public void onUserLogout() {
		// With mDatas null, the upload receiver, the rename branch and the QR code entry all skip
		// their work until a profile is loaded again.
		mDatas = null;
		mIv_mine_user_head.setImageResource(R.drawable.placeholder_head);
		mTv_mine_user_name.setText("未登录");
		mRl_head_view.setImageResource(R.drawable.img_user_bg);
		View inviteView = findViewById(R.id.invite_view);
		if(inviteView != null) {
			inviteView.setVisibility(View.GONE);
		}
	}


	/**
	 * 网络加载数据，并先显示本地缓存的用户信息
	 */
	private void initData() {

		// Starts the request first; the cached profile below fills the header while it runs, and
		// onLoadFinished replaces it with the fresh response.
		getUserInfoData();

		String json = PrefManager.getInstance(getActivity()).getPersonalDate();
		// An empty string counts as no cache; onActivityResult writes "" on sign-out.
		if (json != null && !json.equals("")) {
			GsonUtil<UserInfoEntity> gsonUtil = new GsonUtil<UserInfoEntity>() {
			};
			mDatas = gsonUtil.deal(json);
			if (mDatas != null) {

				//初始化获取一次sahreQrCode
				com.selnelor.utils.PrefManager.getInstance(mContext).saveQRCode(mDatas.getShareQrcode());

				setUserData(mDatas);

			}

		}

	}

	/**
	 * 初始化点击事件
	 */
	private void initEvent() {
		mTv_mine_store.setOnClickListener(this);
		mTv_mine_collect.setOnClickListener(this);
		mIv_mine_setting.setOnClickListener(this);

	}

	private void SignUp() {
		Intent intent = new Intent(mContext, SignUpActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		doSomethingByViewId(v);
	}

	/**
	 * While signed out, any click opens login, whatever the view id, including the avatar and
	 * settings.
	 */
	private void doSomethingByViewId(View v) {
		if (!PrefManager.getInstance(mContext).isLogined()) {
			openLogin(v.getId());
			return;
		}

		switch (v.getId()) {
			case R.id.ll_my_points:
				InviteCenterActivity.startActivity(mContext);
				break;
			case R.id.iv_mine_sao:
				openScan();
				break;
			case R.id.ll_my_beans:
				skip(YouthBeanActivity.class);
				break;
			case R.id.tv_mine_card:
				myCard();
				break;
			case R.id.tv_mine_collect:
				storeUpList();
				break;
			case R.id.ll_my_sy:
				mySY();
				break;
			case R.id.tv_mine_order:
				OrderCenterActivity.startActivity(mContext);
				break;
			case R.id.tv_mine_ka_juan:
				break;
			case R.id.tv_mine_reservation:
				order();
				break;
			case R.id.tv_mine_red_packet:
				myRedPacket();
				break;
			case R.id.tv_mine_address:
				AddressManagerActivity.startActivity(mContext);
				break;
			case R.id.tv_mine_consume:
				skipToUsed();
				break;
			case R.id.tv_mine_expenditure:
				skipToConsume();
				break;
			case R.id.tv_mine_face_history:
				toActivity(AIFaceRecordActivity.class);
				break;
			case R.id.tv_mine_store:
				skip(MineStoreActivity.class);
				break;
			case R.id.tv_mine_shopping_cart:	//购物车
				ShoppingCartActivity.startActivity(mContext);
				break;
			case R.id.tv_skin_count:	//AI检测记录
				AIFaceCountActivity.startActivity(mContext);
				break;
			case R.id.tv_message: //消息记录
				NewMessageActivity.startActivity(mContext);
				break;
			// Avatar and settings both open settings with the current profile as parcel "param1"
			// (null if none is loaded). The result returns under REQ_CODE_SETTING.
			case R.id.iv_mine_user_head:
			case R.id.iv_mine_setting:
				Intent intent = new Intent(mContext, SettingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("param1", mDatas);
				intent.putExtras(bundle);
				startActivityForResult(intent, SelneLor.REQ_CODE_SETTING);
				break;
			case R.id.tv_mine_robot:
				startActivity(new Intent(getActivity(), MyRobotActivity.class));
				break;
			case R.id.tv_mine_sign:
				SignUp();
				break;
			case R.id.tv_mine_qrcode:
				// Needs a loaded profile with a non-empty share QR code; otherwise only a toast is
				// shown.
				if (mDatas != null && S.isNotEmpty(mDatas.getShareQrcode())) {
					ShareQRCodeActivity.startActivity(mContext, mDatas.getShareQrcode());
				} else {
					BaseToast.showToast("暂无分享二维码");
				}

				break;

		}
	}

	private void openLogin(int id) {
		// Uses request code 1; onActivityResult forwards any code other than
		// SelneLor.REQ_CODE_SETTING to the superclass.
		startActivityForResult(new Intent(mContext, LoginActivity_1.class), 1);
	}

	private void toActivity(Class<?> clazz) {
		startActivity(new Intent(mContext, clazz));
	}

	private void mySY() {
		MyIncomeActivity.startActivity(mContext);
	}

	private void openScan() {
		// Camera permission is requested under code 123; the scanner opens only from the granted
		// callback, and a denial shows a toast.
		Permission.with(this)
				.addPermissions(Manifest.permission.CAMERA)
				.addRequestCode(123)
				.addInterface(new PermissionResult() {
					@Override
					public void result(int requestCode) {
						/*打开二维码扫描*/
						Intent intent = new Intent(mContext, WeChatCaptureActivity.class);
						startActivity(intent);
					}

					@Override
					public void faild(int requestCode) {
						BaseToast.showToast("不给相机权限真心扫不了码啊");
					}
				})
				.submit();

	}

	private void skip(Class<?> clazz) {
		startActivity(new Intent(mContext, clazz));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult:" + requestCode + ", " + resultCode);
		// Type 0, which is also the default when the extra is absent, means a rename with the new
		// name in "data". Any other type clears the stored JSON and signs out. For example,
		// extra_key_type 2 sets the cache to "" and calls loginOut(false).
		if (SelneLor.REQ_CODE_SETTING == requestCode) {
			if (Activity.RESULT_OK == resultCode && data != null) {
				int type = data.getIntExtra("extra_key_type", 0);
				if (0 == type) {
					String name = data.getStringExtra("data");
					// The rename reaches only mDatas and the label; the stored JSON keeps the old
					// name until the next loader response overwrites it.
					if (name!=null && mDatas != null) {
						mDatas.setName(name);
						mTv_mine_user_name.setText(name);
					}
				} else {
					PrefManager.getInstance(getActivity()).savePersonalDate("");
					loginOut(false);
				}
			}
		} else {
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
	 * 跳转到消费界面
	 */
	private void skipToConsume() {
		startActivity(new Intent(mContext, ConsumeActivity.class));
	}

	/**
	 * 跳转到已消费界面
	 */
	private void skipToUsed() {
		startActivity(new Intent(mContext, UsedActivity.class));
	}

	/**
	 * 我的预约
	 */
	private void order() {
		startActivity(new Intent(mContext, OrderRecordActivity.class));
	}

	@Override
	protected void destroyViewAndThing() {
		// Mirrors the badge registration made in initUi.
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).unregisterUnreadMsgCountView(unreadMsgCountView);
		}
	}

	private final static int REQUEST_CODE_LOGIN = 1;

	@Override
	public void onNetAvailable() {
		// When the network returns, a signed-in user gets the cached profile redrawn and a new
		// request.
		if (PrefManager.getInstance(mContext).isLogined()) {
			initData();
		}
	}

	@Override
	protected boolean goBack() {
		return false;
	}

	@Override
	protected void lazyLoad() {

	}

	/**
	 * Besides the base behaviour, the fragment shows or hides itself to match menu visibility.
	 * commitAllowingStateLoss lets this run after state is saved, but such a change can be lost if
	 * state is restored.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		FragmentActivity activity = getActivity();
		if(activity==null){
			return;
		}
		if (menuVisible) {
			activity.getSupportFragmentManager()
					.beginTransaction()
					.show(this)
					.commitAllowingStateLoss();
		} else {
			activity.getSupportFragmentManager()
					.beginTransaction()
					.hide(this)
					.commitAllowingStateLoss();
		}
		L.e(this.getClass().getName() + ":" + menuVisible);

	}

	private void getUserInfoData() {
		// initLoader reuses a live loader with this id instead of starting another. Because
		// onLoadFinished destroys it, each call after a finished load builds a new
		// GetUserInfoLoader.
		getLoaderManager().initLoader(LOADER_USERINFO_DATA, null, this);
	}

	@Override
	public Loader<String> onCreateLoader(int id, Bundle args) {
		// Unknown ids get a null loader.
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
	public void onErrorClick() {

	}

	@Override
	public void onLoadFinished(Loader<String> loader, String data) {
		int id = loader.getId();
		// Destroying the loader before handling the data lets the next getUserInfoData start a
		// fresh request instead of being handed this same result.
		getLoaderManager().destroyLoader(id);
		switch (id) {
			case LOADER_USERINFO_DATA:

				// When responseFilter returns true, the method stops: neither the cache, mDatas
				// nor the views change.
				if (responseFilter(data)) {
					return;
				}

				// The raw response is stored before parsing, so it is cached even when parsing
				// yields null.
				PrefManager.getInstance(getActivity()).savePersonalDate(data);

				GsonUtil<UserInfoEntity> gsonUtil = new GsonUtil<UserInfoEntity>() {
				};
				mDatas = gsonUtil.deal(data);
				if (mDatas != null) {

					//初始化获取一次sahreQrCode
					com.selnelor.utils.PrefManager.getInstance(mContext).saveQRCode(mDatas.getShareQrcode());

					showContent();
					setUserData(mDatas);
				}

				break;

			default:
				break;
		}

	}

	@Override
	public void onLoaderReset(Loader<String> loader) {

	}

	/**
	 * 设置头像及模糊背景
	 */
	private void setPhoto(String path) {

		// A null or empty path leaves both images and mDatas unchanged.
		if (TextUtils.isEmpty(path)) {
			return;
		}
		//背景
		Glide.with(this)
				.load(UrlUtils.getImageUrl(path))
				.asBitmap()
				.error(R.drawable.img_user_bg)
				.transform(new BlurTransformation(UIUtils.getContext()))
				.into(mRl_head_view);
		//头像
		Glide.with(UIUtils.getContext())
				.load(UrlUtils.getImageUrl(path))
				.centerCrop()
				.error(R.drawable.placeholder_head)//显示加载错误，用头像代替
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(new SimpleTarget<GlideDrawable>() {
					@Override
					public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> animation) {

						mIv_mine_user_head.setImageDrawable(drawable);

					}

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {

						super.onLoadFailed(e, errorDrawable);
					}

				});

		// Both callers reach here with mDatas set: the receiver checks it, and setUserData is only
		// handed mDatas.
		mDatas.setPic(path);

	}


	private void setUserData(UserInfoEntity datas) {
		// Draws only while signed in, so a profile arriving after logout leaves the signed-out
		// header in place.
		if (datas != null && PrefManager.getInstance(mContext).isLogined()) {
			//头像
			setPhoto(datas.getPic());

			// String concatenation turns a null name into the text "null" instead of throwing.
			mTv_mine_user_name.setText("" + datas.getName());

			//邀请码
			View inviteView = findViewById(R.id.invite_view);
			if(inviteView != null) {
				// The invite row shows only with a non-empty code; for example, code "AB12"
				// displays "邀请码：AB12", while an empty code hides the row.
				if(S.isNotEmpty(datas.getInviteCode())) {
					inviteView.setVisibility(View.VISIBLE);
					TextView tv = (TextView)findViewById(R.id.invite_text);
					tv.setText("邀请码："+datas.getInviteCode());
				} else {
					inviteView.setVisibility(View.GONE);
				}
			}


		}
	}

}
