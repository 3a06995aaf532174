/*
 * Collects a store recommendation in a form, posts it to the server, and returns the id of the
 * last accepted recommendation to the caller when the screen closes. The recommender name is
 * prefilled from the local database. The coarse address comes from AddressSelectActivity, and the
 * contact name and number can be picked from the device contacts after a contacts permission
 * check. Submitting validates the required fields in order and, if they pass, sends the request
 * behind a blocking loading dialog. A 200 reply marks the screen confirmed and clears the store
 * and contact fields so another store can be entered; back() then reports RESULT_OK with the id.
 */
package com.selnelor.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.recommend.RecommendRequest;
import com.selnelor.entity.recommend.RecommendResponse;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.utils.DeviceUtils;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.PermissionUtil;
import com.selnelor.utils.UrlUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendActivity extends WmhActivity implements View.OnClickListener {
    private final String TAG = RecommendActivity.class.getSimpleName();
    private TextView mRecommendTitleText;
    private ImageButton mActionBtn;
    private EditText mRecommendNameEdit;
    private EditText mStoreNameEdit;
    private Button mStoreSimpleAddrEdit;
    private EditText mStoreAddrEdit;
    private EditText mContactNameEdit;
    private EditText mContactNumEdit;
    private EditText mPostEdit;
    private Dialog mLoadingDlg;
    private PrefManager mPrefManager;
    private WMHJsonRequest mJsonRequest;
    private RecommendRequest mRecommendRequest;
    /**
     * Set when any submission succeeds and never reset, so leaving after at least one success
     * reports RESULT_OK.
     */
    private boolean confirmed = false;
    private boolean isFirst = true;
    /**
     * Id from the most recent 200 reply; each later success overwrites it.
     */
    private long recommendId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        Button commitBtn = (Button) findViewById(R.id.recommend_submit_btn);
        commitBtn.setOnClickListener(this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.recommend_contact_select_layout);
        layout.setOnClickListener(this);

        mRecommendNameEdit = (EditText) findViewById(R.id.recommend_person_edit);
        mContactNameEdit = (EditText) findViewById(R.id.recommend_contact_name_edit);
        mContactNumEdit = (EditText) findViewById(R.id.recommend_contact_number_edit);
        mStoreNameEdit = (EditText) findViewById(R.id.recommend_store_name_edit);
        mStoreSimpleAddrEdit = (Button) findViewById(R.id.recommend_simple_addr_edit);
        mStoreSimpleAddrEdit.setOnClickListener(this);
        mStoreAddrEdit = (EditText) findViewById(R.id.recommend_addr_edit);
        mPostEdit = (EditText) findViewById(R.id.recommend_post_edit);
        mRecommendTitleText = (TextView) findViewById(R.id.recommend_title_text);
        mActionBtn = (ImageButton) findViewById(R.id.recommend_left_action_btn);
        mActionBtn.setOnClickListener(this);

        mPrefManager = PrefManager.getInstance(getApplicationContext());
        mRecommendRequest = new RecommendRequest();
        // The app version code is set once here and goes out with every submission.
        mRecommendRequest.setVersionCode(DeviceUtils.getVersionCode(getApplicationContext()));

        // A failing name lookup only leaves the recommender field as it was.
        try {
            mRecommendNameEdit.setText(DBManager.getInstance(getApplicationContext()).getUserName(mPrefManager.getPhone()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates, in this order, store name, coarse address, detailed address, contact name and
     * contact number, stopping at the first empty one with its own message; the position field is
     * optional. Fields are copied into the shared request object as they pass, so a rejected
     * attempt can leave earlier values set until the next pass overwrites them.
     */
    private void request() {
        String phone = mPrefManager.getPhone();
        mRecommendRequest.setRecommendPhone(phone);
        mRecommendRequest.setRecommendName(mRecommendNameEdit.getText().toString());

        String storeName = mStoreNameEdit.getText().toString();
        if (TextUtils.isEmpty(storeName)) {
            showMsg(R.string.recommend_contact_store_empty);
            return;
        }
        mRecommendRequest.setStoreName(storeName);

        // This button text is only checked for emptiness: the request carries the province, city
        // and area stored in onActivityResult, not the text.
        String storeSimpleAddr = mStoreSimpleAddrEdit.getText().toString();
        if (TextUtils.isEmpty(storeSimpleAddr)) {
            showMsg(R.string.recommend_contact_store_simple_addr_empty);
            return;
        }
        String storeAddr = mStoreAddrEdit.getText().toString();
        if (TextUtils.isEmpty(storeAddr)) {
            showMsg(R.string.recommend_contact_store_addr_empty);
            return;
        }
        mRecommendRequest.setStoreAddress(storeAddr);

        String contactName = mContactNameEdit.getText().toString();
        if (TextUtils.isEmpty(contactName)) {
            showMsg(R.string.recommend_contact_name_empty);
            return;
        }
        mRecommendRequest.setContactName(contactName);

        String contactNumber = mContactNumEdit.getText().toString();
        if (TextUtils.isEmpty(contactNumber)) {
            showMsg(R.string.recommend_contact_phone_empty);
            return;
        }
        mRecommendRequest.setContactPhone(contactNumber);
        mRecommendRequest.setContactPosition(mPostEdit.getText().toString());

        // The same stored phone is sent as recommender and as the requesting account, and is read
        // back when a 202 reply arrives.
        mRecommendRequest.setPhone(phone);

        try {
            requestRecommend();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call opens a fresh loading dialog and replaces the held request, which is the one
     * cancelRequest later cancels.
     */
    private synchronized void requestRecommend() throws JSONException {
        showLoadingDlg(getString(R.string.recommend_confirming));
        Log.d(TAG, "requestRecommend : " + mRecommendRequest.toJson());
        mJsonRequest = new WMHJsonRequest(UrlUtils.getRecommendStoreUrl(), mRecommendRequest.toJsonObj(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "requestRecommend : response=" + response);
                        mLoadingDlg.dismiss();
                        RecommendResponse recommendResponse = (RecommendResponse) WMHJsonParser.formJson(response, RecommendResponse.class);
                        // Code 200 is success, 202 sends the user to login, and any other code
                        // shows the server's message.
                        if ("200".equals(recommendResponse.getCode())) {
                            confirmed = true;
                            recommendId = recommendResponse.getId();
                            Toast.makeText(RecommendActivity.this, getString(R.string.recommend_confirm_success), 500).show();
                            // The recommender name is kept while the store and contact fields are
                            // cleared for the next entry.
                            mStoreNameEdit.getEditableText().clear();
                            mStoreSimpleAddrEdit.setText("");
                            mStoreAddrEdit.getEditableText().clear();
                            mContactNameEdit.getEditableText().clear();
                            mContactNumEdit.getEditableText().clear();
                            mPostEdit.getEditableText().clear();
                        } else if ("202".equals(recommendResponse.getCode())) {
                            LoginActivity.loginStateError(RecommendActivity.this, SelneLor.LOGIN_STATE_UNLOGINED,
                                    mRecommendRequest.getPhone());
                        } else {
                            showMsg(recommendResponse.getMsg());
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.d(TAG, "requestStore : onErrorResponse : " + error);
                showMsg(R.string.recommend_confirm_failure);
                // Failure also dismisses the dialog so the form can be used again.
                mLoadingDlg.dismiss();
            }

        });
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the activity goes away, and the pending request is
        // cancelled so its listeners do not run afterwards.
        if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
            mLoadingDlg.dismiss();
        }
        cancelRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recommend_left_action_btn:
                back();
                break;
            case R.id.recommend_submit_btn:
                request();
                break;
            case R.id.recommend_simple_addr_edit:
                startSelectAddress();
                break;
            case R.id.recommend_contact_select_layout:
                showContact();
                break;
        }
    }

    @TargetApi(23)
    private void showContact() {
        // With permission the picker opens at once; otherwise the system prompt is requested with
        // code 500, preceded by a toast when the system says a rationale is due.
        if (PermissionUtil.hasSelfPermission(this, PERMISSIONS_CONTACT)) {
            startSelectContact();
        } else {
            if (shouldShowRequestPermissionRationale("android.permission.READ_CONTACTS")) {
                Toast.makeText(this, R.string.permission_contact_notice, Toast.LENGTH_SHORT).show();
            }
            requestPermissions(PERMISSIONS_CONTACT, 500);
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0] is read, so the first permission in PERMISSIONS_CONTACT decides:
        // granted opens the picker, denied shows the app's permission dialog under the same code
        // 500.
        if (requestCode == 500) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startSelectContact();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                showRequestPermissionsDlg(getString(R.string.permissions_dlg_contact_notice), 500);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Only the first press of Back goes through back(), so the result carries recommendId;
        // held-key repeats and other keys go to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            back();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    private void back() {
        // Example: after one successful submission whose reply id is 42, the caller gets RESULT_OK
        // with recommendId 42; if none succeeded it gets RESULT_CANCELED.
        if (confirmed) {
            Intent data = new Intent();
            data.putExtra("recommendId", recommendId);
            setResult(Activity.RESULT_OK, data);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    private void cancelRequest() {
        if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
            mJsonRequest.cancel();
        }
    }

    private void startSelectAddress() {
        Intent intent = new Intent();
        intent.setClass(this, AddressSelectActivity.class);
        startActivityForResult(intent, SelneLor.REQ_CODE_SELECT_ADDRESS);
    }

    /**
     * Fills the contact fields from the first row for the picked contact; an empty cursor shows a
     * failure message instead.
     */
    private void onContactResult(Intent data) {
        // 得到想要的位置， 转换成URI
        Uri contactData = data.getData();
        Cursor cursor = managedQuery(contactData, null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // 取得联系人名字
            int nameFieldColumnIndex = cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
            String name = cursor.getString(nameFieldColumnIndex);
            // 取得联系人电话
            String num = getContactPhone(cursor).replaceAll("\\s", "");

            mContactNameEdit.setText(name);
            mContactNumEdit.setText(num);
        } else {
            showMsg(R.string.store_recommend_toast_read_contact_failed);
        }
    }

    /**
     * Returns the last number found for the contact, or an empty string when the contact reports
     * no phone number or the phone query yields no rows. The phone cursor is closed on both of
     * these paths.
     */
    private String getContactPhone(Cursor cursor) {
        int phoneColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumn);
        String result = "";
        if (phoneNum > 0) {
            // 获得联系人的ID
            int idColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
            String contactId = cursor.getString(idColumn);
            // 获得联系人电话的cursor
            Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
            if (phone.moveToFirst()) {
                // the last number of the contact wins
                for (; !phone.isAfterLast(); phone.moveToNext()) {
                    int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int typeindex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    phone.getInt(typeindex);
                    String phoneNumber = phone.getString(index);
                    result = phoneNumber;
                }
                if (!phone.isClosed()) {
                    phone.close();
                }
                return result;
            }
            phone.close();
        }
        return result;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult===" + requestCode + ", " + resultCode);
        // Results other than OK fall through: for request code 500, the one passed to
        // showRequestPermissionsDlg, the permission is checked again; any other code goes to the
        // superclass.
        if (Activity.RESULT_OK == resultCode) {
            if (SelneLor.REQ_CODE_SELECT_CONTACT == requestCode) {
                onContactResult(data);
            } else if (SelneLor.REQ_CODE_SELECT_ADDRESS == requestCode) {
                // The address screen returns display text plus province, city and area under these
                // keys; the parts go on the request and the text on the button.
                String address = data.getStringExtra("address_data");
                mRecommendRequest.setProvince(data.getStringExtra("province"));
                mRecommendRequest.setCity(data.getStringExtra("city"));
                mRecommendRequest.setArea(data.getStringExtra("area"));
                mStoreSimpleAddrEdit.setText(address);
            }
        } else if (500 == requestCode) {
            if (PermissionUtil.hasSelfPermission(this, PERMISSIONS_CONTACT)) {
                startSelectContact();
            } else {
                Toast.makeText(this, R.string.permissions_contact_not_granted, Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * True when at least one activity can handle the intent as a default action.
     */
    protected boolean isIntentAvailable(Intent intent) {
        final PackageManager packageManager = getApplicationContext().getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    private void startSelectContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Without an app to handle the pick, a notice is shown instead of starting an activity
        // that would fail with ActivityNotFoundException.
        if (isIntentAvailable(intent)) {
            startActivityForResult(intent, SelneLor.REQ_CODE_SELECT_CONTACT);
        } else {
            showMsg(R.string.recommend_contact_app_stopped_notice);
        }
    }

    private void showLoadingDlg(String content) {
        // A new dialog is built on each call and stored in mLoadingDlg, the field the listeners
        // and onDestroy dismiss.
        mLoadingDlg = new Dialog(this, R.style.SelneLorLoadingDialog);
        mLoadingDlg.setContentView(R.layout.dlg_loding);
        // Touch and the normal cancel path are disabled; only Back, through the key listener
        // below, closes the dialog, and it also cancels the pending request.
        mLoadingDlg.setCancelable(false);
        mLoadingDlg.setCanceledOnTouchOutside(false);
        mLoadingDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    Log.d(TAG, "showLoadingDlg : onKey");
                    cancelRequest();
                    dialog.dismiss();
                }
                // Returning false leaves the key event unconsumed.
                return false;
            }
        });

        ImageView loadingImage = (ImageView) mLoadingDlg.findViewById(R.id.dlg_loading_image);
        loadingImage.setImageResource(R.drawable.loading);
        AnimationDrawable animDrawable = (AnimationDrawable) loadingImage.getDrawable();
        animDrawable.start();

        TextView contentMsgText = (TextView) mLoadingDlg.findViewById(R.id.dlg_content_text);
        contentMsgText.setText(content);

        mLoadingDlg.show();
    }

}
