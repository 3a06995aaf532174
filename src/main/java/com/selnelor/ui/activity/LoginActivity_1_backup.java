/*
 * Runs a phone-number sign-in screen built on a three-page ViewFlipper. Page 0 logs in with phone
 * and password, page 1 takes a phone and SMS code to register or reset a password, and page 2
 * takes the new password twice. Clicks check the input, pack a RegisterBean or WXBindLoginRequest
 * into a Bundle and start a loader. onLoadFinished reads the string result and either moves to the
 * next page or saves the login and opens MainActivity. IsRegister, mPhone, mCode and mPassWord
 * carry state from page to page, so page 1 must complete before page 2, and goBack wipes them.
 */
package com.selnelor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.commonlib.utils.StringUtils;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.login.LoginBean;
import com.selnelor.entity.login.RegisterBean;
import com.selnelor.entity.login.WXBindLoginRequest;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.LoginLoader;
import com.selnelor.loader.VerifyUserLoader;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.dialog.PortDialog;
import com.selnelor.ui.widget.editview.MyClearEditText;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.WXLoginUtils;
import com.selnelor.utils.WebViewUtils;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Acts as its own click, long-click, loader and WeChat-callback listener, so each handler switches
 * on a view id or loader id to tell its sources apart.
 */
public class LoginActivity_1_backup extends BaseActivity implements IBaseView.InitUI, View.OnClickListener,
        View.OnLongClickListener, LoaderManager.LoaderCallbacks<String>, WXLoginUtils.WXLoginCallBack {
    private RelativeLayout ll_rootview;
    private ImageView ac_lo_wx;
    private ImageView ac_lo_close;
    private ImageView ac_lo_logo;
    private LinearLayout ac_lo_lly;
    private LinearLayout ac_lo_wx_lly;
    private TextView ac_lo_view1;
    private View ac_lo_view2;
    private TextView ac_lo_view3;
    private TextView ac_lo_content;
    /**
     * Child 0 is the login form, child 1 the phone-and-code form and child 2 the new-password
     * form, as goLast, goBack and onKeyDown index them.
     */
    private ViewFlipper flipper;
    private WXLoginUtils mWXLoginUtils;
    /**
     * Picks the mode for pages 1 and 2: true sends showtype 0 and 1 and the "registe" type, false
     * sends 3 and 4 and "reset"; onClick sets it before goLast reads it.
     */
    private boolean IsRegister = true;
    /**
     * Bundle keys under which the request beans and the showtype number are handed to the loaders.
     */
    private final String REGISTER_DATA = "register_data";
    private final String WXLOGIN_DATA = "wxlogin_data";

    private final String SHOWTYPE = "showtype";

    private LinearLayout ac_lo_ag;
    private TextView ac_lo_ag_te;
    private CheckBox ac_lo_cb;

    private MyClearEditText ac_lo_lo_ph;
    private MyClearEditText ac_lo_lo_pwd;
    private AppCompatButton ac_lo_lo_btn;
    private TextView ac_lo_lo_re;
    private TextView ac_lo_lo_ch_pwd;

    private MyClearEditText ac_lo_re_ph;
    private EditText ac_lo_re_pwd;
    private TextView ac_lo_re_co;
    private AppCompatButton ac_lo_re_ne;

    private MyClearEditText ac_lo_pwd_ed1;
    private MyClearEditText ac_lo_pwd_ed2;
    private AppCompatButton ac_lo_pwd_su;

    /**
     * A fresh random id per onCreate, saved to preferences and sent with every login or register
     * request.
     */
    private String mUuid;

    /**
     * Set by the verify methods just before a request is built, and cleared to null by cleanData.
     */
    private String mPhone;
    private String mPassWord;
    private String mCode;

    /**
     * Built lazily by startTimer and set back to null by cancelTimer, so each countdown starts
     * from a new instance.
     */
    private MyCountDownTimer timer;

    private PrefManager mPrefManager;

    /**
     * Passed as the request code when BindActivity is started, and compared with the incoming
     * result code in onActivityResult.
     */
    private final int ACTIVITY_RESULT_SUCCESS = 100;

    /**
     * Gives a 60-second resend countdown that ticks once per second.
     */
    private final long TIME = 60000;
    private final long INTERVAL = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleVisible(View.GONE);
        // mPrefManager and ac_lo_lo_ph are assigned only in initUi, so the lines below rely on
        // initUi having run by this point.
        showContentView(R.layout.activity_login_1_backup, this);

        mWXLoginUtils = WXLoginUtils.newInstance();
        mWXLoginUtils.init(this);
        mUuid = UUID.randomUUID().toString();
        // Stores the id so the WeChat path can read it back through getLocalUUID in callBack.
        mPrefManager.saveUUID(mUuid);

        // Pre-fills the last saved phone and puts the cursor after its last digit; a null or empty
        // saved phone leaves the field blank.
        if (mPrefManager.getPhone() != null && !mPrefManager.getPhone().equals("")) {
            ac_lo_lo_ph.setText(mPrefManager.getPhone());
            ac_lo_lo_ph.getEditText().setSelection(mPrefManager.getPhone().length());
        }
    }

    @Override
    public void initUi() {
        enableSliding(false);
        ViewFinder find = new ViewFinder(this);
        ll_rootview = (RelativeLayout) find.find(R.id.ll_rootview);
        ac_lo_close = (ImageView) find.find(R.id.ac_lo_close);
        ac_lo_logo = (ImageView) find.find(R.id.ac_lo_logo);
        ac_lo_lly = (LinearLayout) find.find(R.id.ac_lo_lly);
        ac_lo_view1 = (TextView) find.find(R.id.ac_lo_view1);
        ac_lo_view2 = find.find(R.id.ac_lo_view2);
        ac_lo_view3 = (TextView) find.find(R.id.ac_lo_view3);
        ac_lo_content = (TextView) find.find(R.id.ac_lo_content);
        flipper = (ViewFlipper) find.find(R.id.flipper);
        ac_lo_wx_lly = (LinearLayout) find.find(R.id.ac_lo_wx_lly);
        ac_lo_wx = (ImageView) find.find(R.id.ac_lo_wx);

        ac_lo_ag = (LinearLayout) find.find(R.id.ac_lo_ag);
        ac_lo_cb = (CheckBox) find.find(R.id.ac_lo_cb);
        ac_lo_ag_te = (TextView) find.find(R.id.ac_lo_ag_te);

        ac_lo_lo_ph = (MyClearEditText) find.find(R.id.ac_lo_lo_ph);
        // Each watcher carries a group number: 1 for the login fields, 2 for the phone/code fields
        // and 3 for the two password fields. Any edit re-checks only its own group's button.
        ac_lo_lo_ph.getEditText().addTextChangedListener(new TextChangedListener(1));

        ac_lo_lo_pwd = (MyClearEditText) find.find(R.id.ac_lo_lo_pwd);
        ac_lo_lo_pwd.getEditText().addTextChangedListener(new TextChangedListener(1));

        ac_lo_lo_btn = (AppCompatButton) find.find(R.id.ac_lo_lo_btn);
        ac_lo_lo_re = (TextView) find.find(R.id.ac_lo_lo_re);
        ac_lo_lo_ch_pwd = (TextView) find.find(R.id.ac_lo_lo_ch_pwd);

        ac_lo_re_ph = (MyClearEditText) find.find(R.id.ac_lo_re_ph);
        ac_lo_re_ph.getEditText().addTextChangedListener(new TextChangedListener(2));

        ac_lo_re_pwd = (EditText) find.find(R.id.ac_lo_re_pwd);
        ac_lo_re_pwd.addTextChangedListener(new TextChangedListener(2));

        ac_lo_re_co = (TextView) find.find(R.id.ac_lo_re_co);
        ac_lo_re_ne = (AppCompatButton) find.find(R.id.ac_lo_re_ne);

        ac_lo_pwd_ed1 = (MyClearEditText) find.find(R.id.ac_lo_pwd_ed1);
        ac_lo_pwd_ed1.getEditText().addTextChangedListener(new TextChangedListener(3));

        ac_lo_pwd_ed2 = (MyClearEditText) find.find(R.id.ac_lo_pwd_ed2);
        ac_lo_pwd_ed2.getEditText().addTextChangedListener(new TextChangedListener(3));
        ac_lo_pwd_su = (AppCompatButton) find.find(R.id.ac_lo_pwd_su);

        // Assigned here rather than in onCreate; every later use of mPrefManager depends on this
        // line.
        mPrefManager = PrefManager.getInstance(this);

        initOnclick();

    }

    private void initOnclick() {
        ac_lo_close.setOnClickListener(this);

        ac_lo_wx.setOnClickListener(this);

        ac_lo_wx.setOnLongClickListener(this);

        ac_lo_lo_btn.setOnClickListener(this);
        ac_lo_lo_re.setOnClickListener(this);
        ac_lo_lo_ch_pwd.setOnClickListener(this);

        ac_lo_re_co.setOnClickListener(this);
        ac_lo_re_ne.setOnClickListener(this);

        ac_lo_pwd_su.setOnClickListener(this);
        ac_lo_ag_te.setOnClickListener(this);

        // The checkbox is not a text field, so no TextWatcher runs when it toggles; this listener
        // re-applies the group 2 rule with the new checked value.
        ac_lo_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The colour here follows all three conditions. The enabled state set below
                // follows the same three conditions.
                if (ac_lo_re_ph.getText().toString().trim().length() == 11
                        && ac_lo_re_pwd.getText().toString().trim().length() >= 4 && isChecked) {
                    ac_lo_re_ne.setBackground(getResources().getDrawable(R.drawable.bt_login_bg_red));
                }
                else {
                    ac_lo_re_ne.setBackground(getResources().getDrawable(R.drawable.bt_login_bg_hui));
                }
                ac_lo_re_ne.setEnabled(ac_lo_re_ph.getText().toString().trim().length() == 11
                        && ac_lo_re_pwd.getText().toString().trim().length() >= 4 && isChecked);
            }
        });
    }

    /**
     * One watcher class shared by all six inputs; onTextChanged recomputes a button's state from
     * the current contents of both fields in its group, not just the edited one.
     */
    private class TextChangedListener implements TextWatcher {
        int type;

        public TextChangedListener(int type) {
            this.type = type;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Example: a trimmed phone of 11 characters with a password of 6 enables login, while
            // a 10-character phone disables it. Group 2 needs a code of at least 4 and the box
            // ticked, and group 3 needs both passwords to be at least 6 long.
            switch (type) {

                case 1:
                    changeBtnStatus(ac_lo_lo_btn, ac_lo_lo_ph.getText().toString().trim().length() == 11
                            && ac_lo_lo_pwd.getText().toString().trim().length() >= 6);
                    break;
                case 2:
                    changeBtnStatus(ac_lo_re_ne, ac_lo_re_ph.getText().toString().trim().length() == 11
                            && ac_lo_re_pwd.getText().toString().trim().length() >= 4 && ac_lo_cb.isChecked());
                    break;
                case 3:
                    changeBtnStatus(ac_lo_pwd_su, ac_lo_pwd_ed1.getText().toString().trim().length() >= 6
                            && ac_lo_pwd_ed2.getText().toString().trim().length() >= 6);
                    break;

            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * Keeps the enabled state and the red or grey background in step, so a grey button is never
     * clickable.
     */
    private void changeBtnStatus(AppCompatButton btn, boolean canEnble) {
        btn.setEnabled(canEnble);
        btn.setBackground(getResources()
                .getDrawable(canEnble ? R.drawable.bt_login_bg_red : R.drawable.bt_login_bg_hui));
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // The login, get-code and verify-code ids all share LoginLoader, whose request is told
        // apart by the showtype in args; an unknown id returns null.
        switch (id) {
            case LoaderId.LOADER_LOGIN_OR_REGISTER:
            case LoaderId.LOADER_GET_CODE:
            case LoaderId.LOADER_VERIFY_CODE: {
                return new LoginLoader(this, args);
            }
            case LoaderId.LOADER_VERIFY_WXUSER: {
                return new VerifyUserLoader(this, args);
            }
            default: {
                break;
            }
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String cachedata) {
        dismissLoadingDialog();
        int id = loader.getId();
        // LoaderManager.initLoader hands back an existing loader with the same id and ignores new
        // args, so the loader is destroyed here to let the next request run with fresh data.
        getSupportLoaderManager().destroyLoader(id);
        switch (id) {
            case LoaderId.LOADER_LOGIN_OR_REGISTER: {
                // When responseFilter reports the result as unusable, the handler stops and the
                // user stays on the current page.
                if (responseFilter(cachedata)) {
                    return;
                }
                // Persists mPhone, which verifyLoginInput filled for a login and
                // verifyRegisterOrFindPwdInput filled for register or reset.
                saveUserState(true);
                BaseToast.showToast(getString(R.string.text_login_success));
                startActivity(new Intent(this, MainActivity.class));
                setResult(RESULT_OK);
                finish();

                break;
            }
            case LoaderId.LOADER_GET_CODE: {
                if (responseFilter(cachedata)) {
                    // Stops the countdown so the get-code button reads its default label and can
                    // be pressed again at once.
                    cancelTimer();
                    return;
                }
                BaseToast.showToast("验证码已发送");

                break;
            }
            case LoaderId.LOADER_VERIFY_WXUSER: {// 微信注册
                // A null result shows the server-busy message and ends here. A body that is not
                // JSON, or has no "code" field, throws and shows the same message.
                if (cachedata == null) {
                    BaseToast.showToast(R.string.serverisbusytxt);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(cachedata);
                    String code = json.getString("code");

                    // Only "803" and "200" lead anywhere; any other code falls through to break
                    // with no message.
                    if (code.equals("803")) {
                        // 微信未绑定
                        startActivityForResult(new Intent(this, BindActivity.class), ACTIVITY_RESULT_SUCCESS);
                        System.gc();
                    }
                    else if (code.equals("200")) {
                        LoginBean loginBean = new GsonUtil<LoginBean>() {
                        }.deal(cachedata);
                        // The mobile number is needed because saveUserState stores mPhone as the
                        // saved phone; without it the login is treated as a failure.
                        if (loginBean == null || TextUtils.isEmpty(loginBean.getMobile())) {
                            BaseToast.showToast("请求失败");
                            return;
                        }
                        mPhone = loginBean.getMobile();
                        saveUserState(true);
                        startActivity(new Intent(LoginActivity_1_backup.this, MainActivity.class));
                        System.gc();
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    BaseToast.showToast(R.string.serverisbusytxt);
                }
                break;
            }
            case LoaderId.LOADER_VERIFY_CODE: {

                if (responseFilter(cachedata)) {
                    return;
                }
                // The SMS code was accepted, so the flow moves on to the password page.
                goLast(2);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_lo_close: {// 关闭
                goBack(0);
                break;
            }
            case R.id.ac_lo_wx: {// 微信
                BaseToast.showToast("启动微信..");
                // The result comes back later through callBack, which starts the WeChat verify
                // loader.
                mWXLoginUtils.loginToWeiXin();
                mWXLoginUtils.addWXLoginCallBack(this);
                break;
            }
            case R.id.ac_lo_lo_btn: {// 登录
                if (verifyLoginInput()) {
                    // showtype 2 marks a plain login; registerOrLogin then leaves the pin unset.
                    registerOrLogin(2);
                }
                break;
            }
            case R.id.ac_lo_lo_re: {// 注册
                // IsRegister must be set before goLast, which uses it to choose the page text and
                // whether the agreement row shows.
                IsRegister = true;
                goLast(1);
                break;
            }
            case R.id.ac_lo_lo_ch_pwd: {// 找回密码
                IsRegister = false;
                goLast(1);
                break;
            }
            case R.id.ac_lo_re_co: {// 获取验证码
                if (verifyRegisterOrFindPwdInput()) {
                    // The countdown starts before the request. A failed LOADER_GET_CODE result
                    // cancels it, so the button is only locked while a code may be on its way.
                    startTimer();
                    getCode(IsRegister ? 0 : 3);
                }
                break;
            }
            case R.id.ac_lo_re_ne: {// 下一步
                if (verifyRegisterOrFindPwdInput()) {
                    // The checked phone and code are now in mPhone and mCode, which next() sends.
                    next();
                }
                break;
            }
            case R.id.ac_lo_pwd_su: {// 提交密码
                if (verifySurePwdInput()) {
                    // Uses mPhone and mCode kept from page 1 together with the password just
                    // checked by verifySurePwdInput.
                    registerOrLogin(IsRegister ? 1 : 4);
                }
                break;
            }
            case R.id.ac_lo_ag_te: {

                // Opens the agreement page in WebViewActivity with the agreement type and URL.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("frist_parmas", WebViewUtils.TYPE_AGREEMENT);
                intent.putExtra("second_parmas", UrlUtils.getAgreement());
                startActivity(intent);
                break;
            }
            default:
                break;
        }

    }

    /**
     * 提交验证码进行校验
     */
    private void next() {
        // Sends mPhone and mCode under showtype 5 and LOADER_VERIFY_CODE; a good result moves the
        // flipper to page 2.
        showLoadingDialog();
        RegisterBean item = new RegisterBean(this);
        item.setPhone(mPhone);
        item.setPin(mCode);
        item.setType(IsRegister ? "registe" : "reset");
        Bundle bundle = new Bundle();
        bundle.putInt(SHOWTYPE, 5);
        bundle.putParcelable(REGISTER_DATA, item);
        getSupportLoaderManager().initLoader(LoaderId.LOADER_VERIFY_CODE, bundle, this);
    }

    /**
     * 获取验证码
     * 
     * @param showtype
     */
    private void getCode(int showtype) {
        // Reads the phone again rather than trusting mPhone, so the code goes to whatever number
        // is in the field now.
        mPhone = ac_lo_re_ph.getText().toString().trim();
        if (!StringUtils.isPhoneNO(mPhone)) {
            BaseToast.showToast(R.string.text_phone_err);
            return;
        }
        RegisterBean item = new RegisterBean(this);
        item.setPhone(mPhone);
        Bundle bundle = new Bundle();
        bundle.putInt(SHOWTYPE, showtype);
        bundle.putParcelable(REGISTER_DATA, item);
        getSupportLoaderManager().initLoader(LoaderId.LOADER_GET_CODE, bundle, this);

    }

    private void registerOrLogin(int showtype) {
        RegisterBean item = new RegisterBean(this);
        item.setPhone(mPhone);
        // Login (showtype 2) sends phone and password only; showtypes 1 and 4 also send the SMS
        // code.
        if (showtype != 2) {
            item.setPin(mCode);
        }
        item.setPassword(mPassWord);
        item.setUuid(mUuid);
        // The client id is added only when one has been saved; otherwise the bean is sent without
        // it.
        if (!TextUtils.isEmpty(mPrefManager.getClientId())) {
            item.setClientId(mPrefManager.getClientId());
        }
        Bundle bundle = new Bundle();
        bundle.putInt(SHOWTYPE, showtype);
        bundle.putParcelable(REGISTER_DATA, item);
        // The loading dialog is dismissed at the start of onLoadFinished, whatever the result.
        showLoadingDialog();
        getSupportLoaderManager().initLoader(LoaderId.LOADER_LOGIN_OR_REGISTER, bundle, this);

    }

    /**
     * Only the phone format is checked here; the six-character password minimum is enforced by
     * keeping the login button disabled.
     */
    private boolean verifyLoginInput() {
        mPhone = ac_lo_lo_ph.getText().toString().trim();
        mPassWord = ac_lo_lo_pwd.getText().toString().trim();
        if (!StringUtils.isPhoneNO(mPhone)) {
            BaseToast.showToast(R.string.text_phone_err);
            return false;
        }
        return true;
    }

    private boolean verifyRegisterOrFindPwdInput() {
        mPhone = ac_lo_re_ph.getText().toString().trim();
        // The SMS code is typed into ac_lo_re_pwd, so that field fills mCode.
        mCode = ac_lo_re_pwd.getText().toString().trim();
        if (!StringUtils.isPhoneNO(mPhone)) {
            BaseToast.showToast(R.string.text_phone_err);
            return false;
        }

        return true;
    }

    private boolean verifySurePwdInput() {
        mPassWord = ac_lo_pwd_ed1.getText().toString().trim();
        String pwd = ac_lo_pwd_ed2.getText().toString().trim();
        // Example: "abc123" and "abc124" are rejected; their length of at least six was already
        // required to enable the submit button.
        if (!mPassWord.equals(pwd)) {
            BaseToast.showToast(R.string.text_psw_err);
            return false;
        }
        return true;
    }

    // -----------------------------------------------------------------------------------------------

    public void goLast(int displayedChild) {
        // Moves forward to page 1 or 2 with right-slide animations, shows the close icon and step
        // bar, and hides the logo.
        ac_lo_close.setVisibility(View.VISIBLE);
        ac_lo_logo.setVisibility(View.GONE);
        flipper.setInAnimation(this, R.anim.right_in);
        flipper.setOutAnimation(this, R.anim.right_out);
        flipper.setDisplayedChild(displayedChild);
        // The WeChat row stays visible only in register mode.
        ac_lo_wx_lly.setVisibility(IsRegister ? View.VISIBLE : View.GONE);
        ac_lo_lly.setVisibility(View.VISIBLE);
        // On page 1 the step bar's second step is grey with dark text; on page 2 it turns red with
        // white text to mark progress.
        if (displayedChild == 1) {
            ac_lo_view2.setBackgroundColor(getResources().getColor(R.color.color_e4e4e4));
            ac_lo_view3.setBackgroundResource(R.drawable.login_round_hui);
            ac_lo_view3.setTextColor(getResources().getColor(R.color.color_262626));
            if (IsRegister) {
                ac_lo_content.setText("手机号码将成为您的账号");
                ac_lo_ag.setVisibility(View.VISIBLE);
            }
            else {
                ac_lo_content.setText("重置密码需要验证您的身份");
                ac_lo_ag.setVisibility(View.GONE);
            }
        }
        else {
            ac_lo_view2.setBackgroundColor(getResources().getColor(R.color.color_d43c33));
            ac_lo_view3.setBackgroundResource(R.drawable.login_round_red);
            ac_lo_view3.setTextColor(getResources().getColor(R.color.white));
            if (IsRegister) {
                ac_lo_content.setText("密码设置");
            }
            else {
                ac_lo_content.setText("身份已通过验证请重置密码");
            }

        }

    }

    /**
     * Returns to the given page, normally 0, with left-slide animations, restores the logo and
     * WeChat row, hides the step bar and agreement row, then wipes page 1 and 2 data.
     */
    public void goBack(int displayedChild) {
        ac_lo_ag.setVisibility(View.GONE);
        ac_lo_close.setVisibility(View.GONE);
        ac_lo_logo.setVisibility(View.VISIBLE);
        flipper.setInAnimation(this, R.anim.left_in);
        flipper.setOutAnimation(this, R.anim.left_out);
        flipper.setDisplayedChild(displayedChild);
        ac_lo_wx_lly.setVisibility(View.VISIBLE);
        ac_lo_lly.setVisibility(View.GONE);

        // 清理DATA
        cleanData();
    }

    /**
     * Clearing the fields fires their TextWatchers, which also turns the next and submit buttons
     * grey and disabled.
     */
    private void cleanData() {
        ac_lo_re_ph.setText("");
        ac_lo_re_pwd.setText("");
        ac_lo_pwd_ed1.setText("");
        ac_lo_pwd_ed2.setText("");

        // Stops any running resend countdown so it cannot relabel the button after the user has
        // left page 1.
        cancelTimer();

        mPhone = null;
        mPassWord = null;
        mCode = null;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the result code equals 100, the user state is broadcast without saving the phone or
        // login flag, and the screen closes.
        if (resultCode == ACTIVITY_RESULT_SUCCESS) {
            // 微信绑定回调login
            saveUserState(false);
            finish();
        }
    }

    /**
     * Only a true argument saves the login flag and mPhone; the "action_user_login" local
     * broadcast is sent in both cases.
     */
    private void saveUserState(boolean confirm) {
        if (confirm) {
            mPrefManager.saveLoginState(true);
            mPrefManager.savePhone(mPhone);
        }
        Intent intent = new Intent("action_user_login");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void cancelDialog() {

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void callBack(Boolean succuss, WXBindLoginRequest item) {
        WMHLog.e("login------------callBack" + item);
        if (item != null) {
            if (!TextUtils.isEmpty(PrefManager.getInstance(this).getClientId())) {
                item.setClientId(PrefManager.getInstance(this).getClientId());
            }
            // Attaches the id stored by onCreate through saveUUID, read back here with
            // getLocalUUID.
            item.setUuId(mPrefManager.getLocalUUID());
            verifyWXuser(item);
        }
    }

    private void verifyWXuser(WXBindLoginRequest item) {
        WMHLog.e("login------------verifyWXuser" + item.toString());
        Bundle bundle = new Bundle();
        // The WeChat request is stored under its own key with showtype 0, and its result is
        // handled in the LOADER_VERIFY_WXUSER branch of onLoadFinished.
        bundle.putInt(SHOWTYPE, 0);
        bundle.putParcelable(WXLOGIN_DATA, item);
        getSupportLoaderManager().initLoader(LoaderId.LOADER_VERIFY_WXUSER, bundle, this);
    }

    @Override
    public boolean onLongClick(View v) {
        // In any mode other than "release" a long press on the WeChat icon opens PortDialog;
        // returning true consumes the press so onClick does not also start a WeChat login.
        if (!UrlUtils.MODE.equals("release")) {
            new PortDialog(mContext).show();
        }
        return true;
    }

    private void startTimer() {
        // Builds a timer only when none exists, so pressing again while one runs restarts the same
        // timer.
        if (timer == null) {
            timer = new MyCountDownTimer(TIME, INTERVAL);
        }
        timer.start();
        // The get-code button stays disabled until cancelTimer runs, from onFinish, a failed
        // request, cleanData or finish.
        ac_lo_re_co.setEnabled(false);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            // Setting timer to null makes the next startTimer build a fresh countdown.
            timer = null;
        }
        ac_lo_re_co.setText("获取验证码");
        ac_lo_re_co.setEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the login page closes the screen; on page 1 or 2 it returns to page 0 and clears
        // the entered data.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (flipper.getDisplayedChild() == 0) {
                finish();
            }
            else {
                goBack(0);
            }
        }
        return false;
    }

    @Override
    public void finish() {
        // Stops the countdown first so no tick tries to update the button after the screen closes.
        cancelTimer();
        super.finish();
    }

    /**
     * Shows the seconds left on the get-code button and puts the button back when time runs out.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: 45,300 ms left shows "45s".
            long l = millisUntilFinished / 1000;
            ac_lo_re_co.setText(l + "s");
        }

        @Override
        public void onFinish() {
            // Resets the button label and enables the button again through the same path a failed
            // request uses.
            cancelTimer();
        }
    }
}
