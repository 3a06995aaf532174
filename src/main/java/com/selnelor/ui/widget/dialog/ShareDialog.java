/*
 * Shows a bottom-anchored share sheet whose buttons hand the ShareEntity to ShareUtils for one
 * platform each. onCreate pushes linkType onto the ShareUtils instance before the buttons are
 * wired. Each click records a numeric type code, which getType returns afterwards. Every branch
 * then dismisses the dialog except the Weibo one. That one stays open until onWBResult forwards
 * the result and dismisses.
 */
package com.selnelor.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.selnelor.R;
import com.selnelor.entity.ShareEntity;
import com.selnelor.interfaces.ShareInterface;
import com.selnelor.utils.ShareUtils;

/**
 * Description  分享弹窗
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    private Activity mContext;
    /**
     * Passed through to ShareUtils with the QQ, Qzone, Weibo and WeChat URL shares as their
     * callback target. The text-to-QQ share does not receive it.
     */
    private ShareInterface anInterface;
    private ShareUtils shareUtils;
    private ShareEntity mData;
    /**
     * Codes used here: 1 WeChat chat, 2 WeChat moments, 3 QQ, 4 Qzone and 5 Weibo.
     */
    private int type;//用户选择的分享方式
    private int linkType;

    /**
     * Leaves linkType at 0, so ShareUtils receives 0 in onCreate.
     */
    public ShareDialog(Activity context, ShareEntity shareEntity, ShareInterface anInterface) {
        this(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mContext = context;
        mData = shareEntity;
        this.anInterface = anInterface;

        init();
    }

    public ShareDialog(Activity context, ShareEntity shareEntity, ShareInterface anInterface,int linkType) {
        this(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.mContext = context;
        mData = shareEntity;
        this.anInterface = anInterface;
        this.linkType = linkType;
        init();
    }

    private void init() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnimBottom);
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.5F;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }


    /**
     * Unlike the Activity constructors, this one skips init, so a dialog built only through it
     * keeps the theme's default window placement and has no share data.
     */
    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        shareUtils = ShareUtils.getInstance();
        // Runs each time the dialog is created, so the instance from getInstance keeps this
        // dialog's link type after it closes.
        shareUtils.setLinkType(linkType);
        initView();
    }

    /**
     * Only five buttons are wired here. The text-only cases in onClick run only if something else
     * registers this dialog as their click listener.
     */
    protected void initView() {
        findViewById(R.id.btn_share_we_chart).setOnClickListener(this);
        findViewById(R.id.btn_share_we_chart_friend).setOnClickListener(this);
        findViewById(R.id.btn_share_qq).setOnClickListener(this);
        findViewById(R.id.btn_share_qq_zone).setOnClickListener(this);
        findViewById(R.id.btn_share_sina).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_share_qq:
                type = 3;
                // The same code is passed both to type and to ShareUtils, so the two always agree.
                shareUtils.shareUrlToQQ(mContext, mData, 3, anInterface);
                dismiss();
                break;
            //拉起qq分享，不带图片
            case R.id.btn_share_qq_text:
                type = 3;
                shareUtils.shareTextToQQ(mContext, mData);
                dismiss();
                break;
            //qq 空间
            case R.id.btn_share_qq_zone:
                type = 4;
                shareUtils.shareToQzone(mContext, mData, 4, anInterface);
                dismiss();
                break;
            //微博
            case R.id.btn_share_sina:
                type = 5;
                shareUtils.shareToWb(mContext, mData, 5, anInterface);
                // No dismiss here; the dialog waits for onWBResult.
                break;
            //分享到微信
            case R.id.btn_share_we_chart:
                type = 1;
                shareUtils.shareUrlToWX(mContext, mData, false, 1, anInterface);
                dismiss();
                break;
            //分享到朋友圈
            case R.id.btn_share_we_chart_friend:
                type = 2;
                shareUtils.shareUrlToWX(mContext, mData, true, 2, anInterface);
                dismiss();
                break;
            //只分享文字到微信
            case R.id.btn_share_we_chart_text:
                type = 1;
                shareUtils.shareTextToWX(mContext, mData, false, 1, anInterface);
                dismiss();
                break;
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Expected to be called by the host once the Weibo share returns. It needs onCreate to have
     * run, since shareUtils is assigned there.
     */
    public void onWBResult() {
        shareUtils.onWBResult(mContext);
        dismiss();
    }

    /**
     * Protected so a subclass can supply another layout. That layout must contain the five ids
     * initView looks up.
     */
    protected int layoutId() {
        return R.layout.dialog_share;
    }
}
