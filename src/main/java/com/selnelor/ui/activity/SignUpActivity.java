/*
 * Signs the user in for today by running a one-shot SignUpLoader as soon as the screen is built,
 * with a loading dialog shown meanwhile. onLoadFinished parses the JSON answer into a
 * SignUpEntity. It then fills the calendar, the streak, the bean total and a tip that depends on
 * whether today was already signed. The loader is destroyed after its first result.
 */
package com.selnelor.ui.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.SignUpEntity;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.SignUpLoader;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.calendar.DatePicker;

/**
 * 签到: opening the page signs in for today (signIn/signInCount). The answer gives the beans won
 * today, the bean total, the run of days and the month's sign history marked in the calendar.
 */
public class SignUpActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener,
        LoaderManager.LoaderCallbacks<String> {

    private DatePicker mDatePicker;
    private TextView mTvSignDays;
    private TextView mTvBeanSum;
    private TextView mTvSignTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitleBar());
        initLoadingView();
        showContentView(R.layout.activity_sign_up, this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View titleBar = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView back = (ImageView) titleBar.findViewById(R.id.page_back_arrow);
        TextView title = (TextView) titleBar.findViewById(R.id.tv_title_name);
        title.setText("签到");
        back.setOnClickListener(this);
        return titleBar;
    }

    @Override
    public void initUi() {
        mDatePicker = (DatePicker) findViewById(R.id.date_picker);
        mTvSignDays = (TextView) findViewById(R.id.tv_sign_days);
        mTvBeanSum = (TextView) findViewById(R.id.tv_bean_sum);
        mTvSignTip = (TextView) findViewById(R.id.tv_sign_tip);
        showLoadingDialog();
        // The answer arrives in onLoadFinished, which closes the dialog opened just above.
        getSupportLoaderManager().initLoader(LoaderId.LOADER_SIGN_UP, null, this);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        return new SignUpLoader(id, mContext, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        dismissLoadingDialog();
        // Destroying the loader drops its kept result, so that result is not delivered again and a
        // later initLoader with this id starts a new request.
        getSupportLoaderManager().destroyLoader(loader.getId());
        if (responseFilter(data)) return;
        // The anonymous subclass keeps SignUpEntity as a type argument that is visible at runtime;
        // erasure would remove it from a plain new GsonUtil<SignUpEntity>(). A null result ends
        // the handling.
        SignUpEntity entity = new GsonUtil<SignUpEntity>() {
        }.deal(data);
        if (entity == null) return;
        mDatePicker.setSignup(entity);
        // For 5 consecutive days the label reads 已连续签到5天.
        mTvSignDays.setText("已连续签到" + entity.getContinuousSignDays() + "天");
        mTvBeanSum.setText("青春豆 " + entity.getBeanSum());
        // alreadySignIn 为 1 时今天之前已签过
        if (entity.getAlreadySignIn() == 1) {
            mTvSignTip.setText("今天已签到");
        } else {
            // Any value other than 1, 0 included, is taken as a sign-in made by this request; a
            // giveBeanNum of 10 shows 签到成功，获得10个青春豆.
            mTvSignTip.setText("签到成功，获得" + entity.getGiveBeanNum() + "个青春豆");
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_back_arrow:
                finish();
                break;
        }
    }
}
