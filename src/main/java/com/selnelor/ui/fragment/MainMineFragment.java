/*
 * Shows the signed-in user's points and avatar, and opens other screens when its rows are tapped.
 * When the view is created, a background thread reads the cached user record from the local
 * database and posts its points and photo to the UI thread. onStart and onPageSelected then
 * schedule a delayed network request through the handler runnable; a "200" reply saves the record
 * through a service and refreshes the points and photo. The isRequesting flag stops a second
 * request from being queued while one is pending, and it is cleared on response, on error or in
 * onStop. A receiver registered in onStart and unregistered in onStop receives upload results for
 * a new avatar, and the image-loader callbacks store the loaded URL in mRecordUrl so the same
 * photo is not fetched twice.
 */
package com.selnelor.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.user.PhotoUploadResponse;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.entity.user.UserInfoRequest;
import com.selnelor.entity.user.UserInfoResponse;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.service.DBCacheSaveService;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.BillListActivity;
import com.selnelor.ui.CollectActivity;
import com.selnelor.ui.ExpenseActivity;
import com.selnelor.ui.LoginActivity;
import com.selnelor.ui.MainActivity;
import com.selnelor.ui.activity.MyCardActivity;
import com.selnelor.ui.MyRedPacketActivity;
import com.selnelor.ui.OrderListActivity;
import com.selnelor.ui.PointDetailActivity;
import com.selnelor.ui.PointRuleActivity;
import com.selnelor.ui.RecommendListActivity;
import com.selnelor.ui.SettingActivity;
import com.selnelor.ui.StoreActiveActivity;
import com.selnelor.ui.UserInfoActivity;
import com.selnelor.ui.view.circularimageview.CircularImageView;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for every row and its own Volley image listener, so the
 * onResponse and onErrorResponse at the bottom serve every setPhoto call.
 */
public class MainMineFragment extends WmhPagerFragment implements View.OnClickListener, ImageLoader.ImageListener {
	private final String TAG = MainMineFragment.class.getSimpleName();
	private CircularImageView mPhotoBtn;
	private RelativeLayout mCardsBtn;
	private RelativeLayout mCollectBtn;
	private RelativeLayout mActiveBtn;
	private RelativeLayout mOrderBtn;
	private RelativeLayout mRecommendBtn;
	private RelativeLayout mSettingBtn;
	private RelativeLayout mExpenseBtn;
	private RelativeLayout mBillBtn;
	private RelativeLayout mRedPacketBtn;
	private TextView mPointRuleText;
	private TextView mPointsText;
	private DBManager mDBManager;
	private PrefManager mPrefManager;
	private UserInfoRequest mUserInfoRequest;
	private MainReceiver mMainReceiver;
	private WMHJsonRequest mJsonRequest;
	private IntentFilter mBroadcastFilter;
	private Handler mHandler;
	private Runnable mUserInfoRunnable;
	private UserInfoEntity mUserInfo;
	/**
	 * Full image URL of the last bitmap actually shown. setPhoto compares against it to skip
	 * reloads, and onActivityResult treats an empty value as meaning no custom photo is on screen
	 * yet.
	 */
	private String mRecordUrl;
	/**
	 * Guards requestUserInfo so that a second scheduled run queues nothing while a request is
	 * pending.
	 */
	private boolean isRequesting = false;
	/**
	 * Stays true until onPageSelected has run once, so the first page selection always schedules a
	 * refresh even if the phone is unchanged.
	 */
	private boolean isFirstDisplay = true;

