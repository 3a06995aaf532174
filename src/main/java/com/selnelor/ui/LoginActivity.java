/*
 * Runs the sign-in screen: it picks a bind or login fragment from the "login_state" extra, swaps
 * fragments on a back stack, and turns server replies into saved credentials and the next
 * activity. Fragments report back through the public methods here: setCurrentFragment controls the
 * back button, setPinCallback lets a fragment receive a PIN, and onLoginReponse, onBindReponse and
 * onPasswordResetResponse all lead into onSuccess. A receiver registered in onCreate and removed
 * in onDestroy reads incoming SMS for that PIN. Static helpers let any activity force a logout,
 * which clears stored credentials and reopens this screen.
 */
package com.selnelor.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.bind.BindRequest;
import com.selnelor.entity.bind.BindRequestBase;
import com.selnelor.entity.bind.BindResponse;
import com.selnelor.entity.bind.LoginRequest;
import com.selnelor.entity.bind.LoginResponse;
import com.selnelor.entity.bind.PasswordResetRequest;
import com.selnelor.entity.bind.PasswordResetResponse;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.fragment.LoginBindFragment;
import com.selnelor.ui.fragment.LoginFragment;
import com.selnelor.ui.fragment.LoginResetPasswordFragment;

import java.util.ArrayList;

