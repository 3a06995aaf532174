/*
 * Drives the app's login screen, a ViewFlipper of four pages: phone and password login (child 0),
 * registration (child 1), password reset (child 2) and SMS code entry (child 3). The register and
 * reset pages first ask for a code for the typed phone number; once the code is entered,
 * registerOrLogin sends it along with the phone and password. One LoaderManager id carries all of
 * these phone requests and a second one checks a WeChat login result. The showType field records
 * which request is in flight, and onLoadFinished branches on it. A 60-second CountDownTimer and
 * the mCancelled flag control when another code may be requested.
 */
package com.selnelor.ui.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.DeviceUtils;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.commonlib.utils.StringUtils;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.login.LoginBean;
import com.selnelor.entity.login.RegisterBean;
import com.selnelor.entity.login.WXBindLoginRequest;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.loader.LoginLoader;
import com.selnelor.loader.VerifyUserLoader;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.SecurityCodeView;
import com.selnelor.ui.widget.dialog.PortDialog;
import com.selnelor.ui.widget.editview.ClearEditText;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.WXLoginUtils;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Acts as its own click, long-click, loader, WeChat-result and code-entry listener, so every
 * callback shares the fields below and must keep showType, mPhone and mCancelled consistent.
 */
public class LoginActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener, LoaderManager.LoaderCallbacks<String>, WXLoginUtils.WXLoginCallBack, SecurityCodeView.InputCompleteListener, View.OnLongClickListener {

    //登录界面
    private ViewFlipper viewFlipper;

    // 图片动画
    private RelativeLayout ll_rootview;

    /**
     * Hidden whenever the flipper shows the reset page (2) or the code page (3), and visible on
     * the login and register pages; goBack and goLast both set this.
     */
    private LinearLayout mRl_login_content;
    //微信登录按钮
    private ImageView mTv_login_wx;
    //关闭按钮只有在重置密码页才显示
    private ImageView mIv_login_close;

    /****** 手机登录界面  ************/
    //用户手机号码密码
    private ClearEditText mEt_login_hand_phone, mEt_login_hand_psw;
    //登录按钮
    private AppCompatButton mTv_login_hand_login;
    //立即注册描述
    private TextView mTv_login_hand_desc;
    //重置密码按钮描述
    private TextView mTv_login_hand_resetpassword_desc;

    /*******  密码重置界面   ***********/
    //用户手机号码密码, 再次输入密码
    private ClearEditText mEt_resetpassword_change_phone, mEt_resetpassword_change_psw, mEt_resetpassword_change_again_psw;
    //密码重置按钮
    private AppCompatButton mTv_resetpassword_change_login;
    /****** 用户注册界面  ************/
    //用户手机号码密码, 再次输入密码
    private ClearEditText mEt_register_change_phone, mEt_register_change_psw, mEt_register_change_again_psw;
    //注册按钮
    private AppCompatButton mTv_register_change_login;
    //返回登录描述
    private TextView mTv_register_change_desc;

    /****** 验证码输入界面  ************/
    //验证码输入框
    private SecurityCodeView mSc_login_auth_code;
    //验证码短信发出时发出号码
    private TextView mTv_login_auth_code_phone;
    //验证码确定按钮
    private AppCompatButton mTv_login_auth_code_confirm;
    //验证码重新获取
    private TextView mTv_login_auth_code_time;

    //偏好设置
    private PrefManager mPrefManager;
    /**
     * Holds the phone number from the previous register or reset submit. verifyPhoneAndgetPin
     * compares it with mPhone, so a changed number can get a new code while the countdown is still
     * running.
     */
    private String mOldPhone;
    private String mPhone;
    private String mPassWord;
    private String mPin;
    /**
     * A random id made fresh in each onCreate and saved through mPrefManager; it is sent with
     * every register, login and reset request.
     */
    private String mUuid;
    /***** Bundle 参数键 *****/
    private final String REGISTER_DATA = "register_data";
    private final String WXLOGIN_DATA = "wxlogin_data";
    private final String SHOWTYPE = "showtype";

