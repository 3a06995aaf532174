/*
 * Fetches a supplier application from the server and shows it read-only. onCreate sets the title
 * bar, then initNet posts a serialized Request on a background thread. Back on the main thread,
 * the JSON reply is parsed into an AddAgentInfo, and notifyDataChanged picks the company or
 * personal layout by its type, fills the text views and loads the ID and licence pictures. Each
 * loaded picture keeps its URL as a view tag, which the shared imageClick listener reads to open a
 * full-screen preview. The submit view opens the supplier agreement in a WebViewActivity.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.previewlibrary.GPreviewBuilder;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.AddAgentInfo;
import com.selnelor.entity.base.Request;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wmchat.chat.bean.MyImageInfo;

import java.io.IOException;

public class AgentInfoActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {
    /**
     * All view fields are assigned in initUi from whichever layout notifyDataChanged showed. card3
     * can be null there, which is why initUi checks it before use.
     */
    private TextView type;
    private TextView name;
    private TextView lxrName;
    private TextView frName;
    private TextView phone;
    private TextView frPhone;
    private ImageView card1;
    private TextView submit;
    private ImageView card2;
    private ImageView card3;

    /**
     * Launches the screen with a plain Intent; no extras are needed because the data is fetched in
     * onCreate.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AgentInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitleBar());
        initNet();
    }

    @SuppressLint("StaticFieldLeak")
    private void initNet() {
        // Running on THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead
        // of queueing behind them on the serial default executor.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... params) {
                // Stays null when syncPost throws an IOException, so onPostExecute takes the
                // network-failure branch and shows the toast.
                String result = null;
                Request request = new Request(mContext);
                Gson gson = new Gson();
                // The Request built from the context is the whole POST body, serialized to JSON
                // with a fresh Gson.
                String data = gson.toJson(request);
                try {
                    result = BaseNetwork.syncPost(UrlUtils.selectByCustomerUuidUrl(), data, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                dismissLoadingDialog();
                // The dialog is dismissed before this check so it is closed even when the activity
                // is already finishing, in which case no views are touched.
                if (AgentInfoActivity.this.isFinishing()) {
                    return;
                }
                if (S.isNotEmpty(result)) {
                    // When responseFilter returns true, it has taken over this reply, and nothing
                    // more is parsed.
                    if (responseFilter(result)) {
                        return;
                    }
                    // The empty braces make an anonymous subclass, so AddAgentInfo stays in its
                    // generic superclass signature at runtime for deal to parse against.
                    GsonUtil<AddAgentInfo> stringGsonUtil = new GsonUtil<AddAgentInfo>() {
                    };
                    AddAgentInfo addAgentInfo = stringGsonUtil.deal(result);
                    if (addAgentInfo != null)
                        notifyDataChanged(addAgentInfo);
                } else {
                    Toast.makeText(mContext, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void notifyDataChanged(AddAgentInfo addAgentInfo) {
        // Only type 2 (company) and type 1 (personal) are handled; for any other value no content
        // layout is shown.
        if (addAgentInfo.getType() == 2) {
            // The setText calls below use fields that initUi fills, so this activity must be
            // passed as the InitUI when the layout is shown, before the fields are read.
            showContentView(R.layout.activity_agent_info, this);

            type.setText("企业供应商");
            name.setText(addAgentInfo.getApplyName());
            phone.setText(addAgentInfo.getMobile());
            lxrName.setText(addAgentInfo.getContact());
            frName.setText(addAgentInfo.getLegalPerson());
            frPhone.setText(addAgentInfo.getLegalPersonMobile());
            // Empty or null picture URLs are skipped, so that view gets no tag and imageClick
            // ignores taps on it.
            if (S.isNotEmpty(addAgentInfo.getLegalPersonIdcardPic()))
                loadImage(card1, addAgentInfo.getLegalPersonIdcardPic());
            if (S.isNotEmpty(addAgentInfo.getLegalPersonIdcardBack()))
                loadImage(card2, addAgentInfo.getLegalPersonIdcardBack());
            if (S.isNotEmpty(addAgentInfo.getBusinessLicense()))
                loadImage(card3, addAgentInfo.getBusinessLicense());
        } else if (addAgentInfo.getType() == 1) {
            // The personal layout fills only name, contact and mobile plus two ID pictures;
            // frName, frPhone and card3 are left untouched here.
            showContentView(R.layout.activity_agent_info_geren, this);
            type.setText("个人供应商");
            name.setText(addAgentInfo.getApplyName());
            lxrName.setText(addAgentInfo.getContact());
            phone.setText(addAgentInfo.getMobile());

            if (S.isNotEmpty(addAgentInfo.getLegalPersonIdcardPic()))
                loadImage(card1, addAgentInfo.getLegalPersonIdcardPic());
            if (S.isNotEmpty(addAgentInfo.getLegalPersonIdcardBack()))
                loadImage(card2, addAgentInfo.getLegalPersonIdcardBack());
        }
    }

    @Override
    protected void configBar() {
        whiteStatus();
        mImmersionBar.keyboardEnable(false)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); //单独指定软键盘模式
    }

    private View initTitleBar() {
        // The title bar is inflated separately with no parent and handed to setTitleView in
        // onCreate.
        View rootView = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView backArrow = rootView.findViewById(R.id.page_back_arrow);
        TextView tv_right_text = rootView.findViewById(R.id.tv_right_text);
        tv_right_text.setText("");
        // INVISIBLE rather than GONE keeps the right-hand slot's space, so the title keeps its
        // position.
        tv_right_text.setVisibility(View.INVISIBLE);
        TextView tv_title_name = rootView.findViewById(R.id.tv_title_name);
        tv_title_name.setText("我的申请");
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgentInfoActivity.this.finish();
            }
        });
        return rootView;
    }

    @Override
    public void initUi() {
        type = findViewById(R.id.type);
        name = findViewById(R.id.name);
        lxrName = findViewById(R.id.lxrName);
        frName = findViewById(R.id.frName);
        phone = findViewById(R.id.phone);
        frPhone = findViewById(R.id.frPhone);
        card1 = findViewById(R.id.card1);
        card2 = findViewById(R.id.card2);
        card3 = findViewById(R.id.card3);
        // Rechecks card1 and card2 by id and attaches the same imageClick that the next lines set
        // again, so a tap on either opens one preview.
        initImageView(R.id.card1);
        initImageView(R.id.card2);

        card1.setOnClickListener(imageClick);
        card2.setOnClickListener(imageClick);

        // card3 is only present in the company layout's lookup result; the check prevents a
        // NullPointerException with the personal layout.
        if (card3 != null) {
            initImageView(R.id.card3);
            card3.setOnClickListener(imageClick);
        }

        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    private void loadImage(ImageView imageView, String pic) {
        // Storing the URL under tag_item is what lets imageClick find it later without knowing
        // which field the view belongs to.
        imageView.setTag(R.id.tag_item, pic);
        Glide.with(this).load(pic).centerCrop().into(imageView);
    }

    private void initImageView(int id) {
        ImageView iamgeView = findViewById(id);
        if (iamgeView != null)
            iamgeView.setOnClickListener(imageClick);
    }

    private View.OnClickListener imageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views that never went through loadImage have no tag, so url is null and the tap does
            // nothing.
            String url = (String) v.getTag(R.id.tag_item);
            if (S.isNotEmpty(url)) {
                Rect rect = new Rect();
                // The view's visible on-screen rectangle is passed to the preview as the bounds of
                // the single image.
                v.getGlobalVisibleRect(rect);
                //点击查看全屏显示原图
                MyImageInfo info = new MyImageInfo();
                info.setBounds(rect);
                // The URL is passed with the literal "[.gif]" prefix added in front of it.
                info.setUrl("[.gif]" + url);

                // A single item at index 0 is previewed with a number indicator.
                GPreviewBuilder.from(AgentInfoActivity.this)
                        .setCurrentIndex(0)
                        .setSingleData(info)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .setSingleFling(true)//是否在黑屏区域点击返回
                        .setDrag(false)//是否禁用图片拖拽返回
                        .setSingleShowType(false)
                        .start();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Only the submit view is routed here; image taps go through imageClick.
        if (v.getId() == R.id.submit) {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("second_parmas", UrlUtils.getGongYingShangXieYi());
            intent.putExtra("title", "供应商合作协议");
            startActivity(intent);
        }
    }
}
