/*
 * Runs the phone-binding form of the login screen: the user requests a PIN for a phone number,
 * enters it together with a password typed twice, and submits a bind request. onClick sends button
 * taps to requestPin, bind, clearing the phone field, or the host's login page. A successful PIN
 * reply starts a TimerTask that disables the PIN button and counts down on it. bind checks the
 * fields in order, builds a BindRequest and shows the loading dialog, and requestBind then hands
 * the parsed reply to the host. mLoadingDlg, mTimer and the two request fields are shared, so
 * cancelTimer and cancelRequest can stop work from the dialog's back key and from onDestroy.
 */
package com.selnelor.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.igexin.sdk.PushManager;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.bind.BindRequest;
import com.selnelor.entity.bind.BindResponse;
import com.selnelor.entity.bind.PinResponse;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.ui.DisclaimerActivity;
import com.selnelor.ui.LoginActivity;
import com.selnelor.utils.DeviceUtils;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.WmhTextUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LoginActivity.IPinCallback so the host can push a received PIN into the form; every
 * getActivity use casts to LoginActivity, so the fragment only works inside that activity.
 */
public class LoginBindFragment extends Fragment implements View.OnClickListener, LoginActivity.IPinCallback {

    /**
     * Uses the class's simple name, the same value that tag() returns.
     */
    private final String TAG = tag();
    private EditText mPhoneEdit;       //手机号码；
    private EditText mPinEdit;         // PIN码；
    private EditText mPasswordEdit;    // 用户输入的密码；
    private EditText mConfirmPwdEdit;  // 用户确认输入的密码；
    private TextView mNoticeText;     
    /**
     * Replaced by each showLoadingDlg call; the response handlers and onDestroy dismiss whichever
     * dialog is current.
     */
    private Dialog mLoadingDlg = null;      //  加载信息提示框;
    private Button mReqPinBtn;    // 请求PIN码的按钮；
    /**
     * Holds only the latest countdown, which cancelTimer stops.
     */
    private TimerTask mTimer;   // 定时器；
    /**
     * Kept, like mPinRequest, so that cancelRequest can cancel a request still in flight.
     */
    private JsonObjectRequest mBindRequest;   // 绑定登录请求；
    private JsonObjectRequest mPinRequest;    // PIN码请求；
    
    /**
     * Static, so it can be used without an instance; it returns "LoginBindFragment".
     */
    public static String tag(){
        return LoginBindFragment.class.getSimpleName();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
     // 获取页面根节点；
        View root = inflater.inflate(R.layout.fragment_login_bind, container, false);
        // 绑定按钮；
        Button bindBtn = (Button)root.findViewById(R.id.bind_btn);
        bindBtn.setOnClickListener(this);
        // 删除手机号码；
        ImageButton deletePhone = (ImageButton)root.findViewById(R.id.bind_delete_phone_btn);
        deletePhone.setOnClickListener(this);
        // 获取PIN码按钮；
        mReqPinBtn = (Button)root.findViewById(R.id.bind_pin_btn);
        mReqPinBtn.setOnClickListener(this);
        // 已有账号登录；
        Button hasLogin = (Button)root.findViewById(R.id.login_have_account_btn);
        hasLogin.setOnClickListener(this);
        // 条款声明；
        mNoticeText = (TextView)root.findViewById(R.id.bind_notice_text);
        setNoticeText();
        
        // 手机号码；
        mPhoneEdit = (EditText)root.findViewById(R.id.bind_phone_edit);
        // 获取输入的PIN码；
        mPinEdit = (EditText)root.findViewById(R.id.bind_pin_edit);
        // 设置密码；
        mPasswordEdit = (EditText)root.findViewById(R.id.bind_password_edit);
        // 确认密码；
        mConfirmPwdEdit = (EditText)root.findViewById(R.id.bind_confirm_password_edit); 
     // 获取手机号码，从系统API；
        try {
            // A SecurityException from reading the device number is caught below and leaves the
            // field empty.
            String phoneNumber = DeviceUtils.getPhoneNumber(getActivity().getApplicationContext());
            if (!TextUtils.isEmpty(phoneNumber)) {
                // Prefills the number only when one was found and the host's login state is
                // LOGIN_STATE_BIND.
                if ( SelneLor.LOGIN_STATE_BIND == ((LoginActivity)getActivity()).getLoginState()) {
                    mPhoneEdit.setText(phoneNumber);
                } 
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        
        return root;
    } 
    
    // 设置条款声明；
    private void setNoticeText() {
        String noticeString = getString(R.string.bind_notice);
        NoLineClickSpan clickSpan = new NoLineClickSpan();
        SpannableString noticeSpan = new SpannableString(noticeString);
        // Paints the first 11 characters of bind_notice gray and makes the rest a link without
        // underline; the string must have at least 11 characters or setSpan throws.
        noticeSpan.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noticeSpan.setSpan(clickSpan, 11, noticeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The transparent highlight hides the tap flash on the link, and LinkMovementMethod is
        // what routes taps to the ClickableSpan.
        mNoticeText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        mNoticeText.setText(noticeSpan);
        mNoticeText.setLinkTextColor(getResources().getColor(R.color.bind_notice_statement));
        mNoticeText.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    // 打开免责声明；
    private void startDisclaimerAct() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), DisclaimerActivity.class);
        startActivity(intent);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        ((LoginActivity)getActivity()).setPinCallback(this);
        ((LoginActivity)getActivity()).setCurrentFragment(1001);
        ((LoginActivity)getActivity()).setTitle(R.string.bind_title);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown and any pending requests so that no callback touches the views after
        // destroy.
        cancelTimer();
        cancelRequest();
        if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
            mLoadingDlg.dismiss();
        }
    }
    
