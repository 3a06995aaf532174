/*
 * Runs a personal supplier application form: it loads any existing application, lets the user fill
 * in a name, a contact and a phone number, and upload two ID-card photos. It checks an SMS code
 * when the phone differs from the saved one, then submits the form. Uploaded image URLs live as
 * `R.id.tag_item` tags on the photo views, and each photo view is paired with its delete button
 * through `R.id.tag_view` tags. `doSend` fills `netCode` and `codePhone`, which `doSave` checks
 * later. After a successful submit, `shouldPay` decides whether the screen closes or goes on
 * through `buy` and `prepareToPay` into a payment screen.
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
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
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
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.entity.AddAgentInfo;
import com.selnelor.entity.MyRequest;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.goods.GoodsEntity;
import com.selnelor.entity.pay.OrderInfo;
import com.selnelor.entity.pay.PlaceOrderReq;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wmchat.chat.bean.MyImageInfo;
import com.selnelor.wmchat.util.L;
import com.selnelor.wxapi.WXPayEntryActivity;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements `InitUI` so `initUi` can bind the form views. The click listener covers only the
 * resend and submit buttons; the photo views use their own listeners.
 */
public class AddGeRenAgentActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {
    private TextView name, lxrName, phone, code, resend, submit;
    private ImageView card1, card2;

    /**
     * Read from the launching intent. After a successful submit, false means finish at once, and
     * true means place an order and go to payment.
     */
    private boolean shouldPay;
    /**
     * The phone number saved in preferences. When the phone field equals it, the code row is
     * hidden and `doSave` skips code checks.
     */
    private String userPhone;
    /**
     * Drives the resend countdown. It is cancelled in `onDestroy`.
     */
    private CountDownTimer timer;
    /**
     * The number the last successfully requested code was sent to. `doSave` compares it with the
     * phone field, so editing the number after sending a code forces a new code.
     */
    private String codePhone;

    public static void startActivity(Context context) {
        // Callers without a flag get the payment flow.
        startActivity(context, true);
    }

