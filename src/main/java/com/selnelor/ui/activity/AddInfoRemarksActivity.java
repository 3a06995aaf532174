/*
 * Lets the user edit a remark name, phone and description for a record passed in as a parcelable
 * extra, then saves them through a loader. initUi binds the three fields and prefills them from
 * the bean. The title bar's right text calls upUserName, which copies the trimmed field values
 * into the bean, checks any non-empty phone, and starts a GroupLoader with the bean in its args.
 * onLoadFinished destroys that loader and parses the JSON "code". On "200" it sets the result,
 * posts a nickname-change event if the name differs from the one loaded, and finishes.
 */
package com.selnelor.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.base.SelneLorApp;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.StringUtils;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.entity.NickNameChangeBean;
import com.selnelor.entity.introduce.RemarkDataBean;
import com.selnelor.loader.GroupLoader;
import com.selnelor.loader.LoaderId;
import com.selnelor.ui.BaseActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 编辑客户备注信息
 *
 */
public class AddInfoRemarksActivity extends BaseActivity implements View.OnClickListener, IBaseView.InitUI,
        LoaderManager.LoaderCallbacks<String> {

    private static final String CHANGE_DATA = "change_data";
    private static final int UP_USERINFO_DATA_RESULT = 100011;

    /**
     * initData reads the bean under the same literal "param1".
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    ViewFinder rootView;
    private EditText et_info_nikename, et_info_phone, et_info_desc;
    private long mId;
    /**
     * The bean under edit; upUserName changes it in place before it goes to the loader and into
     * the result intent.
     */
    private RemarkDataBean mRemarkdatabean;
    private boolean mSaveState = false;
    /**
     * The remark name as loaded. returnUserName compares the saved name with it to decide whether
     * to post the change event, and it stays empty when the bean had no name.
     */
    private String mOldNickName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitleBar(R.string.add_remarks_title));
        // Passes this activity as the InitUI callback for the inflated layout.
        showContentView(R.layout.activity_info_remarks_add, this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    @Override
    public void initUi() {
        rootView = new ViewFinder(this);
        et_info_nikename = rootView.find(R.id.et_info_nikename);
        et_info_phone = rootView.find(R.id.et_info_phone);
        et_info_desc = rootView.find(R.id.et_info_desc);
        initData();
        initEditTextEvent();
    }

    private void initData() {
        // With no extra, every field stays blank and upUserName returns at once.
        mRemarkdatabean = getIntent().getParcelableExtra("param1");
        if (mRemarkdatabean == null) {
            return;
        }
        if (!TextUtils.isEmpty(mRemarkdatabean.getBackname())) {
            mOldNickName = mRemarkdatabean.getBackname();
            et_info_nikename.setText(mRemarkdatabean.getBackname());
            // Puts the cursor after the prefilled name, so a 4-character name places it at index
            // 4.
            et_info_nikename.setSelection(mOldNickName.length());
            // The keyboard opens after 500 ms, and only when a name was prefilled.
            SelneLorApp.postTaskDelayed(new Runnable() {
                @Override
                public void run() {
                    et_info_nikename.setFocusable(true);
                    showSoftInput(et_info_nikename);
                }
            }, 500);
        }
        if (!TextUtils.isEmpty(mRemarkdatabean.getPhone())) {
            et_info_phone.setText(mRemarkdatabean.getPhone());
        }
        if (!TextUtils.isEmpty(mRemarkdatabean.getBackMsg())) {
            et_info_desc.setText(mRemarkdatabean.getBackMsg());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_back_arrow:
                // Hides the keyboard before leaving or saving.
                hideSoftInput(et_info_nikename);
                finish();
                break;
            case R.id.tv_right_text:
                hideSoftInput(et_info_nikename);
                upUserName();
                break;

            default:
                break;
        }
    }


    /**
     * Builds the bar with a black back arrow, the title from resId and a visible red right text
     * that acts as the save button; both clickable views go to onClick.
     */
    private View initTitleBar(int resId) {
        View view = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView ivPageBackArrow = (ImageView) view.findViewById(R.id.page_back_arrow);
        ivPageBackArrow.setImageResource(R.drawable.icon_back_arrow_black);
        TextView tvTitleName = (TextView) view.findViewById(R.id.tv_title_name);
        tvTitleName.setTextColor(Color.BLACK);
        TextView tvTitleRightText = (TextView) view.findViewById(R.id.tv_right_text);
        tvTitleRightText.setText(UIUtils.getString(R.string.create_extended_customer_title_right));
        tvTitleRightText.setVisibility(View.VISIBLE);
        tvTitleRightText.setTextColor(UIUtils.getColor(R.color.color_ce4e4e));
        tvTitleName.setText(UIUtils.getString(resId));
        tvTitleRightText.setOnClickListener(this);
        ivPageBackArrow.setOnClickListener(this);
        return view;
    }

    /**
     * The field values are written into the bean before the phone is checked, so a rejected phone
     * still leaves the bean holding the typed values.
     */
    private void upUserName() {
        if (mRemarkdatabean == null) {
            return;
        }
        String nickname = et_info_nikename.getText().toString().trim();
        String phone = et_info_phone.getText().toString().trim();
        String desc = et_info_desc.getText().toString().trim();
        mRemarkdatabean.setBackname(nickname);
        mRemarkdatabean.setPhone(phone);
        mRemarkdatabean.setBackMsg(desc);
        // An empty phone passes; only a non-empty one must satisfy StringUtils.isPhoneNO.
        if (!TextUtils.isEmpty(phone) && !StringUtils.isPhoneNO(phone)) {
            BaseToast.showCenterToast(R.string.text_phone_err, BaseToast.ShowType.worn);
            return;
        }
        Bundle args = new Bundle();
        args.putParcelable("data", mRemarkdatabean);
        // initLoader reuses a live loader with the same id, so onLoadFinished destroys it; a later
        // save then builds a fresh loader with the new args.
        getSupportLoaderManager().initLoader(LoaderId.LOADER_MY_FRIENDS_DETIAL_ADDREMARK, args, this);
    }

    @Override
    public android.support.v4.content.Loader<String> onCreateLoader(int id, Bundle args) {
        // The dialog opens for any id and is dismissed in onLoadFinished; an unknown id yields
        // null.
        showLoadingDialog();
        switch (id) {
            case LoaderId.LOADER_MY_FRIENDS_DETIAL_ADDREMARK:
                return new GroupLoader(id, mContext, args);

        }
        return null;
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader<String> loader, String data) {
        dismissLoadingDialog();
        getSupportLoaderManager().destroyLoader(loader.getId());
        switch (loader.getId()) {
            case LoaderId.LOADER_MY_FRIENDS_DETIAL_ADDREMARK:
                // A true result from responseFilter ends handling here, with no toast from this
                // method.
                if (responseFilter(data)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    // Only the exact string "200" counts as success; a missing "code" key makes
                    // org.json throw, which the catch treats as a failure.
                    String msg = json.getString("code");
                    if (msg.equals("200")) {
                        BaseToast.showToast("保存成功");
                        mSaveState = true;
                        // Runs before finish so the result and event are in place before the
                        // screen closes.
                        returnUserName();

                        finish();
                    } else {
                        BaseToast.showToast("保存失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BaseToast.showToast("保存失败");
                }
                break;
        }
    }

    /*
     * 处理修改备注返回处理
     */
    private void returnUserName() {
        if (mRemarkdatabean == null)
            return;
        // The name comes from the trimmed field, so clearing a non-empty old name also counts as a
        // change and posts the event.
        if (!mRemarkdatabean.getBackname().equals(mOldNickName)) {
            sendMess();
        }
        Intent intent = new Intent();
        setResult(108, intent);

        intent.putExtra("data", mRemarkdatabean);

    }

    /*
     * 发送修改昵称的消息
     */
    private void sendMess() {

        // The event carries the customer id and new name and goes out on the default EventBus.
        WMHEvent wmhEvent = new WMHEvent();
        wmhEvent.setObject(new NickNameChangeBean(mRemarkdatabean.getWmhcustomerid(),
                mRemarkdatabean.getBackname()));
        wmhEvent.setEventType(WMHEvent.EVENT_USER_NIKENAME_CHANGE);
        EventBus.getDefault().post(wmhEvent);
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader<String> loader) {

    }

    private void initEditTextEvent() {
    }
}
