/*
 * Lets the user edit their profile and submit it to the server. onCreate takes the user info and
 * the option lists (sex, nation, horoscope, education, blood type, career) from the saved bundle
 * or the launching intent. It wires the click targets, and 200 ms later fills the views, turning
 * stored numeric codes into names through value-to-name maps. Text fields are edited in place,
 * while each choice row opens an edit or picker screen; onActivityResult writes changed values
 * into mUserInfo and enables the OK button, which also serves as the unsaved-changes flag for the
 * back path. OK validates the text fields, posts mUserInfo as JSON through Volley behind a loading
 * dialog, and on success caches the result through a service and returns it with RESULT_OK.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.ListEntity;
import com.selnelor.entity.NationEntity;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.entity.user.UserInfoModifyRequest;
import com.selnelor.entity.user.UserInfoModifyResponse;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.service.DBCacheSaveService;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.fragment.UserEditBirthFragment;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.WmhTextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoModifyActivity extends Activity implements View.OnClickListener, TextWatcher {

    /**
     * Each REQ_EDIT_ constant is used as a request code, and the launchers also send one of them
     * under "data" as the mode extra for UserInfoEdityActivity. Because they appear as case labels
     * in onActivityResult next to SelneLor.REQ_CODE_SELECT_ADDRESS, the compiler rejects any
     * duplicate value.
     */
    private final int REQ_EDIT_ADDR = 1;
    private final int REQ_EDIT_NATION = 2;
    private final int REQ_EDIT_BIRTH = 3;
    private final int REQ_EDIT_EDUCATION = 4;
    private final int REQ_EDIT_CAREER = 5;
    private final int REQ_EDIT_SEX = 6;
    private final int REQ_EDIT_BLOOD_TYPE = 7;
    private final int REQ_EDIT_HOBBY = 8;
    private final int REQ_EDIT_ALLERGIC = 9;

    private final String TAG = UserInfoModifyActivity.class.getSimpleName();

    /**
     * The in-flight submit request, kept so cancelRequest can cancel it from the loading dialog's
     * back key or from onDestroy; cancelRequest sets it back to null.
     */
    private WMHJsonRequest mJsonRequest;
    /**
     * Bound to the main looper; used only to delay the initial fill of the views.
     */
    private Handler mHandler;
    private PrefManager mPrefManager;
    /**
     * Loading dialog for the current submit. It is replaced on every send and dismissed by the
     * response callbacks, its back key or onDestroy.
     */
    private Dialog mLoadingDlg;

    /**
     * Working copy of the profile: both typed edits and picked values are written into it, and it
     * is what gets sent, cached, returned and saved across recreation.
     */
    private UserInfoEntity mUserInfo;
    private ArrayList<ListEntity> mSexs;
    private ArrayList<NationEntity> mNations;
    private ArrayList<ListEntity> mHoroscopes;
    private ArrayList<ListEntity> mEducations;
    private ArrayList<ListEntity> mBloodTypes;
    private ArrayList<ListEntity> mCarees;

    /**
     * Created once in onCreate. startRequest hands it the updated mUserInfo before each send, and
     * onRestart compares its phone with the stored one.
     */
    private UserInfoModifyRequest mEditRequest;

    private EditText mWeChatEdit;
    private EditText mQqEdit;
    private EditText mEmailEdit;
    private EditText mTelEdit;
    private TextView mNativePlaceText;
    private TextView mDetailAddrText;
    private TextView mSexText;
    private TextView mNationText;
    private TextView mBirthdayText;
    private TextView mHoroscopeText;
    private TextView mBloodTypeText;
    private EditText mHeightEdit;
    private EditText mWeightEdit;
    private TextView mEducationText;
    private TextView mCareerText;
    private TextView mHobbyText;
    private TextView mAllergicHistoryText;
    /**
     * Besides submitting, its enabled state marks unsaved changes: setOkBtnEnabled turns it on,
     * nothing here turns it off, and goBack reads it to decide whether to confirm.
     */
    private Button mOkBtn;

    /**
     * Saves the profile and option lists under the same keys initFromIntent reads, so
     * initFromBundle can restore them after recreation, including edits already written into
     * mUserInfo.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putParcelable("data", mUserInfo);
        outState.putParcelableArrayList("data1", mSexs);
        outState.putParcelableArrayList("data2", mNations);
        outState.putParcelableArrayList("data3", mHoroscopes);
        outState.putParcelableArrayList("data4", mEducations);
        outState.putParcelableArrayList("data5", mBloodTypes);
        outState.putParcelableArrayList("data6", mCarees);
    }

    /**
     * Reads the profile under "data" and the option lists under "data1" to "data6"; a missing
     * extra leaves that field null.
     */
    private void initFromIntent() {

        if (getIntent() != null) {
            mUserInfo = getIntent().getParcelableExtra("data");
            mSexs = getIntent().getParcelableArrayListExtra("data1");
            mNations = getIntent().getParcelableArrayListExtra("data2");
            mHoroscopes = getIntent().getParcelableArrayListExtra("data3");
            mEducations = getIntent().getParcelableArrayListExtra("data4");
            mBloodTypes = getIntent().getParcelableArrayListExtra("data5");
            mCarees = getIntent().getParcelableArrayListExtra("data6");
        }
    }

    /**
     * Uses the same keys as initFromIntent; a null bundle, as on first launch, changes nothing.
     */
    private void initFromBundle(Bundle bundle) {

        if (bundle != null) {
            mUserInfo = bundle.getParcelable("data");
            mSexs = bundle.getParcelableArrayList("data1");
            mNations = bundle.getParcelableArrayList("data2");
            mHoroscopes = bundle.getParcelableArrayList("data3");
            mEducations = bundle.getParcelableArrayList("data4");
            mBloodTypes = bundle.getParcelableArrayList("data5");
            mCarees = bundle.getParcelableArrayList("data6");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_modify);

        // Order matters: the saved bundle is read second so that, on recreation, its state
        // overrides the launching intent's original values.
        initFromIntent();
        initFromBundle(savedInstanceState);
        mEditRequest = new UserInfoModifyRequest(getApplicationContext());
        ((TextView) findViewById(R.id.title_text)).setText(R.string.user_info_modify_title);
        // The left title button goes through goBack, so leaving with changes asks first; the right
        // one submits.
        findViewById(R.id.left_action_btn).setOnClickListener(this);
        mPrefManager = PrefManager.getInstance(getApplicationContext());
        mHandler = new Handler(getMainLooper());

        mOkBtn = (Button) findViewById(R.id.right_action_btn);
        mOkBtn.setOnClickListener(this);

        findViewById(R.id.user_info_native_place_layout).setOnClickListener(this);
        findViewById(R.id.user_info_addr_layout).setOnClickListener(this);
        findViewById(R.id.user_info_sex_layout).setOnClickListener(this);
        findViewById(R.id.user_info_nation_layout).setOnClickListener(this);
        findViewById(R.id.user_info_education_layout).setOnClickListener(this);
        findViewById(R.id.user_info_career_layout).setOnClickListener(this);
        findViewById(R.id.user_info_hobby_layout).setOnClickListener(this);
        findViewById(R.id.user_info_allergic_layout).setOnClickListener(this);

        findViewById(R.id.user_info_blood_type_layout).setOnClickListener(this);

        // mUserInfo must have been supplied by the intent or bundle, as it is dereferenced here
        // without a null check. The birth and horoscope rows are made visible and clickable only
        // when the stored birthday is empty.
        if (TextUtils.isEmpty(mUserInfo.getBirthDay())) {
            findViewById(R.id.user_info_birth_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.user_info_horoscope_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.user_info_birth_layout).setOnClickListener(this);
            findViewById(R.id.user_info_horoscope_layout).setOnClickListener(this);
        }

        mWeChatEdit = (EditText) findViewById(R.id.wechat_text);
        mQqEdit = (EditText) findViewById(R.id.qq_text);
        mEmailEdit = (EditText) findViewById(R.id.email_text);
        mTelEdit = (EditText) findViewById(R.id.tel_text);
        mNativePlaceText = (TextView) findViewById(R.id.native_place_text);
        mDetailAddrText = (TextView) findViewById(R.id.detail_address_text);
        mSexText = (TextView) findViewById(R.id.sex_text);
        mNationText = (TextView) findViewById(R.id.nation_text);
        mBirthdayText = (TextView) findViewById(R.id.birthday_text);
        mHoroscopeText = (TextView) findViewById(R.id.horoscope_text);
        mBloodTypeText = (TextView) findViewById(R.id.blood_type_text);
        mHeightEdit = (EditText) findViewById(R.id.height_text);
        mWeightEdit = (EditText) findViewById(R.id.weight_text);
        mEducationText = (TextView) findViewById(R.id.education_text);
        mCareerText = (TextView) findViewById(R.id.career_text);
        mHobbyText = (TextView) findViewById(R.id.hobby_text);
        mAllergicHistoryText = (TextView) findViewById(R.id.allergic_history_text);

        // Fills the views 200 ms later on the main looper; until then they show the layout's
        // defaults. Each set* call looks up its stored code in a value-to-name map built from the
        // matching option list.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                initViewData();
                setSex(getMap(mSexs));
                setNation(getNationMap(mNations));
                // Runs only with an empty birthday, matching the row visibility set in onCreate;
                // setHoroscope catches any exception from parsing that value.
                if (TextUtils.isEmpty(mUserInfo.getBirthDay())) {
                    mBirthdayText.setText(mUserInfo.getBirthDay());
                    setHoroscope(getMap(mHoroscopes));
                }
                setBloodType(getMap(mBloodTypes));
                setEducation(getMap(mEducations));
                setCareer(getMap(mCarees));
            }
        }, 200);
    }

    /**
     * Copies the free-text fields into the views. Each text watcher is added after its setText, so
     * filling the views does not count as an edit and does not enable the OK button.
     */
    private void initViewData() {

        mWeChatEdit.setText(mUserInfo.getWechat());
        mWeChatEdit.addTextChangedListener(this);
        mQqEdit.setText(mUserInfo.getQq());
        mQqEdit.addTextChangedListener(this);
        mEmailEdit.setText(mUserInfo.getEmail());
        mEmailEdit.addTextChangedListener(this);
        mTelEdit.setText(mUserInfo.getTelNumber());
        mTelEdit.addTextChangedListener(this);
        mNativePlaceText.setText(mUserInfo.getNativePlace());
        mDetailAddrText.setText(mUserInfo.getDetailAddress());
        mHeightEdit.setText(mUserInfo.getHeight());
        mHeightEdit.addTextChangedListener(this);
        mWeightEdit.setText(mUserInfo.getWeight());
        mWeightEdit.addTextChangedListener(this);
        mHobbyText.setText(mUserInfo.getHobby());
        mAllergicHistoryText.setText(mUserInfo.getAllergicHistory());
    }

    /**
     * Shows the name for the stored sex code. A code that fails to parse falls back to 2: a null
     * or "x" sex shows map.get(2). A code missing from the map yields a null text.
     */
    private void setSex(Map<Integer, String> map) {

        int sex = 2;
        try {
            sex = Integer.parseInt(mUserInfo.getSex());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSexText.setText(map.get(sex));
    }

    /**
     * Unlike setSex there is no fallback: an unparsable nation code is printed and the view keeps
     * its current text.
     */
    private void setNation(Map<Integer, String> map) {

        try {
            int nation = Integer.parseInt(mUserInfo.getNation());
            mNationText.setText(map.get(nation));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the stored birthday with TimeUtils.parseDayTime and derives the horoscope code from
     * month and day via UserEditBirthFragment.getHoroscope. Any exception, including one from a
     * null date, is printed and leaves the text unchanged.
     */
    private void setHoroscope(Map<Integer, String> map) {

        try {
            Calendar calendar = Calendar.getInstance();
            Date date = TimeUtils.parseDayTime(mUserInfo.getBirthDay());
            calendar.setTime(date);
            // Calendar.MONTH is zero-based, so a birthday in March passes 2 here.
            int horoscope = UserEditBirthFragment.getHoroscope(calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            mHoroscopeText.setText(map.get(horoscope));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as setNation: an unparsable code is printed and the text is left as it was.
     */
    private void setBloodType(Map<Integer, String> map) {

        try {
            int type = Integer.parseInt(mUserInfo.getBloodType());
            mBloodTypeText.setText(map.get(type));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as setNation for the education code.
     */
    private void setEducation(Map<Integer, String> map) {

        try {
            int education = Integer.parseInt(mUserInfo.getEducation());
            mEducationText.setText(map.get(education));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as setNation for the career code.
     */
    private void setCareer(Map<Integer, String> map) {

        try {
            int career = Integer.parseInt(mUserInfo.getCareer());
            mCareerText.setText(map.get(career));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes the back key through goBack so unsaved changes get the confirm dialog; returning true
     * stops the default finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When the phone in preferences no longer equals the phone carried by mEditRequest, the screen
     * closes with RESULT_CANCELED instead of staying open for a different phone.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!TextUtils.equals(mPrefManager.getPhone(), mEditRequest.getPhone())) {
            resultCancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the pending Volley request keeps its listeners, which dismiss the dialog and
        // finish the activity, from running after destroy.
        cancelRequest();
        if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
            mLoadingDlg.dismiss();
        }
    }

    /**
     * Dispatches the title-bar buttons and each row. The birth and horoscope rows share one
     * launcher and only have listeners when the birthday was empty in onCreate.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.left_action_btn:
                goBack();
                break;
            case R.id.right_action_btn:
                startRequest();
                break;
            case R.id.user_info_native_place_layout:
                startNativePlaceSelect();
                break;
            case R.id.user_info_addr_layout:
                startAddrEdit();
                break;
            case R.id.user_info_sex_layout:
                startSexSelect();
                break;
            case R.id.user_info_nation_layout:
                startNationSelect();
                break;
            case R.id.user_info_birth_layout:
            case R.id.user_info_horoscope_layout:
                startBirthSelect();
                break;
            case R.id.user_info_blood_type_layout:
                startBloodTypeSelect();
                break;
            case R.id.user_info_education_layout:
                startEducationSelect();
                break;
            case R.id.user_info_career_layout:
                startCareerSelect();
                break;
            case R.id.user_info_hobby_layout:
                startHobbyEdit();
                break;
            case R.id.user_info_allergic_layout:
                startAllergicEdit();
                break;
            default:
                break;
        }
    }

    /**
     * Native place uses AddressSelectActivity with the shared SelneLor request code, and its
     * result comes back under "address_data", not "data".
     */
    private void startNativePlaceSelect() {
        Intent intent = new Intent();
        intent.setClass(this, AddressSelectActivity.class);
        startActivityForResult(intent, SelneLor.REQ_CODE_SELECT_ADDRESS);
    }

    /**
     * The text edits (address, hobby, allergic history) send the mode under "data" and the current
     * text under "data1"; the edited text returns under "data".
     */
    private void startAddrEdit() {

        Intent intent = new Intent();
        intent.setClass(this, UserInfoEdityActivity.class);
        intent.putExtra("data", REQ_EDIT_ADDR);
        intent.putExtra("data1", mUserInfo.getDetailAddress());
        startActivityForResult(intent, REQ_EDIT_ADDR);
    }

    private void startHobbyEdit() {

        Intent intent = new Intent();
        intent.setClass(this, UserInfoEdityActivity.class);
        intent.putExtra("data", REQ_EDIT_HOBBY);
        intent.putExtra("data1", mUserInfo.getHobby());
        startActivityForResult(intent, REQ_EDIT_HOBBY);
    }

    private void startAllergicEdit() {

        Intent intent = new Intent();
        intent.setClass(this, UserInfoEdityActivity.class);
        intent.putExtra("data", REQ_EDIT_ALLERGIC);
        intent.putExtra("data1", mUserInfo.getAllergicHistory());
        startActivityForResult(intent, REQ_EDIT_ALLERGIC);
    }

    /**
     * The nation list goes under "data1", and no current value is sent.
     */
    private void startNationSelect() {

        Intent intent = new Intent();
        intent.setClass(this, UserInfoEdityActivity.class);
        intent.putExtra("data", REQ_EDIT_NATION);
        intent.putExtra("data1", mNations);
        startActivityForResult(intent, REQ_EDIT_NATION);
    }

    /**
     * Sends the current birthday and horoscope with the horoscope options; onBirthSelected expects
     * the birthday, horoscope code and horoscope name back under "data", "data1" and "data2".
     */
    private void startBirthSelect() {

        Intent intent = new Intent();
        intent.setClass(this, UserInfoEdityActivity.class);
        intent.putExtra("data", REQ_EDIT_BIRTH);
        intent.putExtra("data1", mUserInfo.getBirthDay());
        intent.putExtra("data2", mUserInfo.getHoroscope());
        intent.putExtra("data3", mHoroscopes);
        startActivityForResult(intent, REQ_EDIT_BIRTH);
    }

    /**
     * Pickers send the current code under "data1" and the options under "data2", and return the
     * chosen ListEntity under "data".
     */
    private void startEducationSelect() {

        Intent intent = new Intent();
        intent.setClass(this, UserInfoEdityActivity.class);
        intent.putExtra("data", REQ_EDIT_EDUCATION);
        intent.putExtra("data1", mUserInfo.getEducation());
        intent.putExtra("data2", mEducations);
        startActivityForResult(intent, REQ_EDIT_EDUCATION);
    }

    private void startCareerSelect() {

        Intent intent = new Intent();
        intent.setClass(this, UserInfoEdityActivity.class);
        intent.putExtra("data", REQ_EDIT_CAREER);
        intent.putExtra("data1", mUserInfo.getCareer());
        intent.putExtra("data2", mCarees);
        startActivityForResult(intent, REQ_EDIT_CAREER);
    }

    private void startSexSelect() {

        Intent intent = new Intent();
        intent.setClass(this, UserInfoEdityActivity.class);
        // The mode sent here is REQ_EDIT_BLOOD_TYPE while the request code is REQ_EDIT_SEX;
        // onActivityResult routes by the request code, so the answer reaches onSexSelected.
        // String.valueOf turns a null sex into the text "null".
        intent.putExtra("data", REQ_EDIT_BLOOD_TYPE);
        intent.putExtra("data1", String.valueOf(mUserInfo.getSex()));
        // only the first two entries are offered for selection
        ArrayList<ListEntity> sexs = new ArrayList<>();
        // With fewer than two options the picker gets an empty list; with more, entries past the
        // second are dropped.
        if (mSexs != null && mSexs.size() > 1) {
            sexs.add(mSexs.get(0));
            sexs.add(mSexs.get(1));
        }
        intent.putExtra("data2", sexs);
        startActivityForResult(intent, REQ_EDIT_SEX);
    }

    private void startBloodTypeSelect() {

        Intent intent = new Intent();
        intent.setClass(this, UserInfoEdityActivity.class);
        // The mode sent is REQ_EDIT_CAREER while the request code is REQ_EDIT_BLOOD_TYPE; the
        // result is routed by the request code to onBloodTypeSelected.
        intent.putExtra("data", REQ_EDIT_CAREER);
        intent.putExtra("data1", mUserInfo.getBloodType());
        intent.putExtra("data2", mBloodTypes);
        startActivityForResult(intent, REQ_EDIT_BLOOD_TYPE);
    }

    /**
     * Validates the text fields in order, writing each accepted value into mUserInfo as it goes.
     * It stops at the first failure with a toast, and fields accepted before the failure stay
     * written. Only when all pass does it show the loading dialog and send. It is synchronized on
     * the activity.
     */
    private synchronized void startRequest() {
        //基础信息判断
        String wechat = mWeChatEdit.getText().toString();
        // WeChat is taken as typed, with no check.
        mUserInfo.setWechat(wechat);
        String qq = mQqEdit.getText().toString();
        // A non-empty QQ field passes if it is a QQ number or, failing that, an email; input that
        // fails both stops the submit. An empty field skips both checks.
        if (!TextUtils.isEmpty(qq) && !WmhTextUtils.isQQNum(qq)) {
            Log.d(TAG, "==============not number===========");
            if (!WmhTextUtils.isEmail(qq)) {
                showMsg(R.string.user_info_check_qq_error);
                return;
            }
        }
        mUserInfo.setQq(qq);
        String email = mEmailEdit.getText().toString();
        if (!TextUtils.isEmpty(email) && !WmhTextUtils.isEmail(email)) {
            showMsg(R.string.user_info_check_email_error);
            return;
        }
        mUserInfo.setEmail(email);
        // Email and telephone are optional: empty input skips the check and is stored as empty.
        String tel = mTelEdit.getText().toString();
        if (!TextUtils.isEmpty(tel) && !WmhTextUtils.isTelNum(tel)) {
            showMsg(R.string.user_info_check_tel_error);
            return;
        }
        mUserInfo.setTelNumber(tel);

        //身材信息判断
        String height = mHeightEdit.getText().toString();
        // Height must parse as a positive int. "0175" is stored as "175", while "0", "-5", "17.5"
        // or a number beyond int range show the height error. Empty input is stored as empty.
        if (!TextUtils.isEmpty(height)) {
            try {
                int h = Integer.parseInt(height);
                if (h <= 0) {
                    showMsg(R.string.user_info_check_height_error);
                    return;
                }
                height = String.valueOf(h);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                showMsg(R.string.user_info_check_height_error);
                return;
            }
        }
        mUserInfo.setHeight(height);
        // Same rules as height, with the weight error message.
        String weight = mWeightEdit.getText().toString();
        if (!TextUtils.isEmpty(weight)) {
            try {
                int w = Integer.parseInt(weight);
                if (w <= 0) {
                    showMsg(R.string.user_info_check_weight_error);
                    return;
                }
                weight = String.valueOf(w);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                showMsg(R.string.user_info_check_weight_error);
                return;
            }
        }
        mUserInfo.setWeight(weight);
        // The request object is reused across submits; it receives the fully updated profile just
        // before sending.
        mEditRequest.setUserInfo(mUserInfo);

        // The dialog is shown before sending. A JSONException from building the body is printed
        // and no request is queued, so the dialog stays until its back key dismisses it.
        showLoadingDlg(getString(R.string.user_info_uploading));
        try {
            requestModify(mEditRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a Volley JSON request to the edit URL with the profile JSON as body and the device
     * UUID header. It queues the request through the shared loader and keeps it in mJsonRequest so
     * it can be cancelled. Both callbacks dismiss the loading dialog first.
     */
    private void requestModify(final UserInfoModifyRequest request) throws JSONException {

        Log.d(TAG, "requestModify : request=" + request.toJson());
        mJsonRequest = new WMHJsonRequest(UrlUtils.getUserInfoEditUrl(),
                request.toJsonObj(), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject arg0) {
                        Log.d(TAG, "requestModify : onResponse : json=" + arg0);
                        mLoadingDlg.dismiss();
                        UserInfoModifyResponse response = (UserInfoModifyResponse) WMHJsonParser.formJson(arg0,
                                UserInfoModifyResponse.class);
                        // The response code is compared as a string: "200" is success, "202" means
                        // the login state is invalid, and anything else shows the server's
                        // message.
                        if (TextUtils.equals("200", response.getCode())) {
                            showMsg(R.string.user_info_modify_success);
                            // On success the response data is stored as the picture field before
                            // caching and returning, so both carry the server's value.
                            mUserInfo.setPic(response.getData());
                            saveUserInfo();
                            resultOk();
                        } else if (TextUtils.equals("202", response.getCode())) {
                            // Hands the request's phone to LoginActivity with the unlogined state;
                            // this screen does not finish itself here.
                            LoginActivity.loginStateError(UserInfoModifyActivity.this,
                                    SelneLor.LOGIN_STATE_UNLOGINED, request.getPhone());
                        } else {
                            showMsg(response.getMsg());
                            MyLog.d(TAG,
                                    "requestModify : onResponse : " + response.getCode());
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        mLoadingDlg.dismiss();
                        arg0.printStackTrace();
                        showMsg(R.string.user_info_modify_failure);
                        MyLog.d(TAG, "requestModify : onErrorResponse : " + arg0);
                    }
                });
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
    }

    public void showMsg(int resId) {

        showMsg(getString(resId));
    }

    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new modal loading dialog each time. The image must hold an animation-list drawable,
     * since it is cast to AnimationDrawable and started.
     */
    private void showLoadingDlg(String content) {

        mLoadingDlg = new Dialog(this, R.style.SelneLorLoadingDialog);
        mLoadingDlg.setContentView(R.layout.dlg_loding);

        // Back and outside touches do not cancel it; on back, only the key listener below closes
        // it, and that listener also cancels the request so no callback runs afterward.
        mLoadingDlg.setCancelable(false);
        mLoadingDlg.setCanceledOnTouchOutside(false);
        mLoadingDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back event (repeat count 0) acts, so holding the key does not
                // re-run the cancel; returning false leaves the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    cancelRequest();
                    dialog.dismiss();
                }
                return false;
            }
        });

        ImageView loadingImage = (ImageView) mLoadingDlg.findViewById(R.id.dlg_loading_image);
        loadingImage.setImageResource(R.drawable.loading);
        AnimationDrawable animDrawable = (AnimationDrawable) loadingImage.getDrawable();
        animDrawable.start();
        ((TextView) mLoadingDlg.findViewById(R.id.dlg_content_text)).setText(content);

        mLoadingDlg.show();
    }

    /**
     * Confirms discarding edits: OK finishes with RESULT_CANCELED, and Cancel only closes the
     * dialog.
     */
    private void showCancelDlg() {

        final Dialog dialog = new Dialog(this, R.style.SelneLorDialog);
        dialog.setContentView(R.layout.dlg_confirm);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_dlg_ok:
                        dialog.dismiss();
                        resultCancel();
                        break;
                    case R.id.btn_dlg_cancel:
                        dialog.dismiss();
                    default:
                        break;
                }
            }
        };

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(R.id.dlg_content_text)).setText(R.string.user_info_modify_cancel_notice);
        Button okBtn = (Button) dialog.findViewById(R.id.btn_dlg_ok);
        okBtn.setOnClickListener(clickListener);
        okBtn.setText(R.string.user_info_modify_cancel_dlg_ok);
        Button cancelBtn = (Button) dialog.findViewById(R.id.btn_dlg_cancel);
        cancelBtn.setOnClickListener(clickListener);
        cancelBtn.setText(R.string.user_info_modify_cancel_dlg_cancel);

        dialog.show();
    }

    /**
     * An enabled OK button means something was changed, so the user is asked before leaving;
     * otherwise the screen closes at once.
     */
    private void goBack() {

        if (mOkBtn.isEnabled()) {
            showCancelDlg();
        } else {
            resultCancel();
        }
    }

    /**
     * Returns no data; the caller gets RESULT_CANCELED and a null intent.
     */
    private void resultCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Returns the updated profile, including the picture value from the server, under "data".
     */
    private void resultOk() {
        Intent intent = new Intent();
        intent.putExtra("data", mUserInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Can be called with no pending request. Clearing the field afterwards lets later calls skip
     * the cancel.
     */
    private void cancelRequest() {
        if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
            mJsonRequest.cancel();
        }
        mJsonRequest = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results are routed, by request code, to a handler that applies the
        // change. Other results go to super and change nothing, and unknown codes fall to default
        // and are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_EDIT_ADDR:
                    onDetailAddrResult(data);
                    break;
                case REQ_EDIT_NATION:
                    onNationSelected(data);
                    break;
                case REQ_EDIT_BIRTH:
                    onBirthSelected(data);
                    break;
                case REQ_EDIT_EDUCATION:
                    onEducationSelected(data);
                    break;
                case REQ_EDIT_CAREER:
                    onCareerSelected(data);
                    break;
                case REQ_EDIT_SEX:
                    onSexSelected(data);
                    break;
                case REQ_EDIT_BLOOD_TYPE:
                    onBloodTypeSelected(data);
                    break;
                case REQ_EDIT_HOBBY:
                    onHobbyResult(data);
                    break;
                case REQ_EDIT_ALLERGIC:
                    onAllergicResult(data);
                    break;
                case SelneLor.REQ_CODE_SELECT_ADDRESS:
                    onNativePlaceSelected(data);
                    break;

                default:
                    break;
            }
        } else {
            // Cancelled or failed picks leave mUserInfo and the OK button as they were.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each result handler updates the view and mUserInfo and enables OK only when the returned
     * value differs from the stored one, so re-picking the same value changes nothing. The
     * handlers expect data to be non-null.
     */
    private void onNativePlaceSelected(Intent data) {
        String address = data.getStringExtra("address_data");
        if (!TextUtils.equals(address, mUserInfo.getNativePlace())) {
            mNativePlaceText.setText(address);
            mUserInfo.setNativePlace(address);
            setOkBtnEnabled();
        }
    }

    private void onDetailAddrResult(Intent data) {
        String addr = data.getStringExtra("data");
        if (!TextUtils.equals(addr, mUserInfo.getDetailAddress())) {
            mDetailAddrText.setText(addr);
            mUserInfo.setDetailAddress(addr);
            setOkBtnEnabled();
        }
    }

    private void onHobbyResult(Intent data) {
        String hobby = data.getStringExtra("data");
        if (!TextUtils.equals(hobby, mUserInfo.getHobby())) {
            mHobbyText.setText(hobby);
            mUserInfo.setHobby(hobby);
            setOkBtnEnabled();
        }
    }

    private void onAllergicResult(Intent data) {
        String allergic = data.getStringExtra("data");
        if (!TextUtils.equals(allergic, mUserInfo.getAllergicHistory())) {
            mAllergicHistoryText.setText(allergic);
            mUserInfo.setAllergicHistory(allergic);
            setOkBtnEnabled();
        }
    }

    /**
     * Picked entities are compared by their int value as text: value 3 against a stored "3" counts
     * as unchanged, but against "03" counts as a change.
     */
    private void onNationSelected(Intent data) {
        ListEntity nation = data.getParcelableExtra("data");
        if (!TextUtils.equals(String.valueOf(nation.getValue()), mUserInfo.getNation())) {
            mNationText.setText(nation.getName());
            mUserInfo.setNation(String.valueOf(nation.getValue()));
            setOkBtnEnabled();
        }
    }

    private void onBirthSelected(Intent data) {

        String birthDay = data.getStringExtra("data");
        // A missing horoscope code defaults to -1 and is stored as "-1"; the view shows whatever
        // name came under "data2".
        int horoscope = data.getIntExtra("data1", -1);
        String horoscopeStr = data.getStringExtra("data2");
        // Only a changed birthday is applied; a new horoscope with the same birthday is ignored.
        if (!TextUtils.equals(birthDay, mUserInfo.getBirthDay())) {
            mHoroscopeText.setText(horoscopeStr);
            mBirthdayText.setText(birthDay);
            mUserInfo.setHoroscope(String.valueOf(horoscope));
            mUserInfo.setBirthDay(birthDay);
            setOkBtnEnabled();
        }
    }

    private void onEducationSelected(Intent data) {
        ListEntity education = data.getParcelableExtra("data");
        if (!TextUtils.equals(String.valueOf(education.getValue()), mUserInfo.getEducation())) {
            mEducationText.setText(education.getName());
            mUserInfo.setEducation(String.valueOf(education.getValue()));
            setOkBtnEnabled();
        }
    }

    private void onCareerSelected(Intent data) {
        ListEntity career = data.getParcelableExtra("data");
        if (!TextUtils.equals(String.valueOf(career.getValue()), mUserInfo.getCareer())) {
            mCareerText.setText(career.getName());
            mUserInfo.setCareer(String.valueOf(career.getValue()));
            setOkBtnEnabled();
        }
    }

    /**
     * Same comparison as onNationSelected, applied to the sex code.
     */
    private void onSexSelected(Intent data) {
        ListEntity sex = data.getParcelableExtra("data");
        if (!TextUtils.equals(String.valueOf(sex.getValue()), mUserInfo.getSex())) {
            mSexText.setText(sex.getName());
            mUserInfo.setSex(String.valueOf(sex.getValue()));
            setOkBtnEnabled();
        }
    }

    private void onBloodTypeSelected(Intent data) {
        ListEntity blood = data.getParcelableExtra("data");
        if (!TextUtils.equals(String.valueOf(blood.getValue()), mUserInfo.getBloodType())) {
            mBloodTypeText.setText(blood.getName());
            mUserInfo.setBloodType(String.valueOf(blood.getValue()));
            setOkBtnEnabled();
        }
    }

    /**
     * Enables OK once and gives it the color list from R.drawable.logo_btn; later calls do
     * nothing.
     */
    private void setOkBtnEnabled() {
        if (!mOkBtn.isEnabled()) {
            mOkBtn.setEnabled(true);
            mOkBtn.setTextColor(getResources().getColorStateList(R.drawable.logo_btn));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Called for every watched text field. before > 0 means characters were removed and count > 0
     * that some were added, so any real edit enables OK; deleting one digit, for example, gives
     * before 1 and count 0.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (before > 0 || count > 0) {
            setOkBtnEnabled();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Builds a value-to-name map for lookups by stored code. A null list yields an empty map, so
     * every lookup returns null, and duplicate values keep the last entry's name.
     */
    private Map<Integer, String> getNationMap(ArrayList<NationEntity> nations) {

        Map<Integer, String> map = new HashMap<Integer, String>();
        if (nations != null) {
            for (NationEntity nation : nations) {
                map.put(nation.getValue(), nation.getName());
            }
        }
        return map;
    }

    /**
     * Same as getNationMap, for ListEntity options.
     */
    private Map<Integer, String> getMap(ArrayList<ListEntity> list) {

        Map<Integer, String> map = new HashMap<Integer, String>();
        if (list != null) {
            for (ListEntity entity : list) {
                map.put(entity.getValue(), entity.getName());
            }
        }
        return map;
    }

    /**
     * Asks DBCacheSaveService to update the locally cached profile with mUserInfo. startService
     * returns at once, so the activity can finish while the service handles the update.
     */
    private void saveUserInfo() {

        Intent intent = new Intent();
        intent.setClass(this, DBCacheSaveService.class);
        intent.putExtra("command", DBCacheSaveService.CMD_UPDATE_USER_INFO);
        intent.putExtra("save_data", mUserInfo);
        startService(intent);
    }
}
