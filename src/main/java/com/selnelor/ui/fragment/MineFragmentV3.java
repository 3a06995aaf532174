/*
 * Shows the user's profile page: name, round avatar with a blurred copy as the header background,
 * invite code, and a set of entries that open other screens. User data comes from two places: a
 * cached JSON string in PrefManager, which initData renders, and a fresh fetch through
 * GetUserInfoLoader, whose result is cached again and rendered. Every click registered here
 * reaches doSomethingByViewId, which sends a logged-out user to the login screen before any other
 * branch. mDatas is the in-memory user shared by the loader result, the settings result and the
 * upload receiver, and each of them may change it.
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
import com.selnelor.ui.activity.AIFaceRecordActivity;
import com.selnelor.ui.activity.AddressManagerActivity;
import com.selnelor.ui.activity.ConsumeActivity;
import com.selnelor.ui.activity.InviteCenterActivity;
import com.selnelor.ui.activity.LoginActivity_1;
import com.selnelor.ui.activity.MineStoreActivity;
import com.selnelor.ui.activity.MyCardActivity;
import com.selnelor.ui.activity.MyRedPacketActivity;
import com.selnelor.ui.activity.MyRobotActivity;
import com.selnelor.ui.activity.OrderCenterActivity;
import com.selnelor.ui.activity.OrderRecordActivity;
import com.selnelor.ui.activity.ProfitActivity;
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

public class MineFragmentV3 extends BaseFragment implements IBaseView.InitUI,
		BaseFragment.BtnErrorClickListener, LoaderManager.LoaderCallbacks<String>,
		View.OnClickListener {
	/**
	 * Passed when opening the login screen; onActivityResult does not match it, so its result goes
	 * to the superclass.
	 */
	private static final int REQUEST_CODE_LOGIN = 1;
	/**
	 * Loader id that onCreateLoader and onLoadFinished both switch on; the same id is destroyed
	 * after each result.
	 */
	private static final int LOADER_USERINFO_DATA = 1000;

	private static final int USERINFO_HEAD_IMG = 10086;

	/**
	 * ARG_PARAM1 is also reused as the extra key that carries mDatas to the settings screen.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;

	private TextView mTv_mine_red_packet;// 我的红包
	private TextView mTv_mine_store;
	private TextView mTv_mine_expenditure;// 我的消费
	private TextView mTv_mine_consume;// 已用服务
	private TextView mTv_mine_collect;// 我的收藏
	private TextView mTv_mine_robot; // 我的机器人
	private TextView mTv_mine_user_name;// 姓名
	private CircleImageView mIv_mine_user_head;// 头像
	private LinearLayout mLl_rootview;
	private ImageView mRl_head_view;
	private ImageView mIv_mine_setting; // 设置
	private Drawable mBd;

	private IntentFilter mBroadcastFilter;

	/**
	 * Null while logged out or before any data has been parsed; setUserData, setPhoto and the QR
	 * entry all read it.
	 */
	private UserInfoEntity mDatas;
	/**
	 * Obtained from the base class in createView and handed back to it in onDestroyView.
	 */
	private NetReceiver mReceiver;

	private MainReceiver mMainReceiver;
	private ImageView vip_img;
	private TextView vip_text;
	private View vip_view;// 会员

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment MineFragmentV3.
	 */
	public static MineFragmentV3 newInstance(String param1, String param2) {
		MineFragmentV3 fragment = new MineFragmentV3();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public MineFragmentV3() {
		// Required empty public constructor
	}

	@Override
	public void createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		showContentView(R.layout.fragment_mine_v3, this);
		initErrorView(this);
		// The upload receiver is registered only while the fragment is attached to an activity;
		// onDestroyView unregisters it with the same activity check.
		mMainReceiver = new MainReceiver();
		//注册广播过滤器
		mBroadcastFilter = new IntentFilter("action.broadcast.file.uploadPhoto");
		//注册广播
		if (isAdded() && getActivity() != null) {
			getActivity().registerReceiver(mMainReceiver, mBroadcastFilter);
		}
		mReceiver = registerReceiver(mContext);
	}

	@Override
	protected void destroyViewAndThing() {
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
		// Posting runs the fetch from the view's message queue rather than inside onResume itself;
		// a new fetch starts on every resume because each result destroys its loader.
		mTv_mine_user_name.post(new Runnable() {
			@Override
			public void run() {
				getUserInfoData();
			}
		});
	}

	@Override
	public void initUi() {
		ViewFinder viewFinder = new ViewFinder(mBaseView);
		mTv_mine_red_packet = (TextView) viewFinder
				.find(R.id.tv_mine_red_packet);
		mTv_mine_store = (TextView) viewFinder.find(R.id.tv_mine_store);
		mTv_mine_expenditure = (TextView) viewFinder
				.find(R.id.tv_mine_expenditure);
		mTv_mine_consume = (TextView) viewFinder.find(R.id.tv_mine_consume);
		mTv_mine_collect = (TextView) viewFinder.find(R.id.tv_mine_collect);
		mTv_mine_robot = (TextView) viewFinder.find(R.id.tv_mine_robot);
		mTv_mine_user_name = (TextView) viewFinder.find(R.id.tv_mine_user_name);
		mIv_mine_user_head = (CircleImageView) viewFinder
				.find(R.id.iv_mine_user_head);
		mLl_rootview = (LinearLayout) viewFinder.find(R.id.ll_rootview);
		mRl_head_view = (ImageView) viewFinder
				.find(R.id.rl_head_view);
		mIv_mine_setting = (ImageView) viewFinder
				.find(R.id.iv_mine_setting);

		viewFinder.find(R.id.ll_my_points).setOnClickListener(this);
		viewFinder.find(R.id.ll_my_beans).setOnClickListener(this);
		viewFinder.find(R.id.iv_mine_sao).setOnClickListener(this);
		viewFinder.find(R.id.ll_my_sy).setOnClickListener(this);
		viewFinder.find(R.id.tv_mine_sign).setOnClickListener(this);
		viewFinder.find(R.id.tv_mine_card).setOnClickListener(this);
		viewFinder.find(R.id.tv_mine_ka_juan).setOnClickListener(this);
		viewFinder.find(R.id.tv_mine_shopping_cart).setOnClickListener(this);
		viewFinder.find(R.id.tv_mine_order).setOnClickListener(this);
		viewFinder.find(R.id.tv_mine_address).setOnClickListener(this);
		viewFinder.find(R.id.tv_mine_qrcode).setOnClickListener(this);
		viewFinder.find(R.id.tv_mine_face_history).setOnClickListener(this);
		vip_view = viewFinder.find(R.id.vip_view);
		vip_img = (ImageView) viewFinder.find(R.id.vip_img);
		vip_text = (TextView) viewFinder.find(R.id.vip_text);
		// INVISIBLE keeps the member area's space in the layout while hiding it.
		vip_view.setVisibility(View.INVISIBLE);

		mTv_mine_user_name.setText("未登录");

		mIv_mine_user_head.setOnClickListener(this);


		initEvent();

		// Runs only after every view is bound, because onUserLogin renders into them.
		if (PrefManager.getInstance(mContext).isLogined()) {
			onUserLogin();
		}
	}

	@Override
	public void onUserLogin() {
		initData();
	}

	@Override
	public void onUserLogout() {
		// Clearing mDatas also makes the QR entry show its toast and makes settings receive no
		// user.
		mDatas = null;
		mIv_mine_user_head.setImageResource(R.drawable.placeholder_head);
		mTv_mine_user_name.setText("未登录");
		mRl_head_view.setImageResource(R.drawable.img_user_bg);
		View view = findViewById(R.id.invite_view);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	private void initData() {
		// The fetch starts first and the cached JSON is then rendered, so the page shows stored
		// data without waiting; when the loader delivers, onLoadFinished replaces mDatas and
		// renders again.
		getUserInfoData();
		String personalDate = PrefManager.getInstance(getActivity())
				.getPersonalDate();
		// The empty string is what onActivityResult writes when the user logs out, so it counts as
		// no cache.
		if (personalDate != null && !personalDate.equals("")) {
			mDatas = new GsonUtil<UserInfoEntity>() {
			}.deal(personalDate);
			if (mDatas != null) {
				//保存二维码图片地址
				com.selnelor.utils.PrefManager.getInstance(mContext).saveQRCode(mDatas.getShareQrcode());
				setUserData(mDatas);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (getActivity() != null) {
			getActivity().unregisterReceiver(mMainReceiver);
		}
		unregisterReceiver(mContext, mReceiver);
	}

	private void initEvent() {
		mTv_mine_red_packet.setOnClickListener(this);
		mTv_mine_store.setOnClickListener(this);
		mTv_mine_expenditure.setOnClickListener(this);
		mTv_mine_consume.setOnClickListener(this);
		mTv_mine_collect.setOnClickListener(this);
		mTv_mine_robot.setOnClickListener(this);
		mIv_mine_setting.setOnClickListener(this);
	}

	private void SignUp() {
		Intent intent = new Intent(mContext, SignUpActivity.class);
		startActivity(intent);
	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	public void onErrorClick() {

	}

	@Override
	public void onClick(View v) {
		doSomethingByViewId(v);
	}

	private void doSomethingByViewId(View v) {
		// While logged out, every id, including the avatar and settings icon, opens the login
		// screen for a result and nothing else runs.
		if (!PrefManager.getInstance(mContext).isLogined()) {
			openLogin(v.getId());
			return;
		}
		switch (v.getId()) {
			case R.id.tv_mine_order:
				OrderCenterActivity.startActivity(mContext);
				break;
			case R.id.tv_mine_face_history:
				Intent intent3 = new Intent(mContext, AIFaceRecordActivity.class);
				startActivity(intent3);
				break;
			case R.id.tv_mine_address:
				AddressManagerActivity.startActivity(mContext);
				break;
			// A logged-in tap on this entry does nothing.
			case R.id.tv_mine_ka_juan:
				break;
			case R.id.tv_mine_red_packet:
				myRedPacket();
				break;
			case R.id.tv_mine_store:
				skip(MineStoreActivity.class);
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
			case R.id.tv_mine_card:
				myCard();
				break;
			case R.id.tv_mine_sign:
				SignUp();
				break;
			case R.id.ll_my_sy:
				mySY();
				break;
			case R.id.ll_my_beans:
				skip(YouthBeanActivity.class);
				break;

			case R.id.ll_my_points:
				InviteCenterActivity.startActivity(mContext);

				break;
			case R.id.iv_mine_sao:
				openScan();
				break;

         	case R.id.tv_mine_robot:
				startActivity(new Intent(getActivity(), MyRobotActivity.class));
         		break;
			case R.id.tv_mine_reservation:
				order();
				break;
			// The avatar and the settings icon share this branch; mDatas may be null here, and the
			// returned type is handled in onActivityResult.
			case R.id.iv_mine_user_head:
			case R.id.iv_mine_setting:
				Intent intent1 = new Intent(mContext, SettingActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putParcelable(ARG_PARAM1, mDatas);
				intent1.putExtras(bundle1);
				startActivityForResult(intent1, SelneLor.REQ_CODE_SETTING);
				break;
			case R.id.tv_mine_shopping_cart:
				ShoppingCartActivity.startActivity(mContext);
				break;
			case R.id.tv_mine_qrcode:
				// Needs both loaded user data and a non-empty QR value; otherwise only a toast is
				// shown.
				if (mDatas != null && S.isNotEmpty(mDatas.getShareQrcode())) {
					ShareQRCodeActivity.startActivity(mContext, mDatas.getShareQrcode());
				} else {
					BaseToast.showToast("暂无分享二维码");
				}
				break;
		}
	}

	private void openLogin(int viewID) {
		startActivityForResult(new Intent(mContext, LoginActivity_1.class), REQUEST_CODE_LOGIN);
	}

	private void toActivity(Class<?> where) {
		Intent intent = new Intent(mContext, where);
		startActivity(intent);
	}

	private void mySY() {
		Intent intent = new Intent(mContext, ProfitActivity.class);
		startActivity(intent);
	}


	private void openScan() {
		// The scanner opens only from the granted callback; request code 123 is handed back to
		// both callbacks, and a denial shows a toast instead.
		Permission.with(MineFragmentV3.this)
				.addPermissions(Manifest.permission.CAMERA)
				.addRequestCode(123)
				.addInterface(new PermissionResult() {
					@Override
					public void result(int requestCode) {
						//请求扫描二维码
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

	private void skip(Class<?> activity) {
		Intent intent = new Intent(mContext, activity);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult:" + requestCode + ", " + resultCode);
		if (SelneLor.REQ_CODE_SETTING == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				if (data != null) {
					// Type 0, also the default when the extra is missing, means a name change: for
					// example data "Ann" with a loaded mDatas sets both the model and the label to
					// "Ann". Any other type clears the cached JSON and calls loginOut(false).
					int type = data.getIntExtra("extra_key_type", 0);
					if (type == 0) {
						String string = data.getStringExtra("data");
						if (string != null && mDatas != null) {
							mDatas.setName(string);
							mTv_mine_user_name.setText(string);
						}
					} else {
						PrefManager.getInstance(getActivity())
								.savePersonalDate("");
						loginOut(false);
					}
				}
			}
		} else {
			// Every other request code, including REQUEST_CODE_LOGIN, is left to the superclass.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 我的红包
	 */
	private void myRedPacket() {
		startActivity(new Intent(mContext, MyRedPacketActivity.class));
	}

	/**
	 * 我的收藏
	 */
	private void storeUpList() {
		startActivity(new Intent(mContext, StoreUpActivity.class));
	}

	/**
	 * 我的卡券
	 */
	private void myCard() {
		startActivity(new Intent(mContext, MyCardActivity.class));
	}

	/**
	 * 我的消费
	 */
	private void skipToConsume() {
		startActivity(new Intent(mContext, ConsumeActivity.class));
	}

	/**
	 * 已用服务
	 */
	private void skipToUsed() {
		startActivity(new Intent(mContext, UsedActivity.class));
	}

	/**
	 * 我的预定
	 */
	private void order() {
		startActivity(new Intent(mContext, OrderRecordActivity.class));
	}

	/**
	 * 开启任务
	 */
	private void getUserInfoData() {
		// initLoader reuses a loader that already exists under this id; because onLoadFinished
		// destroys it, each call here builds a new GetUserInfoLoader.
		getLoaderManager().initLoader(LOADER_USERINFO_DATA, null, this);
	}

	@Override
	public Loader<String> onCreateLoader(int loaderId, Bundle args) {
		// Unknown ids return null.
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
		int id = loader.getId();
		// Destroying before handling the data means the next initLoader call starts a fresh load
		// instead of reusing this loader.
		getLoaderManager().destroyLoader(id);
		switch (id) {
			case LOADER_USERINFO_DATA:
				// When responseFilter returns true, nothing is cached or shown, so the previously
				// cached JSON stays in place.
				if (responseFilter(data)) {
					return;
				}
				// The raw string is cached before parsing, so the next initData parses exactly
				// this text.
				PrefManager.getInstance(getActivity()).savePersonalDate(data);
				mDatas = new GsonUtil<UserInfoEntity>() {
				}.deal(data);
				if (mDatas != null) {
					//保存二维码图片地址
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

	private void setPhoto(String path) {
		// A null or empty path leaves both images as they are.
		if (TextUtils.isEmpty(path)) {
			return;
		}
		// The first request draws a blurred bitmap into the header, falling back to img_user_bg;
		// the second loads the cropped avatar into a SimpleTarget that sets it on the round view.
		// That target's error drawable goes to onLoadFailed, which only calls the base target.
		Glide.with(this)
				.load(UrlUtils.getImageUrl(path))
				.asBitmap()
				.error(R.drawable.img_user_bg)
				.transform(new BlurTransformation(UIUtils.getContext()))
				.into(mRl_head_view);
		Glide.with(UIUtils.getContext()).load(UrlUtils.getImageUrl(path)).centerCrop()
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
		// The model keeps the path that was just displayed.
		mDatas.setPic(path);
	}

	private void setUserData(UserInfoEntity userInfo) {
		if (userInfo == null) {
			return;
		}
		// Even with data, nothing is drawn while logged out, so cached or late loader data cannot
		// repaint the page after logout.
		if (!PrefManager.getInstance(mContext).isLogined()) {
			return;
		}
		setPhoto(userInfo.getPic());
		// String concatenation turns a null name into the text "null" instead of throwing.
		mTv_mine_user_name.setText("" + userInfo.getName());

		View view = findViewById(R.id.invite_view);
		if (view != null) {
			// The invite row is shown only for a non-empty code; the row's absence from the layout
			// is tolerated by the null check.
			if (S.isNotEmpty(userInfo.getInviteCode())) {
				view.setVisibility(View.VISIBLE);

				TextView textView = (TextView) findViewById(R.id.invite_text);
				textView.setText("邀请码：" + userInfo.getInviteCode());

			} else {
				view.setVisibility(View.GONE);
			}
		}
	}


	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (getView() != null) {
			// The root view is hidden whenever the host marks this fragment's menu as invisible
			// and shown again when it becomes visible.
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onNetAvailable() {
		// When the network returns, the cache is rendered again and a new fetch starts, but only
		// for a logged-in user.
		if (PrefManager.getInstance(mContext).isLogined()) {
			initData();
		}
	}

	@Override
	protected boolean goBack() {
		return false;
	}

	/**
	 * Handles the photo upload broadcast registered in createView.
	 */
	class MainReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.broadcast.file.uploadPhoto")) {
				// Status 0 is the only case acted on; a missing extra reads as -1 and is ignored,
				// as is any broadcast arriving before mDatas is loaded.
				int status = intent.getIntExtra("file_upload_status", -1);
				String pathName = intent.getStringExtra("file_path");
				if (status == 0 && mDatas != null) {
					mDatas.setPic(pathName);
					Gson gson = new Gson();
					String json = gson.toJson(mDatas);
					// Rewriting the cached JSON with the new picture path means the next initData
					// shows the new avatar before the network fetch finishes.
					PrefManager.getInstance(getActivity()).savePersonalDate(json);
					setPhoto(pathName);
				}
			}
		}
	}

}
