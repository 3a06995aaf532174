/*
 * Base screen that puts each page's layout inside a BaseView container and hands showing content,
 * empty, error and loading states over to it. It also sets up the status bar through ImmersionBar
 * and listens for in-app login and logout broadcasts. onCreate builds mBaseView before anything
 * else, so every delegating method here needs onCreate to have run first. Server replies are JSON
 * carrying "code" and "msg". responseFilter and responseNoTipFiter return true when the caller
 * should stop, and code "202" sends the user back to login. One loading dialog is kept in
 * mLoading, and cancelling it finishes the activity.
 */
package com.selnelor.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.umeng.message.PushAgent;
import com.selnelor.R;
import com.selnelor.commonlib.base.BaseDialog;
import com.selnelor.commonlib.base.network.Connection;
import com.selnelor.commonlib.base.view.BaseTitleView;
import com.selnelor.commonlib.base.view.BaseView;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.SystemBarTintManager;
import com.selnelor.entity.PostsUserDetail;
import com.selnelor.permission.Permission;
import com.selnelor.ui.activity.LoginActivity_1;
import com.selnelor.utils.DurableUtils;
import com.selnelor.utils.PrefManager;
import com.selnelor.utils.S;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity implements IBaseView {

	public static final String TAG = "BaseActivity";
	public Context mContext;

	public static final String ACTION_USER_LOGIN = "action_user_login";
	public static final String ACTION_USER_LOGOUT = "action_user_logout";

	public Dialog mLoading;
	private boolean mEnableSliding = false;
	/**
	 * Listeners told on login and logout broadcasts, in the order they were added. They stay until
	 * removeCallback. The lists are walked with an iterator, so adding or removing a callback from
	 * inside onUserLogin or onUserLogout would throw ConcurrentModificationException.
	 */
	private ArrayList<LoginCallback> callbacks = new ArrayList<LoginCallback>();
	private static final int DEFAULT_VISABLE = -1111;
	/**
	 * Hands every matching broadcast to onReceiveLocalBroadcast. It is registered with
	 * LocalBroadcastManager in onCreate and unregistered in onDestroy, so it only hears intents
	 * sent inside this app's process.
	 */
	protected BroadcastReceiver localReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			onReceiveLocalBroadcast(context, intent.getAction(), intent);
		}
	};

	protected InputMethodManager mInput;
	protected BaseView mBaseView;

	protected ImmersionBar mImmersionBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		mContext = this;
		mBaseView = new BaseView(mContext);
		mInput = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Registered before setContentView. A subclass that overrides
		// onCreateIntentFilterForLocalBroadcast must call super, or the login and logout actions
		// are never delivered.
		onRegisterLocalReceiver();
		setContentView(mBaseView);

		// When a subclass returns false here, mImmersionBar stays null, so whiteStatus and
		// redStatus must not be called.
		if(enableStatus())
		{
			initImmersionBar();
		}
	}

	protected boolean enableStatus()
	{
		return true;
	}

	public void showToast(String message) {
		BaseToast.showToast(message);
	}

	/**
	 * 注册本地广播
	 */
	protected void onRegisterLocalReceiver() {
		IntentFilter localFilter = new IntentFilter();
		onCreateIntentFilterForLocalBroadcast(localFilter);
		LocalBroadcastManager.getInstance(this).registerReceiver(
				localReceiver,
				localFilter);
	}

	/**
	 * 本地广播中接收登录/退出广播
	 * 
	 * @param mFilter
	 */
	protected void onCreateIntentFilterForLocalBroadcast(IntentFilter mFilter) {
		mFilter.addAction(ACTION_USER_LOGIN);
		mFilter.addAction(ACTION_USER_LOGOUT);
	}

	/**
	 * 接收到广播
	 * 
	 * @param context
	 * @param action
	 * @param intent
	 */
	protected void onReceiveLocalBroadcast(Context context, String action,
			Intent intent) {
		// On login the activity's own hook runs before the callbacks. On logout the BaseFragment
		// children of this fragment manager are told first, then this activity, then the
		// callbacks. Fragments nested inside other fragments are not reached.
		if (ACTION_USER_LOGIN.equals(action)) {
			onUserLogin();
			for (LoginCallback mCallback : callbacks) {
				if (mCallback != null)
					mCallback.onUserLogin();
			}
		} else if (ACTION_USER_LOGOUT.equals(action)) {
			List<Fragment> mFragments = getSupportFragmentManager()
					.getFragments();
			if (S.isNotEmpty(mFragments)){
				for (Fragment mFragment : mFragments) {
					if (mFragment instanceof BaseFragment) {
						((BaseFragment) mFragment).onUserLogout();
					}
				}
			}

			onUserLogout();
			for (LoginCallback mCallback : callbacks) {
				if (mCallback != null)
					mCallback.onUserLogout();
			}
		}
	}

	private void initImmersionBar() {
		mImmersionBar = ImmersionBar.with(this);

		// configBar runs between with() and init(), so settings a subclass makes there, such as
		// whiteStatus(), are in place before the bar is applied.
		configBar();

		mImmersionBar.init();
	}

	protected void configBar()
	{

	}

	protected ImmersionBar whiteStatus()
	{
		// White status bar with dark icons. Call it from configBar, where the following init()
		// applies it, and chain more builder calls on the returned instance if needed.
		mImmersionBar.statusBarColor(R.color.white).statusBarDarkFont(true);

		return mImmersionBar;
	}

	protected ImmersionBar redStatus()
	{
		mImmersionBar.statusBarColor(R.color.color_d43c33).statusBarDarkFont(false);

		return mImmersionBar;
	}

	@Override
	public void setTitleVisible(int visable) {
		mBaseView.setTitleVisible(visable);
	}

	public LinearLayout getmBaseSlidingTab() {
		return mBaseView.getBaseSlidingTab();
	}

	public void showmBaseSlidingTabVisible(int visable) {
		mBaseView.showmBaseSlidingTabVisible(visable);
	}

	public void setSlidingView(View slidingView, LinearLayout.LayoutParams p) {
		mBaseView.setSlidingView(slidingView, p);
	}

	public BaseTitleView getmBaseTitleView() {
		return mBaseView.getBaseTitleView();
	}

	public void addEmptyView(int layoutId) {
		mBaseView.addEmptyView(layoutId);
	}

	public void addEmptyView(View emptyView) {
		mBaseView.addEmptyView(emptyView);
	}

	public void addErrorView(int layoutId) {
		mBaseView.addErrorView(layoutId);
	}

	public void addErrorView(View errorView) {
		mBaseView.addErrorView(errorView);
	}

	public void addLoadingView(int layoutId) {
		mBaseView.addLoadingView(layoutId);
	}

	public void addLoadingView(View loadingView) {
		mBaseView.addLoadingView(loadingView);
	}

	public View getErrorView() {
		return mBaseView.getErrorView();
	}

	public View getEmptyView() {
		return mBaseView.getEmptyView();
	}

	public View getLoadingView() {
		return mBaseView.getLoadingView();
	}

	public void showContent() {
		mBaseView.showContent();
	}

	public void showEmpty() {
		mBaseView.showEmpty();
	}

	public void showError() {
		mBaseView.showError();
	}

	public void showLoading() {
		mBaseView.showLoading();
	}



	public interface LoginCallback {

		void onUserLogin();
		void onUserLogout();

	}

	/**
	 * Reads the user JSON saved by com.selnelor.utils.PrefManager. login() clears the commonlib
	 * PrefManager instead, so the two stores are separate.
	 */
	public PostsUserDetail getMyUserDetail() {
		String json = PrefManager.getInstance(this).getUserData();
		PostsUserDetail detail;
		detail = new GsonUtil<PostsUserDetail>() {
		}.deal(json);
		return detail;

	}

	public void addCallback(LoginCallback callback) {
		// Duplicates are found with equals, so adding the same callback twice registers it once.
		if (!callbacks.contains(callback))
			callbacks.add(callback);
	}

	public void removeCallback(LoginCallback callback) {
		callbacks.remove(callback);
	}

	// 拦截返回键，使对话框无法通过返回键关闭
	protected DialogInterface.OnKeyListener backInvalidListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Attach with setOnKeyListener. It returns true for both the down and the up event of
			// BACK, which the dialog then consumes. Every other key returns false and is handled
			// as usual.
			return keyCode == KeyEvent.KEYCODE_BACK;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public boolean isShow() {
		// False when no loading dialog has been created yet.
		if (null == mLoading) {
			return false;
		}
		return mLoading.isShowing();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity is destroyed so its window is not left
		// attached. Any failure while unregistering is only printed, so destruction still
		// finishes.
		dismissLoadingDialog();
		super.onDestroy();

		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					localReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		try {
			// With sliding on, the event still goes to the views, but their result is thrown away.
			// The value returned is whatever BaseView's gesture detector reports. If dispatch
			// throws, the event is reported as not handled.
			if (mEnableSliding) {
				super.dispatchTouchEvent(event);
				return mBaseView.getmDetector().onTouchEvent(event);
			} else {
				return super.dispatchTouchEvent(event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void enableSliding(boolean en) {
		mEnableSliding = en;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first BACK press, with repeatCount 0, goes to back(). Repeats from a held key
		// go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Override to ask for confirmation or to go back inside the screen. The default just closes
	 * the activity.
	 */
	protected void back() {
		finish();
	}

	public View.OnClickListener mBackOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Calls finish() directly rather than back(), so a subclass override of back() does
			// not affect title-bar back buttons that use this listener.
			finish();
		}
	};

	@Override
	public void addContentView(int res_id) {
		mBaseView.addContentView(res_id);
	}

	@Override
	public void showContentView(InitUI initUI) {
		mBaseView.showContentView(initUI);
	}

	@Override
	public void showContentView(int res_id, InitUI initUI) {
		mBaseView.showContentView(res_id, initUI);
	}

	@Override
	public void setTitleView(View view) {
		mBaseView.setTitleView(view);
	}

	public void setTintBarColor(int color) {
		// On API 19 and later the status bar is made translucent first, and SystemBarTintManager
		// then draws the color behind it. On older versions only the tint manager calls run.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		SystemBarTintManager manager = new SystemBarTintManager(this);
		manager.setStatusBarTintEnabled(true);
		manager.setStatusBarTintColor(color);
	}

	/**
	 * Each call inflates a new error layout and passes it to addErrorView. A null listener leaves
	 * the container clickable but doing nothing.
	 */
	public void initErrorView(final BtnErrorClickListenr mErrorClickListenr) {
		View errorView = LayoutInflater.from(mContext).inflate(
				R.layout.view_net_error_state, null);
		((LinearLayout) new ViewFinder(errorView).find(R.id.error_view_container))
				.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mErrorClickListenr != null) {
					mErrorClickListenr.onErrorClick();
				}
			}
		});
		addErrorView(errorView);
	}

	public void initErrorView() {
		addErrorView(LayoutInflater.from(mContext).inflate(
				R.layout.view_net_error_state, null));
	}

	public TextView getErrorTv(){
		// If no error view exists yet, a default one is made. That default has no click handler.
		if (getErrorView() == null) initErrorView();
		return (TextView) new ViewFinder(getErrorView()).find(R.id.error_view_text);
	}

	public void initLoadingView() {
		addLoadingView(LayoutInflater.from(mContext).inflate(R.layout.dialog_loading_white, null));
	}

	public ImageView getEmptyIv() {
		// Creates the default empty layout if none exists, then looks up its image view.
		if (getEmptyView() == null) initEmptyView();
		return (ImageView) new ViewFinder(getEmptyView()).find(R.id.iv_empty_img);
	}

	public TextView getEmptyTv() {
		if (getEmptyView() == null) initEmptyView();

		return (TextView) new ViewFinder(getEmptyView()).find(R.id.view_empty_text);
	}


	public void initEmptyView() {
		addEmptyView(LayoutInflater.from(mContext).inflate(
				R.layout.view_empty_state, null));
	}


	public void showLoadingDialog() {
		// Any earlier dialog is dismissed first, so mLoading always tracks just one dialog.
		// dismiss() does not fire onCancel, so dismissLoadingDialog never finishes the activity.
		// Only a user cancel, through back or the cancel listener, does.
		dismissLoadingDialog();
		mLoading = BaseDialog
				.createProgressDialog(mContext, null, mOnCancelListener);
		if (mLoading != null) {
			mLoading.show();
		}
	}

	public void showLoadingDialog(boolean cancle) {
		dismissLoadingDialog();
		mLoading = BaseDialog
				.createProgressDialog(mContext, null, mOnCancelListener);
		// With cancle false the back key cannot cancel the dialog, so it also cannot finish the
		// activity.
		mLoading.setCancelable(cancle);
		if (mLoading != null) {
			mLoading.show();
		}
	}

	public void showLoadingDialog(String message) {
		dismissLoadingDialog();
		mLoading = BaseDialog.createProgressDialog(mContext, message,
				mOnCancelListener);
		if (mLoading != null) {
			mLoading.show();
		}
	}

	public void showLoadingDialog(String message, boolean cancle) {
		dismissLoadingDialog();
		mLoading = BaseDialog.createProgressDialog(mContext, message,
				mOnCancelListener);
		mLoading.setCancelable(cancle);
		if (mLoading != null) {
			mLoading.show();
		}
	}

	public void showLoadingDialog(int messageId) {
		dismissLoadingDialog();
		// The message id is resolved to text before the dialog is created.
		mLoading = BaseDialog.createProgressDialog(mContext, getResources()
				.getString(messageId), mOnCancelListener);
		if (mLoading != null) {
			mLoading.show();
		}
	}

	private DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			cancelDialog();
		}
	};

	/**
	 * Runs when the user cancels the loading dialog. The default closes the screen, and subclasses
	 * can override it to stay.
	 */
	protected void cancelDialog() {
		finish();
	}

	/**
	 * Returns false only when the code is "200". getString turns a number into text, so both 200
	 * and "200" pass. An empty reply shows a network error only when there is no connection. An
	 * unparsable reply, or one missing "code" or "msg", returns true without any message. Because
	 * msg is read before code is checked, a 200 reply without "msg" still counts as failure.
	 * Example: {"code":"202","msg":"expired"} runs login(), shows "expired" and returns true.
	 */
	public boolean responseFilter(String _response) {
		if (TextUtils.isEmpty(_response)) {
			if (!Connection.isNetworkConnected(BaseActivity.this)) {
				BaseToast.showCenterToast(R.string.network_fail, BaseToast.ShowType.error);
			}
			return true;
		}
		try {
			JSONObject mJsonObject = new JSONObject(_response);
			String code = mJsonObject.getString("code");
			String msg = mJsonObject.getString("msg");
			if ("200".equals(code)) {
				return false;
			} else {
				if ("202".equals(code)) {
					login();
				}
				BaseToast.showCenterToast(msg, BaseToast.ShowType.error);
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return true;
		}
	}

	protected void login() {
		// 退出IM账号
		EMClient.getInstance().logout(true, new EMCallBack() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String error) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});


		// 退出时清除缓存数据
		DurableUtils.getIntance().clear();

		// 更新SP状态,清除个人信息
		com.selnelor.commonlib.utils.PrefManager mManager = com.selnelor.commonlib.utils.PrefManager.getInstance(getApplicationContext());
		mManager.saveLoginState(false);
		mManager.savePersonalDate("");


		Intent mIntent = new Intent(this, LoginActivity_1.class);
		startActivity(mIntent);
	}

	/**
	 * Same checks as responseFilter, but it never shows the server's msg and does not need a "msg"
	 * key. On an empty reply the server-busy message appears only when the network is connected,
	 * which is the opposite of responseFilter.
	 */
	public boolean responseNoTipFiter(String _response) {
		if (TextUtils.isEmpty(_response)) {
			if (Connection.isNetworkConnected(BaseActivity.this)) {
				BaseToast.showCenterToast(R.string.serverisbusytxt, BaseToast.ShowType.error);
			}
			return true;
		}
		try {
			JSONObject mJsonObject = new JSONObject(_response);
			String code = mJsonObject.getString("code");
			if ("200".equals(code)) {
				return false;
			} else {
				if ("202".equals(code)) {
					login();
				}
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * True only for code "502". An empty reply, invalid JSON or any other code gives false.
	 */
	public boolean repeatReq(String data) {
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject mJsonObject = new JSONObject(data);
				String code = mJsonObject.getString("code");
				if ("502".equals(code)) return true;
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	public void dismissLoadingDialog() {
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
		}
	}

	/**
	 * True only when v is an EditText and the touch falls outside its on-window rectangle, with
	 * the edges counting as outside. The event coordinates are compared with window coordinates,
	 * so pass events from the activity's dispatchTouchEvent. Example: an EditText at left 100, top
	 * 200, width 300, height 50 accepts x between 100 and 400 and y between 200 and 250,
	 * exclusive. A touch at (100,220) therefore returns true.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = {0, 0};
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	public void toggleSoftInput() {
		// Shows the keyboard if it is hidden and hides it if it is showing. A keyboard opened with
		// SHOW_FORCED is not hidden by HIDE_NOT_ALWAYS.
		mInput.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void hideSoftInput(View editText) {
		// Uses the view's window token, so the view must be attached to a window.
		mInput.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public void showSoftInput(View edittext) {
		mInput.showSoftInput(edittext, InputMethodManager.SHOW_FORCED);
	}

	public void getSoftInputHeight() {
		InputMethodManager mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}



	@Override
	public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		//检测是否有未授权的权限
		List<String> list = new ArrayList<>();
		// Collects the permissions that were not granted. If any were denied, the failure path
		// runs with the request code. If grantResults is empty, as with an interrupted request,
		// the list stays empty and the success path runs.
		for (int i=0;i<grantResults.length;i++) {
			if (grantResults[i]!= PackageManager.PERMISSION_GRANTED) {
				list.add(permissions[i]);
			}
		}

		if (list.size()>0){
			Permission.onFaildRPermissionsResult(requestCode);
		}else{
			Permission.onRequestPermissionsResult(requestCode);
		}
	}





	public void initRefreshTopView(Object mRefreshTopListener) {

	}

	public void initRefreshBottomView(Object mRefreshBottomListener){
	}

	public interface BtnErrorClickListenr {
		void onErrorClick();
	}

	/**
	 * Empty hooks for subclasses. onUserLogin runs before the registered callbacks. onUserLogout
	 * runs after the BaseFragment children and before the callbacks.
	 */
	protected void onUserLogin(){}

	protected void onUserLogout(){}

}
