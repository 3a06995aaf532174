/*
 * Lets a signed-in user change one of three account fields: phone number, nickname or password.
 * The int extra ARG_PARAM1 (0, 1 or 2) picks the title and the single ViewStub page to inflate.
 * Each submit path checks its input locally, wraps it in a replaceInfoRequest parceled into a
 * Bundle, and starts a loader whose id selects the request. onLoadFinished parses the JSON "code"
 * field: a successful phone or password change logs out and reopens login, and a successful
 * nickname change finishes with result 1022. The get-code button is throttled by a 60-second
 * CountDownTimer through the shared mCancelled flag.
 */
package com.selnelor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.selnelor.R;
import com.selnelor.commonlib.base.SelneLorApp;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.commonlib.utils.StringUtils;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.replaceInfoRequest;
import com.selnelor.loader.ChangePhoneOrNameOrPswLoader;
import com.selnelor.loader.LoaderId;
import com.selnelor.service.FileUploadService;
import com.selnelor.ui.BaseActivity;

import org.json.JSONObject;

/**
 * The activity itself serves as click listener, loader callbacks and text watcher, so every
 * button, each request result and the nickname counter route back to methods of this class.
 */
public class ChangePhoneOrNameOrPswActivity extends BaseActivity implements View.OnClickListener, IBaseView.InitUI, LoaderManager.LoaderCallbacks<String>, TextWatcher {
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    /**
     * Bundle key under which each submit method stores its replaceInfoRequest; the Bundle reaches
     * ChangePhoneOrNameOrPswLoader as its loader args.
     */
    private static final String CHANGE_DATA = "change_data";
    /**
     * Read from ARG_PARAM1 with -1 as default; for any value other than 0, 1 or 2 no stub is
     * inflated and rootView stays null.
     */
    private int mShowType; // 标识展示哪一个页面 0手机，1名称，2密码
    private EditText et_change_name;
    private TextView mTv_change_phone_time;
    private EditText mEt_change_phone_phone;
    private EditText mEt_change_phone_code;
    private EditText mEt_change_psw_old;
    private EditText mEt_change_psw_new;
    private EditText mEt_change_psw_new_again;
    private static final int SDK_PAY_FLAG = 1;
    private TextView mTv_change_name_num;
    /**
     * Root of the one inflated sub-layout; the page init methods look up their views inside it, so
     * it has to be set before they run.
     */
    View rootView;

    private static String TAG = "ChangePhoneOrNameOrPswActivity";
    PrefManager mPrefManager;
    private String mNameStr; // 昵称
    /**
     * Registered in initRevice from onCreate and unregistered in onDestroy.
     */
    MainReceiver mMainReceiver;
    IntentFilter mBroadcastFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShowType = getIntent().getIntExtra(ARG_PARAM1, -1);
        // Has to follow reading mShowType, because that value picks both the title and the page.
        initRootView(mShowType);
        initRevice();
        // Kept for exitApp, which clears the login state through it.
        mPrefManager = PrefManager.getInstance(UIUtils.getContext());
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private void initRevice() {
        mMainReceiver = new MainReceiver();
        mBroadcastFilter = new IntentFilter("broadcast_action_name_upload");
        // From here MainReceiver gets only broadcasts whose action matches this filter.
        registerReceiver(mMainReceiver, mBroadcastFilter);
    }

    private void initRootView(int mShowType) {

        View mTitleView = initTitleBar(mShowType);
        setTitleView(mTitleView);
        showContentView(R.layout.activity_change_datum, this);

        // In each case the stub is inflated first and then its views are wired, since the init
        // method reads from rootView.
        switch (mShowType) {
            case 0:
                rootView = initViewStub(R.id.vs_change_phone, R.id.layout_change_phone_inflate);
                initChangePhoneView();
                break;
            case 1:
                rootView = initViewStub(R.id.vs_change_name, R.id.layout_change_name_inflate);
                changeName();
                break;
            case 2:
                rootView = initViewStub(R.id.vs_change_psw, R.id.layout_change_psw_inflate);
                initChangePswView();
                break;
        }
    }

