/*
 * Wraps each page's layout in a BaseView, which holds the title bar and the swappable content,
 * loading, empty and error views, and passes most view calls through to it. onCreateView builds
 * the BaseView before calling the subclass createView, so mBaseView must exist before any add or
 * show call. Visibility hints and onViewCreated together run lazyLoad once per view lifetime, and
 * onDestroyView resets that. The fragment registers with a hosting BaseActivity for login
 * callbacks and shows a progress dialog whose cancel can finish the activity. It also filters
 * server replies by their "code" field, where "200" is success and "202" forces a logout.
 */
package com.selnelor.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.selnelor.R;
import com.selnelor.commonlib.base.BaseDialog;
import com.selnelor.commonlib.base.network.Connection;
import com.selnelor.commonlib.base.response.BaseResponse;
import com.selnelor.commonlib.base.view.BaseView;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.EventTools;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.PostsUserDetail;
import com.selnelor.interfaces.OnNetChangeListener;
import com.selnelor.permission.Permission;
import com.selnelor.permission.PermissionResult;
import com.selnelor.receiver.NetReceiver;
import com.selnelor.ui.activity.LoginActivity_1;
import com.selnelor.utils.DurableUtils;
import com.selnelor.wmchat.util.L;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements IBaseView, OnNetChangeListener, BaseActivity.LoginCallback {
    protected static final String TAG = "BaseFragment";
    /**
     * Root view returned by onCreateView. It is null until that runs, which is why onVisible and
     * findViewById check it.
     */
    protected BaseView mBaseView;
    public InputMethodManager mInput;
    protected Context mContext;
    /**
     * Progress dialog owned by this fragment. Each showLoadingDialog variant dismisses the current
     * one before replacing the reference.
     */
    private Dialog mLoading;
    /**
     * Mirrors the latest visibility hint. onViewCreated reads it to load a page that became
     * visible before its view existed.
     */
    protected boolean isVisible;
    /**
     * True once lazyLoad has run for the current view. onDestroyView clears it, so a recreated
     * view loads again.
     */
    private boolean isLoaded;
    /**
     * Set only when the host context is a BaseActivity. Otherwise it stays null, and callback
     * registration, removal and getMyUserDetail skip the activity.
     */
    @Nullable
    private BaseActivity activity;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super stores it and routes to onVisible or onInvisible on
        // every call, including repeated calls with the same value.
        if (this.getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onInvisible() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isLoaded = false;
    }

    protected abstract void lazyLoad();

    protected void onVisible() {
        // Loads only when nothing is loaded yet and the view exists. If the hint arrives before
        // onCreateView, mBaseView is null and onViewCreated performs the load instead.
        if (!isLoaded && mBaseView != null) {
            lazyLoad();
            isLoaded = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        } else {
            L.e("!!!!!!!!!!!!!!!!!!!!!activity must instanceof BaseActivity");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext was stored in onAttach, which the framework calls before onCreate, so it is set
        // here.
        mInput = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        // Casts mContext to Activity, so the fragment must be attached to an activity. Only the
        // translucent-status bit is set or cleared; the other window flags keep their values.
        Window win = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void setTitleVisible(int visibleType) {
        mBaseView.setTitleVisible(visibleType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The BaseView is created first so that createView can call addContentView or
        // showContentView on it. The title bar starts hidden, and subclasses may show it again.
        mBaseView = new BaseView(mContext);
        setTitleVisible(View.GONE);
        createView(inflater, container, savedInstanceState);
        return mBaseView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        // The listener returns true, so the root consumes every touch. When a finger lifts
        // anywhere on it, the keyboard is hidden.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                    hideKeyboard(view);
                return true;
            }
        });
        // A page made visible before its view existed loads now. Only the lazy load is run: the
        // subclass onVisible hooks already ran when the hint arrived.
        if (isVisible && !isLoaded) {
            lazyLoad();
            isLoaded = true;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registers for login callbacks. If preferences already record a login, onUserLogin fires
        // at once so the subclass starts in the logged-in state.
        if (this.activity != null) {
            activity.addCallback(this);
        }
        if (PrefManager.getInstance(mContext).isLogined()) {
            onUserLogin();
        }
    }

    public <T extends View> T findViewById(int id) {
        // Searches inside the BaseView rather than the activity, and returns null before
        // onCreateView has run.
        if (mBaseView == null) return null;
        else return mBaseView.findViewById(id);
    }

    @Override
    public void addContentView(int layoutResID) {
        mBaseView.addContentView(layoutResID);
    }

    @Override
    public void showContentView(InitUI init) {
        mBaseView.showContentView(init);
    }

    @Override
    public void showContentView(int layoutResID, InitUI init) {
        mBaseView.showContentView(layoutResID, init);
    }

    public interface BtnErrorClickListener {
        void onErrorClick();
    }

    /**
     * 初始化错误布局
     */
    public void initErrorView(final BtnErrorClickListener listener) {
        // Inflates the network-error layout without a parent and installs it in the BaseView. A
        // tap on its container calls the listener only when one was passed.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_net_error_state, null);
        ViewFinder finder = new ViewFinder(view);
        LinearLayout errorViewContainer = finder.find(R.id.error_view_container);
        errorViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onErrorClick();
                }
            }
        });
        addErrorView(view);
    }

    /**
     * 初始化错误布局
     */
    public void initErrorView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_net_error_state, null);
        addErrorView(view);
    }

    /**
     * 获取错误布局的文字控件
     */
    public TextView getErrorTv() {
        // Creates the default error view on first use, so its text can be set before showError is
        // ever called.
        if (getErrorView() == null) {
            initErrorView();
        }
        ViewFinder finder = new ViewFinder(getErrorView());
        return finder.find(R.id.error_view_text);
    }

    /**
     * 获取空数据布局的文字控件
     */
    public TextView getEmptyTv() {
        // Creates the default empty view on first use, in the same way as getErrorTv.
        if (getEmptyView() == null) {
            initEmptyView();
        }
        ViewFinder finder = new ViewFinder(getEmptyView());
        return finder.find(R.id.view_empty_text);
    }

    /**
     * 初始化空数据布局
     */
    public void initEmptyView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_empty_state, null);
        addEmptyView(view);
    }

    @Override
    public void onNetDisable() {
        // Runs when the network receiver reports a loss. It asks for SYSTEM_ALERT_WINDOW under
        // request code 100. The disconnect toast shows only in the granted callback; a refusal
        // only writes a log line.
        Permission.with(this).addRequestCode(100).addPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW).addInterface(new PermissionResult() {
            @Override
            public void result(int code) {//权限已开
                Log.d(TAG, "成功100");
                BaseToast.showCenterToast("您的网络已断开，请检查网络连接", BaseToast.ShowType.worn);
            }

            @Override
            public void faild(int code) {//权限未开
                Log.d(TAG, "失败100");
            }
        }).submit();
    }

    @Override
    public void onNetAvailable() {
    }

    public NetReceiver registerReceiver(Context context) {
        // The caller keeps the returned receiver and must pass it to unregisterReceiver with the
        // same context. The receiver reports connectivity changes back through this fragment's
        // OnNetChangeListener methods.
        NetReceiver receiver = new NetReceiver(this);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, filter);
        return receiver;
    }

    public void unregisterReceiver(Context context, NetReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    /**
     * 初始化占位
     */
    public void initLoadingView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_loading_white, null);
        addLoadingView(view);
    }

    /**
     * 添加空数据布局
     */
    public void addEmptyView(int resLayoutId) {
        mBaseView.addEmptyView(resLayoutId);
    }

    public void addEmptyView(View view) {
        mBaseView.addEmptyView(view);
    }

    /**
     * 添加错误布局
     */
    public void addErrorView(int resLayoutId) {
        mBaseView.addErrorView(resLayoutId);
    }

    public void addErrorView(View view) {
        mBaseView.addErrorView(view);
    }

    /**
     * 加载中布局
     */
    public void addLoadingView(int resLayoutId) {
        mBaseView.addLoadingView(resLayoutId);
    }

    public void addLoadingView(View view) {
        mBaseView.addLoadingView(view);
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

    public void initRefreshTopView(Object object) {
    }

    public void initRefreshBottomView(Object object) {
    }

    @Override
    public void setTitleView(View titleView) {
        mBaseView.setTitleView(titleView);
    }

    public void showLoadingDialog() {
        dismissLoadingDialog();
        // Cancelling this dialog runs mOnCancelListener, which can finish the host activity.
        mLoading = BaseDialog.createProgressDialog(mContext, null, mOnCancelListener);
        mLoading.show();
    }

    public void showLoadingDialog(String message) {
        dismissLoadingDialog();
        mLoading = BaseDialog.createProgressDialog(mContext, message, mOnCancelListener);
        mLoading.show();
    }

    public void showLoadingDialog(String message, boolean cancableTouch) {
        dismissLoadingDialog();
        mLoading = BaseDialog.createProgressDialog(mContext, message, mOnCancelListener);
        if (mLoading != null) {
            // cancableTouch decides whether the user can cancel the dialog. When it is true, a
            // cancel reaches mOnCancelListener.
            mLoading.setCancelable(cancableTouch);
            mLoading.show();
        }
    }

    public void dismissLoadingDialog() {
        // Dismisses only a dialog that is showing. The reference is kept, so isShow then reports
        // false.
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    public void showLoadingDialog(boolean cancanBack) {
        dismissLoadingDialog();
        mLoading = BaseDialog.createProgressDialog(mContext, null, mOnCancelListener);
        mLoading.setCancelable(cancanBack);
        if (mLoading != null) {
            mLoading.show();
        }
    }

    public void showLoadingDialog(int res) {
        dismissLoadingDialog();
        // res is a string resource id that is resolved to the dialog message.
        String message = getResources().getString(res);
        mLoading = BaseDialog.createProgressDialog(mContext, message, mOnCancelListener);
        mLoading.show();
    }

    public boolean responseFilter(BaseResponse response) {
        // A true result tells the caller to stop handling the reply. A null reply shows "server
        // busy" when the device is connected, or "network failed" when it is not.
        if (response == null) {
            if (Connection.isNetworkConnected(mContext)) {
                BaseToast.showCenterToast(R.string.server_is_busy_text, BaseToast.ShowType.error);
            } else {
                BaseToast.showCenterToast(R.string.network_fail, BaseToast.ShowType.error);
            }
            return true;
        }
        // "200" is the only code that returns false. With "202" the user is logged out and sent to
        // login; then, as for any other non-"200" code, the code text is toasted and true is
        // returned.
        if ("200".equals(response.getCode())) {
            return false;
        } else if ("202".equals(response.getCode())) {
            loginOut();
        }
        BaseToast.showCenterToast(response.getCode(), BaseToast.ShowType.error);
        return true;
    }

    protected void loginOut(boolean clearList) {
        // Logs out of the chat SDK when a session exists. That runs asynchronously, and its
        // results are only logged.
        if (EMClient.getInstance().isLoggedInBefore()) {
            EMClient.getInstance().logout(true, new EMCallBack() {
                @Override
                public void onSuccess() {
                    WMHLog.e("环信注销成功");
                }

                @Override
                public void onError(int code, String error) {
                    WMHLog.e(error);
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
        }
        DurableUtils.getIntance().clear();
        PrefManager manager = PrefManager.getInstance(mContext);
        manager.saveLoginState(false);
        // Instead of opening the login screen, this variant clears local state and the login flag
        // and then broadcasts action_user_logout locally.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("action_user_logout"));
    }

    protected void loginOut() {
        if (EMClient.getInstance().isLoggedInBefore()) {
            EMClient.getInstance().logout(true, new EMCallBack() {

                @Override
                public void onSuccess() {
                    WMHLog.e("环信注销成功");
                }

                @Override
                public void onError(int code, String error) {
                    WMHLog.e(error);
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
        }
        DurableUtils.getIntance().clear();
        PrefManager manager = PrefManager.getInstance(mContext);
        manager.saveLoginState(false);
        // Besides the shared cleanup, it blanks the saved personal data. NEW_TASK together with
        // CLEAR_TASK removes the existing back stack, so the login screen becomes the only
        // activity.
        manager.savePersonalDate("");
        Intent intent = new Intent(mContext, LoginActivity_1.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public boolean responseNoTipFiter(String response) {
        // A quieter filter than responseFilter. It shows a toast only for an empty reply while
        // connected; every other failure is just logged. A body without "code" throws
        // JSONException and counts as a failure.
        if (TextUtils.isEmpty(response)) {
            if (Connection.isNetworkConnected(mContext)) {
                BaseToast.showCenterToast(R.string.server_is_busy_text, BaseToast.ShowType.error);
            } else {
                WMHLog.e(TAG, "error  with  response  is  null!!!");
            }
            return true;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            if ("200".equals(code))
                return false;
            WMHLog.e(TAG, "error  with code =" + code);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return true;
        }
    }

    public boolean repeatReq(String response) {
        // For example, "" while connected gives true, "" while offline gives false, and any
        // non-empty body gives false.
        return TextUtils.isEmpty(response) && Connection.isNetworkConnected(mContext);
    }

    public boolean responseFilter(String response) {
        // Example: {"code":"202","msg":"x"} logs out, shows "x" and returns true. {"code":"500"}
        // leaves msg empty, shows no toast and returns true. {"code":"200"} returns false.
        if (TextUtils.isEmpty(response)) {
            if (Connection.isNetworkConnected(mContext)) {
                BaseToast.showCenterToast(R.string.server_is_busy_text, BaseToast.ShowType.error);
            } else {
                BaseToast.showCenterToast(R.string.network_fail, BaseToast.ShowType.error);
            }
            return true;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            String msg = "";
            // The "msg" key is optional; if it is missing, msg stays empty and no toast is shown.
            try {
                msg = jsonObject.getString("msg");
            } catch (JSONException e) {
            }
            if ("200".equals(code)) {
                return false;
            } else if ("202".equals(code)) {
                loginOut();
            }
            if (!TextUtils.isEmpty(msg)) {
                BaseToast.showCenterToast(msg, BaseToast.ShowType.error);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public boolean responseFiterQuietly(String response) {
        // Shows no toasts and does no navigation. For "202" it posts EVENT_NO_LOGIN for whatever
        // listens, and any non-"200" code returns true.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            if ("200".equals(code)) {
                return false;
            }
            if ("202".equals(code)) {
                EventTools.sendEventMessage(WMHEvent.EVENT_NO_LOGIN);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return true;
        }
    }

    public abstract void createView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState);

    /**
     * Called from onDestroy after the loading dialog is dismissed and before super.onDestroy.
     */
    protected abstract void destroyViewAndThing();

    public boolean isShow() {
        if (mLoading == null) {
            return false;
        }
        return mLoading.isShowing();
    }

    public void hideSoftInput(EditText edit) {
        // Uses the InputMethodManager cached in onCreate, and does nothing when no input method is
        // active.
        if (mInput != null && mInput.isActive()) {
            mInput.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onUserLogin() {
    }

    @Override
    public void onUserLogout() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before teardown so that it does not outlive the fragment. The
        // activity callback is removed last, to match the addCallback in onActivityCreated.
        dismissLoadingDialog();
        destroyViewAndThing();
        super.onDestroy();
        if (activity != null) {
            activity.removeCallback(this);
        }
    }

    public void showSoftInput(View focusView) {
        InputMethodManager manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(focusView, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideKeyboard(View focusView) {
        ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                focusView.getWindowToken(), 0);
    }

    public PostsUserDetail getMyUserDetail() {
        // Returns null when the host is not a BaseActivity; otherwise it delegates to the
        // activity.
        if (activity == null)
            return null;
        return activity.getMyUserDetail();
    }

    /**
     * The default true makes cancelling the loading dialog finish the host activity. Overriding it
     * to return false keeps the activity open.
     */
    protected boolean goBack() {
        return true;
    }

    /**
     * Shared by every showLoadingDialog variant. It casts mContext to Activity before finishing
     * it.
     */
    private DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (goBack()) {
                ((Activity) mContext).finish();
            }
        }
    };




}
