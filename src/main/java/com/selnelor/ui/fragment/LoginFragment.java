/*
 * Runs the login screen inside LoginActivity. It checks the phone number against the CN, HK, TW
 * and MC formats and strips a +86 or 0086 prefix. It then sends a LoginRequest carrying the push
 * client id, a random UUID and the version code through the shared Volley queue, showing a modal
 * loading dialog meanwhile. The parsed LoginResponse goes back to the activity. Accounts stored by
 * DBManager are read on a background thread to prefill the phone field and to fill a drop-down
 * popup where each number can be picked or deleted. Editing the phone field clears the password
 * and closes the popup.
 */
package com.selnelor.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.igexin.sdk.PushManager;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.bind.AccountEntity;
import com.selnelor.entity.bind.LoginRequest;
import com.selnelor.entity.bind.LoginResponse;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.storage.DBManager;
import com.selnelor.ui.DisclaimerActivity;
import com.selnelor.ui.LoginActivity;
import com.selnelor.utils.DeviceUtils;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.WmhTextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every callback casts getActivity() to LoginActivity, so this fragment only works when hosted by
 * that activity.
 */
public class LoginFragment extends Fragment implements OnClickListener {

    private final String TAG = tag();

    private Button loginBtn;
    private TextView mNoticeText;
    private PopupWindow popView;
    private Button mNewAccountBtn;
    private EditText mPhoneEdit, mPasswordEdit;
    /**
     * Phone numbers of saved accounts in the order DBManager returned them; the popup rows index
     * into this list by position, so a deletion must remove the entry here as well as in the
     * database.
     */
    private List<String> userList;
    private PopWindowAdapter dropDownAdapter;
    private ImageButton mDropDown;
    private Dialog mLoadingDlg;
    /**
     * Kept so the back key on the loading dialog can cancel the request still in flight.
     */
    private JsonObjectRequest mLoginRequest;
    private DBManager dbManager;

    /**
     * Static so the simple class name is available without an instance; TAG is built from it.
     */
    public static String tag() {
        return LoginFragment.class.getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login, container, false);

        userList = new ArrayList<String>();

        dbManager = DBManager.getInstance(getActivity().getApplicationContext());

        mDropDown = (ImageButton) root.findViewById(R.id.login_popwindow_show_btn);
        mDropDown.setOnClickListener(this);

