/*
 * Lets a user who signed in through WeChat bind a phone number and password. The cached WeChat
 * profile fills the header and a request object. The user then asks for an SMS code, and binding
 * proceeds only when the typed phone and code equal the ones from the last successful send. doSend
 * stores netCode and codePhone and starts a 60-second timer, and onClick checks them. bindWXuser
 * copies the validated phone and password into mDatas and hands it to VerifyUserLoader; a "200"
 * reply in onLoadFinished records the login and closes the screen with result 100.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.commonlib.utils.SpUtils;
import com.selnelor.commonlib.utils.StringUtils;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.MyRequest;
import com.selnelor.entity.login.WXBindLoginRequest;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.loader.VerifyUserLoader;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.CircleImageView;
import com.selnelor.utils.UrlUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号页面
 *
 */
public class BindActivity extends BaseActivity implements IBaseView.InitUI, BaseActivity.BtnErrorClickListenr,
        View.OnClickListener, LoaderManager.LoaderCallbacks<String> {

    /**
     * Result code given to setResult after a successful bind, so the calling activity receives 100
     * in onActivityResult.
     */
    private final static int ACTIVITY_RESULT_SUCCESS = 100;
    private PrefManager mPrefManager;
    /**
     * Built by getCacheData from the cached WeChat profile; it stays null when there is no cache
     * or parsing failed, and then bindWXuser does nothing.
     */
    private WXBindLoginRequest mDatas;
    private Button mBt_resend;//发送验证码按钮
    /**
     * Code read from the "msg" field of the send response; it is null until a send succeeds, and
     * the typed code must equal it for a bind to start.
     */
    private String netCode;
    private EditText mEt_msg_code, mEt_bind_user_phone, mEt_bind_user_psw;
    private CircleImageView mIv_bind_user_head;
    private TextView mTv_bind_user_name;//微信名
    private Button mBt_bind_login;
    //用户手机号
    private String mPhone;
    //用户密码
    private String mPaw;
    //微信登录信息
    private final String WXLOGIN_DATA = "wxlogin_data";
    /**
     * Bundle keys under which bindWXuser passes the request and a show type of 1 to
     * VerifyUserLoader.
     */
    private final String SHOWTYPE = "showtype";
    /**
     * The same id starts VerifyUserLoader in bindWXuser and destroys it in onLoadFinished.
     */
    private final static int LOADER_VERIFY_WXUSER = 10001;
    /**
     * 获取验证码绑定的手机号
     */
    private String codePhone;
    /**
     * 倒计时是否进行中
     */
    private boolean mCounting;
    /**
     * Held in a field so onDestroy can cancel it; otherwise its ticks would keep changing this
     * screen's button after the activity is gone.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showContentView(R.layout.activity_user_bind, this);
        initEmptyView();
        initErrorView(this);
        initLoadingView();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    @Override
    public void onErrorClick() {

    }

    @Override
    public void initUi() {
        ViewFinder viewFinder = new ViewFinder(this);
        TextView tvName = (TextView) viewFinder.find(R.id.tv_title_name);
        ImageView ivBack = (ImageView) viewFinder.find(R.id.page_back_arrow);
        ivBack.setOnClickListener(this);
        tvName.setText(R.string.text_bind_phone_login);
        viewFinder.find(R.id.tv_right_text).setVisibility(View.GONE);

        //绑定头像
        mIv_bind_user_head = (CircleImageView) viewFinder.find(R.id.iv_bind_user_head);
        //绑定微信名
        mTv_bind_user_name = (TextView) viewFinder.find(R.id.tv_bind_user_name);
        //绑定手机号
        mEt_bind_user_phone = (EditText) viewFinder.find(R.id.et_bind_user_phone);
        //绑定密码
        mEt_bind_user_psw = (EditText) viewFinder.find(R.id.et_bind_user_psw);
        //绑定登录
        mBt_bind_login = (Button) viewFinder.find(R.id.bt_bind_login);
        //重新发送
        mBt_resend = (Button) viewFinder.find(R.id.bt_resend);
        mBt_resend.setOnClickListener(this);
        //验证码
        mEt_msg_code = (EditText) viewFinder.find(R.id.et_msg_code);

        // The send button needs exactly 11 characters and no running countdown: 10 digits keep it
        // disabled, and an 11th enables it unless mCounting is true.
        mEt_bind_user_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 11 && !mCounting) {
                    mBt_resend.setEnabled(true);
                } else {
                    mBt_resend.setEnabled(false);
                }
            }
        });

        mEt_bind_user_psw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length counts untrimmed text, so six spaces enable the button; verifyData
                // later trims the password and rejects an empty result.
                if (s.length() >= 6) {
                    mBt_bind_login.setEnabled(true);
                } else {
                    mBt_bind_login.setEnabled(false);
                }
            }
        });

        // getCacheData shows the loading dialog, and each of its paths dismisses it again, either
        // directly or through initData.
        getCacheData();
        initEvent();
    }

    /**
     * 初始化控件数据
     */
    private void initData() {
        if (mDatas != null) {
            dismissLoadingDialog();
            //设置微信名
            mTv_bind_user_name.setText(mDatas.getNickName());

            //设置头像
            Glide.with(this).load(mDatas.getHeadimgurl()).centerCrop().placeholder(R.drawable.placeholder_head).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    mIv_bind_user_head.setImageDrawable(glideDrawable);
                }
            });

        }
    }

    /**
     * 初始化缓存的数据
     */
    private void getCacheData() {
        showLoadingDialog();
        mPrefManager = PrefManager.getInstance(this);
        // The cache is a JSON string. All five fields read below must be present, or the
        // JSONException lands in the catch block.
        String data = SpUtils.getStringValue("key_login_wx_data", "");
        WMHLog.e("getCacheData   > " + data);
        if (!TextUtils.isEmpty(data)) {  //获取到数据直接显示
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(data);
                String nickname = jsonObject.getString("nickname");
                // sex is read through toString and parseInt, so both 1 and "1" give 1; a
                // non-numeric value throws NumberFormatException, which is also caught below.
                int sex = Integer.parseInt(jsonObject.get("sex").toString());
                String imageUrl = jsonObject.getString("headimgurl");
                String openId = jsonObject.getString("openid");
                String uninoId = jsonObject.getString("unionid");
                mDatas = new WXBindLoginRequest(this);
                // The uuid comes from PrefManager's local uuid, not from the cached profile.
                mDatas.setUuId(mPrefManager.getLocalUUID());
                mDatas.setSex(sex);
                mDatas.setNickName(nickname);
                mDatas.setHeadimgurl(imageUrl);
                mDatas.setOpenid(openId);
                mDatas.setUnionid(uninoId);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure leaves mDatas null, so a later bind tap stops at bindWXuser's null
                // check.
                mDatas = null;
                dismissLoadingDialog();
                initErrorView();
                return;
            }
            initData();
        } else {
            dismissLoadingDialog();
            initErrorView();
        }

    }


    private void initEvent() {
        mBt_bind_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_back_arrow:  //返回按钮
                finish();
                break;
            case R.id.bt_resend://发送验证码
                doSend(mEt_bind_user_phone.getText().toString().trim());
                break;
            case R.id.bt_bind_login:    //绑定登录
                // The phone must first equal codePhone, then the code must equal netCode. Before
                // any successful send codePhone is null, so equals is false and the mismatch toast
                // appears.
                if (mEt_bind_user_phone.getText().toString().trim().equals(codePhone)) {
                    if (mEt_msg_code.getText().toString().trim().equals(netCode)) {
                        bindWXuser(mDatas);
                    } else {
                        BaseToast.showToast("验证码输入不正确");
                        return;
                    }
                } else {
                    BaseToast.showToast("手机号码与验证码不匹配，请重新验证");
                    return;
                }
                break;
        }
    }

    /**
     * 发送验证码
     */
    @SuppressLint("StaticFieldLeak")
    private void doSend(final String phone) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Network exceptions turn into a null result, which onPostExecute hands to
                // responseFilter.
                MyRequest myRequest = new MyRequest(mContext);
                myRequest.setPhone(phone);
                try {
                    return BaseNetwork.syncPost(UrlUtils.getSendVerificationCodeUrl(), new Gson().toJson(myRequest), true);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String s) {
                // Stops here whenever responseFilter returns true for the raw response, including
                // a null one.
                if (responseFilter(s)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    netCode = jsonObject.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                    netCode = null;
                }
                // A missing "msg" field makes getString throw, which sets netCode to null. That
                // case and an empty msg both end in the failure toast without starting the
                // countdown.
                if (TextUtils.isEmpty(netCode)) {
                    BaseToast.showToast("获取失败，请稍后重试");
                    return;
                }
                // Recorded only after a non-empty code arrives, so onClick compares against the
                // number that actually received it.
                codePhone = phone;

                mEt_msg_code.requestFocus();
                mCounting = true;

                // Runs 60 s with 1 s ticks. onTick keeps the button disabled, so no second timer
                // can be started while this one runs.
                timer = new CountDownTimer(60 * 1000, 1000) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mBt_resend.setEnabled(false);
                        // With 59999 ms left, 59999 / 1000 is 59, and minus 1 the button shows
                        // "58s".
                        mBt_resend.setText(millisUntilFinished / 1000 - 1 + "s");
                    }

                    @Override
                    public void onFinish() {
                        // Re-enables the button whatever the phone field now holds; the watcher
                        // rechecks the length on the next edit.
                        mCounting = false;
                        mBt_resend.setEnabled(true);
                        mBt_resend.setText("发送验证码");
                    }
                }.start();
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 绑定已有账号
     */
    private void bindWXuser(WXBindLoginRequest datas) {
        // verifyData fills mPhone and mPaw as a side effect, so it must run before the two setters
        // below.
        if (datas != null && verifyData()) {
            datas.setPhone(mPhone);
            datas.setPassWord(mPaw);
            Bundle bundle = new Bundle();
            bundle.putInt(SHOWTYPE, 1);
            bundle.putParcelable(WXLOGIN_DATA, datas);
            // restartLoader drops any earlier loader with this id and creates a new
            // VerifyUserLoader with this bundle, so each tap sends the current phone and password.
            getSupportLoaderManager().restartLoader(LOADER_VERIFY_WXUSER, bundle, this);
            getSupportLoaderManager().initLoader(LOADER_VERIFY_WXUSER, bundle, this);
        }
    }

    /**
     * @return 验证手机号码和密码是否正确
     */
    private boolean verifyData() {
        mPhone = mEt_bind_user_phone.getText().toString().trim();
        mPaw = mEt_bind_user_psw.getText().toString().trim();

        // StringUtils.isPhoneNO decides the format here, while the send step only checked for 11
        // characters.
        if (!StringUtils.isPhoneNO(mPhone)) {
            BaseToast.showCenterToast(R.string.text_phone_err, BaseToast.ShowType.worn);

            return false;
        }
        if (TextUtils.isEmpty(mPaw)) {
            BaseToast.showCenterToast(R.string.text_psw_null, BaseToast.ShowType.worn);
            return false;
        }
        return true;
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // The loading dialog opens whenever a loader is created, and onLoadFinished closes it; an
        // unknown id returns null.
        showLoadingDialog();
        switch (id) {
            case LOADER_VERIFY_WXUSER:
                return new VerifyUserLoader(this, args);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        // The loader is destroyed at once, so LoaderManager will not deliver this same result
        // again.
        getSupportLoaderManager().destroyLoader(loader.getId());
        dismissLoadingDialog();
        if (responseFilter(data)) {
            return;
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
            String code = jsonObject.getString("code");
            // Only code "200" signs the user in, by saving the login state and the bound phone.
            // Any other code or a parse error leaves the screen open, with no message from this
            // method.
            if (code.equals("200")) {
                List<StoreEntity> storeEntities = new GsonUtil<List<StoreEntity>>() {
                }.deal(data);
                mPrefManager.saveLoginState(true);
                mPrefManager.savePhone(mPhone);
                setResult(ACTIVITY_RESULT_SUCCESS);
                finish();
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onLoaderReset(Loader<String> arg0) {

    }
}