    private void changePhone() {
        // Checks in order: code not empty, phone not empty, phone passes StringUtils.isPhoneNO,
        // phone differs from the stored one; the first failure shows a warning toast and returns
        // with no request. For example, re-entering the stored number passes the first three
        // checks and stops at the last.
        String phone = mEt_change_phone_phone.getText().toString().trim();
        String pin = mEt_change_phone_code.getText().toString().trim();
        if (TextUtils.isEmpty(pin)) {
            BaseToast.showCenterToast(R.string.text_pin_null, BaseToast.ShowType.worn);
           return;
        }
        // 判断手机号是否合法
        if (TextUtils.isEmpty(phone)) {
            BaseToast.showCenterToast(R.string.text_phone_null, BaseToast.ShowType.worn);
            return;
        }
        if (!StringUtils.isPhoneNO(phone)) {
            BaseToast.showCenterToast(R.string.toast_phone_is_error, BaseToast.ShowType.worn);
            return;
        }
        // 判断修改的手机号是否与当前手机号一致
        if (phone.equals(PrefManager.getInstance(UIUtils.getContext()).getPhone())) {
            BaseToast.showCenterToast(R.string.text_phone_content_err, BaseToast.ShowType.worn);
            return;
        }
        // The request travels to the loader inside the Bundle, parceled under CHANGE_DATA.
        replaceInfoRequest mRequest = new replaceInfoRequest(replaceInfoRequest.CHANGE_PHONE, pin, phone, this);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable(CHANGE_DATA,mRequest);
        // initLoader reuses an existing loader with the same id; onLoadFinished destroys each
        // finished loader so a later submit gets a new loader with the new args.
        getSupportLoaderManager().initLoader(LoaderId.LOADER_CHANGE_PHONE, mBundle, this);
    }