	// 记录是否成功请求数据
	private boolean isReqSuccess = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainReceiver = new MainReceiver();
		mBroadcastFilter = new IntentFilter("action.broadcast.file.upload");
		mDBManager = DBManager.getInstance(getActivity().getApplicationContext());
		mPrefManager = PrefManager.getInstance(getActivity().getApplicationContext());
		// The handler is bound to the main looper, so the posted runnable, and with it
		// requestUserInfo, runs on the UI thread.
		mHandler = new Handler(getActivity().getMainLooper());
		mUserInfoRequest = new UserInfoRequest(getActivity().getApplicationContext());
		// The same runnable instance is posted and removed everywhere, which lets removeCallbacks
		// cancel a pending refresh. It wraps requestUserInfo because that method throws a checked
		// JSONException.
		mUserInfoRunnable = new Runnable() {

			@Override
			public void run() {
				try {
					requestUserInfo();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_main_mine, container, false);
		mPointsText = (TextView) v.findViewById(R.id.mine_point_text);
		mPointsText.setOnClickListener(this);
		mPointRuleText = (TextView) v.findViewById(R.id.mine_point_rule);
		mPointRuleText.setOnClickListener(this);
		mPhotoBtn = (CircularImageView) v.findViewById(R.id.mine_photo_image);
		mPhotoBtn.setOnClickListener(this);

		mOrderBtn = (RelativeLayout) v.findViewById(R.id.mine_order);
		mOrderBtn.setOnClickListener(this);
		mCardsBtn = (RelativeLayout) v.findViewById(R.id.mine_card);
		mCardsBtn.setOnClickListener(this);
		mExpenseBtn = (RelativeLayout) v.findViewById(R.id.mine_expense);
		mExpenseBtn.setOnClickListener(this);
		mSettingBtn = (RelativeLayout) v.findViewById(R.id.mine_setting);
		mSettingBtn.setOnClickListener(this);
		mCollectBtn = (RelativeLayout) v.findViewById(R.id.mine_collect);
		mCollectBtn.setOnClickListener(this);
		mActiveBtn = (RelativeLayout) v.findViewById(R.id.mine_active);
		mActiveBtn.setOnClickListener(this);
		mRecommendBtn = (RelativeLayout) v.findViewById(R.id.mine_recommend);
		mRecommendBtn.setOnClickListener(this);
		mBillBtn = (RelativeLayout) v.findViewById(R.id.mine_bill);
		mBillBtn.setOnClickListener(this);
		mRedPacketBtn = (RelativeLayout) v.findViewById(R.id.mine_red_packet);
		mRedPacketBtn.setOnClickListener(this);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fills points and photo from the local cache first; the network refresh comes later, from
		// onStart or onPageSelected.
		resetViewData();
	}

	@Override
	public void onStop() {
		super.onStop();
		// A pending delayed refresh is dropped before any in-flight request is cancelled. A
		// cancelled Volley request delivers no callback, so isRequesting must be cleared here or
		// later refreshes would never be queued.
		mHandler.removeCallbacks(mUserInfoRunnable);
		if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
			mJsonRequest.cancel();
			mJsonRequest = null;
			isRequesting = false;
		}
		if (getActivity() != null) {
			// Pairs with the registration in onStart; both are guarded by the same attachment
			// check.
			getActivity().unregisterReceiver(mMainReceiver);
		}
	}