    /***** 动画 ******/
    AnimationDrawable mRootViewAnimation = null;

    /**
     * onActivityResult compares the result code, not the request code, against this value, so
     * BindActivity must return 100 to count as a successful login.
     */
    private static final int ACTIVITY_RESULT_SUCCESS = 100;
    //微信登录类工具
    private WXLoginUtils mWXLoginUtils;
    /**
     * Tracks the request in flight: -1 before any request, 0 for a registration code request, 3
     * for a reset code request, 1 for register with code, 2 for phone login and 4 for reset with
     * code.
     */
    private int showType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleVisible(View.GONE);
        //设置 布局
        showContentView(R.layout.activity_login, this);
        //初始化微信登录工具
        mWXLoginUtils = WXLoginUtils.newInstance();
        mWXLoginUtils.init(this);
        // mPrefManager is only assigned in initUi, so the saveUUID call below needs initUi to have
        // run by the time showContentView returns.
        mUuid = UUID.randomUUID().toString();
        mPrefManager.saveUUID(mUuid);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Finds every view, attaches text watchers that enable each page's submit button, then sets up
     * click handling. The pages share one layout, so all of them are looked up here at once.
     */
    @Override
    public void initUi() {
        enableSliding(false);
        ViewFinder mViewFinder = new ViewFinder(this);

        viewFlipper = (ViewFlipper) mViewFinder.find(R.id.flipper);
        ll_rootview = (RelativeLayout) mViewFinder.find(R.id.ll_rootview);
        mRl_login_content = (LinearLayout) mViewFinder.find(R.id.rl_login_content);

        //微信登录
        mTv_login_wx = (ImageView) mViewFinder.find(R.id.tv_login_wx);
        mIv_login_close = (ImageView) mViewFinder.find(R.id.iv_login_close);
      /*   手机登录界面   **/
        //立即注册描述
        mTv_login_hand_desc = (TextView) mViewFinder.find(R.id.tv_login_hand_desc);
        //登录按钮
        mTv_login_hand_login = (AppCompatButton) mViewFinder.find(R.id.tv_login_hand_login);
        //用户名与密码
        mEt_login_hand_psw = (ClearEditText) mViewFinder.find(R.id.et_login_hand_psw);
        // Watchers tagged 1, 2 and 3 recheck the login, register and reset forms; each field of a
        // form gets its own watcher, so editing any one field rechecks the whole form.
        mEt_login_hand_psw.addTextChangedListener(new TextChangedListener(1));

        mEt_login_hand_phone = (ClearEditText) mViewFinder.find(R.id.et_login_hand_phone);
        mEt_login_hand_phone.addTextChangedListener(new TextChangedListener(1));

        //重置密码
        mTv_login_hand_resetpassword_desc = (TextView) mViewFinder.find(R.id.tv_login_hand_resetpassword_desc);

        /*******   用户注册界面  ***************************************************/
        //用户注册描述
        mTv_register_change_desc = (TextView) mViewFinder.find(R.id.tv_register_change_desc);
        //用户注册按钮
        mTv_register_change_login = (AppCompatButton) mViewFinder.find(R.id.tv_register_change_login);
        //用户手机号码密码, 再次输入密码
        mEt_register_change_phone = (ClearEditText) mViewFinder.find(R.id.et_register_change_phone);
        mEt_register_change_phone.addTextChangedListener(new TextChangedListener(2));
        mEt_register_change_psw = (ClearEditText) mViewFinder.find(R.id.et_register_change_psw);
        mEt_register_change_psw.addTextChangedListener(new TextChangedListener(2));
        mEt_register_change_again_psw = (ClearEditText) mViewFinder.find(R.id.et_register_change_again_psw);
        mEt_register_change_again_psw.addTextChangedListener(new TextChangedListener(2));

        /****** 密码重置界面 *************************************************/
        //用户密码重置按钮
        mTv_resetpassword_change_login = (AppCompatButton) mViewFinder.find(R.id.tv_resetpassword_change_login);
        //用户重置手机号码密码, 再次输入密码
        mEt_resetpassword_change_phone = (ClearEditText) mViewFinder.find(R.id.et_resetpassword_change_phone);
        mEt_resetpassword_change_phone.addTextChangedListener(new TextChangedListener(3));

        mEt_resetpassword_change_psw = (ClearEditText) mViewFinder.find(R.id.et_resetpassword_change_psw);
        mEt_resetpassword_change_psw.addTextChangedListener(new TextChangedListener(3));
        mEt_resetpassword_change_again_psw = (ClearEditText) mViewFinder.find(R.id.et_resetpassword_change_again_psw);
        mEt_resetpassword_change_again_psw.addTextChangedListener(new TextChangedListener(3));


        /****** 验证码填写界面  *************************************************/
        //电话号码
        mTv_login_auth_code_phone = (TextView) mViewFinder.find(R.id.tv_login_auth_code_phone);
        //验证码输入框
        mSc_login_auth_code = (SecurityCodeView) mViewFinder.find(R.id.sc_login_auth_code);
        // The code view reports through inputComplete and deleteContent below, which turn the
        // confirm button on and off.
        mSc_login_auth_code.setInputCompleteListener(this);
        //点击重新获取
        mTv_login_auth_code_time = (TextView) mViewFinder.find(R.id.tv_login_auth_code_time);
        //验证码确定
        mTv_login_auth_code_confirm = (AppCompatButton) mViewFinder.find(R.id.tv_login_auth_code_confirm);

        //获取偏好设置
        mPrefManager = PrefManager.getInstance(this);

        // Runs last so that every view the listeners touch has already been found.
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startRootAnim();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRootAnim();
    }