        loginBtn = (Button) root.findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);

        Button mForgetPWDBtn = (Button) root.findViewById(R.id.login_forget_pwd_btn);
        mForgetPWDBtn.setOnClickListener(this);

        Button mBindBtn = (Button) root.findViewById(R.id.login_new_account_btn);
        mBindBtn.setOnClickListener(this);

        mNewAccountBtn = (Button) root.findViewById(R.id.login_new_account_btn);
        mNewAccountBtn.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the button's space in the layout when the activity is
        // in bind state.
        if (SelneLor.LOGIN_STATE_BIND == ((LoginActivity)getActivity()).getLoginState()) {
            mNewAccountBtn.setVisibility(View.INVISIBLE);
        }

        mPhoneEdit = (EditText) root.findViewById(R.id.login_phone_edit);
        mPhoneEdit.setOnClickListener(this);

        mPasswordEdit = (EditText) root.findViewById(R.id.login_password_edit);

        mNoticeText = (TextView) root.findViewById(R.id.login_notice_text);

        // Saved accounts are read only when the activity supplied no phone; otherwise userList
        // stays empty, so tapping the arrow does nothing and its visibility is left as the layout
        // defines it.
        if (TextUtils.isEmpty(((LoginActivity)getActivity()).getPhone())) {
            new UserLoader().execute();
        } else {
            mPhoneEdit.setText(((LoginActivity)getActivity()).getPhone());
        }


        // The watcher is attached after the supplied phone is set, so that setText does not fire
        // it; the later setText from UserLoader does fire it.
        initLoginUserName();
        setNoticeText();

        return root;
    }

    private void setNoticeText() {
        String noticeString = getString(R.string.login_notice);
        NoLineClickSpan clickSpan = new NoLineClickSpan();
        SpannableString noticeSpan = new SpannableString(noticeString);
        // The first 11 characters are grey and the rest is a clickable span; a string shorter than
        // 11 characters would make these ranges invalid.
        noticeSpan.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noticeSpan.setSpan(clickSpan,11,noticeString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the tap flash, and LinkMovementMethod is what routes
        // touches to the ClickableSpan.
        mNoticeText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        mNoticeText.setText(noticeSpan);
        mNoticeText.setLinkTextColor(getResources().getColor(R.color.bind_notice_statement));
        mNoticeText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void startDisclaimerAct() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), DisclaimerActivity.class);
        startActivity(intent);
    }

    private void login() {
        LoginRequest loginRequest = new LoginRequest();
        String phoneNum = mPhoneEdit.getText().toString();
        String password = mPasswordEdit.getText().toString();

        // The phone must match one of four regional formats before the password is checked, so an
        // empty form reports the phone error first.
        if (!(WmhTextUtils.isCNPhoneNum(phoneNum) || WmhTextUtils.isHKPhoneNum(phoneNum)
                || WmhTextUtils.isTWPhoneNum(phoneNum) || WmhTextUtils.isMCPhoneNum(phoneNum))) {
            ((LoginActivity)getActivity()).showMsg(R.string.bind_phone_error);
        } else {
            // Example: "+8613800000000" has "86" at index 1, so the substring starts at 3 and
            // gives "13800000000"; for "0086…" the index is 2 and the substring starts at 4.
            if (phoneNum.startsWith("+86")||phoneNum.startsWith("0086")){
                phoneNum = phoneNum.substring(phoneNum.indexOf("86")+2);
            }
            if (TextUtils.isEmpty(password)) {
                ((LoginActivity)getActivity()).showMsg(R.string.bind_password_empty);
            } else {
                String clientId = PushManager.getInstance().getClientid(getActivity().getApplicationContext());
                // The client id is set only when the push SDK returned a non-empty one; otherwise
                // the field stays unset.
                if (!TextUtils.isEmpty(clientId)) {
                    loginRequest.setClientId(clientId);
                }
                // A new UUID is made for every attempt, so two requests never share one.
                String uuid = UUID.randomUUID().toString();
                loginRequest.setPhone(phoneNum);
                loginRequest.setPassword(password);
                loginRequest.setUUID(uuid);
                loginRequest.setVersionCode(DeviceUtils.getVersionCode(getActivity()));
                // The dialog is created before the request is queued, so mLoadingDlg is set by the
                // time either Volley listener dismisses it.
                showLoadingDlg(getString(R.string.login_logining));
                try {
                    requestLogin(loginRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void requestLogin(final LoginRequest loginRequest) throws JSONException {
        Log.d(TAG, "requestLogin");
        // Because a JSON body is given, this Volley constructor sends a POST to the login URL.
        mLoginRequest = new JsonObjectRequest(UrlUtils.getLoginUrl(), loginRequest.toJsonObj(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                // Both listeners dismiss the dialog first, and Volley delivers them on the main
                // thread, so UI calls here are allowed.
                mLoadingDlg.dismiss();
                // The parsed response is passed on with the request that was sent, so the activity
                // sees both the phone and the UUID used.
                LoginResponse loginRespn = (LoginResponse) WMHJsonParser.formJson(arg0, LoginResponse.class);
                Log.d(TAG, "requestLogin : " + arg0.toString());
                ((LoginActivity)getActivity()).onLoginReponse(loginRespn, loginRequest);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                mLoadingDlg.dismiss();
                Log.d(TAG, "requestLogin:onErrorResponse=" + arg0);
                ((LoginActivity)getActivity()).showMsg(R.string.login_failure_notice);
            }
        });
        WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).addToRequestQueue(mLoginRequest);
    }

    private void showLoadingDlg(String content) {
        mLoadingDlg = new Dialog(getActivity(), R.style.SelneLorLoadingDialog);
        mLoadingDlg.setContentView(R.layout.dlg_loding);
        // Since the dialog cannot be cancelled, back presses reach only the key listener below.
        mLoadingDlg.setCancelable(false);
        mLoadingDlg.setCanceledOnTouchOutside(false);
        mLoadingDlg.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back event (repeat count 0) cancels, so a held key does not
                // repeat the cancel. Volley does not deliver listeners for a cancelled request.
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
        // The loading drawable must be an AnimationDrawable or this cast fails; it has to be
        // started by hand to animate.
        AnimationDrawable animDrawable = (AnimationDrawable) loadingImage.getDrawable();
        animDrawable.start();

        TextView contentTextView = (TextView) mLoadingDlg.findViewById(R.id.dlg_content_text);
        contentTextView.setText(content);
        mLoadingDlg.show();
    }

    private void cancelRequest() {
        // Guards both the case where no request was made yet and one already cancelled.
        if (mLoginRequest != null && !mLoginRequest.isCanceled()) {
            mLoginRequest.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((LoginActivity)getActivity()).setTitle(R.string.login_title);
        ((LoginActivity)getActivity()).setCurrentFragment(1000);
    }

    @Override
    public void onClick(View v) {
        // The new-account id is shared by mBindBtn and mNewAccountBtn, so both reach the first
        // case.
        switch (v.getId()) {
            case R.id.login_new_account_btn:
                ((LoginActivity)getActivity()).startBind();
                break;
            case R.id.login_forget_pwd_btn:
                String phoneNum = mPhoneEdit.getText().toString();
                // A phone that fails all four format checks is passed as null, so the reset screen
                // gets only a valid number or none.
                if (!(WmhTextUtils.isCNPhoneNum(phoneNum) || WmhTextUtils.isHKPhoneNum(phoneNum)
                        || WmhTextUtils.isTWPhoneNum(phoneNum) || WmhTextUtils.isMCPhoneNum(phoneNum))) {
                    phoneNum = null;
                }
                ((LoginActivity)getActivity()).startResetPassword(phoneNum);
                break;
            case R.id.login_btn:
                login();
                break;

            case R.id.login_popwindow_show_btn:
                // The toggle runs before the arrow update because popwindowImageChange reads
                // isShowing to choose the icon.
                showOrDismissPopwindow();
                popwindowImageChange();
                break;

        }
    }

    private void initLoginUserName() {
        mPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the phone, including picking a row in the popup, empties the
                // password so it never stays paired with another account.
                mPasswordEdit.setText("");
                if (popView != null && popView.isShowing()) {
                    popView.dismiss();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initPopView(List<String> usernames) {
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < usernames.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("name", usernames.get(i));
            map.put("drawable", R.drawable.bind_delete_phone_btn);
            list.add(map);
        }
        // The adapter draws its own rows in getView, so the from/to mapping here is only passed to
        // the superclass.
        dropDownAdapter = new PopWindowAdapter(getActivity(), list, R.layout.popwindow_dropdown_item, new String[]{"name", "drawable"},
                new int[]{R.id.textview, R.id.delete});
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.login_popupwindow_listview, null);
        ListView listview = (ListView) view.findViewById(R.id.login_popwin_listview);
        listview.setAdapter(dropDownAdapter);
        // The popup is as wide as the phone field. Each call builds a new window and replaces the
        // previous popView.
        popView = new PopupWindow(view, mPhoneEdit.getWidth(), LayoutParams.WRAP_CONTENT, true);
        popView.setFocusable(true);
        popView.setOutsideTouchable(true);
        // A non-null background together with outside-touchable lets a touch outside the popup
        // dismiss it.
        popView.setBackgroundDrawable(new BitmapDrawable());
    }

    private void isHasUsersVisiblePopImageBtn() {
        // The arrow appears only with two or more saved accounts; a single account is already
        // shown in the field.
        if (userList != null && userList.size() > 1) {
            mDropDown.setVisibility(View.VISIBLE);
        } else {
            mDropDown.setVisibility(View.GONE);
        }
    }

    private void showOrDismissPopwindow() {
        if (popView != null) {//已经初始化过
            if (!popView.isShowing()) {
                popView.showAsDropDown(mPhoneEdit);
            } else {
                popView.dismiss();
            }
        } else {//没初始化,先判断userlist
            // If the list is empty, nothing is built and the tap has no effect.
            if (userList.size() > 0) {//在更新过用户列表显示出选择账号按钮后，还没初始化popwindow
                initPopView(userList);
                if (!popView.isShowing()) {
                    popView.showAsDropDown(mPhoneEdit);
                } else {
                    popView.dismiss();
                }
            }
        }
    }

    private void popwindowImageChange() {
        if (popView != null) {
            // Switches to the up arrow only when the popup is open. The dismiss listener, set
            // again on each call, restores the down arrow however the popup closes.
            if (popView.isShowing()) {
                mDropDown.setImageResource(R.drawable.login_arrow_up);
            }
            popView.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    mDropDown.setImageResource(R.drawable.login_arrow_down);
                }
            });
        }
    }

    private void resetAccountUsers(ArrayList<AccountEntity> arrayList) {
        // Entries are appended to userList. The first phone fills the field with the cursor placed
        // at its end. An empty result fills nothing and hides the arrow.
        if (arrayList.size() > 0) {
            for (AccountEntity user : arrayList) {
                userList.add(user.getPhone());
            }
            String firstPhone = userList.get(0);
            mPhoneEdit.setText(firstPhone);
            mPhoneEdit.setSelection(firstPhone.length());
        }
        isHasUsersVisiblePopImageBtn();
    }

    /**
     * Runs the database read off the main thread; onPostExecute applies the result on the UI
     * thread.
     */
    private class UserLoader extends AsyncTask<Void,Void,ArrayList<AccountEntity>> {
        @Override
        protected ArrayList<AccountEntity> doInBackground(Void... params) {
             return dbManager.getUsers();
        }

        @Override
        protected void onPostExecute(ArrayList<AccountEntity> accounts) {
                    resetAccountUsers(accounts);
        }
    }

    class PopWindowAdapter extends SimpleAdapter {
        /**
         * Holds the same list passed to the superclass; getCount reads its size.
         */
        private List<HashMap<String, Object>> data;

        public PopWindowAdapter(Context context, List<HashMap<String, Object>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through ViewHolder tags, but the click listeners are bound again
            // on each call so they capture the current position.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_dropdown_item, null);
                holder.deleteBtn = (ImageView) convertView.findViewById(R.id.delete);
                holder.popLayout = (RelativeLayout) convertView.findViewById(R.id.popwindow_layout);
                holder.telNumText = (TextView) convertView.findViewById(R.id.textview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.telNumText.setText(data.get(position).get("name").toString());
            holder.popLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Works because rows were built from userList in the same order, so position
                    // indexes the same phone in both.
                    mPhoneEdit.setText(userList.get(position));
                }
            });
            holder.deleteBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userList.size() > 0) {
                        try {
                            // The database row is deleted before the list entry; if deleteUser
                            // throws, the exception is logged and userList is left unchanged.
                            dbManager.deleteUser(userList.get(position));
                            userList.remove(position);
                            popView.dismiss();
                            if (userList.size() > 0) {
                                // After a removal the field shows the new first account; that
                                // setText also clears the password through the watcher.
                                mPhoneEdit.setText(userList.get(0));
                            }
                            isHasUsersVisiblePopImageBtn();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Example: with three accounts, deleting one leaves two, so the popup is
                    // rebuilt from the updated list and shown again. Deleting another leaves one,
                    // so popView is set to null and the next tap takes the lazy-build path.
                    if (userList.size() >= 2) {
                        initPopView(userList);
                        popView.showAsDropDown(mPhoneEdit);
                        popwindowImageChange();
                    } else if (popView != null) {
                        popView.dismiss();
                        popView = null;
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the row's delete icon, layout and number text, so recycled rows skip findViewById.
     */
    class ViewHolder {
        private ImageView deleteBtn;
        private RelativeLayout popLayout;
        private TextView telNumText;
    }

    /**
     * Draws in the TextView's link color without an underline and opens the disclaimer screen when
     * tapped.
     */
    private class NoLineClickSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            startDisclaimerAct();
        }
    }
}