    // 显示加载信息提示；
    private void showLoadingDlg(String content) {
        // Builds a new dialog on each call and points mLoadingDlg at it.
        mLoadingDlg = new Dialog(getActivity(), R.style.SelneLorLoadingDialog);
        mLoadingDlg.setContentView(R.layout.dlg_loding);
        mLoadingDlg.setCancelable(false);  // 不允许取消；
        mLoadingDlg.setCanceledOnTouchOutside(false);    // 不允许点击取消；
        mLoadingDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Because the dialog is not cancelable, back would otherwise do nothing; the first
                // back press, not its repeats, cancels both requests and closes the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    Log.d(TAG, "showLoadingDlg : onKey");
                    cancelRequest();
                    dialog.dismiss();
                }

                return false;
            }
        });
        // 获取图片并显示
        ImageView loadingImage = (ImageView) mLoadingDlg.findViewById(R.id.dlg_loading_image);
        loadingImage.setImageResource(R.drawable.loading);
        // The loading drawable must be an AnimationDrawable for this cast.
        AnimationDrawable animDrawable = (AnimationDrawable) loadingImage.getDrawable();
        animDrawable.start();
        ((TextView) mLoadingDlg.findViewById(R.id.dlg_content_text)).setText(content);
        mLoadingDlg.show();
    }
    
    // 取消定时器；
    private void cancelTimer() {
        if (null == mTimer || mTimer.isCancelled())
            return;

        // cancel(true) interrupts the sleeping background thread; the loop then sees isCancelled
        // and exits, and onCancelled runs instead of onPostExecute, so the button label is not
        // restored here.
        mTimer.cancel(true);
    }
    
    // 绑定账号；
    private void bind() {
        // 绑定请求；
        final BindRequest bindRequest = new BindRequest();
        
        // 检查手机号码是否合法；
        String strPhone = mPhoneEdit.getText().toString();
        // Validation stops at the first failing field, shows its message and focuses it; it checks
        // the phone, then the PIN, then the password, then the confirmation.
        if (TextUtils.isEmpty(strPhone)) {
            ((LoginActivity)getActivity()).showMsg(R.string.bind_phone_error);
            mPhoneEdit.requestFocus();
        } else if (!WmhTextUtils.isCNPhoneNum(strPhone) && !WmhTextUtils.isHKPhoneNum(strPhone) && !WmhTextUtils.isTWPhoneNum(strPhone) && !WmhTextUtils.isMCPhoneNum(strPhone)) {
            ((LoginActivity)getActivity()).showMsg(R.string.bind_phone_error);
            mPhoneEdit.requestFocus();
        }else {
            // 过滤掉国家号前缀；
            if (strPhone.startsWith("+86") || strPhone.startsWith("0086")) 
                strPhone = strPhone.substring(strPhone.indexOf("86") + 2);
            
            // PIN码;
            String strPin = mPinEdit.getText().toString();
            if (TextUtils.isEmpty(strPin)) {
                ((LoginActivity)getActivity()).showMsg(R.string.bind_pin_empty);
                mPinEdit.requestFocus();
            } else {
                // 密码；
                String strPassword = mPasswordEdit.getText().toString();
                if (TextUtils.isEmpty(strPassword)) {
                    ((LoginActivity)getActivity()).showMsg(R.string.bind_password_empty);
                    mPasswordEdit.requestFocus();
                } else if (strPassword.length() < 6 || strPassword.length() > 18) {
                    ((LoginActivity)getActivity()).showMsg(R.string.bind_password_length_error);
                    mPasswordEdit.requestFocus();
                } else {
                    String strConfirmPwd = mConfirmPwdEdit.getText().toString();
                    if (!strPassword.equals(strConfirmPwd)){
                        ((LoginActivity)getActivity()).showMsg(R.string.bind_password_error);
                        // On a mismatch both password fields are cleared so the user types both
                        // again.
                        mPasswordEdit.getEditableText().clear();
                        mConfirmPwdEdit.getEditableText().clear();
                        mPasswordEdit.requestFocus();
                    } else {  
                        // 获取cid;
                        String cid = PushManager.getInstance().getClientid(getActivity().getApplicationContext());
                        // The push client id is attached only when one is available; otherwise the
                        // request goes without it.
                        if (!TextUtils.isEmpty(cid)) 
                            bindRequest.setClientId(cid);

                        // 生成UUID;
                        String uuid = UUID.randomUUID().toString();
                        bindRequest.setPhone(strPhone);
                        bindRequest.setPin(strPin);
                        bindRequest.setPassword(strPassword); 
                        bindRequest.setUUID(uuid);
                        bindRequest.setVersionCode(DeviceUtils.getVersionCode(getActivity()));
                        Log.d(TAG, "bind");
                        // 显示加载提示；
                        showLoadingDlg(getString(R.string.binding));   
                        
                        try {
                            requestBind(bindRequest);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }    
    }
    
    // 请求绑定账号；
    private void requestBind(final BindRequest bindRequest) throws JSONException {
        Log.d(TAG, "requestBind");
        // A non-null JSON body makes Volley's JsonObjectRequest a POST; the reply is parsed into a
        // BindResponse and passed with the original request to the host, which decides the
        // outcome.
        mBindRequest = new JsonObjectRequest(UrlUtils.getBindUrl(), bindRequest.toJsonObj(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                mLoadingDlg.dismiss();
                BindResponse bindResponse = (BindResponse)WMHJsonParser.formJson(response, BindResponse.class);
                Log.d(TAG, "requestBind : " + response.toString());
                ((LoginActivity)getActivity()).onBindReponse(bindResponse, bindRequest);
            }
            
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "reqBind:onErrorResponse=" + error);
                // A network failure only closes the dialog and shows a general failure message.
                mLoadingDlg.dismiss();
                ((LoginActivity)getActivity()).showMsg(R.string.bind_bind_failure);
            }
            
        });
        // Queued through the shared loader, while mBindRequest keeps the request for
        // cancelRequest.
        WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).addToRequestQueue(mBindRequest);
    }
    
    // 请求PIN码；
    private void requestPin() throws JSONException {
        String strPhoneTemp = mPhoneEdit.getEditableText().toString();
        // Needs at least 11 characters; longer input such as "+8613812345678" (14 characters) is
        // cut to its last 11, "13812345678".
        if (mPhoneEdit.getEditableText().length() < 11) {
            ((LoginActivity)getActivity()).showMsg(R.string.bind_phone_error);
            mPhoneEdit.requestFocus();
        } else {
            // 取最后11位作为手机号码；
            strPhoneTemp = strPhoneTemp.substring(strPhoneTemp.length() - 11, strPhoneTemp.length());
            Log.d(TAG, "requestPin: " + strPhoneTemp);
            
            showLoadingDlg(getString(R.string.bind_requesting_pin));
            // The phone goes in the URL and the body is null; the success handler checks the
            // server code before starting the countdown.
            mPinRequest = new WMHJsonRequest(UrlUtils.getReqPinUrl(strPhoneTemp, false), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    mLoadingDlg.dismiss();
                    Log.d(TAG, "requestPin onResponse : " + response.toString());
                    PinResponse pinResponse = (PinResponse)WMHJsonParser.formJson(response, PinResponse.class);
                    Log.d(TAG, "requestPin onResponse2 : " + pinResponse.toString());
                    // The code is compared as a string; anything other than "200" shows the
                    // server's message and starts no countdown.
                    if (!"200".equals(pinResponse.getCode())) {
                        ((LoginActivity)getActivity()).showMsg(pinResponse.getMsg());
                    } else {
                        // A new task is created for each success because an AsyncTask can be
                        // executed only once.
                        mTimer = new TimerTask();
                        mTimer.execute();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mLoadingDlg.dismiss();
                    // On failure any countdown is stopped and the button is enabled again with the
                    // retry label.
                    cancelTimer();
                    mReqPinBtn.setText(getString(R.string.bind_re_req_btn));
                    mReqPinBtn.setEnabled(true);
                    ((LoginActivity)getActivity()).showMsg(R.string.bind_req_pin_failure);
                    MyLog.d(TAG, "requestPin()=====onErrorResponse=====" + error);
                }
            });
            WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).addToRequestQueue(mPinRequest);
        }
    }
    
    // 取消加载请求；
    private void cancelRequest() {
        // Skips requests that were never created or are already cancelled.
        if (null != mBindRequest && !mBindRequest.isCanceled())
            mBindRequest.cancel();
        if (null != mPinRequest && !mPinRequest.isCanceled())
            mPinRequest.cancel();
    }
    
    @Override
    public void onClick(View v) {
        // One listener serves all four buttons, and the view id picks the action.
        switch (v.getId()) {
            case R.id.bind_delete_phone_btn:
                mPhoneEdit.getEditableText().clear(); 
                break;
                
            case R.id.bind_pin_btn: 
                try {
                    requestPin();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
                
            case R.id.login_have_account_btn:
                ((LoginActivity)getActivity()).startLogin();
                break;
                
            case R.id.bind_btn:
                bind();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPinReceived(String pin) {
        // Called by the host with a received PIN; it overwrites whatever is in the field.
        mPinEdit.setText(pin);
    }
    
    /**
     * 去除下划线；
     *
     */
    private class NoLineClickSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Keeps the link color set by setLinkTextColor in setNoticeText.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Log.d(TAG, "===========onClick============");
            startDisclaimerAct();
        }
    }
    
    /**
     * 更新重发PIN码的按钮显示时间；
     *
     */
    private class TimerTask extends AsyncTask<String, Integer, Integer> {
        private static final String LOG_TAG = "TimerTask";
        private String format; 
        
        @Override
        protected Integer doInBackground(String... params) {
            // The pre-decrement makes the loop run 59 times and publish 59 down to 1; with 60
            // shown by onPreExecute, the label goes from 60 to 1 over about 59 seconds.
            int time = 60;
            while (--time > 0) {
                // Checked on each pass, so a cancelled task leaves the loop instead of sleeping
                // again.
                if (!this.isCancelled()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    this.publishProgress(time);
                } else
                    break;      
            }
            
            return 0;
        }
        
        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.d(LOG_TAG, "=======onCancelled======");
        }

        @Override
        protected void onPreExecute() {
            mReqPinBtn.setEnabled(false);
            // bind_reqing_btn is a format string with one integer placeholder for the seconds
            // left.
            format = getString(R.string.bind_reqing_btn);
            mReqPinBtn.setText(String.format(format, 60));
        }

        @Override
        protected void onPostExecute(Integer state) {
            mReqPinBtn.setText(getString(R.string.bind_re_req_btn));
            mReqPinBtn.setEnabled(true);
            Log.d(LOG_TAG, "=======onPostExecute======");
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int value = values[0];
            // Runs on the UI thread, so the button can be updated directly.
            mReqPinBtn.setText(String.format(format, value));
        }
            
    }

}
