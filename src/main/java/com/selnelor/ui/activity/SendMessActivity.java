/*
 * Lets the user write a share text for a customer and then save or share it. A header shows the
 * customer name and avatar from the intent, plus an editor with a character counter. Below it, a
 * list shows text template categories loaded through a Loader. initUi starts the template-list
 * loader and then builds the header and the adapter; onLoadFinished fills the adapter when data
 * arrives. Tapping a category opens SelectShareTextActivity for a result, and the chosen text
 * replaces the editor contents. Saving goes through a second loader id on the same callbacks, and
 * sharing opens an InviteAndFinishDialog.
 */
package com.selnelor.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selnelor.R;
import com.selnelor.adapter.sendMessAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.RecyclerViewUtils;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.commonlib.widget.HeaderAndFooterRecyclerViewAdapter;
import com.selnelor.entity.OperateShareTextRequest;
import com.selnelor.entity.SendMessBean;
import com.selnelor.entity.ShareEntity;
import com.selnelor.interfaces.ShareInterface;
import com.selnelor.loader.GetShareTextLoader;
import com.selnelor.loader.LoaderId;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.GlideRoundTransform;
import com.selnelor.ui.widget.SendMessHeadView;
import com.selnelor.ui.widget.dialog.InviteAndFinishDialog;
import com.selnelor.utils.UrlUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 文案内容
 */
public class SendMessActivity extends BaseActivity implements View.OnClickListener, IBaseView.InitUI, ShareInterface, LoaderManager.LoaderCallbacks<String>, sendMessAdapter.OnRecyclerViewItemClickListener {
    // 名称与头像参数
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    private RecyclerView mRv_list;
    private ImageView mIv_info_img;
    private TextView mTv_info_name;
    private TextView mTv_info_nickname;
    private TextView ac_se_he_vi_num; //表示有多少个字
    private EditText mEt_info_desc;
    /**
     * Request code for SelectShareTextActivity, checked in onActivityResult.
     */
    final int SELECT_RESULT = 100;
    private int mPos;  // 选中当前类型。
    SendMessHeadView mHeadView;
    private static final String CHANGE_DATA = "change_data";
    sendMessAdapter mAdapter; // 适配器

    private boolean mSaveState = false;  //保存状态
    /**
     * Null until the template-list loader finishes. onItemClick indexes it directly by the clicked
     * position.
     */
    private List<SendMessBean> mDatas;
    ViewFinder rootView; // 视图查找对象
    private String[] shareTexts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back arrow inside this title bar uses this activity as its listener, so it is
        // handled by the page_back_arrow case in onClick.
        setTitleView(initTitleBar(R.string.send_message));
        showContentView(R.layout.activity_send_mess, this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    @Override
    public void initUi() {
        rootView = new ViewFinder(this);
        mRv_list = (RecyclerView) rootView.find(R.id.rv_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
        };
        mRv_list.setLayoutManager(layoutManager);
        getCacheData(); // 先执行这个 方法，然后初始化头部数据
        initHeadView();
    }

    // 头部数据
    @SuppressWarnings("NewApi")
    private void initHeadView() {
        // This view becomes the RecyclerView header in initListData, so every header field is
        // looked up inside it rather than in the activity layout.
        mHeadView = new SendMessHeadView(this);
        mIv_info_img = (ImageView) mHeadView.find(R.id.iv_info_img);
        mTv_info_name = (TextView) mHeadView.find(R.id.tv_info_name);
        mTv_info_nickname = (TextView) mHeadView.find(R.id.tv_info_nickname);
        mEt_info_desc = (EditText) mHeadView.find(R.id.et_info_desc);
        mHeadView.find(R.id.tv_save_content).setOnClickListener(this);
        ac_se_he_vi_num = (TextView) mHeadView.find(R.id.ac_se_he_vi_num);
        mEt_info_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including setText from onActivityResult and the clearing
                // after a save. For example, 12 characters shows "12/300".
                ac_se_he_vi_num.setText(s.length() + "/300");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // initListData needs mHeadView, which is assigned above, so this order must hold.
        initHeadData();
        initListData();
    }

    // 读取的缓存的数据
    private void getCacheData() {
        // No args are passed. Because onLoadFinished destroys each loader, a later initLoader with
        // this id creates a new loader instead of returning the earlier result.
        getSupportLoaderManager().initLoader(LoaderId.LOADER_SHARE_TEXT_TEMPLET_LIST, null, this);
    }

    // 头部数据
    private void initHeadData() {
        String customerName = getIntent().getStringExtra(ARG_PARAM1); // 名称
        String avatarUrl = getIntent().getStringExtra(ARG_PARAM2); // 头像
        // A missing extra gives null, which shows as empty text.
        mTv_info_name.setText(customerName); // 顾客的名称
        // The image is drawn with a corner radius of 5, is cached on disk in both original and
        // transformed forms, and shows the placeholder until it loads.
        Glide.with(UIUtils.getContext()).load(UrlUtils.getImageUrl(avatarUrl))
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.placeholder_head)
                .transform(new GlideRoundTransform(UIUtils.getContext(), 5))
                .into(mIv_info_img);
    }


