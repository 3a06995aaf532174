/*
 * Shows a form for creating an extended customer from a name and a description. The title bar's
 * right-hand text and its back arrow both call upUserName, which rejects an empty field with an
 * error toast and otherwise shows the entered values in a toast, sets mSaveState and closes the
 * screen. The loader callbacks start no request: onCreateLoader returns null and onLoadFinished
 * only tears down.
 */
package com.selnelor.ui.activity;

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
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.entity.introduce.ExtendedCustomerBean;
import com.selnelor.ui.BaseActivity;

public class CreateExtendedCustomerActivity extends BaseActivity implements View.OnClickListener,
        IBaseView.InitUI, LoaderManager.LoaderCallbacks<String> {

    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    private static final String CHANGE_DATA = "change_data";
    private static final int UP_USERINFO_DATA_RESULT = 100011;

    ViewFinder   rootView;
    private EditText mEt_create_extended_customer_name;
    private EditText mEt_create_extended_customer_desc;
    /**
     * Becomes true only in upUserName, just before finish, once both fields pass the checks.
     */
    private boolean mSaveState;

    public CreateExtendedCustomerActivity() {
        mSaveState = false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showContentView(R.layout.activity_create_extended_customer, this);
    }
    @Override
    protected void configBar() {
        whiteStatus();
    }

    @Override
    public void initUi() {
        // Every view is looked up through rootView, so initTitleBar must run after it is created
        // here.
        rootView = new ViewFinder(this);

        mEt_create_extended_customer_name = (EditText) rootView.find(R.id.et_create_extended_customer_name);
        mEt_create_extended_customer_desc = (EditText) rootView.find(R.id.et_create_extended_customer_desc);

        initTitleBar(R.string.create_extended_customer_title);
        initEditTextEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private void initTitleBar(int title) {
        ImageView backArrow = (ImageView) rootView.find(R.id.page_back_arrow);
        backArrow.setImageResource(R.drawable.icon_back_arrow_black);
        TextView tvTitleName = (TextView) rootView.find(R.id.tv_title_name);
        TextView tvRightText = (TextView) rootView.find(R.id.tv_right_text);

        tvTitleName.setTextColor(Color.BLACK);
        tvRightText.setText(UIUtils.getString(R.string.create_extended_customer_title_right));
        tvRightText.setVisibility(View.VISIBLE);
        tvRightText.setTextColor(UIUtils.getColor(R.color.color_ce4e4e));
        tvTitleName.setText(UIUtils.getString(title));
        tvRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upUserName();
            }
        });

        // The back arrow saves rather than just closing, so with an empty field it keeps the user
        // on the screen and shows the error toast.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upUserName();
            }
        });
    }

    /**
     * Both fields are trimmed before the checks, so whitespace-only input counts as empty; the
     * name is checked first, so only one error toast shows at a time.
     */
    private void upUserName() {
        String name = mEt_create_extended_customer_name.getText().toString().trim();
        String desc = mEt_create_extended_customer_desc.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            BaseToast.showCenterToast(R.string.extended_customer_name_null, BaseToast.ShowType.error);
            return;
        }
        if (TextUtils.isEmpty(desc)) {
            BaseToast.showCenterToast(R.string.extended_customer_desc_null, BaseToast.ShowType.error);
            return;
        }

        // Only the bean's toString text is shown; no loader or request is started here.
        BaseToast.showToast("保存： " + new ExtendedCustomerBean(name, desc).toString());
        mSaveState = true;
        finish();
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        // Hides the loading dialog and destroys the loader so that a later initLoader with the
        // same id would build a new one.
        dismissLoadingDialog();
        getSupportLoaderManager().destroyLoader(loader.getId());
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {
    }

    private void initEditTextEvent() {
    }
}
