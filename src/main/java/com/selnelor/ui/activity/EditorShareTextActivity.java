/*
 * Edits a share text template: the screen opens with text passed by the caller, tracks whether the
 * user changed it and, on save, sends the trimmed text with a message type id through a loader. A
 * response with code "200" returns the text to the caller as the "data" extra with RESULT_OK.
 * Leaving by the back arrow or the back key while edits are unsaved first shows a confirm dialog,
 * because both finish and onBackPressed are gated by showSaveDialog.
 */
package com.selnelor.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.base.BaseDialog;
import com.selnelor.commonlib.base.SelneLorApp;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.entity.OperateShareTextRequest;
import com.selnelor.entity.SendMessListRequest;
import com.selnelor.loader.GetShareTextLoader;
import com.selnelor.loader.LoaderId;
import com.selnelor.ui.BaseActivity;

import org.json.JSONObject;

/**
 * 自定义分享文案编辑界面
 */
public class EditorShareTextActivity extends BaseActivity implements View.OnClickListener, IBaseView.InitUI, LoaderManager.LoaderCallbacks<String> {
    private static final String CHANGE_DATA = "change_data";
    /**
     * Intent extra keys: ARG_PARAM1 carries the message type id as an int, and ARG_PARAM2 carries
     * the starting text.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    ViewFinder rootView;
    // 编辑框
    private EditText et_save_share_text;

    private Dialog mSaveDialog;
    private SendMessListRequest mRequest;

    /**
     * Set by any text change after initUi fills the box; cleared after a successful save or when
     * the user confirms discarding.
     */
    boolean isChange = false;
    private long mMsgTypeId;

    //保存着要修改成的文字
    private String mText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitleView(initTitleBar());
        showContentView(R.layout.activity_editor_share_text, this);
    }

    @Override
    protected void configBar() {
        whiteStatus(); // 白色状态栏
    }

    /**
     * 初始化标题头
     */
    private View initTitleBar() {
        View titleBarView = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView pageBackArrow = (ImageView) titleBarView
                .findViewById(R.id.page_back_arrow);
        pageBackArrow.setImageResource(R.drawable.icon_back_arrow_black);
        TextView titleName = (TextView) titleBarView
                .findViewById(R.id.tv_title_name);
        titleName.setTextColor(Color.BLACK);
        TextView rightText = (TextView) titleBarView
                .findViewById(R.id.tv_right_text);
        rightText.setText(UIUtils.getString(R.string.text_save));
        rightText.setVisibility(View.VISIBLE);
        rightText.setTextColor(UIUtils.getColor(R.color.color_ce4e4e));
        titleName.setText("编辑");

        rightText.setOnClickListener(this);
        pageBackArrow.setOnClickListener(this);
        return titleBarView;
    }

    @Override
    public void initUi() {
        rootView = new ViewFinder(this);
        et_save_share_text = (EditText) rootView.find(R.id.et_save_share_text);
        // Read with getIntExtra and a default of -1, so a missing extra sends -1 as the type id.
        mMsgTypeId = getIntent().getIntExtra(ARG_PARAM1, -1);
        String text = getIntent().getStringExtra(ARG_PARAM2);
        if (!TextUtils.isEmpty(text)) {
            et_save_share_text.setText(text);
            // Places the cursor at the end of the prefilled text.
            et_save_share_text.setSelection(text.length());
        }

        //延迟弹出软键盘
        SelneLorApp.postTaskDelayed(new Runnable() {
            @Override
            public void run() {
                et_save_share_text.setFocusable(true);
                showSoftInput(et_save_share_text);
            }
        },500);
        // The watcher is attached only after the initial setText, so prefilling does not count as
        // an edit.
        initEvent();
    }

    private void initEvent() {
        et_save_share_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                EditorShareTextActivity.this.isChange = true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        //使输入法隐藏
        hideSoftInput(et_save_share_text);
        // The keyboard is hidden before either button's action runs.
        switch (v.getId()) {
            case R.id.page_back_arrow:
                finish(); // 返回, 有未保存的改动时先弹出提示
                break;
            case R.id.tv_right_text:
                onSave(); // 保存
                break;
        }
    }

    @Override
    public void finish() {
        // Routing finish through showSaveDialog holds back every exit path that calls finish while
        // edits are unsaved.
        if (showSaveDialog()) {
            super.finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (showSaveDialog()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns true only when no dialog is already showing and nothing has changed; otherwise it
     * returns false and shows the discard dialog if there are changes. The cancel button only
     * closes the dialog; the confirm button clears isChange so the change check no longer stops
     * the finish call it makes.
     */
    private boolean showSaveDialog() {
        if (mSaveDialog != null && mSaveDialog.isShowing())
            return false;

        if (!isChange) return true;

        mSaveDialog = BaseDialog.createTipsDialog(this, new BaseDialog.IOnDialogClick() {
                    @Override
                    public void onClick(View view) {
                    }
                }, new BaseDialog.IOnDialogClick() {
                    @Override
                    public void onClick(View view) {
                        isChange = false;
                        finish(); // 放弃保存, 直接返回
                    }
                }
                , "是否放弃当前编辑"
                , UIUtils.getString(R.string.cancel)
                , UIUtils.getString(R.string.ok)
                , false);
        mSaveDialog.show();
        return false;
    }

    private void onSave() {
        // 保存内容
         mText = et_save_share_text.getText().toString().trim();
        // The text is trimmed first, so input of only spaces is rejected like empty input.
        if (TextUtils.isEmpty(mText)) {
            BaseToast.showToast("请输入分享模板内容");
            return;
        }

        // The trimmed text is kept in mText because onLoadFinished returns it to the caller.
        OperateShareTextRequest request = new OperateShareTextRequest(UIUtils.getContext(), mText, mMsgTypeId);
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", request);
        // initLoader reuses an existing loader with the same id, which is why onLoadFinished
        // destroys it so that a later save starts a fresh request.
        getSupportLoaderManager().initLoader(LoaderId.LOADER_SHARE_TEMPLET_CONTENT_EDITOR, bundle, this);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // The loading dialog is shown here and dismissed in onLoadFinished.
        showLoadingDialog();
        return new GetShareTextLoader(mContext, id, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        getSupportLoaderManager().destroyLoader(loader.getId());
        dismissLoadingDialog();
        if(loader.getId() == LoaderId.LOADER_SHARE_TEMPLET_CONTENT_EDITOR){
            // When responseFilter returns true, the save is reported as failed.
            if(responseFilter(data)){
                BaseToast.showToast("编辑失败");
                return;
            }
            try{
              JSONObject jsonObject = new JSONObject(data);
              // Only code "200" closes the screen; any other code leaves it open with no message,
              // and a parse error or a missing code shows the failure toast.
              if(jsonObject.getString("code").equals("200")){
                  BaseToast.showToast("编辑成功");
                  Intent intent = new Intent();
                  intent.putExtra("data",mText);
                  setResult(RESULT_OK,intent);
                  isChange = false;
                  finish();
              }
            }catch (Exception e){
                BaseToast.showToast("编辑失败");
                e.printStackTrace();
            }
        }



    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }
}
