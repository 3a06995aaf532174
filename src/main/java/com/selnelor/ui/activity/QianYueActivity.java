/*
 * Collects cooperation info: it shows the user's name and phone, takes front and back ID card
 * photos, and submits them for an upgrade once the agreement box is checked. Tapping an empty card
 * runs the permission check, then the image picker, then onActivityResult, then a multipart
 * upload. The returned URL is then loaded into the tapped card. State is shared through view tags:
 * tag_item on a card holds its uploaded URL, and tag_view cross-links each card with its delete
 * icon. uploadImageView remembers which card a pending pick belongs to. doSave reads the tag_item
 * URLs back through getPic and posts them.
 */
package com.selnelor.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.previewlibrary.GPreviewBuilder;
import com.selnelor.R;
import com.selnelor.commonlib.base.SelneLorApp;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.entity.MyRequest;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wmchat.chat.bean.MyImageInfo;
import com.selnelor.wmchat.util.L;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 类说明：合作信息
 */

public class QianYueActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {
    /**
     * Serves as both the permission request code and the picker request code; the two results
     * arrive in different callbacks, so they do not collide.
     */
    private final static int REQUEST_CODE_PICK_IMAGE = 1;

    private UserInfoEntity mDatas;

    private ImageView uploadImageView;

    private ImageView card1;
    private ImageView card2;

    private CheckBox checkBox;
    private TextView name;
    private TextView phone;
    private TextView xieyi;

    private TextView submit;

    private String code;

    /**
     * Puts the code under the "code" extra, which onCreate reads back.
     */
    public static void startActivity(Context mContext, String code) {
        Intent intent = new Intent(mContext, QianYueActivity.class);
        intent.putExtra("code", code);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any view setup.
        code = getIntent().getStringExtra("code");
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_qian_yue, this);

