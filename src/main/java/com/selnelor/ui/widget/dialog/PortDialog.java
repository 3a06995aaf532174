/*
 * Shows a bottom dialog two-thirds of the screen tall that displays the stored server address. The
 * user can enter a new IP and port, which are written to PrefManager when the confirm button is
 * tapped. The displayed address is read once, when the view is built.
 */
package com.selnelor.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.PrefManager;

/**
 * 提供配置改变端口ip的界面
 */
public class PortDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "PortDialog";
    private TextView mTvCurrPort;
    private EditText mEtMyIp;
    private EditText mEtMyPort;
    private Context mContext;
    public PortDialog(Context context) {
        this(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public PortDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        init();
    }


    /**
     * Size comes from the display metrics rather than match_parent, and tapping outside the dialog
     * cancels it.
     */
    private void init() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnimBottom);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DimenUtils.getDisplayWidth();
        lp.height = DimenUtils.getDisplayHeight() * 2 / 3;
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.5f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_port_modify);
        initView();
    }

    private void initView() {
        mTvCurrPort = (TextView) findViewById(R.id.tv_curr_port);
        mEtMyIp = (EditText) findViewById(R.id.et_my_ip);
        mEtMyPort = (EditText) findViewById(R.id.et_my_port);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        String ip = PrefManager.getInstance(mContext).getMyIp();
        String port = PrefManager.getInstance(mContext).getMyPort();
        mTvCurrPort.setText("当前地址：" + ip + (TextUtils.isEmpty(port) ? "" : ":" + port));
    }

    /**
     * Only the confirm button registers this listener, so any click saves and then closes.
     */
    @Override
    public void onClick(View v) {
        save();
        dismiss();
    }

    private void save() {
        String ip = mEtMyIp.getText().toString().trim();
        if (!TextUtils.isEmpty(ip)) {
            PrefManager.getInstance(mContext).saveMyIp("http://" + ip);
        }
        String port = mEtMyPort.getText().toString().trim();
        if (!TextUtils.isEmpty(port)) {
            PrefManager.getInstance(mContext).saveMyPort(port);
        } else {
            PrefManager.getInstance(mContext).saveMyPort("");
        }

    }
}
