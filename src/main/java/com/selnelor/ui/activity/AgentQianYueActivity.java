/*
 * Lets the user pick personal or company supplier registration and forwards them to the matching
 * form activity. initUi wires the views, marks the company option as chosen and ticks the
 * agreement box, which enables submit through onCheckedChanged. select keeps selected and the two
 * option borders in step, and doSave reads that choice to start AddGeRenAgentActivity or
 * AddQiYeAgentActivity, then finishes this screen.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

public class AgentQianYueActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private CheckBox checkBox;
    private TextView submit;
    private View qiye;
    private View geren;

    /**
     * Holds either qiye or geren, set only through select; doSave compares it by reference to
     * decide which form to open.
     */
    private View selected;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AgentQianYueActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_qian_yue_agent, this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
        mImmersionBar.keyboardEnable(false)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); //单独指定软键盘模式
    }

    private View initTitleBar() {
        View rootView = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView backArrow = rootView.findViewById(R.id.page_back_arrow);
        TextView tv_right_text = rootView.findViewById(R.id.tv_right_text);
        tv_right_text.setText("");
        tv_right_text.setVisibility(View.INVISIBLE);
        TextView tv_title_name = rootView.findViewById(R.id.tv_title_name);
        tv_title_name.setText("成为供应商");
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgentQianYueActivity.this.finish();
            }
        });
        return rootView;
    }

    @Override
    public void initUi() {
        checkBox = findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(this);
        TextView xieyi = findViewById(R.id.xieyi);
        submit = findViewById(R.id.submit);
        // Colours the agreement title in the sentence blue so it reads as a link; tapping it opens
        // the agreement.
        xieyi.setText(S.getSearchText("同意《供应商合作协议》", "《供应商合作协议》", "#0000ff"));
        xieyi.setOnClickListener(this);
        findViewById(R.id.haochu).setOnClickListener(this);
        submit.setOnClickListener(this);

        ImageView qiyeIcon = findViewById(R.id.qiyeIcon);
        // Tints the company icon opaque blue, matching the link colour used for the agreement
        // text.
        qiyeIcon.setColorFilter(0xff0000ff);

        geren = findViewById(R.id.geren);
        qiye = findViewById(R.id.qiye);

        geren.setOnClickListener(this);
        qiye.setOnClickListener(this);

        // The company option is preselected, so selected is never null by the time submit can be
        // tapped.
        select(qiye);

        // setChecked fires onCheckedChanged only if the box was unchecked, which then enables
        // submit.
        checkBox.setChecked(true);
    }

    /**
     * Red border marks the chosen option and the grey one the other. For example, select(geren)
     * gives geren red and qiye grey.
     */
    private void select(View view) {
        selected = view;
        if (selected == geren)
            geren.setBackgroundResource(R.drawable.shape_red_stroke);
        else
            geren.setBackgroundResource(R.drawable.shape_888_stroke);

        if (selected == qiye)
            qiye.setBackgroundResource(R.drawable.shape_red_stroke);
        else
            qiye.setBackgroundResource(R.drawable.shape_888_stroke);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.haochu:
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("second_parmas", UrlUtils.getGongYingShangHaoChu());
                intent.putExtra("title", "供应商Q&A");
                startActivity(intent);
                break;
            case R.id.xieyi:
                intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("second_parmas", UrlUtils.getGongYingShangXieYi());
                intent.putExtra("title", "供应商合作协议");
                startActivity(intent);
                break;
            // Both options share one case, and select tells them apart by comparing the clicked
            // view with the stored fields.
            case R.id.geren:
            case R.id.qiye:
                select(v);
                break;

            case R.id.submit:
                doSave();
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void doSave() {
        // Guards the case where submit is still clickable while the box is unchecked; normally
        // onCheckedChanged has disabled it already.
        if (!checkBox.isChecked()) {
            showToast("申请需阅读并同意协议");
            return;
        }

        if (selected == geren) {
            AddGeRenAgentActivity.startActivity(mContext);
            // Finishing here removes this choice screen, so Back from the form does not return to
            // it.
            finish();
        } else if (selected == qiye) {
            AddQiYeAgentActivity.startActivity(mContext);
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps submit enabled exactly while the agreement box is ticked.
        submit.setEnabled(isChecked);
    }
}