        // Started after showContentView, which receives this as the InitUI callback.
        getUserData();
    }

    @SuppressLint("StaticFieldLeak")
    private void getUserData() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String doInBackground(Void... params) {
                // The request is built from the context and sent as JSON; any exception is
                // swallowed, leaving result null for onPostExecute.
                com.selnelor.entity.base.Request request = new com.selnelor.entity.base.Request(mContext);
                String result = null;
                try {

                    result = BaseNetwork.syncPost(UrlUtils.getUserInfoUrl(), new Gson().toJson(request), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // When responseFilter returns true the response is dropped and the fields stay
                // empty.
                if (responseFilter(result)) return;

                mDatas = new GsonUtil<UserInfoEntity>() {
                }.deal(result);
                // Name and phone are filled only when parsing yields an entity.
                if (mDatas != null)
                    refreshUI();
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void refreshUI() {
        name.setText(mDatas.getName());
        phone.setText(mDatas.getMobile());
    }

    @Override
    protected void configBar() {
        whiteStatus();
        // Keeps the keyboard from resizing the layout and hidden on entry.
        mImmersionBar.keyboardEnable(false).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private View initTitleBar() {

        View view = View.inflate(mContext, R.layout.view_title_bar_common, null);

        ImageView page_back_arrow = (ImageView) view.findViewById(R.id.page_back_arrow);
        TextView tv_right_text = (TextView) view.findViewById(R.id.tv_right_text);
        tv_right_text.setText("");
        tv_right_text.setVisibility(View.INVISIBLE);
        TextView tv_title_name = (TextView) view.findViewById(R.id.tv_title_name);
        tv_title_name.setText("合作信息");

        page_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        return view;
    }

    private File photoFile;

    private void applyWritePermission() {
        // Only READ_EXTERNAL_STORAGE is checked. Below API 23 permissions are granted at install,
        // so the picker opens directly.
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (result == PackageManager.PERMISSION_GRANTED) {
                //选择图片
                choosePhoto();
            } else {
                //请求存储权限
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PICK_IMAGE);
            }
        } else {
            //选择图片
            choosePhoto();
        }
    }

    private void choosePhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; a denied or cancelled request (empty array) shows the
        // permission toast instead of the picker.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //选择图片
            choosePhoto();
        } else {
            showToast("选图需要存储权限，请允许");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Any failure falls through to the "选图失败" toast: null data, an unresolved path, an
        // unreadable file or an exception. The early return after starting the upload skips that
        // toast on success.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
            try {
                String path = S.getRealFilePath(this, data.getData());
                if (S.isNotEmpty(path)) {
                    photoFile = new File(path);
                    if (photoFile.canRead()) {
                        //上传图片
                        doUploadFileNet();
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            showToast("选图失败");
        }

    }

    /**
     * 上传图片
     */
    private void doUploadFileNet() {
        showLoadingDialog();
        // The form carries the stored phone and the file under "fileIcon", always typed as
        // octet-stream whatever the image format.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("phone", PrefManager.getInstance(this).getPhone())
                .addFormDataPart("fileIcon", photoFile.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), photoFile))
                .build();

        // The local UUID goes in the wmhheader header.
        String uuid = PrefManager.getInstance(SelneLorApp.getContext()).getLocalUUID();
        okhttp3.Request request = new okhttp3.Request.Builder().url(UrlUtils.getImageUploadUrl())
                .addHeader("wmhheader", uuid)
                .post(body)
                .build();

        //创建OkHttpClient对象
        OkHttpClient.Builder okHttpClientBuilder = BaseNetwork.getClient().newBuilder();

        //设置连接超时
        okHttpClientBuilder.connectTimeout(120, TimeUnit.SECONDS);
        //设置读取超时时间
        okHttpClientBuilder.readTimeout(120, TimeUnit.SECONDS);
        //设置写入超时时间
        okHttpClientBuilder.writeTimeout(120, TimeUnit.SECONDS);

        OkHttpClient build = okHttpClientBuilder.build();

        // OkHttp runs these callbacks on a background thread, so dialog, toast and image work is
        // posted to the UI thread through card1.
        build.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                card1.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        showToast("上传失败!");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json;
                try {
                    // A failure while reading the body is routed to onFailure, so the dialog is
                    // dismissed and the failure toast shown exactly once.
                    json = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                card1.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        L.e(json);
                        if (responseFilter(json)) {
                            showToast("上传失败!");
                            return;
                        }
                        // The parsed URL goes into uploadImageView, the card tapped before the
                        // picker opened.
                        String url = new GsonUtil<String>() {

                        }.deal(json);

                        loadImage(uploadImageView, url);
                    }
                });

            }
        });

    }

    /**
     * Storing the URL in tag_item marks the card as uploaded. From then on imageClick previews
     * instead of re-picking, and doSave and getPic accept it. The linked delete icon is made
     * visible.
     */
    private void loadImage(ImageView view, String url) {
        view.setTag(R.id.tag_item, url);
        ImageView tag = (ImageView) view.getTag(R.id.tag_view);
        tag.setVisibility(View.VISIBLE);
        Glide.with(this).load(url).centerCrop().into(view);
    }

    @Override
    public void initUi() {
        name = ((TextView) findViewById(R.id.name));
        phone = ((TextView) findViewById(R.id.phone));
        name.setEnabled(false);
        phone.setEnabled(false);
        card1 = (ImageView) findViewById(R.id.card1);
        card2 = (ImageView) findViewById(R.id.card2);

        // Each call cross-links a card and its delete icon through tag_view and hides the icon
        // until an upload succeeds.
        initImageView(R.id.card1, R.id.img01Delete);
        initImageView(R.id.card2, R.id.img02Delete);


        // The same listener initImageView already set on each card.
        card1.setOnClickListener(imageClick);
        card2.setOnClickListener(imageClick);

        checkBox = (CheckBox) findViewById(R.id.checkbox);
        xieyi = (TextView) findViewById(R.id.xieyi);
        submit = (TextView) findViewById(R.id.submit);

        xieyi.setText(S.getSearchText("同意《兼职管理协议》", "《兼职管理协议》", "#0000ff"));
        xieyi.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    private void initImageView(int imagid, int deleteViewId) {
        ImageView card1 = (ImageView) findViewById(imagid);
        ImageView card2 = (ImageView) findViewById(deleteViewId);
        card1.setTag(R.id.tag_view, card2);
        card2.setTag(R.id.tag_view, card1);
        card1.setOnClickListener(imageClick);
        card2.setVisibility(View.INVISIBLE);
        card2.setOnClickListener(imageDeleteClick);
    }

    private View.OnClickListener imageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty tag_item means no upload yet, so the tap starts picking; otherwise it opens
            // a single-image preview from the card's on-screen bounds.
            String url = (String) v.getTag(R.id.tag_item);
            if (S.isNotEmpty(url)) {
                Rect bounds = new Rect();
                v.getGlobalVisibleRect(bounds);
                MyImageInfo info = new MyImageInfo();
                info.setBounds(bounds);
                // The "[.gif]" prefix is prepended to the stored URL before it goes to the
                // preview.
                info.setUrl("[.gif]" + url);

                GPreviewBuilder.from(QianYueActivity.this)
                        .setCurrentIndex(0)
                        .setSingleData(info)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .setSingleFling(true)
                        .setDrag(false)
                        .setSingleShowType(false)
                        .start();
            } else {
                //选择图片
                uploadImageView = (ImageView) v;
                applyWritePermission();

            }

        }
    };

    private View.OnClickListener imageDeleteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the URL tag and image on the linked card and hides this icon, so the next tap
            // picks again and doSave rejects the card until re-uploaded.
            ImageView tagView = (ImageView) v.getTag(R.id.tag_view);
            tagView.setTag(R.id.tag_item, null);
            tagView.setImageBitmap(null);

            v.setVisibility(View.INVISIBLE);

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xieyi:
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("second_parmas", UrlUtils.getJianZhiXieYi());
                intent.putExtra("title", "兼职管理协议");
                startActivity(intent);
                break;

            case R.id.submit:
                doSave();
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void doSave() {
        // Checks run front card, back card, then agreement; the first miss shows its toast and
        // stops the submit.
        if (TextUtils.isEmpty((String) card1.getTag(R.id.tag_item))) {
            showToast("请上传身份证照片（正面）");
            return;
        }

        if (TextUtils.isEmpty((String) card2.getTag(R.id.tag_item))) {
            showToast("请上传身份证照片（反面）");
            return;
        }

        if (!checkBox.isChecked()) {
            showToast("升级需阅读并同意协议");
            return;
        }

        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... params) {

                MyRequest request = new MyRequest(mContext);

                // Each side is sent separately with one id. getPic joins the non-empty URLs of the
                // given views with commas, so ids holding "a" and "b" give "a,b", and "" with "b"
                // gives "b".
                request.setPositivePicture(getPic(R.id.card1));
                request.setNegativePicture(getPic(R.id.card2));

                Gson gson = new Gson();
                String requestJson = gson.toJson(request);

                String response = null;
                try {
                    // Only IOException is caught, leaving response null for onPostExecute.
                    response = BaseNetwork.syncPost(UrlUtils.getupgradeChannelUrl(), requestJson, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String result) {
                dismissLoadingDialog();
                // A null or empty result shows the network toast; if responseFilter returns true
                // it stops there; otherwise it reports success and closes.
                if (S.isNotEmpty(result)) {
                    if (responseFilter(result)) return;
                    showToast("升级成功");
                    finish();

                } else {
                    Toast.makeText(mContext, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }



    private String getPic(int... tagIds) {
        StringBuilder sb = new StringBuilder();

        for (int tagId : tagIds) {
            View view = findViewById(tagId);
            if (view != null) {
                String tagUrl = (String) view.getTag(R.id.tag_item);
                if (S.isNotEmpty(tagUrl)) {
                    if (sb.length() != 0) {
                        sb.append(",");
                    }
                    sb.append(tagUrl);
                }
            }
        }

        return sb.toString();

    }
}