    @Override
    public void onClick(View view) {
        // The keyboard is hidden before any click is handled.
        hideSoftInput(mEt_info_desc);
        switch (view.getId()) {  // 点击事件
            case R.id.page_back_arrow:
                finish();
                break;
            case R.id.bt_right_text:
                onShare();
                break;
            case R.id.tv_save_content:  // 保存文案
                onSave();
                break;
            default:
                break;
        }
    }

    // 保存文案
    private void onSave() {
        // The check uses the untrimmed text, so text made only of spaces passes and is sent
        // trimmed.
        if (TextUtils.isEmpty(mEt_info_desc.getText().toString())) {
            BaseToast.showCenterToast(R.string.text_share_null, BaseToast.ShowType.worn);
            return;
        }
        OperateShareTextRequest entity = new OperateShareTextRequest(UIUtils.getContext(), mEt_info_desc.getText().toString().trim());
        Bundle extras = new Bundle();
        // The request goes under the "data" key, and the loader id tells GetShareTextLoader to
        // save rather than list.
        extras.putParcelable("data", entity);
        // Since finished loaders are destroyed, each save creates a fresh loader that carries
        // these extras; a loader that was still alive would keep its old args.
        getSupportLoaderManager().initLoader(LoaderId.LOADER_SHARE_TEMPLET_CONTENT_SAVE, extras, this);
    }

    public void onShare() {

        if (TextUtils.isEmpty(mEt_info_desc.getText())) {
            BaseToast.showCenterToast(R.string.text_share_null, BaseToast.ShowType.worn);
            return;
        }
        String shareText = mEt_info_desc.getText().toString().trim();
        ShareEntity shareEntity = new ShareEntity(shareText);
        // A new dialog is built on every share, with this activity receiving the share callbacks.
        mDialog = new InviteAndFinishDialog(SendMessActivity.this, shareEntity, this);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    InviteAndFinishDialog mDialog;

    /**
     * The share callbacks below take no action on this screen.
     */
    @Override
    public void shareSuccess(int platform, String tag) {
    }

    @Override
    public void shareError(int platform, String error) {
    }

    @Override
    public void shareCancel(int platform, String cancel) {
    }


    // 获取标题栏
    private View initTitleBar(int resId) {
        View layout = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView pageBack = (ImageView) layout.findViewById(R.id.page_back_arrow);
        pageBack.setImageResource(R.drawable.icon_back_arrow_black);
        TextView tv_title_name = (TextView) layout.findViewById(R.id.tv_title_name);
        tv_title_name.setTextColor(Color.BLACK);
        TextView bt_right_text = (TextView) layout.findViewById(R.id.tv_right_text);
        bt_right_text.setText(UIUtils.getString(R.string.text_commint));
        // The right-hand text is styled but stays GONE, so it takes no space in the bar.
        bt_right_text.setVisibility(View.GONE);
        bt_right_text.setTextColor(UIUtils.getColor(R.color.color_ce4e4e));
        tv_title_name.setText(UIUtils.getString(resId)); // 标题
        pageBack.setOnClickListener(this); // 设置监听对象
        return layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the category picker is used. Null data or empty content leaves
        // the editor unchanged; otherwise the text is replaced, not appended.
        if (requestCode == SELECT_RESULT && resultCode == RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra("data");
                if (!TextUtils.isEmpty(content)) {
                    mEt_info_desc.setText(content);
                    mEt_info_desc.setSelection(content.length()); // 光标移到末尾
                }
            }
        }
    }