    /**
     * Treats the root layout's background as an AnimationDrawable and caches it on first use; a
     * background of any other type would make this cast throw.
     */
    public void startRootAnim() {
        if (null == mRootViewAnimation) {
            mRootViewAnimation = (AnimationDrawable) ll_rootview.getBackground();
        }
        mRootViewAnimation.start();
    }

    /**
     * Safe to call before startRootAnim has run, because the null check skips a drawable that was
     * never fetched.
     */
    public void stopRootAnim() {
        if (null != mRootViewAnimation && mRootViewAnimation.isRunning()) {
            mRootViewAnimation.stop();
        }
    }

    private void initEvent() {
        mTv_login_wx.setOnClickListener(this);
        mTv_login_wx.setOnLongClickListener(this);
        //立即注册
        mTv_login_hand_desc.setOnClickListener(this);
        //登录
        mTv_login_hand_login.setOnClickListener(this);
        //重置密码
        mTv_login_hand_resetpassword_desc.setOnClickListener(this);
        //注册界面 - 返回登录界面
        mTv_register_change_desc.setOnClickListener(this);
        //注册 - 注册按钮
        mTv_register_change_login.setOnClickListener(this);
        //短信中的验证码确定点击事件
        mTv_login_auth_code_confirm.setOnClickListener(this);
        //重置密码界面 - 关闭按钮
        mIv_login_close.setOnClickListener(this);
        //密码重置界面 - 重置按钮
        mTv_resetpassword_change_login.setOnClickListener(this);
        //验证码 - 重新获取
        mTv_login_auth_code_time.setOnClickListener(this);
    }