/**
 * Hosts the login, bind and reset-password fragments in the login_content_fragment container and
 * handles the left action button itself.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LoginActivity extends FragmentActivity implements
        OnClickListener {
    private final String TAG = LoginActivity.class.getSimpleName();
    
    private TextView mTitleText;
    private ImageButton mLeftActionBtn;
    
    private DBManager mDBManager;
    private PrefManager mPrefManager;
    
    private FragmentManager mFragmentMgr;
    private SmsReceiver mSmsReceiver;
    private IntentFilter mFilter;
    
    /**
     * Fragment flag last reported by a fragment; setCurrentFragment compares it with 1000 and 1001
     * to decide whether the back button is shown.
     */
    private int mCurrentFragment = 1001;
    private String mLoginPhone;
    
    /**
     * Stays -1 until onCreate reads the intent; every later branch (start fragment, back result,
     * button visibility, success route) depends on it.
     */
    private int mLoginState = -1;
    /**
     * Shared by every instance; it stops a second logout dialog from opening while one is showing,
     * and onCreate resets it to false.
     */
    public static boolean isLoginOut = false;
    /**
     * Set by a fragment waiting for an SMS PIN; the receiver calls it, and it is cleared when flag
     * 1000 is reported.
     */
    private IPinCallback mPinCallback;
    
    private long clickTime = 0;
    private int clickCount = 0;
    
    /**
     * Synchronized on the class so that two callers racing on a login error produce only one
     * dialog; later calls do nothing until a new LoginActivity runs onCreate.
     */
    public synchronized static void loginStateError(Activity act, int loginState, String phone){
        if(!isLoginOut){
            isLoginOut = true;
            showLoginOutDlg(act, loginState, phone);
        }
    }
    
    /**
     * Shows a modal dialog whose OK button is the only way out; pressing it dismisses the dialog
     * and calls doLoginOut with the same state and phone.
     */
    public static void showLoginOutDlg(final Activity act , final int loginState, final String phone){
        final Dialog dialog = new Dialog(act, R.style.SelneLorDialog);
        dialog.setContentView(R.layout.dlg_order_confirm);
        OnClickListener click = new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_dlg_ok:
                        dialog.dismiss();
                        doLoginOut(act, loginState, phone);
                        
                        break;
    
                    default:
                        break;
                }
                
            }
        };
        // Back presses and outside touches are ignored, so the user cannot skip the logout.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ((TextView)dialog.findViewById(R.id.dlg_content_text)).setText(R.string.login_202);
        ((Button) dialog.findViewById(R.id.btn_dlg_ok)).setOnClickListener(click);
        dialog.show();
    }
    
    /**
     * Blanks the stored client id and UUID and marks the user logged out, then starts this
     * activity with the given state so onCreate chooses the matching fragment.
     */
    public synchronized static void doLoginOut(Activity act, int loginState, String phone){
        PrefManager.getInstance(act.getApplicationContext()).saveClientId("");
        PrefManager.getInstance(act.getApplicationContext()).saveUUID("");
        PrefManager.getInstance(act.getApplicationContext()).saveLoginState(false);
        Intent intent = new Intent();
        intent.setClass(act, LoginActivity.class);
        intent.putExtra("login_state", loginState);
        // The phone extra is added only when non-null; onCreate then reads null from
        // getStringExtra.
        if(phone != null){
            intent.putExtra("phone", phone);
        }
        act.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        
        // Clears the static guard, so a later login error can show the dialog again.
        isLoginOut = false;
        
        if(getIntent() != null){
            // With no "login_state" extra, the bind flow is the default.
            mLoginState = getIntent().getIntExtra("login_state", SelneLor.LOGIN_STATE_BIND);
            mLoginPhone = getIntent().getStringExtra("phone");
        }
        
        mDBManager = DBManager.getInstance(getApplicationContext());
        mPrefManager = PrefManager.getInstance(getApplicationContext());
        
        mFragmentMgr = getSupportFragmentManager();
        
        mTitleText = (TextView) findViewById(R.id.login_title_text);
        mTitleText.setOnClickListener(this);
        mLeftActionBtn = (ImageButton) findViewById(R.id.login_left_action_btn);
        mLeftActionBtn.setOnClickListener(this);

        mSmsReceiver = new SmsReceiver();
        mFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Priority 1000 places this receiver early among receivers of the ordered SMS broadcast.
        mFilter.setPriority(1000);
        registerReceiver(mSmsReceiver, mFilter);

        // Bind, add-account and account-changed states start on the bind fragment; the
        // login-family states start on the login fragment; any other value shows an error toast
        // and closes the activity.
        if(SelneLor.LOGIN_STATE_BIND == mLoginState ||
                SelneLor.LOGIN_STATE_ADD_ACCOUNT == mLoginState || 
                SelneLor.LOGIN_STATE_ACCOUNT_CHANGED == mLoginState){
            addBindFragment();
        }else if (SelneLor.LOGIN_STATE_LOGIN == mLoginState ||
                SelneLor.LOGIN_STATE_LOGIN_OUT == mLoginState ||
                SelneLor.LOGIN_STATE_UNLOGINED_MAIN == mLoginState ||
                SelneLor.LOGIN_STATE_UNLOGINED == mLoginState ||
                SelneLor.LOGIN_STATE_SWITCH_ACCOUNT == getLoginState()) {
            addLoginFragment();
        }else {
            showMsg(R.string.data_error);
            finish();
        }
        
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * With an empty back stack the activity closes, first setting RESULT_CANCELED for the
     * add-account and main-unlogged-in states so the caller can tell the user left without signing
     * in; otherwise it removes the current fragment.
     */
    private void backAction() {
        Log.d(TAG, "backAction : = " + mFragmentMgr.getBackStackEntryCount());
        if(mFragmentMgr.getBackStackEntryCount() == 0){
            if(SelneLor.LOGIN_STATE_ADD_ACCOUNT == mLoginState){
                setResult(RESULT_CANCELED);
            }else if(SelneLor.LOGIN_STATE_UNLOGINED_MAIN == mLoginState){
                setResult(RESULT_CANCELED);
            }
            finish();
        }else{
            // The tag comes from the last flag a fragment reported; when FragmentHelper has no tag
            // for that flag, nothing happens.
            String tag = FragmentHelper.getTag(mCurrentFragment);
            if(tag != null){
                cancel(tag);
            }
        }
    }

    public void setPinCallback(IPinCallback callback){
        mPinCallback = callback;
    }
    
    public void onFragmentShow(int fragmentFlag) {
        mCurrentFragment = fragmentFlag;
    }

    public String getPhone() {
        return mLoginPhone;
    }
    
    public void setPhone(String phone){
        mLoginPhone = phone;
    }
    
    /**
     * Removes the tagged fragment if it is present, then pops the back stack whether or not it was
     * found, so the back stack shrinks by one entry either way.
     */
    public void cancel(String tag){
        Fragment fragment = mFragmentMgr.findFragmentByTag(tag);
        if(fragment != null){
            FragmentTransaction fTransaction = mFragmentMgr.beginTransaction();
            fTransaction.remove(fragment);
            fTransaction.commit();
        }
        mFragmentMgr.popBackStack();
    }
    
    private void addBindFragment(){
        // Skips the add when the container already holds a fragment, which avoids a duplicate when
        // the activity is recreated and the fragment manager has restored it.
        if(mFragmentMgr.findFragmentById(R.id.login_content_fragment) != null) return;
        LoginBindFragment loginFragment = new LoginBindFragment();
        Bundle arg = new Bundle();
        // The argument is always LOGIN_STATE_BIND, even when the activity started with add-account
        // or account-changed.
        arg.putInt("login_state", SelneLor.LOGIN_STATE_BIND);
        loginFragment.setArguments(arg);
        FragmentTransaction fTransaction = mFragmentMgr.beginTransaction();
        fTransaction.add(R.id.login_content_fragment, loginFragment,
                LoginBindFragment.tag());
        fTransaction.commit();
    }
    
    private void addLoginFragment(){
        if(mFragmentMgr.findFragmentById(R.id.login_content_fragment) != null) return;
        LoginFragment loginFragment = new LoginFragment();
        Bundle arg = new Bundle();
        // Likewise always LOGIN_STATE_LOGIN, whichever login-family state opened the activity.
        arg.putInt("login_state", SelneLor.LOGIN_STATE_LOGIN);
        loginFragment.setArguments(arg);
        FragmentTransaction fTransaction = mFragmentMgr.beginTransaction();
        fTransaction.add(R.id.login_content_fragment, loginFragment,
                LoginFragment.tag());
        fTransaction.commit();
    }
    
    public int getLoginState(){
        return mLoginState;
    }
    
    /**
     * Unlike the initial adds, these transitions replace the container and go on the back stack,
     * so backAction or cancel returns to the previous fragment.
     */
    public void startBind() {
        LoginBindFragment loginFragment = new LoginBindFragment();
        FragmentTransaction fTransaction = mFragmentMgr.beginTransaction();
        fTransaction.replace(R.id.login_content_fragment, loginFragment,
                LoginBindFragment.tag());
        fTransaction.addToBackStack(null);
        fTransaction.commit();
    }

    public void startLogin() {
        LoginFragment loginFragment = new LoginFragment();
        FragmentTransaction fTransaction = mFragmentMgr.beginTransaction();
        fTransaction.replace(R.id.login_content_fragment, loginFragment,
                LoginFragment.tag());
        fTransaction.addToBackStack(null);
        fTransaction.commit();
    }
    
    /**
     * Stores the phone before switching, so the reset fragment can read it through getPhone.
     */
    public void startResetPassword(String phone){
        mLoginPhone = phone;
        LoginResetPasswordFragment resetFragment = new LoginResetPasswordFragment();
        FragmentTransaction fTransaction = mFragmentMgr.beginTransaction();
        fTransaction.replace(R.id.login_content_fragment, resetFragment,
                LoginResetPasswordFragment.tag());
        fTransaction.addToBackStack(null);
        fTransaction.commit();
    }

    public void setActionBtnVisibility(int visibility) {
        mLeftActionBtn.setVisibility(visibility);
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
    }
    
    @Override
    public void setTitle(int titlResId){
        setTitle(getString(titlResId));
    }
    
    public void showMsg(int stringId){
        showMsg(getString(stringId));
    }
    
    public void showMsg(String content){
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();;
    }

    /**
     * Reporting flag 1000 drops any pending PIN callback. In bind or account-changed states the
     * button is hidden only on flag 1001; in add-account it is always shown; in every other state
     * it is hidden only on flag 1000.
     */
    public synchronized void setCurrentFragment(int fragment) {
        if (1000 == fragment) {
            mPinCallback = null;
        }
        mCurrentFragment = fragment;
        // These early returns keep the bind-family states from reaching the generic check below.
        if(SelneLor.LOGIN_STATE_BIND == mLoginState || SelneLor.LOGIN_STATE_ACCOUNT_CHANGED == mLoginState){
            if(mCurrentFragment == 1001){
                mLeftActionBtn.setVisibility(View.INVISIBLE);    
            }else{
                mLeftActionBtn.setVisibility(View.VISIBLE);
            }
            return;
        }else if(SelneLor.LOGIN_STATE_ADD_ACCOUNT == mLoginState){
            mLeftActionBtn.setVisibility(View.VISIBLE);
            return;
        }
        
        if (mCurrentFragment == 1000) {
            mLeftActionBtn.setVisibility(View.INVISIBLE);
        } else {
            mLeftActionBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Balances the registerReceiver in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(mSmsReceiver);
    }

    public interface IPinCallback {
        public void onPinReceived(String pin);
    }

    /**
     * Inner class, so it can read mPinCallback and getString on the enclosing activity.
     */
    class SmsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                onSmsReceive(intent);
            }
        }

        private void onSmsReceive(Intent intent) {
            SmsMessage[] messages = null;
            // The SMS broadcast carries its raw PDUs as an Object array of byte arrays under
            // "pdus"; each one is decoded into an SmsMessage.
            Object[] pdus = (Object[]) intent.getExtras().get("pdus");
            messages = new SmsMessage[pdus.length];
            byte[] pdu = null;
            for (int i = 0; i < messages.length; i++) {
                pdu = (byte[]) pdus[i];
                messages[i] = SmsMessage.createFromPdu(pdu);
            }
            for (SmsMessage sms : messages) {
                String sender = sms.getOriginatingAddress();
                String content = sms.getDisplayMessageBody();

                Log.d(TAG, "SmsReceiver : sender:" + sender);

                // Only messages whose body contains the sms_gateway_key string are treated as PIN
                // messages; empty bodies are skipped.
                if (TextUtils.isEmpty(content) || !content.contains(getString(R.string.sms_gateway_key))){ 
                    continue;
                }
                    
                if (mPinCallback != null) {
                    mPinCallback.onPinReceived(getPin(content));
                }

                // Only the first matching message is handled. If no callback is set, the PIN is
                // dropped, but the loop still stops there.
                break;
            }
        }

        // The pin is the four characters following the first colon.
        private String getPin(String content) {
            String pin = null;

            // For a body "code:1234 xyz" the colon is at index 4, so substring(5, 9) gives "1234".
            // If fewer than four characters follow the colon, substring throws, the exception is
            // swallowed and null is returned, as it is when there is no colon.
            int index = content.indexOf(":");
            if (index >= 0) {
                try {
                    pin = content.substring(index + 1, index + 5);
                } catch (Exception e) {
                }
            }

            return pin;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_left_action_btn:
                backAction();
                break;
            default:
                break;
        }
    }

    public void onLoginReponse(LoginResponse response, LoginRequest request) {
        // Only the code string "200" counts as success; for any other code the server's message is
        // shown as a toast and the screen stays open.
        if ("200".equals(response.getCode())) {
            onSuccess(response.getData(), request);
        } else {
            showMsg(response.getMsg());
        }
    }
    
    /**
     * Saves credentials first, then routes. On first use it goes to navigation; in add-account,
     * unlogged-in or switch-account states it just finishes back to the caller; in the login and
     * bind family it opens the main screen. Whenever the phone has an inactive store, the store
     * activation screen is opened instead, with a state naming where to go next. Any other login
     * state saves the data but does not navigate.
     */
    private void onSuccess(ArrayList<StoreEntity> stores, BindRequestBase request){
        saveLoginData(request, stores);
        boolean first = mPrefManager.isFirst();
        boolean hasUnActive = false;
        try {
            // A database failure is logged and treated as having no inactive stores, so routing
            // still goes ahead.
            hasUnActive = mDBManager.existUnActiveStore(request.getPhone());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (first) {
            if(hasUnActive){
                startStoreAcitveAct(stores, SelneLor.STORE_ACTIVE_START_NAVI);
            }else{
                startNaviAct();
            }
        }else if (SelneLor.LOGIN_STATE_ADD_ACCOUNT == getLoginState() ||
                SelneLor.LOGIN_STATE_UNLOGINED == getLoginState()||
                SelneLor.LOGIN_STATE_SWITCH_ACCOUNT == getLoginState()) {
            if(hasUnActive){
                startStoreAcitveAct(stores, SelneLor.STORE_ACTIVE_FINISH);
            }else{
                finish();
            }
        } else if (SelneLor.LOGIN_STATE_LOGIN == getLoginState()||
                SelneLor.LOGIN_STATE_BIND == getLoginState() ||
                SelneLor.LOGIN_STATE_LOGIN_OUT == getLoginState() ||
                SelneLor.LOGIN_STATE_UNLOGINED_MAIN == getLoginState() ||
                SelneLor.LOGIN_STATE_ACCOUNT_CHANGED == getLoginState()) {
            if(hasUnActive){
                startStoreAcitveAct(stores, SelneLor.STORE_ACTIVE_START_MAIN);
            }else{
                startMainAct();
            }
        }
        
    }
    
    /**
     * Synchronized so that two responses cannot interleave their writes. Preferences are written
     * before the database, so the login flag is already true even if the database calls throw.
     */
    private synchronized void saveLoginData(BindRequestBase request, ArrayList<StoreEntity> stores){
        mPrefManager.savePhone(request.getPhone());
        mPrefManager.saveUUID(request.getUUID());
        mPrefManager.saveLoginState(true);
        
        try {
            mDBManager.addUser(request.getPhone(), request.getUUID());
            // Deletes the phone's old store rows before saving the new list, so the database ends
            // up holding only the stores from this response.
            mDBManager.deleteAllStoresByPhone(request.getPhone());
            mDBManager.saveStore(stores, request.getPhone());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty client id leaves the stored one as it is, rather than blanking it.
        if(!TextUtils.isEmpty(request.getClientId())){
            mPrefManager.saveClientId(request.getClientId());
        }
    }

    /**
     * Same success test and error toast as onLoginReponse; a bind reply also carries the store
     * list.
     */
    public void onBindReponse(BindResponse response, BindRequest request) {
        if ("200".equals(response.getCode())) {
            onSuccess(response.getData(), request);
        } else {
            showMsg(response.getMsg());
        }
    }
    
    /**
     * A successful reset also logs the user in through onSuccess using the reset request's phone
     * and UUID.
     */
    public void onPasswordResetResponse(PasswordResetResponse response, PasswordResetRequest request){
        if ("200".equals(response.getCode())) {
            onSuccess(response.getData(), request);
        } else {
            showMsg(response.getMsg());
        }
    }
    
    /**
     * Each start method finishes this activity after launching the next one, so back does not
     * return to the login screen.
     */
    private void startNaviAct(){
        Intent intent = new Intent();
        intent.setClass(this, NaviActivity.class);
        startActivity(intent);
        finish();
    }
    
    private void startMainAct(){
        Intent intent = new Intent();
        intent.putExtra("start_main_state", SelneLor.START_MAIN_NORMAL);
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
    
    
    private void startStoreAcitveAct(ArrayList<StoreEntity> stores, int state){
        Intent intent = new Intent();
        // Passes the routing state under "store_setting_state" so the activation screen knows
        // whether to continue to navigation, to main, or simply finish.
        intent.putExtra("store_setting_state", state);
        intent.setClass(this, StoreActiveActivity.class);
        startActivity(intent);
        finish();
    }
}