    private void changeName() {
        // Wires the nickname page: this activity is registered as text watcher so the counter
        // follows typing, and ARG_PARAM2, when present, is prefilled.
        et_change_name = (EditText) rootView.findViewById(R.id.et_change_name);
        mTv_change_name_num = (TextView) rootView.findViewById(R.id.tv_change_name_num);
        et_change_name.addTextChangedListener(ChangePhoneOrNameOrPswActivity.this);
        String mParam2 = getIntent().getStringExtra(ARG_PARAM2);
        if (!TextUtils.isEmpty(mParam2)) {
            et_change_name.setText(mParam2);
            // Puts the cursor after the last prefilled character so typing appends.
            et_change_name.setSelection(et_change_name.getText().length());
        }
        et_change_name.requestFocus();
        // Opens the soft keyboard on the name field 500 ms after setup, through
        // SelneLorApp.postTaskDelayed.
        SelneLorApp.postTaskDelayed(new Runnable() {
            @Override
            public void run() {
                et_change_name.setFocusable(true);
                showSoftInput(et_change_name);
            }
        }, 500);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The counter shows length out of 12, e.g. "5/12" for five characters; at lengths over 12
        // it is not updated and keeps its last text, such as "12/12".
        int length = s.length();
        if (length <= 12) {
            mTv_change_name_num.setText(length + "/12");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    private void changePsw() {
        // Checks in order: old password present, both new fields present, the two new entries
        // equal, new differs from old, new at least 6 characters. For example, old "abc123" with
        // "abc12" typed twice passes the first four checks and is stopped by length 5 < 6.
        String psw_old = mEt_change_psw_old.getText().toString().trim();
        String psw_new = mEt_change_psw_new.getText().toString().trim();
        String psw_new_again = mEt_change_psw_new_again.getText().toString().trim();
        // 判断旧密码是否为空
        if (TextUtils.isEmpty(psw_old)) {
            BaseToast.showCenterToast(R.string.text_psw_null, BaseToast.ShowType.worn);
            return;
        }
        // 判断两次密码是否一致
        if (TextUtils.isEmpty(psw_new) || TextUtils.isEmpty(psw_new_again)) {
            BaseToast.showCenterToast(R.string.text_psw_new_null, BaseToast.ShowType.worn);
            return;
        }
        if (!psw_new.equals(psw_new_again)) {
            BaseToast.showCenterToast(R.string.text_psw_err, BaseToast.ShowType.worn);
            return;
        }
        if (psw_old.equals(psw_new)) { // 新旧密码一样
            BaseToast.showCenterToast(R.string.text_psw_content_err, BaseToast.ShowType.worn);
            return;
        }
        // psw_new was already trimmed above, so psw has the same value and length.
        String psw = psw_new.trim().toString();
        if (psw.length() < 6) {
            BaseToast.showCenterToast(R.string.toast_phone_is_format_err, BaseToast.ShowType.worn);
            return;
        } else {
            // Both new entries are equal by this point, so passing psw_new_again sends the same
            // value as psw_new.
            replaceInfoRequest mRequest = new replaceInfoRequest(this, replaceInfoRequest.CHANGE_PSW, psw_old, psw_new_again);
            Bundle mBundle = new Bundle();
            mBundle.putParcelable(CHANGE_DATA,mRequest);
            getSupportLoaderManager().initLoader(LoaderId.LOADER_CHANGE_PSW, mBundle, this);
        }
    }

    private void initChangePswView() {
        // Finds the three password fields inside rootView; changePsw reads them on submit.
        mEt_change_psw_old = (EditText) rootView.findViewById(R.id.et_change_psw_old);
        mEt_change_psw_new = (EditText) rootView.findViewById(R.id.et_change_psw_new);
        mEt_change_psw_new_again = (EditText) rootView.findViewById(R.id.et_change_psw_new_again);
        TextView mTv_change_psw_commint = (TextView) rootView.findViewById(R.id.tv_change_psw_commint);
        mTv_change_psw_commint.setOnClickListener(this);
    }

    private void initChangePhoneView() {
        // The stored phone is wrapped in a font tag so Html.fromHtml renders the number in a
        // darker color after the plain label.
        String label = "当前手机号码:";
        String currentPhone = PrefManager.getInstance(UIUtils.getContext()).getPhone();
        String phoneHtml = "<font color=\"#262626\">" + currentPhone + "</font>";
        String html = label + phoneHtml;
        TextView mTv_change_phone_phone = (TextView) rootView.findViewById(R.id.tv_change_phone_phone);
        mTv_change_phone_phone.setText(Html.fromHtml(html));
        mEt_change_phone_phone = (EditText) rootView.findViewById(R.id.et_change_phone_phone);
        mEt_change_phone_code = (EditText) rootView.findViewById(R.id.et_change_phone_code);
        mTv_change_phone_time = (TextView) rootView.findViewById(R.id.tv_change_phone_time);
        // The countdown text view also acts as the get-code button.
        mTv_change_phone_time.setOnClickListener(this);
        TextView mTv_change_phone_commint = (TextView) rootView.findViewById(R.id.tv_change_phone_commint);
        mTv_change_phone_commint.setOnClickListener(this);
    }

    /**
     * 配置带返回按钮的自定义标题栏
     */
    private TextView tvTitle;

    private View initTitleBar(int showType) {
        // Picks the title string by showType; only showType 1 sets the right-hand text visible,
        // and its click leads to returnUserName. For any other showType mResTextId stays -1.
        View titleBar = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView ivBack = (ImageView) titleBar.findViewById(R.id.page_back_arrow);
        TextView tvRightText = (TextView) titleBar.findViewById(R.id.tv_right_text);
        tvTitle = (TextView) titleBar.findViewById(R.id.tv_title_name);
        int mResTextId = -1;
        if (showType == 0) {
            mResTextId = R.string.change_phone_title;
        } else if (showType == 1) {
            mResTextId = R.string.change_name_title;
            tvRightText.setVisibility(View.VISIBLE);
        } else if (showType == 2) {
            mResTextId = R.string.change_psw_title;
        }
        tvTitle.setText(UIUtils.getString(mResTextId));
        tvTitle.setTextColor(Color.BLACK);
        tvRightText.setText(UIUtils.getString(R.string.create_extended_customer_title_right));
        ivBack.setImageResource(R.drawable.icon_back_arrow_black);
        tvRightText.setTextColor(UIUtils.getColor(R.color.color_ce4e4e));
        tvRightText.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        return titleBar;
    }

    private View initViewStub(int viewStubId, int layoutResId) {
        // Inflates the stub, then returns the root of the inflated layout looked up by
        // layoutResId; a ViewStub can be inflated only once, and initRootView calls this once.
        ViewStub vsPageNoData = (ViewStub) findViewById(viewStubId);
        vsPageNoData.inflate();
        return findViewById(layoutResId);
    }

    @Override
    public void initUi() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_back_arrow:// 标题左侧
                // The keyboard is hidden through tvTitle before the screen closes.
                hideSoftInput(tvTitle);
                finish();
                break;
            case R.id.tv_change_phone_commint:// 提交
                changePhone();
                break;
            case R.id.tv_change_phone_time:// 计时
                // Sends a code request only when no countdown is running; see getPin.
                getPin();
                break;
            case R.id.tv_change_psw_commint: // 提交修改
                changePsw();
                break;
            case R.id.tv_right_text: // 标题右侧
                // Only acts when the nickname page is shown, as returnUserName checks mShowType.
                hideSoftInput(tvTitle);
                returnUserName();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getPin() {
        // Repeats the phone empty and format checks of changePhone, but needs no code and allows
        // the stored number.
        String phone = mEt_change_phone_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            BaseToast.showCenterToast(R.string.text_phone_null, BaseToast.ShowType.worn);
            return;
        }
        if (!StringUtils.isPhoneNO(phone)) {
            BaseToast.showCenterToast(R.string.toast_phone_is_error, BaseToast.ShowType.worn);
            return;
        }
        // mCancelled is false once the countdown has ticked until onFinish sets it true, so taps
        // during the countdown send nothing.
        if (mCancelled) {
            replaceInfoRequest mRequest = new replaceInfoRequest(phone);
            Bundle mBundle = new Bundle();
            mBundle.putParcelable(CHANGE_DATA,mRequest);
            getSupportLoaderManager().initLoader(LoaderId.LOADER_CHANGE_PHONE_PIN, mBundle, this);
        }
    }

    /**
     * Shared by getPin and the timer: true means a new code may be requested.
     */
    boolean mCancelled = true;

    private void uploadName(String data) {
        // Hands the nickname to FileUploadService as a start command with change type 101 and the
        // text under "file_data"; the outcome comes back as the broadcast MainReceiver listens
        // for.
        Intent intent = new Intent("action.service.file.uploadPhoto");
        intent.setClass(ChangePhoneOrNameOrPswActivity.this, FileUploadService.class);
        intent.putExtra("key_change_type", 101);
        intent.putExtra("file_data", data);
        startService(intent);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // Each created loader shows the dialog; onLoadFinished dismisses it.
        showLoadingDialog();
        // Each known id builds the same loader class with that id, which selects the request it
        // sends; unknown ids return null.
        switch (id) {
            case LoaderId.LOADER_CHANGE_PHONE: // 更换手机号
                return new ChangePhoneOrNameOrPswLoader(this, LoaderId.LOADER_CHANGE_PHONE, args);
            case LoaderId.LOADER_CHANGE_PSW: // 更换密码
                return new ChangePhoneOrNameOrPswLoader(this, LoaderId.LOADER_CHANGE_PSW, args);
            case LoaderId.LOADER_CHANGE_PHONE_PIN: // 获取验证码
                return new ChangePhoneOrNameOrPswLoader(this, LoaderId.LOADER_CHANGE_PHONE_PIN, args);
            case LoaderId.LOADER_CHANGE_NAME: // 修改用户昵称
                return new ChangePhoneOrNameOrPswLoader(this, LoaderId.LOADER_CHANGE_NAME, args);
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        dismissLoadingDialog();
        // Destroying the finished loader lets the next initLoader with this id create a new loader
        // with new args instead of reusing this one.
        getSupportLoaderManager().destroyLoader(loader.getId());
        int id = loader.getId();
        switch (id) {
            case LoaderId.LOADER_CHANGE_PHONE:
                // When responseFilter returns true, handling ends here and this method shows no
                // toast.
                if (responseFilter(data)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    String mCode = json.getString("code");
                    // Success is only the string "200"; any other code goes to the failure toast,
                    // and a missing "code" field or unparsable data reaches the catch, which shows
                    // the same toast.
                    if (mCode.equals("200")) {
                        BaseToast.showToast(R.string.text_change_phone_success);
                        // After a phone change the session ends and the user is sent to log in
                        // again.
                        exitApp();
                    } else {
                        BaseToast.showToast(R.string.text_change_phone_err);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BaseToast.showToast(R.string.text_change_phone_err);
                }
                break;
            case LoaderId.LOADER_CHANGE_PSW:
                if (responseFilter(data)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    String mCode = json.getString("code");
                    if (mCode.equals("200")) {
                        BaseToast.showToast(R.string.text_change_name_success);
                        exitApp();
                    } else {
                        BaseToast.showToast(R.string.text_change_name_err);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BaseToast.showToast(R.string.text_change_name_err);
                }
                break;
            case LoaderId.LOADER_CHANGE_PHONE_PIN:
                if (responseFilter(data)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    String mCode = json.getString("code");
                    if (mCode.equals("200")) {
                        BaseToast.showToast(R.string.text_getpin_success);
                        // The countdown starts only after the server reports success, so a failed
                        // request leaves the button usable at once.
                        timer.start();
                    } else {
                        BaseToast.showToast(R.string.text_getpin_err);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BaseToast.showToast(R.string.text_getpin_err);
                }
                break;
            case LoaderId.LOADER_CHANGE_NAME:
                if (responseFilter(data)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    String mCode = json.getString("code");
                    if (mCode.equals("200")) {
                        BaseToast.showToast(R.string.text_change_name_success);
                        // Returns result code 1022 with the saved nickname under "data", then
                        // closes.
                        Intent intent = new Intent();
                        setResult(1022, intent);
                        intent.putExtra("data", mNameStr);
                        finish();
                    } else {
                        BaseToast.showToast(R.string.text_change_name_err);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BaseToast.showToast(R.string.text_change_name_err);
                }
                break;
        }
    }

    /**
     * 退出APP
     */
    private void exitApp() {
        // Starts the chat-client logout with empty callbacks, so its outcome is not acted on,
        // clears the saved login state and opens LoginActivity_1 as a new task with the old task
        // cleared, so Back does not return here.
        EMClient.getInstance().logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
            }
        });
        mPrefManager.saveLoginState(false);
        Intent mIntent = new Intent(ChangePhoneOrNameOrPswActivity.this, LoginActivity_1.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mIntent);
        finish();
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in initRevice.
        if (mMainReceiver != null) {
            unregisterReceiver(mMainReceiver);
        }
        // Cancelling keeps ticks from updating the text view once the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    private void returnUserName() {
        // Acts only when mShowType is 1; an empty trimmed name shows a warning. The name is kept
        // in mNameStr so the LOADER_CHANGE_NAME branch can return it.
        if (mShowType == 1) {
            mNameStr = et_change_name.getText().toString().trim();
            if (TextUtils.isEmpty(mNameStr)) {
                BaseToast.showCenterToast(R.string.text_name_null, BaseToast.ShowType.worn);
                return;
            }
            replaceInfoRequest mRequest = new replaceInfoRequest(this, replaceInfoRequest.CHANGE_NAME, mNameStr);
            Bundle mBundle = new Bundle();
            mBundle.putParcelable(CHANGE_DATA,mRequest);
            getSupportLoaderManager().initLoader(LoaderId.LOADER_CHANGE_NAME, mBundle, this);
        }
    }

    /**
     * Reports the nickname upload result sent as a broadcast: status 0 shows the success toast,
     * and any other value, including the -1 default when the extra is missing, shows the failure
     * toast.
     */
    class MainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("broadcast_action_name_upload".equals(action)) {
                int mStatus = intent.getIntExtra("file_upload_status", -1);
                if (mStatus == 0) {
                    BaseToast.showCenterToast(R.string.text_name_success, BaseToast.ShowType.worn);
                } else {
                    BaseToast.showCenterToast(R.string.text_name_err, BaseToast.ShowType.worn);
                }
            }
        }
    }

    /**
     * Counts down 60 s in 1-second steps; onTick shows whole seconds left, e.g. 42700 ms gives
     * "42s", grays the text and marks a countdown as running.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            mTv_change_phone_time.setText(l / 1000 + "s");
            mCancelled = false;
            mTv_change_phone_time.setTextColor(getResources().getColor(R.color.color_999999));
            WMHLog.e("jason_log", "s :" + l / 1000);
        }

        @Override
        public void onFinish() {
            // Allows code requests again and shows the resend label in the highlight color.
            mCancelled = true;
            mTv_change_phone_time.setText("重新发送");
            mTv_change_phone_time.setTextColor(getResources().getColor(R.color.color_d43c33));
            WMHLog.e("jason_log", "mCancelled :" + mCancelled);
        }
    };
}