    /**
     * Routes every button on the four pages. Register and reset submits validate input and request
     * a code, the confirm button sends the code with the stored phone and password, and the resend
     * link only acts once the countdown has finished.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //微信登录
            case R.id.tv_login_wx:
                BaseToast.showToast("启动微信..");
                mWXLoginUtils.loginToWeiXin();
                // The callback is added after the WeChat login starts; callBack then forwards the
                // result to verifyWXuser.
                mWXLoginUtils.addWXLoginCallBack(this);
                break;
            //立即注册
            case R.id.tv_login_hand_desc:
                goLast(1);
                break;
            //忘记密码
            case R.id.tv_login_hand_resetpassword_desc:
                goLast(2);
                break;
            //手机号登录入口
            case R.id.tv_login_hand_login:
                // Only the phone format is checked here, because the watcher already keeps the
                // button disabled until the phone has 11 characters and the password has at least
                // 6.
                if (verifyLoginInput()) {
                    registerOrLogin(2);
                }
                break;
            //重新获取验证码
            case R.id.tv_login_auth_code_time:
                // mCancelled is true before any countdown and after onFinish, so tapping during a
                // running countdown does nothing. Passing showType sends 0 or 1 to a registration
                // code and anything else to a reset code.
                if (mCancelled) {
                    verifyPhoneAndgetPin(showType);
                }
                break;
            //关闭并返回登录界面
            case R.id.iv_login_close:
                goBack(0);
                break;
            //重置密码请求验证码
            case R.id.tv_resetpassword_change_login:
                //已经请求获取验证码
                if (showType == 0 || showType == 1) {
                    // A registration countdown may still be running. Stopping it and setting
                    // mCancelled lets the reset flow request its own code straight away instead of
                    // being blocked by the other flow's timer.
                    timer.cancel();
                    mCancelled = true;
                }
                // Saves the previous phone before verifyRegisterInput overwrites mPhone, so a code
                // can be requested again if the number changed.
                mOldPhone = mPhone;
                if (verifyRegisterInput(mEt_resetpassword_change_phone, mEt_resetpassword_change_psw, mEt_resetpassword_change_again_psw, 3)) {
                    mTv_login_auth_code_phone.setText("验证码已发送到" + mPhone);
                }
                break;
            //返回登录界面
            case R.id.tv_register_change_desc:
                goBack(0);
                break;
            //注册界面
            case R.id.tv_register_change_login:
                //已经请求获取验证码
                if (showType == 3 || showType == 4) {
                    // Mirror of the reset case: a running reset countdown (showType 3 or 4) is
                    // stopped so that registration can request a code at once.
                    timer.cancel();
                    mCancelled = true;
                }
                mOldPhone = mPhone;
                if (verifyRegisterInput(mEt_register_change_phone, mEt_register_change_psw, mEt_register_change_again_psw, 0)) {
                    mTv_login_auth_code_phone.setText("验证码已发送到" + mPhone);
                }
                break;
            case R.id.tv_login_auth_code_confirm:
                //获得验证码
                mPin = mSc_login_auth_code.getEditContent();
                // showType 0 or 1 means a registration code was requested, so the code completes a
                // registration (1). Otherwise it completes a reset (4). An empty code sends
                // nothing.
                if (showType == 0 || showType == 1) {
                    if (!TextUtils.isEmpty(mPin)) {
                        registerOrLogin(1);
                    }
                } else {
                    if (!TextUtils.isEmpty(mPin)) {
                        registerOrLogin(4);
                    }
                }
                break;
        }
    }

    /**
     * Runs when the WeChat login returns. A null request is ignored; otherwise the stored client
     * id (if any) and local UUID are added before the user is checked against the server.
     */
    @Override
    public void callBack(Boolean login, WXBindLoginRequest wxBindLoginRequest) {

        WMHLog.e("login------------callBack" + wxBindLoginRequest);
        if (null != wxBindLoginRequest) {
            String clientId = PrefManager.getInstance(this).getClientId();
            if (!TextUtils.isEmpty(clientId)) {
                wxBindLoginRequest.setClientId(PrefManager.getInstance(this).getClientId());
            }
            wxBindLoginRequest.setUuId(mPrefManager.getLocalUUID());
            verifyWXuser(wxBindLoginRequest);
        }
    }