    public Loader<String> onCreateLoader(int id, Bundle args) {
        // Every loader, for either id, shows the loading dialog, and onLoadFinished dismisses it.
        showLoadingDialog();
        return new GetShareTextLoader(mContext, id, args);
    }

    public void onLoadFinished(Loader<String> loader, String data) {
        // The loader is destroyed first so the next initLoader with the same id runs a new
        // request.
        getSupportLoaderManager().destroyLoader(loader.getId());
        dismissLoadingDialog();
        switch (loader.getId()) {
            case LoaderId.LOADER_SHARE_TEXT_TEMPLET_LIST:
                // The anonymous subclass keeps the List<SendMessBean> type argument available at
                // runtime for parsing.
                GsonUtil<List<SendMessBean>> entityGsonUtil = new GsonUtil<List<SendMessBean>>() {
                };
                mDatas = entityGsonUtil.deal(data);
                // mDatas is replaced even when the result is null or empty, but the adapter is
                // only updated when the list has items.
                if (mDatas != null && mDatas.size() > 0) {  //数据不为空时
                    mAdapter.updateItemsData(mDatas);
                }
                break;
            case LoaderId.LOADER_SHARE_TEMPLET_CONTENT_SAVE:
                // When responseFilter returns true, a failure toast is shown and nothing else
                // happens.
                if (responseFilter(data)) {
                    BaseToast.showToast("保存失败");
                    return;
                }
                try {
                    JSONObject object = new JSONObject(data);
                    // Success only when the code field's text equals "200". A missing field throws
                    // and shows the failure toast; any other code shows no toast and keeps the
                    // text.
                    boolean isSuccess = object.getString("code").equals("200");
                    if (isSuccess) {
                        BaseToast.showToast("保存成功");
                        // Clearing the editor also resets the counter to 0/300 through the text
                        // watcher.
                        mEt_info_desc.setText("");
                    }
                } catch (Exception e) {
                    BaseToast.showToast("保存失败");
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onLoaderReset(Loader<String> loader) {
    }

    private void initListData() {
        // mDatas may still be null here; the loader result arrives later through updateItemsData.
        mAdapter = new sendMessAdapter(mDatas, this, this);
        HeaderAndFooterRecyclerViewAdapter adapter = new
                HeaderAndFooterRecyclerViewAdapter(mAdapter);
        mRv_list.setAdapter(adapter);
        // The header is attached after the wrapping adapter has been set on the list.
        RecyclerViewUtils.setHeaderView(mRv_list, mHeadView);
    }

    @Override
    public void onItemClick(int position) {
        // The position is used directly as an index into mDatas. The extras reuse the "param1" and
        // "param2" keys, here carrying the type id and the type name.
        Intent intent = new Intent(this, SelectShareTextActivity.class);
        intent.putExtra("param1", mDatas.get(position).getTypeId()); // ID
        intent.putExtra("param2", mDatas.get(position).getTypeName()); // 标题
        startActivityForResult(intent, SELECT_RESULT);
    }
}
