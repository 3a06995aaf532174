/*
 * A password-reset screen hosted by LoginActivity: it checks the phone, PIN and password fields,
 * asks the server to send a PIN, shows a 60-second countdown on the PIN button, and then sends the
 * reset request. onClick routes each button to reset(), requestPin() or clearing the phone field.
 * Both network calls share one loading dialog: it is shown before the request is queued and
 * dismissed in the callbacks, and pressing back on it cancels both requests. onResume registers
 * the fragment as the activity's PIN callback so that onPinReceived can fill the PIN field, and
 * onDestroy stops the timer, the requests and the dialog.
 */
package com.selnelor.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.bind.PasswordResetRequest;
import com.selnelor.entity.bind.PasswordResetResponse;
import com.selnelor.entity.bind.PinResponse;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.ui.LoginActivity;
import com.selnelor.utils.DeviceUtils;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.WmhTextUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResetPasswordFragment extends Fragment implements View.OnClickListener, LoginActivity.IPinCallback {
    /**
     * Log tag taken from tag(), which is the simple class name "LoginResetPasswordFragment".
     */
    private final String TAG = tag();
    private EditText mPinEdit;
    private EditText mPhoneEdit;
    private Button mReqPinBtn;
    private EditText mPasswordEdit;
    private EditText mConfirmPwdEdit;
    /**
     * The fragment's own countdown AsyncTask (the inner TimerTask, not java.util.TimerTask); a new
     * one is created after each successful PIN request.
     */
    private TimerTask mTimer;
    /**
     * Both requests are kept in fields so that cancelRequest() can cancel them from onDestroy or
     * from the back key on the loading dialog.
     */
    private JsonObjectRequest mResetRequest;
    private JsonObjectRequest mPinRequest;
    /**
     * Holds only the most recent dialog from showLoadingDlg(); the callbacks dismiss whichever
     * dialog this field points to when they run.
     */
    private Dialog mLoadingDlg;

    public static String tag() {
        return LoginResetPasswordFragment.class.getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login_reset_password, container, false);
        Button resetBtn = (Button) root.findViewById(R.id.password_reset_btn);
        resetBtn.setOnClickListener(this);

        ImageButton deletePhoneBtn = (ImageButton) root.findViewById(R.id.password_reset_delete_phone_btn);
        deletePhoneBtn.setOnClickListener(this);

        mReqPinBtn = (Button) root.findViewById(R.id.password_reset_pin_btn);
        mReqPinBtn.setOnClickListener(this);

        mPhoneEdit = (EditText) root.findViewById(R.id.password_reset_phone_edit);
        mPinEdit = (EditText) root.findViewById(R.id.password_reset_pin_edit);
        mPasswordEdit = (EditText) root.findViewById(R.id.password_reset_password_edit);
        mConfirmPwdEdit = (EditText) root.findViewById(R.id.password_reset_confirm_password_edit);

        // Pre-fills the phone field only when the activity already holds a non-empty phone number.
        if (!TextUtils.isEmpty(((LoginActivity) getActivity()).getPhone())) {
            mPhoneEdit.setText(((LoginActivity) getActivity()).getPhone());
        }
        return root;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the PIN callback, title and current-fragment id 1002 are set
        // again each time this screen comes back into view.
        super.onResume();
        ((LoginActivity) getActivity()).setPinCallback(this);
        ((LoginActivity) getActivity()).setTitle(R.string.reset_password_title);
        ((LoginActivity) getActivity()).setCurrentFragment(1002);
    }

    @Override
    public void onClick(View v) {
        // reset() and requestPin() can throw JSONException while building request bodies; the
        // exception is only printed, so a failed build sends nothing and shows no message.
        try {
            switch (v.getId()) {
                case R.id.password_reset_btn:
                    reset();
                    break;
                case R.id.password_reset_pin_btn:
                    requestPin();
                    break;
                case R.id.password_reset_delete_phone_btn:
                    mPhoneEdit.getEditableText().clear();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the countdown and both requests before dismissing the dialog, so no later
        // callback is left to touch this fragment's views.
        super.onDestroy();
        cancelTimer();
        cancelRequest();
        if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
            mLoadingDlg.dismiss();
        }
    }

    /**
     * Checks run in a fixed order: phone empty, phone format, PIN empty, password empty, password
     * length, confirmation match. The first check that fails shows a message, focuses that field
     * and returns, so nothing is sent until all of them pass.
     */
    private void reset() {
        PasswordResetRequest resetRequest = new PasswordResetRequest();
        String phone = mPhoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ((LoginActivity) getActivity()).showMsg(R.string.bind_phone_error);
            mPhoneEdit.requestFocus();
        } else {
            if (!WmhTextUtils.isCNPhoneNum(phone) && !WmhTextUtils.isHKPhoneNum(phone) && !WmhTextUtils.isTWPhoneNum(phone)
                    && !WmhTextUtils.isMCPhoneNum(phone)) {
                ((LoginActivity) getActivity()).showMsg(R.string.bind_phone_error);
                mPhoneEdit.requestFocus();
            } else {
                // Strips the country prefix. For "+86…", indexOf("86") is 1, so substring(3) keeps
                // the local digits; for "0086…", indexOf is 2, so substring(4). The first "86"
                // found is always the prefix itself.
                if (phone.startsWith("+86") || phone.startsWith("0086")) {
                    phone = phone.substring(phone.indexOf("86") + 2);
                }
                String pin = mPinEdit.getText().toString();
                if (TextUtils.isEmpty(pin)) {
                    ((LoginActivity) getActivity()).showMsg(R.string.bind_pin_empty);
                    mPinEdit.requestFocus();
                } else {
                    final String password = mPasswordEdit.getText().toString();
                    if (TextUtils.isEmpty(password)) {
                        ((LoginActivity) getActivity()).showMsg(R.string.bind_password_empty);
                        mPasswordEdit.requestFocus();
                    } else {
                        // Both ends are allowed: 6 to 18 characters, so a 5-character password is
                        // rejected and an 18-character one is accepted.
                        if (password.length() < 6 || password.length() > 18) {
                            ((LoginActivity) getActivity()).showMsg(R.string.bind_password_length_error);
                            mPasswordEdit.requestFocus();
                        } else {
                            String confirmPassword = mConfirmPwdEdit.getText().toString();
                            // On a mismatch both password fields are cleared, so the user types
                            // the pair again from the start.
                            if (!password.equals(confirmPassword)) {
                                ((LoginActivity) getActivity()).showMsg(R.string.bind_password_error);
                                mPasswordEdit.getEditableText().clear();
                                mConfirmPwdEdit.getEditableText().clear();
                                mPasswordEdit.requestFocus();
                            } else {
                                // The push client id is set only when the push SDK returns one;
                                // otherwise the request is sent without it.
                                String pushId = PushManager.getInstance().getClientid(getActivity().getApplicationContext());
                                if (!TextUtils.isEmpty(pushId)) {
                                    resetRequest.setClientId(pushId);
                                }
                                // A fresh random UUID is made for each reset attempt.
                                String codeId = UUID.randomUUID().toString();
                                resetRequest.setPhone(phone);
                                resetRequest.setPin(pin);
                                resetRequest.setPassword(password);
                                resetRequest.setUUID(codeId);
                                resetRequest.setVersionCode(DeviceUtils.getVersionCode(getActivity()));
                                Log.d(TAG, "reset : " + phone);
                                // The dialog has to exist before the request is queued, because
                                // both callbacks call mLoadingDlg.dismiss().
                                showLoadingDlg(getString(R.string.binding));
                                try {
                                    requestResetPassword(resetRequest);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }

                }
            }
        }
    }

    private void requestResetPassword(final PasswordResetRequest request) throws JSONException {
        Log.d(TAG, "requestResetPassword");
        // JsonObjectRequest with a non-null JSON body, built from request.toJsonObj(). On success
        // the reply is parsed into PasswordResetResponse and passed to the activity together with
        // the original request, and the activity decides what happens next. On a network error
        // only a failure message is shown.
        mResetRequest = new JsonObjectRequest(UrlUtils.getResetPasswordUrl(), request.toJsonObj(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        mLoadingDlg.dismiss();
                        PasswordResetResponse response = (PasswordResetResponse) WMHJsonParser.formJson(jsonObject, PasswordResetResponse.class);
                        Log.d(TAG, "requestResetPassword : " + jsonObject.toString());
                        ((LoginActivity) getActivity()).onPasswordResetResponse(response, request);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d(TAG, "requestResetPassword:onErrorResponse=" + volleyError);
                mLoadingDlg.dismiss();
                ((LoginActivity) getActivity()).showMsg(R.string.password_reset_failure);
            }
        });
        WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).addToRequestQueue(mResetRequest);
    }

    /**
     * request PIN
     *
     * @throws JSONException
     */
    private void requestPin() throws JSONException {


        // Unlike reset(), there is no separate empty check here; the region checks alone decide
        // whether the number is accepted.
        String phone = mPhoneEdit.getEditableText().toString();
        if (!WmhTextUtils.isCNPhoneNum(phone) && !WmhTextUtils.isHKPhoneNum(phone) && !WmhTextUtils.isTWPhoneNum(phone)
                && !WmhTextUtils.isMCPhoneNum(phone)) {
            ((LoginActivity) getActivity()).showMsg(R.string.bind_phone_error);
            mPhoneEdit.requestFocus();
        } else {
            // Applies the same region checks and "+86"/"0086" prefix stripping as reset().
            if (phone.startsWith("+86") || phone.startsWith("0086")) {
                phone = phone.substring(phone.indexOf("86") + 2);
            }
            Log.d(TAG, "requestPin: " + phone);
            showLoadingDlg(getString(R.string.bind_requesting_pin));
            // The normalized phone is put into the URL and the request carries no body.
            mPinRequest = new WMHJsonRequest(UrlUtils.getReqPinUrl(phone, true), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    mLoadingDlg.dismiss();
                    Log.d(TAG, "onResponse : " + jsonObject.toString());
                    PinResponse pinResponse = (PinResponse) WMHJsonParser.formJson(jsonObject, PinResponse.class);

                    Log.d(TAG, "onResponse2 : " + pinResponse.toString());
                    // The server code is compared as the string "200". Any other code shows the
                    // server's own message and starts no countdown; only success starts the
                    // 60-second timer.
                    if (!"200".equals(pinResponse.getCode())) {
                        ((LoginActivity) getActivity()).showMsg(pinResponse.getMsg());
                    } else {
                        mTimer = new TimerTask();
                        mTimer.execute();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    mLoadingDlg.dismiss();
                    // On failure any running countdown is stopped and the button is put back by
                    // hand. A cancelled AsyncTask never reaches onPostExecute, so that method
                    // cannot restore it here.
                    cancelTimer();
                    mReqPinBtn.setText(getString(R.string.bind_re_req_btn));
                    mReqPinBtn.setEnabled(true);
                    ((LoginActivity) getActivity()).showMsg(R.string.bind_req_pin_failure);
                    Log.d(TAG, "=====onErrorResponse=====" + volleyError.getMessage());
                }
            });
            WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).addToRequestQueue(mPinRequest);
        }
    }

    private void cancelRequest() {
        // Null-safe for a request that was never made, and skips a request that is already
        // cancelled.
        if (mResetRequest != null && !mResetRequest.isCanceled()) {
            mResetRequest.cancel();
        }
        if (mPinRequest != null && !mPinRequest.isCanceled()) {
            mPinRequest.cancel();
        }
    }

    private void showLoadingDlg(String content) {
        // Not cancelable by touch or by the default back handling, so the key listener below is
        // the only way the user can dismiss it.
        mLoadingDlg = new Dialog(getActivity(), R.style.SelneLorLoadingDialog);
        mLoadingDlg.setContentView(R.layout.dlg_loding);
        mLoadingDlg.setCancelable(false);
        mLoadingDlg.setCanceledOnTouchOutside(false);
        mLoadingDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back event is handled (repeat count 0). It cancels both requests
                // and dismisses the dialog; returning false leaves the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    Log.d(TAG, "showLoadingDlg : onKey");
                    cancelRequest();
                    dialog.dismiss();
                }
                return false;
            }
        });
        ImageView loadingImage = (ImageView) mLoadingDlg.findViewById(R.id.dlg_loading_image);
        loadingImage.setImageResource(R.drawable.loading);
        // The cast needs R.drawable.loading to be an animation-list drawable; the animation is
        // started by hand.
        AnimationDrawable animDrawable = (AnimationDrawable) loadingImage.getDrawable();
        animDrawable.start();
        ((TextView) mLoadingDlg.findViewById(R.id.dlg_content_text)).setText(content);
        mLoadingDlg.show();
    }

    private void cancelTimer() {
        // cancel(true) interrupts the worker thread. The InterruptedException from the sleep is
        // caught, and then the loop's isCancelled() check ends the countdown.
        if (mTimer != null && !mTimer.isCancelled()) {
            mTimer.cancel(true);
        }
    }

    @Override
    public void onPinReceived(String pinCode) {
        mPinEdit.setText(pinCode);
    }

    /**
     * Countdown shown on the PIN button. onPreExecute disables the button and shows 60,
     * doInBackground ticks once per second, onProgressUpdate redraws the text, and onPostExecute
     * enables the button again with the re-request label.
     */
    private class TimerTask extends AsyncTask<String, Integer, Integer> {

        private static final String LOG_TAG = "TimerTask";
        private String format;

        @Override
        protected Integer doInBackground(String... params) {
            int count = 60;
            // The pre-decrement means the first tick publishes 59 and the last one publishes 1.
            // That makes 59 one-second sleeps; the loop stops when count reaches 0.
            while (--count > 0 && !isCancelled()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                publishProgress(count);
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
            // The format string takes the remaining seconds as its single argument; the first
            // value shown is 60, before any tick.
            format = getString(R.string.bind_reqing_btn);
            mReqPinBtn.setText(String.format(format, 60));
        }

        @Override
        protected void onPostExecute(Integer integer) {
            mReqPinBtn.setText(getString(R.string.bind_re_req_btn));
            mReqPinBtn.setEnabled(true);
            Log.d(LOG_TAG, "=======onPostExecute======");
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Each progress update carries one value, the seconds left, which is formatted into
            // the same string kept from onPreExecute.
            int val = values[0];
            mReqPinBtn.setText(String.format(format, val));
        }
    }
}