    //验证微信登录用户
    private void verifyWXuser(WXBindLoginRequest wxBindLoginRequest) {
        WMHLog.e("login------------verifyWXuser" + wxBindLoginRequest.toString());
        Bundle bundle = new Bundle();
        bundle.putInt(SHOWTYPE, 0);
        bundle.putParcelable(WXLOGIN_DATA, wxBindLoginRequest);
        // Uses its own loader id, so a WeChat check does not share state with the phone requests;
        // onLoadFinished destroys it afterwards so that a later initLoader runs again with new
        // arguments.
        getSupportLoaderManager().initLoader(LOADER_VERIFY_WXUSER, bundle, this);
    }

    private RegisterBean registerbean;
    /**
     * True while no countdown is running, i.e. a new code may be requested. onTick sets it false
     * each second and onFinish sets it back to true.
     */
    private boolean mCancelled = true;

    /**
     * @param showType 1注册（带验证码）
     *                 2手机号码密码登录
     *                 4重置密码（带验证码）
     */
    private void registerOrLogin(int showType) {
        // Builds the request from the fields filled in by the earlier validation: mPhone,
        // mPassWord, mPin, mUuid, plus the client id when one is stored and the app version code.
        RegisterBean registerbean = new RegisterBean(this);
        registerbean.setPhone(mPhone);
        // Phone login (2) has no SMS step, so only types 1 and 4 carry mPin.
        if (showType != 2) {
            registerbean.setPin(mPin);
        }
        registerbean.setPassword(mPassWord);
        registerbean.setUuid(mUuid);
        String clientId = mPrefManager.getClientId();
        if (!TextUtils.isEmpty(clientId)) {
            registerbean.setClientId(mPrefManager.getClientId());
        }
        //设置应用版本号
        registerbean.setVersionCode(DeviceUtils.getVersionCode());
        Bundle bundle = new Bundle();
        // Stored before the loader starts so that onLoadFinished can tell which kind of request
        // this response belongs to.
        this.showType = showType;
        bundle.putInt(SHOWTYPE, showType);
        bundle.putParcelable(REGISTER_DATA, registerbean);
        getPinCodeLoader(bundle);
    }

    // 验证手机号码格式
    private boolean verifyLoginInput() {
        // Copies the trimmed phone and password into the shared fields that registerOrLogin(2)
        // reads next.
        mPhone = mEt_login_hand_phone.getText().toString().trim();
        mPassWord = mEt_login_hand_psw.getText().toString().trim();
        if (!StringUtils.isPhoneNO(mPhone)) {
            BaseToast.showCenterToast(R.string.text_phone_err, BaseToast.ShowType.worn);
            return false;
        }
        return true;
    }

    // 验证注册密码//1具有不能为空的字段  //2密码一致性验证
    private boolean verifyRegisterInput(EditText et_title, EditText et_psw, EditText et_again_psw, int type) {
        // Checks in order: empty phone, then either password empty, then a mismatch. Each failure
        // shows its own toast and returns false without requesting a code.
        if (et_title == null || et_psw == null || et_again_psw == null) {
            return false;
        }
        mPhone = et_title.getText().toString().trim();
        mPassWord = et_psw.getText().toString().trim();
        String again_PassWord = et_again_psw.getText().toString().trim();
        if (TextUtils.isEmpty(mPhone)) {
            BaseToast.showCenterToast(R.string.text_phone_null, BaseToast.ShowType.worn);
            return false;
        }
        if (TextUtils.isEmpty(mPassWord) || TextUtils.isEmpty(again_PassWord)) {
            BaseToast.showCenterToast(R.string.text_psw_null, BaseToast.ShowType.worn);
            return false;
        }
        if (!mPassWord.equals(again_PassWord)) {
            BaseToast.showCenterToast(R.string.text_psw_err, BaseToast.ShowType.worn);
            return false;
        }
        // The code request is sent here, so a true result means a request may have started, not
        // that a code was received.
        verifyPhoneAndgetPin(type);
        return true;
    }