	/**
	 * Posts mUserInfoRequest as JSON to the user-info URL with the local UUID header. A "200"
	 * reply updates the cache, points and photo; "202" routes to the login-state error for the
	 * request's phone; any other code is only logged.
	 */
	private synchronized void requestUserInfo() throws JSONException {
		if (!isRequesting) {
			isRequesting = true;
			Log.d(TAG, "requestUserInfo : request : json=" + mUserInfoRequest);
			mJsonRequest = new WMHJsonRequest(UrlUtils.getUserInfoUrl(), mUserInfoRequest.toJsonObj(),
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject json) {
							// The flag is cleared before parsing, so a later scheduled run can
							// still proceed even if the handling below throws.
							isRequesting = false;
							Log.d(TAG, "requestUserInfo : onResponse : obj=" + json);
							UserInfoResponse response = (UserInfoResponse) WMHJsonParser.formJson(json, UserInfoResponse.class);
							if ("200".equals(response.getCode())) {
								isReqSuccess = true;
								mPrefManager.saveUserInfoUpdated(true);
								saveUserInfo(response.getData());
								setPoints(response.getData().getCount());
								setPhoto(response.getData().getPic());
							} else if ("202".equals(response.getCode())) {
								LoginActivity.loginStateError(getActivity(), SelneLor.LOGIN_STATE_UNLOGINED_MAIN, mUserInfoRequest.getPhone());
							} else {
								MyLog.i(TAG, "requestUserInfo : onResponse : " + json);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							MyLog.d(TAG, "requestUserInfo : onErrorResponse : " + error);
							isRequesting = false;
						}
					});
			// The header must be added before the request is queued, because the queue may send it
			// at once.
			mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
			// The request is queued only while the fragment is attached. It is still kept in
			// mJsonRequest, so onStop can cancel it and clear the flag.
			if (getActivity() != null) {
				WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).addToRequestQueue(mJsonRequest);
			}

		}
	}

	/**
	 * Hands the fresh record to DBCacheSaveService with the update command, so the database write
	 * happens in the service and not in this callback.
	 */
	private void saveUserInfo(UserInfoEntity userInfoEntity) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), DBCacheSaveService.class);
		intent.putExtra("command", DBCacheSaveService.CMD_UPDATE_USER_INFO);
		intent.putExtra("save_data", userInfoEntity);
		getActivity().startService(intent);
	}

	private void resetViewData() {
		new LoadUserInfoThread().start();
	}

	private void setPhoto(String url) {
		// Both sides are full image URLs. For example, if the server returns the same pic as the
		// photo already shown, getImageUrl maps it to mRecordUrl and no load starts. The view's
		// current size is the decode bound; Volley treats zero as no limit, which can happen
		// before layout.
		if (!TextUtils.equals(UrlUtils.getImageUrl(url), mRecordUrl)) {
			WMHImageLoader.getInstance(getActivity().getApplicationContext()).getImageLoader()
					.get(UrlUtils.getImageUrl(url), this, mPhotoBtn.getWidth(), mPhotoBtn.getHeight());
		}
	}

	/**
	 * A null or empty count is shown as "0". Each call also clears the store-changed flag in
	 * preferences.
	 */
	private void setPoints(String point) {
		String points = point;
		if (TextUtils.isEmpty(points)) {
			points = "0";
		}
		mPrefManager.setStoreChanged(false);
		mPointsText.setText(String.format(getString(R.string.mine_point), points));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mine_photo_image:
				startUserInfoAct();
				break;
			case R.id.mine_point_text:
				startPointDetailAct();
				break;
			case R.id.mine_point_rule:
				startPointRuleAct();
				break;
			case R.id.mine_order:
				startOrderListAct();
				break;
			case R.id.mine_card:
				startMyProjectAct();
				break;
			case R.id.mine_expense:
				startExpenseAct();
				break;
			case R.id.mine_bill:
				startBillAct();
				break;
			case R.id.mine_red_packet:
				startMyRedPacket();
				break;
			case R.id.mine_collect:
				startCollectAct();
				break;
			case R.id.mine_active:
				startActive();
				break;
			case R.id.mine_recommend:
				startRecommendList();
				break;
			case R.id.mine_setting:
				startSettingAct();
				break;
			default:
				break;
		}
	}

	private void startUserInfoAct() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), UserInfoActivity.class);
		// Started for a result so that onActivityResult can read back the new photo URL and sex.
		startActivityForResult(intent, SelneLor.REQ_CODE_USER_INFO);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The flag is not reset here, because the fragment is going away.
		if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
			mJsonRequest.cancel();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult:" + requestCode + ", " + resultCode);
		// Only OK results are handled. Other result codes go to the superclass, but an OK result
		// with an unknown request code is dropped.
		if (Activity.RESULT_OK == resultCode) {
			if (SelneLor.REQ_CODE_SETTING == requestCode) {
				// Settings returning OK is treated as a logout: the session is ended and the
				// hosting activity finishes.
				LoginActivity.doLoginOut(getActivity(), SelneLor.LOGIN_STATE_LOGIN_OUT, null);
				getActivity().finish();
			} else if (SelneLor.REQ_CODE_USER_INFO == requestCode) {
				String url = data.getStringExtra("data");
				String sex = data.getStringExtra("data1");
				// With no loaded photo on screen, the default avatar depends on sex. The sex is
				// stored on the cached record first so that setDefaultPhoto picks the matching
				// image.
				if (TextUtils.isEmpty(mRecordUrl)) {
					if (mUserInfo != null) {
						mUserInfo.setSex(sex);
					}
					setDefaultPhoto();
				}
				// A non-empty URL replaces the default with the uploaded photo and keeps the
				// cached record in step.
				if (!TextUtils.isEmpty(url)) {
					setPhoto(url);
					if (mUserInfo != null) {
						mUserInfo.setPic(url);
					}
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getActivity() != null) {
			// From API 33 the flag can be passed; RECEIVER_NOT_EXPORTED keeps broadcasts from
			// other apps away from this receiver.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				getActivity().registerReceiver(mMainReceiver, mBroadcastFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				getActivity().registerReceiver(mMainReceiver, mBroadcastFilter);
			}
		}
		// If the phone is unchanged, a refresh is scheduled only when the score-changed flag is
		// set, and the flag is cleared first. If the phone differs, for example on first start or
		// after another login, the request adopts the stored phone and refreshes after one second.
		if (TextUtils.equals(mUserInfoRequest.getPhone(), mPrefManager.getPhone())) {
			if (mPrefManager.isScoreChanged()) {
				mPrefManager.setScoreChanged(false);
				mHandler.postDelayed(mUserInfoRunnable, 1000);
			}
		} else {
			mUserInfoRequest.setPhone(mPrefManager.getPhone());
			mHandler.postDelayed(mUserInfoRunnable, 1000);
		}
	}

	private void startActive() {
		// Opens store activation only if the database reports an un-activated store for the
		// current phone. Any exception shows the same notice as having none.
		String curPhone = PrefManager.getInstance(getActivity().getApplicationContext()).getPhone();
		try {
			if (DBManager.getInstance(getActivity().getApplicationContext()).existUnActiveStore(curPhone)) {
				Intent intent = new Intent();
				intent.putExtra("store_setting_state", SelneLor.STORE_ACTIVE_FINISH);
				intent.setClass(getActivity(), StoreActiveActivity.class);
				startActivity(intent);
			} else {
				((MainActivity) getActivity()).showMsg(R.string.mine_notice_not_exist_unactive_store);
			}
		} catch (Exception e) {
			((MainActivity) getActivity()).showMsg(R.string.mine_notice_not_exist_unactive_store);
			e.printStackTrace();
		}
	}

	private void startCollectAct() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), CollectActivity.class);
		startActivity(intent);
	}

	private void startPointRuleAct() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), PointRuleActivity.class);
		startActivity(intent);
	}

	private void startPointDetailAct() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), PointDetailActivity.class);
		startActivity(intent);
	}

	private void startSettingAct() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), SettingActivity.class);
		startActivityForResult(intent, SelneLor.REQ_CODE_SETTING);
	}

	private void startOrderListAct() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), OrderListActivity.class);
		startActivity(intent);
	}

	private void startMyProjectAct() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), MyCardActivity.class);
		startActivity(intent);
	}

	private void startBillAct() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), BillListActivity.class);
		startActivity(intent);
	}

	private void startExpenseAct() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ExpenseActivity.class);
		startActivity(intent);
	}

	private void startRecommendList() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), RecommendListActivity.class);
		startActivity(intent);
	}

	private void startMyRedPacket() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), MyRedPacketActivity.class);
		startActivity(intent);
	}

	private void setDefaultPhoto() {
		// Sex "0" gives the woman image and "1" the man image. Any other non-empty value leaves
		// the current image as it is. Null or empty sex, including a missing cached record, gives
		// the generic header.
		String sex = mUserInfo == null ? null : mUserInfo.getSex();
		if (!TextUtils.isEmpty(sex)) {
			if ("0".equals(sex)) {
				mPhotoBtn.setImageResource(R.drawable.default_woman);
			} else if ("1".equals(sex)) {
				mPhotoBtn.setImageResource(R.drawable.default_man);
			}
		} else {
			mPhotoBtn.setImageResource(R.drawable.default_header);
		}
	}

	class MainReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the upload action is handled; it is the same action string as in
			// mBroadcastFilter.
			if (intent.getAction().equals("action.broadcast.file.upload")) {
				onPhotoSetting(intent);
			}
		}
	}

	private void onUploadSuccess(String content) {
		// An empty payload is ignored and malformed JSON is only printed. On "200", a failure to
		// update the database logo is printed and does not stop the new photo from being shown.
		if (!TextUtils.isEmpty(content)) {
			try {
				PhotoUploadResponse result = (PhotoUploadResponse) WMHJsonParser.formJson(new JSONObject(content),
						PhotoUploadResponse.class);
				if ("200".equals(result.getCode())) {
					try {
						mDBManager.updateUserLogo(mPrefManager.getPhone(), result.getUrl());
					} catch (Exception e) {
						e.printStackTrace();
					}
					setPhoto(result.getUrl());
					((MainActivity) getActivity()).showMsg(R.string.photo_setting_success);
				} else if ("202".equals(result.getCode())) {
					// "202" means the login state has failed. The login error is raised for the
					// stored phone and the hosting activity is closed.
					LoginActivity.loginStateError(getActivity(), SelneLor.LOGIN_STATE_UNLOGINED_MAIN, mPrefManager.getPhone());
					getActivity().finish();
				} else {
					((MainActivity) getActivity()).showMsg(result.getMsg());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void onPhotoSetting(Intent intent) {
		// A missing status reads as -1. The codes -100, -101 and -102 show the failure message, 0
		// parses the upload reply, and any other value is ignored.
		int status = intent.getIntExtra("file_upload_status", -1);
		switch (status) {
			case -100:
			case -101:
			case -102:
				((MainActivity) getActivity()).showMsg(R.string.photo_setting_failure);
				break;
			case 0:
				String resultStr = intent.getStringExtra("upload_result_data");
				onUploadSuccess(resultStr);
				break;
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Any load failure falls back to the sex-based default image.
		setDefaultPhoto();
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		// Volley first calls back at once with a null bitmap when the image is not cached, so the
		// default shows until the real bitmap arrives. mRecordUrl changes only when a bitmap is
		// actually shown.
		if (response.getBitmap() != null) {
			mRecordUrl = response.getRequestUrl();
			mPhotoBtn.setImageBitmap(response.getBitmap());
		} else {
			setDefaultPhoto();
		}
	}

	@Override
	public void onPageSelected() {
		// A phone change waits three seconds; otherwise a one-second refresh is scheduled only on
		// first display or while no request has succeeded yet. removeCallbacks before each post
		// prevents refreshes from stacking.
		if (!TextUtils.equals(mUserInfoRequest.getPhone(), mPrefManager.getPhone())) {
			mUserInfoRequest.setPhone(mPrefManager.getPhone());
			mHandler.removeCallbacks(mUserInfoRunnable);
			mHandler.postDelayed(mUserInfoRunnable, 3000);
		} else {
			if ((isFirstDisplay || !isReqSuccess)) {
				mHandler.removeCallbacks(mUserInfoRunnable);
				mHandler.postDelayed(mUserInfoRunnable, 1000);
			}
		}
		isFirstDisplay = false;
	}

	/**
	 * Reads the cached record for the stored phone off the UI thread, then applies points and
	 * photo on the main thread. Only exceptions thrown in this thread are caught; the posted block
	 * runs later, outside this try.
	 */
	class LoadUserInfoThread extends Thread {
		@Override
		public void run() {
			try {
				String phone = mPrefManager.getPhone();
				mUserInfo = mDBManager.getUserInfo(phone);
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// mUserInfo is the record just read. onActivityResult later updates the
						// sex and pic on this same object.
						setPoints(mUserInfo.getCount());
						setPhoto(mUserInfo.getPic());
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