    public static void startActivity(Context context, boolean shouldPay) {
        Intent intent = new Intent(context, AddGeRenAgentActivity.class);
        intent.putExtra("shouldPay", shouldPay);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to true, so an intent without the extra also leads to payment.
        shouldPay = getIntent().getBooleanExtra("shouldPay", true);
        // `initUi` uses this to pre-fill the phone field, and the text watcher and `doSave`
        // compare against it.
        userPhone = PrefManager.getInstance(mContext).getPhone();
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_add_ge_ren_agent, this);
        // Fetches the user's existing application, so a resubmission starts pre-filled.
        initNet();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so `onTick` does not keep updating the resend button after the
        // screen is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @SuppressLint("StaticFieldLeak")
    private void initNet() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... voids) {
                Request request = new Request(mContext);
                String json = new Gson().toJson(request);
                String result = null;
                // On an `IOException` the result stays null, which `onPostExecute` reports with
                // the network-failure toast.
                try {
                    result = BaseNetwork.syncPost(UrlUtils.selectByCustomerUuidUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                dismissLoadingDialog();
                // Skips UI updates when the activity is already closing.
                if (AddGeRenAgentActivity.this.isFinishing()) {
                    return;
                }
                if (S.isNotEmpty(result)) {
                    // A true return from `responseFilter` ends handling here without the network
                    // toast.
                    if (AddGeRenAgentActivity.this.responseFilter(result)) return;
                    AddAgentInfo info = new GsonUtil<AddAgentInfo>() {
                    }.deal(result);
                    notifyDataChanged(info);
                } else
                    Toast.makeText(mContext, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Pre-fills the form only for records of type 1, the same type `doSave` submits; a null or
     * other-type record leaves the form blank. Photos go through `loadImage`, which also stores
     * their URLs as tags, so `doSave` accepts them without a new upload.
     */
    private void notifyDataChanged(AddAgentInfo info) {
        if (info == null) return;
        if (info.getType() == 1) {
            name.setText(info.getApplyName());
            lxrName.setText(info.getContact());
            phone.setText(info.getMobile());
            if (S.isNotEmpty(info.getLegalPersonIdcardPic()))
                loadImage(card1, info.getLegalPersonIdcardPic());
            if (S.isNotEmpty(info.getLegalPersonIdcardBack()))
                loadImage(card2, info.getLegalPersonIdcardBack());
        }
    }

    @Override
    protected void configBar() {
        whiteStatus();
        // Keeps the keyboard hidden at start and pans the window instead of resizing it when the
        // keyboard opens.
        mImmersionBar.keyboardEnable(false).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Builds the common title bar with the right-hand text hidden and a back arrow that just
     * finishes the activity.
     */
    private View initTitleBar() {
        View titleView = View.inflate(mContext, R.layout.view_title_bar_common, null);
        //返回按钮
        ImageView backLayout = (ImageView) titleView.findViewById(R.id.page_back_arrow);
        TextView rightTV = (TextView) titleView.findViewById(R.id.tv_right_text);
        rightTV.setText("");
        rightTV.setVisibility(View.INVISIBLE);
        //标题栏标题
        TextView titleName = (TextView) titleView.findViewById(R.id.tv_title_name);
        titleName.setText("个人供应商申请");
        //返回键
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleView;
    }

    /**
     * Checks read-storage permission at runtime only on Android M and above; older versions get it
     * at install, so the picker opens directly.
     */
    private void applyWritePermission() {
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasAlbumPermission = ContextCompat.checkSelfPermission(this, permission);
            if (hasAlbumPermission == PackageManager.PERMISSION_GRANTED)
                choosePhoto();
            else
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PICK_IMAGE);
        } else
            choosePhoto();
    }

    /**
     * Opens the system picker for any image type; the chosen item comes back in `onActivityResult`
     * under `REQUEST_CODE_PICK_IMAGE`.
     */
    private void choosePhoto() {
        Intent mIntent = new Intent(Intent.ACTION_PICK);
        mIntent.setType("image/*");
        startActivityForResult(mIntent, REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the dialog is dismissed, counts as a denial and shows the
        // toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            choosePhoto();
        } else {
            showToast("选图需要存储权限，请允许");
        }
    }

    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    /**
     * The picked file, held between `onActivityResult` and the upload request.
     */
    private File photoFile;
    /**
     * The photo view that was tapped before picking. The uploaded URL is loaded into it, so one
     * picker result fills whichever card started it.
     */
    private ImageView uploadImageView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resolves the returned URI to a file path and uploads only if the file can be read. A
        // missing path, an unreadable file or any exception falls through to the failure toast,
        // while the `return` skips it on success.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
            try {
                String picPath = S.getRealFilePath(this, data.getData());
                if (S.isNotEmpty(picPath)) {
                    photoFile = new File(picPath);
                    if (photoFile.canRead()) {
                        doUploadFileNet();
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            showToast("选图失败");
        } else if (requestCode == 14 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Uploads `photoFile` as a multipart form with the user's phone and a `fileIcon` part, sending
     * the local UUID in the `wmhheader` header. The URL from the reply is then loaded into
     * `uploadImageView`.
     */
    private void doUploadFileNet() {
        showLoadingDialog("正在上传");
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("phone", PrefManager.getInstance(this).getPhone())
                .addFormDataPart("fileIcon", photoFile.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), photoFile))
                .build();
        String wmhheader = PrefManager.getInstance(SelneLorApp.getContext()).getLocalUUID();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(UrlUtils.getImageUploadUrl())
                .addHeader("wmhheader", wmhheader)
                .post(requestBody)
                .build();
        // `newBuilder` shares the base client's connection pool and dispatcher, but raises the
        // connect, read and write timeouts to 120 seconds for this upload only.
        OkHttpClient newClient = BaseNetwork.getClient().newBuilder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
        newClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // OkHttp callbacks run on a background thread, so dialog and toast work is posted
                // through a view to the main thread.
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
                    // Reading the body can fail after a response arrives; routing that to
                    // `onFailure` gives the same dismiss-and-toast path.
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
                        if (AddGeRenAgentActivity.this.responseFilter(json)) {
                            showToast("上传失败!");
                            return;
                        }
                        // The response data is taken as the image URL. `loadImage` stores it on
                        // the view, where `doSave` and `getPic` read it.
                        String url = new GsonUtil<String>() {
                        }.deal(json);
                        loadImage(uploadImageView, url);
                    }
                });
            }
        });
    }

    /**
     * Stores the URL as the view's `tag_item`, shows the delete button linked through `tag_view`,
     * and draws the image centre-cropped with Glide. The view must first have been linked by
     * `initImageView`, since the delete button is read from that tag.
     */
    private void loadImage(ImageView uploadImageView, String data) {
        uploadImageView.setTag(R.id.tag_item, data);
        ImageView deleteIV = (ImageView) uploadImageView.getTag(R.id.tag_view);
        deleteIV.setVisibility(View.VISIBLE);
        Glide.with(this).load(data).centerCrop().into(uploadImageView);
    }

    @Override
    public void initUi() {
        name = (TextView) findViewById(R.id.name);
        lxrName = (TextView) findViewById(R.id.lxrName);
        phone = (TextView) findViewById(R.id.phone);
        // Shows the verification-code row only while the entered number, trimmed, differs from the
        // saved phone.
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().equals(userPhone))
                    findViewById(R.id.codeView).setVisibility(View.GONE);
                else
                    findViewById(R.id.codeView).setVisibility(View.VISIBLE);
            }
        });
        // Set after the watcher is attached, so the watcher runs once and sets the initial
        // visibility of the code row.
        phone.setText(userPhone);
        code = (TextView) findViewById(R.id.code);
        resend = (TextView) findViewById(R.id.resend);
        resend.setOnClickListener(this);
        card1 = (ImageView) findViewById(R.id.card1);
        card2 = (ImageView) findViewById(R.id.card2);
        initImageView(R.id.card1, R.id.img01Delete);
        initImageView(R.id.card2, R.id.img02Delete);
        card1.setOnClickListener(imageClick);
        card2.setOnClickListener(imageClick);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    /**
     * Links each photo view and its delete button both ways through `tag_view`, so either one can
     * find the other. The delete button starts hidden until an image is loaded.
     */
    private void initImageView(int ImageViewId, int deleteImageViewId) {
        ImageView imageView = (ImageView) findViewById(ImageViewId);
        ImageView deleteView = (ImageView) findViewById(deleteImageViewId);
        imageView.setTag(R.id.tag_view, deleteView);
        deleteView.setTag(R.id.tag_view, imageView);
        imageView.setOnClickListener(imageClick);
        deleteView.setVisibility(View.INVISIBLE);
        deleteView.setOnClickListener(imageDeleteClick);
    }

    /**
     * A photo view that already holds a URL opens a full-screen preview from its on-screen bounds.
     * An empty one becomes the upload target and starts the permission check and picker.
     */
    private View.OnClickListener imageClick = new View.OnClickListener() {

        @Override
        public void onClick(View imageView) {
            String imgUrl = (String) imageView.getTag(R.id.tag_item);
            if (S.isNotEmpty(imgUrl)) {
                Rect rect = new Rect();
                imageView.getGlobalVisibleRect(rect);
                MyImageInfo imageInfo = new MyImageInfo();
                imageInfo.setBounds(rect);
                imageInfo.setUrl("[.gif]" + imgUrl);
                GPreviewBuilder.from(AddGeRenAgentActivity.this)
                        .setCurrentIndex(0)
                        .setSingleData(imageInfo)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .setSingleFling(true)
                        .setDrag(false)
                        .setSingleShowType(false)
                        .start();
            } else {
                uploadImageView = (ImageView) imageView;
                applyWritePermission();
            }
        }
    };
    /**
     * Clears the linked photo's URL tag and bitmap and hides the delete button. `doSave` then sees
     * an empty tag and asks for that photo again, and the next tap on the photo picks a new one.
     */
    private View.OnClickListener imageDeleteClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ImageView iv = (ImageView) v.getTag(R.id.tag_view);
            iv.setTag(R.id.tag_item, null);
            iv.setImageBitmap(null);
            v.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.resend: {
                // Requests a code for whatever number is in the field now, trimmed.
                doSend(phone.getText().toString().trim());
                break;
            }
            case R.id.submit: {
                doSave();
                break;
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void doSend(final String s) {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                MyRequest request = new MyRequest(mContext);
                request.setPhone(s);
                String json = new Gson().toJson(request);
                try {
                    return BaseNetwork.syncPost(UrlUtils.getSendVerificationCodeUrl(), json, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                if (AddGeRenAgentActivity.this.responseFilter(result)) {
                    return;
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        netCode = jsonObject.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        netCode = null;
                    }

                    if (TextUtils.isEmpty(netCode)) {
                        BaseToast.showToast("获取失败，请稍后重试");
                        return;
                    }
                    // Remembers which number this code belongs to, for the check in `doSave`.
                    codePhone = s;
                    AddGeRenAgentActivity.this.code.requestFocus();
                    // Counts down 60 seconds in one-second ticks, keeping the resend button
                    // disabled until `onFinish` turns it back on.
                    timer = new CountDownTimer(60000, 1000) {

                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onTick(long millisUntilFinished) {
                            AddGeRenAgentActivity.this.resend.setEnabled(false);
                            // Shows the remaining whole seconds minus one; for example, 59000 ms
                            // gives 59 - 1 = 58, shown as "58s".
                            AddGeRenAgentActivity.this.resend.setText(millisUntilFinished / 1000 - 1 + "s");
                        }

                        @Override
                        public void onFinish() {
                            AddGeRenAgentActivity.this.resend.setEnabled(true);
                            AddGeRenAgentActivity.this.resend.setText("发送验证码");
                        }
                    }.start();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Set by `doSend` from the response's `msg` field; null or empty means no code has been
     * obtained.
     */
    private String netCode;

    @SuppressLint("StaticFieldLeak")
    private void doSave() {
        final String nameText = name.getText().toString().trim();
        if (TextUtils.isEmpty(nameText)) {
            showToast("请填写供应商名称");
            return;
        }
        final String nameTextLXR = lxrName.getText().toString().trim();
        if (TextUtils.isEmpty(nameTextLXR)) {
            showToast("请填写申请人名称");
            return;
        }
        final String phoneText = phone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneText)) {
            showToast("请填写管理员登录手机号");
            return;
        }
        // Code checks apply only when the number differs from the saved phone; an unchanged number
        // needs no code.
        if (!phoneText.equals(userPhone)) {
            if (TextUtils.isEmpty(netCode)) {
                BaseToast.showToast("请获取验证码");
                return;
            }
            if (!phoneText.equals(codePhone)) {
                showToast("手机号码与验证码不匹配，请重新验证");
                return;
            }
            // The typed code must equal `netCode` exactly.
            if (!S.getText(this, R.id.code).equals(netCode)) {
                showToast("请输入正确的验证码");
                return;
            }
        }
        // Photo presence is judged by the URL tag set in `loadImage`, not by what the view
        // displays.
        if (TextUtils.isEmpty((String) card1.getTag(R.id.tag_item))) {
            showToast("请上传身份证照片（正面）");
            return;
        }
        if (TextUtils.isEmpty((String) card2.getTag(R.id.tag_item))) {
            showToast("请上传身份证照片（反面）");
            return;
        }
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... voids) {
                MyRequest request = new MyRequest(mContext);
                request.setApplyName(nameText);
                request.setContact(nameTextLXR);
                request.setMobile(phoneText);
                // Type 1 matches the type `notifyDataChanged` pre-fills from.
                request.setType(1);
                // Each call passes one view id, so `getPic` returns that photo's URL, or an empty
                // string if it has none.
                request.setLegalPersonIdcardPic(getPic(R.id.card1));
                request.setLegalPersonIdcardBack(getPic(R.id.card2));
                String json = new Gson().toJson(request);
                String result = null;
                try {
                    result = BaseNetwork.syncPost(UrlUtils.addOrUpdateApplyUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                dismissLoadingDialog();
                if (S.isNotEmpty(result)) {
                    if (AddGeRenAgentActivity.this.responseFilter(result)) return;
                    // Without payment the screen closes after a success toast. Otherwise the
                    // integer `data` field of the response is used as the goods id for the order.
                    if (!shouldPay) {
                        BaseToast.showToast("提交成功，请等待审核");
                        finish();
                        return;
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing or non-integer `data` field throws `JSONException`, which
                            // falls through to the failure toast below.
                            int id = jsonObject.getInt("data");
                            buy(id);
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached on a null result or a failed parse of the submit response.
                Toast.makeText(mContext, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    private void buy(final int id) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... voids) {
                PlaceOrderReq req = new PlaceOrderReq(mContext);
                req.setGoodsType(16);
                req.setGoodsId(id);
                req.setNum(1);
                req.setStoreId(0L);
                String json = new Gson().toJson(req);
                String result = null;
                try {
                    result = BaseNetwork.syncPost(UrlUtils.getPlaceOrderUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                dismissLoadingDialog();
                if (S.isNotEmpty(result)) {
                    if (AddGeRenAgentActivity.this.responseFilter(result)) return;
                    OrderInfo orderInfo = new GsonUtil<OrderInfo>() {
                    }.deal(result);
                    if (orderInfo != null) {
                        prepareToPay(orderInfo);
                        return;
                    }
                }
                Toast.makeText(mContext, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Wraps the order in a `GoodsEntity` for the payment screen, which is started with request
     * code 14. An OK result from it finishes this activity in `onActivityResult`.
     */
    private void prepareToPay(OrderInfo orderInfo) {
        GoodsEntity tag = new GoodsEntity();
        tag.setId(0L);
        tag.setLogoUrl("");
        tag.setName("供应商入驻费+个人保证金");
        tag.setOrderInfo(orderInfo);
        tag.setType(16);
        tag.setStoreName("星河体验中心");
        tag.setPayTypes(null);
        WXPayEntryActivity.pay(this, tag, 14);
    }

    /**
     * Joins the URL tags of the given views with commas, skipping views not found and empty tags.
     * For example, tags "a" and "b" give "a,b", and if only the second has a tag the result is
     * "b".
     */
    private String getPic(int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                String key = (String) view.getTag(R.id.tag_item);
                if (S.isNotEmpty(key)) {
                    if (sb.length() != 0)
                        sb.append(",");
                    sb.append(key);
                }
            }
        }
        return sb.toString();
    }
}