    //验证手机号码并得到验证码（0注册验证码，3重置密码验证码）
    private void verifyPhoneAndgetPin(int type) {
        // Maps the caller's type to a request kind: 0 or 1 become a registration code (0),
        // anything else a reset code (3).
        int showType = 0;
        if (type == 0 || type == 1) {
            showType = 0;
        } else {
            showType = 3;
        }
        // Sends a request only when no countdown is running or the number changed. Example: a code
        // was sent to 13800000000 and 40 seconds remain; submitting 13900000000 passes through the
        // mOldPhone test, while submitting the same number again is skipped.
        if (mCancelled || (mOldPhone != null && !mOldPhone.equals(mPhone))) {
            registerbean = new RegisterBean(this);
            registerbean.setPhone(mPhone);
            Bundle bundle = new Bundle();
            this.showType = showType;
            bundle.putInt(SHOWTYPE, showType);
            bundle.putParcelable(REGISTER_DATA, registerbean);
            getPinCodeLoader(bundle);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // In "alpha" mode a long press on the WeChat button opens PortDialog. Returning true
        // consumes the long press in every mode, so it is not also handled as a click.
        if (UrlUtils.MODE.equals("alpha")) {
            PortDialog portDialog = new PortDialog(mContext);
            portDialog.show();
        }
        return true;
    }

    //请求网络获取验证码
    private void getPinCodeLoader(Bundle bundle) {
        //启动加载动画
        showLoadingDialog();
        // The loading dialog is dismissed in onLoadFinished, which first checks the response for
        // either loader id.
        getSupportLoaderManager().initLoader(LOADER_PINCODE_OR_REGISTER, bundle, this);
    }

    /**
     * Both phone-code requests and register, login and reset submissions share 10000; showType
     * tells them apart when the response arrives. 10001 is used only for the WeChat check.
     */
    private static final int LOADER_PINCODE_OR_REGISTER = 10000;
    private static final int LOADER_VERIFY_WXUSER = 10001;

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        Loader<String> loader = null;
        WMHLog.e("login------------onCreateLoader  id " + id);
        switch (id) {
            // 获取验证码
            case LOADER_PINCODE_OR_REGISTER:
                loader = new LoginLoader(this, args);
                break;
            //请求微信登录,验证用户
            case LOADER_VERIFY_WXUSER:
                loader = new VerifyUserLoader(this, args);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        dismissLoadingDialog();
        // Destroying the loader is needed because initLoader reuses a live loader with the same id
        // and ignores new arguments; without this, a second code request or login would not reach
        // the server.
        getSupportLoaderManager().destroyLoader(loader.getId());
        switch (loader.getId()) {
            // 获取验证码
            case LOADER_PINCODE_OR_REGISTER:
                // When responseFilter returns true, handling stops here and neither the flip to
                // the code page nor the navigation below runs.
                if (responseFilter(data)) {
                    return;
                }
                try {
                    String code = new JSONObject(data).getString("code");
                    if (code.equals("200")) {
                        if (null != data) {
                            if (showType == 1 || showType == 4) {
                                List<StoreEntity> storeEntities = new GsonUtil<List<StoreEntity>>() {
                                }.deal(data);
                            }
                        }
                    }
                    // 获取验证码成功
                    if (showType == 0 || (showType == 3 && null != timer)) {
                        // A code request of either kind opens the code page and starts the
                        // 60-second countdown. This step does not depend on the response code
                        // being "200".
                        goLast(3);
                        timer.start();
                    }
                    // Only the submits (register 1, login 2, reset 4) end the screen on success.
                    // The phone is saved as logged in, MainActivity opens and finish cancels the
                    // timer.
                    if (code.equals("200") && (showType == 1 || showType == 2 || showType == 4)) {
                        saveUserState(true);
                        BaseToast.showToast(getString(R.string.text_login_success));
                        startActivity(new Intent(this, MainActivity.class));
                        System.gc();
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case LOADER_VERIFY_WXUSER:
                // A null response means the WeChat check failed, so a busy message is shown and
                // nothing else happens.
                if (data == null) {
                    BaseToast.showCenterToast(R.string.serverisbusytxt, BaseToast.ShowType.error);
                    return;
                }
                try {
                    WMHLog.e("login-LOADER_VERIFY_WXUSER------------onLoadFinished" + data.toString());
                    String code = new JSONObject(data).getString("code");
                    // "803" sends the user to BindActivity, whose result comes back through
                    // onActivityResult. "200" logs in directly, but only if the parsed bean
                    // carries a mobile number.
                    if (code.equals("803")) {
                        startActivityForResult(new Intent(this, BindActivity.class), ACTIVITY_RESULT_SUCCESS);
                        System.gc();
                    } else if (code.equals("200")) {
                        LoginBean loginbean = new GsonUtil<LoginBean>() {
                        }.deal(data);
                        // The mobile number from the response becomes mPhone, so saveUserState
                        // stores the account's number rather than anything typed on this screen.
                        if (null != loginbean && !TextUtils.isEmpty(loginbean.getMobile())) {
                            mPhone = loginbean.getMobile();
                            saveUserState(true);
                            startActivity(new Intent(this, MainActivity.class));
                            System.gc();
                            finish();
                        } else {
                            BaseToast.showToast("请求失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BaseToast.showCenterToast(R.string.serverisbusytxt, BaseToast.ShowType.error);
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    /**
     * Writes the login flag and phone together. Passing false clears the phone to an empty string.
     */
    private void saveUserState(boolean state) {
        if (state) {
            mPrefManager.saveLoginState(true);
            mPrefManager.savePhone(mPhone);
        } else {
            mPrefManager.saveLoginState(false);
            mPrefManager.savePhone("");
        }
    }

    /***
     * 请求验证码倒计时
     */
    private CountDownTimer timer = null;

    {
        // Built in an instance initializer, so it exists before onCreate. It runs 60000 ms with a
        // tick each 1000 ms and is started only from onLoadFinished after a code request.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                // The remaining milliseconds are divided by 1000 with integer division. For
                // example, 59400 ms shows "59s…" and 999 ms shows "0s…".
                mTv_login_auth_code_time.setText(l / 1000 + "s后可再次获取验证码");
                //在倒计时的时候flase
                mCancelled = false;
                WMHLog.e("login_log", "s :" + l / 1000);
            }

            @Override
            public void onFinish() {

                // Restores the resend ability that onTick removed and changes the label back to a
                // resend prompt.
                mCancelled = true;
                mTv_login_auth_code_time.setText("再次获取验证码");
                WMHLog.e("login_log", "mCancelled :" + mCancelled);
            }
        };
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores the request code. Any activity result of 100 is treated as a finished WeChat
        // binding.
        if (resultCode == ACTIVITY_RESULT_SUCCESS) {
            saveUserState(true);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the login page (child 0) Back closes the screen; on any other page it returns to
            // login, and goBack also clears every input.
            if (viewFlipper.getDisplayedChild() == 0) {
                finish();
            } else {
                goBack(0);
            }
        }
        return false;
    }

    @Override
    public void finish() {
        // Cancelling here stops onTick from writing to views of a finishing activity. Every route
        // that closes the screen, whether successful login or Back, passes through this method.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.finish();
    }

    /**
     * Slides back to a page from the left, hides the close button and clears all fields and the
     * code, so returning to login always shows an empty form.
     */
    public void goBack(int index) {
        mIv_login_close.setVisibility(View.GONE);
        viewFlipper.setInAnimation(this, R.anim.left_in);
        viewFlipper.setOutAnimation(this, R.anim.left_out);
        viewFlipper.setDisplayedChild(index);
        // The content block is shown only on pages 0 and 1; this repeats the rule from goLast so
        // that both directions agree.
        mRl_login_content.setVisibility(index == 2 || index == 3 ? View.GONE : View.VISIBLE);
        cleanData();
    }

    /**
     * Slides forward to a page from the right. Unlike goBack it keeps the typed input, so the code
     * page can still use mPhone and mPassWord.
     */
    public void goLast(int index) {
        mIv_login_close.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
        viewFlipper.setInAnimation(this, R.anim.right_in);
        viewFlipper.setOutAnimation(this, R.anim.right_out);
        viewFlipper.setDisplayedChild(index);
        mRl_login_content.setVisibility(index == 2 || index == 3 ? View.GONE : View.VISIBLE);
    }

    /**
     * Setting the text to empty also fires the text watchers, which turn the submit buttons back
     * to their disabled grey state.
     */
    private void cleanData() {
        mSc_login_auth_code.clearEditText();
        mEt_login_hand_phone.setText("");
        mEt_login_hand_psw.setText("");
        mEt_register_change_phone.setText("");
        mEt_register_change_psw.setText("");
        mEt_register_change_again_psw.setText("");
        mEt_resetpassword_change_phone.setText("");
        mEt_resetpassword_change_again_psw.setText("");
        mEt_resetpassword_change_psw.setText("");
    }

    /**
     * Rechecks one form on each edit, chosen by type: 1 is login, 2 is register, 3 is reset. A
     * form's button is enabled and turned red only when its phone and password lengths pass;
     * otherwise it is disabled and grey.
     */
    private class TextChangedListener implements TextWatcher {
        int type;

        public TextChangedListener(int type) {
            this.type = type;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            switch (type) {
                case 1:
                    // Counts characters after trimming. For example, "13800000000" (11 characters)
                    // with password "abc123" (6) enables login, while a 10-digit phone or a
                    // 5-character password keeps it grey.
                    if (mEt_login_hand_phone.getText().toString().trim().length() == 11
                            && mEt_login_hand_psw.getText().toString().trim().length() >= 6) {
                        mTv_login_hand_login.setEnabled(true);
                        mTv_login_hand_login.setBackground(getResources().getDrawable(R.drawable.bt_login_bg_red));
                    } else {
                        mTv_login_hand_login.setEnabled(false);
                        mTv_login_hand_login.setBackground(getResources().getDrawable(R.drawable.bt_login_bg_hui));
                    }
                    break;
                case 2:
                    if (mEt_register_change_phone.getText().toString().trim().length() == 11
                            && mEt_register_change_psw.getText().toString().trim().length() >= 6
                            && mEt_register_change_again_psw.getText().toString().trim().length() >= 6) {
                        mTv_register_change_login.setEnabled(true);
                        mTv_register_change_login.setBackground(getResources().getDrawable(R.drawable.bt_login_bg_red));
                    } else {
                        mTv_register_change_login.setEnabled(false);
                        mTv_register_change_login.setBackground(getResources().getDrawable(R.drawable.bt_login_bg_hui));
                    }
                    break;
                case 3:
                    if (mEt_resetpassword_change_phone.getText().toString().trim().length() == 11
                            && mEt_resetpassword_change_psw.getText().toString().trim().length() >= 6
                            && mEt_resetpassword_change_again_psw.getText().toString().trim().length() >= 6) {
                        mTv_resetpassword_change_login.setEnabled(true);
                        mTv_resetpassword_change_login.setBackground(getResources().getDrawable(R.drawable.bt_login_bg_red));
                    } else {
                        mTv_resetpassword_change_login.setEnabled(false);
                        mTv_resetpassword_change_login.setBackground(getResources().getDrawable(R.drawable.bt_login_bg_hui));
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void inputComplete() {
        // Called by the code view once the code has been fully typed, which makes confirming
        // possible.
        mTv_login_auth_code_confirm.setEnabled(true);
        mTv_login_auth_code_confirm.setBackground(getResources().getDrawable(R.drawable.bt_login_bg_red));
    }

    @Override
    public void deleteContent(boolean hasInputContent) {
        // Any deletion disables confirm again, so a partly typed code cannot be submitted with the
        // button.
        mTv_login_auth_code_confirm.setEnabled(false);
        mTv_login_auth_code_confirm.setBackground(getResources().getDrawable(R.drawable.bt_login_bg_hui));
    }
}
