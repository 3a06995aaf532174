/*
 * Runs the enterprise supplier application screen: it loads any application already on file,
 * collects names, phones and three images, and submits them to the server. Each image is picked
 * from the gallery, uploaded, and its returned URL is kept as the R.id.tag_item tag of its card
 * view; submit reads those tags back. A phone number other than the logged-in one needs an SMS
 * code, and doSend leaves the code and the phone it was sent to in fields that doSave checks.
 * After a successful submit the flow either finishes or goes on through buy and prepareToPay to
 * the payment screen, whose result with request code 14 closes this activity.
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
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddQiYeAgentActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {

    /**
     * Shared by the storage permission request and the gallery pick, so both
     * onRequestPermissionsResult and onActivityResult see this value.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1;

    /**
     * Last file chosen in the gallery, set in onActivityResult just before doUploadFileNet reads
     * it.
     */
    private File photoFile;

    /**
     * Read from the intent in onCreate; when false, a successful submit ends the screen instead of
     * placing an order.
     */
    private boolean shouldPay;
    private TextView name;
    private TextView lxrName;
    private TextView frName;
    private TextView phone;
    private TextView frPhone;
    private ImageView card1;
    private ImageView card2;
    private ImageView card3;
    private TextView resend;
    private TextView code;
    private TextView submit;
    /**
     * Code taken from the "msg" field of the send response; doSave compares the typed code against
     * it.
     */
    private String netCode;
    /**
     * Phone the current code was sent to, so a number edited after sending is rejected at submit.
     */
    private String codePhone;
    /**
     * Logged-in phone from PrefManager; a form phone equal to it skips the code check and hides
     * the code row.
     */
    private String userPhone;
    /**
     * Only non-null while a resend countdown exists; cancelled in onDestroy.
     */
    private CountDownTimer timer;

    /**
     * Defaults to the paying flow, so callers that don't choose go through ordering after submit.
     */
    public static void startActivity(Context mContext) {
        startActivity(mContext, true);
    }

    public static void startActivity(Context mContext, boolean shouldPay) {
        Intent intent = new Intent(mContext, AddQiYeAgentActivity.class);
        intent.putExtra("shouldPay", shouldPay);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent without the extra behaves as the paying flow.
        shouldPay = getIntent().getBooleanExtra("shouldPay", true);
        userPhone = PrefManager.getInstance(mContext).getPhone();
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_add_qi_ye_agent, this);
        // Runs after the content view is shown so the fields that notifyDataChanged writes into
        // are looked up before the result arrives.
        initNet();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onTick and onFinish no longer write to the resend view after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @SuppressLint("StaticFieldLeak")
    private void initNet() {
        // Loads the user's existing application in the background; the dialog opened in
        // onPreExecute is closed in onPostExecute whatever the outcome.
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
                try {
                    // A network IOException leaves result null, which ends in the failure toast in
                    // onPostExecute.
                    result = BaseNetwork.syncPost(UrlUtils.selectByCustomerUuidUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                dismissLoadingDialog();
                // The response may arrive after the user left; the views are not touched then.
                if (AddQiYeAgentActivity.this.isFinishing()) {
                    return;
                }
                if (S.isNotEmpty(result)) {
                    // A true result from responseFilter means the response was already dealt with,
                    // so nothing is parsed.
                    if (responseFilter(result)) {
                        return;
                    }

                    // The anonymous subclass lets GsonUtil read the AddAgentInfo type argument
                    // when parsing the response.
                    AddAgentInfo addAgentInfo = new GsonUtil<AddAgentInfo>() {
                    }.deal(result);
                    notifyDataChanged(addAgentInfo);
                    return;
                }
                Toast.makeText(mContext, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void notifyDataChanged(AddAgentInfo info) {
        if (info == null) {
            return;
        }
        // Fields are filled only for a stored application of type 2, the same type doSave submits;
        // any other type leaves the form empty.
        if (info.getType() == 2) {
            name.setText(info.getApplyName());
            phone.setText(info.getMobile());
            lxrName.setText(info.getContact());
            frName.setText(info.getLegalPerson());
            frPhone.setText(info.getLegalPersonMobile());

            // Each image is loaded only when its URL is non-empty; an empty card keeps no tag, so
            // tapping it starts an upload instead of a preview.
            if (S.isNotEmpty(info.getLegalPersonIdcardPic())) {
                loadImage(card1, info.getLegalPersonIdcardPic());
            }

            if (S.isNotEmpty(info.getLegalPersonIdcardBack())) {
                loadImage(card2, info.getLegalPersonIdcardBack());
            }

            if (S.isNotEmpty(info.getBusinessLicense())) {
                loadImage(card3, info.getBusinessLicense());
            }
        }
    }

    @Override
    protected void configBar() {
        whiteStatus();
        // Keeps the keyboard hidden on entry and pans the window rather than resizing it when the
        // keyboard opens.
        mImmersionBar.keyboardEnable(false)
                .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private View initTitleBar() {
        final View view = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView backArrow = view.findViewById(R.id.page_back_arrow);
        TextView rightText = (TextView) view.findViewById(R.id.tv_right_text);
        rightText.setText("");
        // The shared title bar layout has a right-hand text; this screen leaves it blank and
        // invisible.
        rightText.setVisibility(View.INVISIBLE);
        TextView title = view.findViewById(R.id.tv_title_name);
        title.setText("企业供应商申请");
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return view;
    }

    /**
     * Shared by the three cards: a card whose tag_item holds a URL opens a full-screen preview, an
     * empty card starts the pick-and-upload path.
     */
    private View.OnClickListener imageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = (String) v.getTag(R.id.tag_item);
            if (S.isNotEmpty(url)) {
                // The card's on-screen bounds go to the preview so it can open from the card's
                // position.
                Rect bounds = new Rect();
                v.getGlobalVisibleRect(bounds);
                MyImageInfo info = new MyImageInfo();
                info.setBounds(bounds);
                info.setUrl("[.gif]" + url);
                GPreviewBuilder.from(AddQiYeAgentActivity.this)
                        .setCurrentIndex(0)
                        .setSingleData(info)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .setSingleFling(true)
                        .setDrag(false)
                        .setSingleShowType(false)
                        .start();
            } else {
                // Remembers which card asked for an image; the upload callback draws into it
                // later.
                uploadImageView = (ImageView) v;
                applyWritePermission();
            }
        }
    };
    /**
     * Holds the card tapped most recently; the upload response is shown in whichever card this
     * holds when it arrives.
     */
    private ImageView uploadImageView;

    /**
     * Asks for read access to storage before opening the gallery; below Android M permissions come
     * with the install, so the picker opens directly.
     */
    private void applyWritePermission() {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int status = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (status == PackageManager.PERMISSION_GRANTED) {
                choosePhoto();
            } else {
                // The result arrives in onRequestPermissionsResult, which opens the picker once
                // access is granted.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PICK_IMAGE);
            }
        } else {
            choosePhoto();
        }
    }

    private void choosePhoto() {
        // ACTION_PICK with an image MIME type lets the user choose one image; the choice returns
        // to onActivityResult under REQUEST_CODE_PICK_IMAGE.
        Intent photo = new Intent(Intent.ACTION_PICK);
        photo.setType("image/*");
        startActivityForResult(photo, REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, matching the single permission asked for; a denial
        // shows a toast and opens nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            choosePhoto();
        } else {
            showToast("选图需要存储权限，请允许");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked image is turned into a file path; a null intent, an empty path or an unreadable
        // file all fall through to the failure toast.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
            try {
                String file = S.getRealFilePath(this, data.getData());
                if (S.isNotEmpty(file)) {
                    photoFile = new File(file);
                    if (photoFile.canRead()) {
                        // Returns so the failure toast below is shown only when no upload starts.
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

    private void doUploadFileNet() {
        showLoadingDialog("正在上传");
        // Builds a multipart form with the user's phone and the image bytes under the part name
        // "fileIcon".
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("phone", PrefManager.getInstance(this).getPhone())
                .addFormDataPart("fileIcon", photoFile.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), photoFile))
                .build();

        // The device's local UUID is sent in the custom header on this request.
        String wmHeader = PrefManager.getInstance(SelneLorApp.getContext()).getLocalUUID();

        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(UrlUtils.getImageUploadUrl())
                .addHeader("wmhheader", wmHeader)
                .post(requestBody)
                .build();

        OkHttpClient mClient = BaseNetwork.getClient();

        // newBuilder keeps the base client's settings and only raises the timeouts to 120 seconds
        // each for image uploads.
        OkHttpClient client = mClient
                .newBuilder()
                .connectTimeout(120, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(120, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(120, TimeUnit.SECONDS)//设置写入超时时间
                .build();

        // OkHttp calls these callbacks off the main thread, so every UI step is posted to the main
        // thread through card1.
        client.newCall(request).enqueue(new Callback() {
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
                    // Reading the body can fail after the response arrived; it goes through
                    // onFailure so the user sees the same failure toast.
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
                        // A response filtered as an error shows the failure toast and leaves the
                        // card unchanged.
                        if (responseFilter(json)) {
                            showToast("上传失败!");
                            return;
                        }

                        // The response payload is parsed as a string, the uploaded image's URL,
                        // which becomes the card's stored URL.
                        String url = new GsonUtil<String>() {
                        }.deal(json);
                        loadImage(uploadImageView, url);
                    }
                });
            }
        });
    }

    /**
     * Storing the URL in tag_item is what marks a card as filled for imageClick, doSave and
     * getPic; the linked delete button is shown and Glide draws the image cropped to the card.
     */
    private void loadImage(ImageView iv, String url) {
        iv.setTag(R.id.tag_item, url);
        // tag_view on a card holds its delete button, linked in initImageView.
        ImageView img = (ImageView) iv.getTag(R.id.tag_view);
        img.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(url)
                .centerCrop()
                .into(iv);
    }

    @Override
    public void initUi() {
        name = (TextView) findViewById(R.id.name);
        lxrName = (TextView) findViewById(R.id.lxrName);
        frName = (TextView) findViewById(R.id.frName);
        phone = (TextView) findViewById(R.id.phone);
        frPhone = (TextView) findViewById(R.id.frPhone);
        // Shows the code row only when the typed phone differs from the logged-in one, trimmed
        // first, so spaces around the number still match.
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneStr = s.toString().trim();
                if (phoneStr.equals(userPhone)) {
                    findViewById(R.id.codeView).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.codeView).setVisibility(View.VISIBLE);
                }
            }
        });
        // Set after the watcher is added so the watcher runs at once and hides the code row for
        // the user's own number.
        phone.setText(userPhone);
        code = (TextView) findViewById(R.id.code);
        resend = (TextView) findViewById(R.id.resend);
        resend.setOnClickListener(this);
        card1 = (ImageView) findViewById(R.id.card1);
        card2 = (ImageView) findViewById(R.id.card2);
        card3 = (ImageView) findViewById(R.id.card3);
        initImageView(R.id.card1, R.id.img01Delete);
        initImageView(R.id.card2, R.id.img02Delete);
        initImageView(R.id.card3, R.id.img03Delete);
        card1.setOnClickListener(imageClick);
        card2.setOnClickListener(imageClick);
        card3.setOnClickListener(imageClick);
        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    /**
     * Links each card and its delete button to each other through tag_view so either click handler
     * can reach the other view; the delete button starts hidden.
     */
    private void initImageView(int imageviewId, int deleteImageviewId) {
        ImageView card = (ImageView) findViewById(imageviewId);
        ImageView delete = (ImageView) findViewById(deleteImageviewId);
        card.setTag(R.id.tag_view, delete);
        delete.setTag(R.id.tag_view, card);
        card.setOnClickListener(imageClick);
        delete.setVisibility(View.INVISIBLE);
        delete.setOnClickListener(imageDeleteClick);
    }

    /**
     * Clears the card's URL tag and image and hides the button, putting the card back into upload
     * mode for imageClick.
     */
    private View.OnClickListener imageDeleteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageView img = (ImageView) v.getTag(R.id.tag_view);
            img.setTag(R.id.tag_item, null);
            img.setImageBitmap(null);
            v.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resend:
                // Sends the code to the phone currently typed, trimmed.
                doSend(phone.getText().toString().trim());
                break;
            case R.id.submit:
                doSave();
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void doSend(final String phone) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                MyRequest request = new MyRequest(mContext);
                request.setPhone(phone);
                String json = new Gson().toJson(request);
                try {
                    return BaseNetwork.syncPost(UrlUtils.getSendVerificationCodeUrl(), json, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String s) {
                // A filtered or unusable response stops here without changing netCode or the
                // countdown.
                if (responseFilter(s)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(s);
                    netCode = json.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Invalid JSON clears the code so the empty check below shows the retry toast.
                    netCode = null;
                }
                if (TextUtils.isEmpty(netCode)) {
                    BaseToast.showToast("获取失败，请稍后重试");
                } else {
                    // The phone is recorded only when a code came back, so doSave can tell whether
                    // the number was changed later.
                    codePhone = phone;
                    code.requestFocus();
                    // Counts 60 seconds with one-second ticks; the label shows the seconds left
                    // minus one, so at 59,990 ms left it reads 59 - 1 = 58s, and onFinish enables
                    // the button again.
                    timer = new CountDownTimer(60000, 1000) {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onTick(long millisUntilFinished) {
                            resend.setEnabled(false);
                            resend.setText(millisUntilFinished / 1000 - 1 + "s");
                        }

                        @Override
                        public void onFinish() {
                            resend.setEnabled(true);
                            resend.setText("发送验证码");
                        }
                    };
                    timer.start();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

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
        // The SMS code is checked only for a number other than the logged-in one: a code must have
        // been received, for this same number, and match what was typed.
        if (!phoneText.equals(userPhone)) {
            if (TextUtils.isEmpty(netCode)) {
                BaseToast.showToast("请获取验证码");
                return;
            }

            if (!phoneText.equals(codePhone)) {
                showToast("手机号码与验证码不匹配，请重新验证");
                return;
            }

            if (!S.getText(this, R.id.code).equals(netCode)) {
                showToast("请输入正确的验证码");
                return;
            }
        }
        final String nameTextFR = frName.getText().toString().trim();
        if (TextUtils.isEmpty(nameTextFR)) {
            showToast("请填写法人名称");
            return;
        }
        final String phoneTextFR = frPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneTextFR)) {
            showToast("请填写法人手机号");
            return;
        }

        // A card counts as uploaded only when its tag_item holds a URL, set by loadImage after an
        // upload or a prefill and cleared by the delete button.
        if (TextUtils.isEmpty((String) card1.getTag(R.id.tag_item))) {
            showToast("请上传身份证照片（正面）");
            return;
        }

        if (TextUtils.isEmpty((String) card2.getTag(R.id.tag_item))) {
            showToast("请上传身份证照片（反面）");
            return;
        }

        if (TextUtils.isEmpty((String) card3.getTag(R.id.tag_item))) {
            showToast("请上传营业执照");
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
                request.setMobile(phoneText);
                request.setContact(nameTextLXR);
                request.setLegalPerson(nameTextFR);
                request.setLegalPersonMobile(phoneTextFR);
                // Type 2 is the same value notifyDataChanged looks for when prefilling.
                request.setType(2);
                // Each call passes one card id, so getPic returns that card's URL or an empty
                // string.
                request.setLegalPersonIdcardPic(getPic(R.id.card1));
                request.setLegalPersonIdcardBack(getPic(R.id.card2));
                request.setBusinessLicense(getPic(R.id.card3));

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
                    if (responseFilter(result)) {
                        return;
                    }

                    // Without payment the application is only submitted and the screen closes.
                    if (!shouldPay) {
                        BaseToast.showToast("提交成功，请等待审核");
                        finish();
                        return;
                    }

                    try {
                        JSONObject json = new JSONObject(result);
                        // The submit response's "data" integer is used as the goods id of the
                        // order; a missing or non-integer field ends in the failure toast.
                        int goodsId = json.getInt("data");
                        buy(goodsId);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Toast.makeText(mContext, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    private void buy(final int goodsId) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... voids) {
                PlaceOrderReq req = new PlaceOrderReq(mContext);
                // Goods type 16 matches the type set on the GoodsEntity in prepareToPay; store id
                // 0 is sent as given.
                req.setGoodsType(16);
                req.setGoodsId(goodsId);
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
                    if (responseFilter(result)) {
                        return;
                    }
                    OrderInfo info = new GsonUtil<OrderInfo>() {
                    }.deal(result);
                    // A response that parses to null falls through to the failure toast rather
                    // than opening payment.
                    if (info != null) {
                        prepareToPay(info);
                        return;
                    }
                }
                Toast.makeText(mContext, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Wraps the order in a GoodsEntity with fixed display values and opens the payment screen with
     * request code 14, which onActivityResult checks to finish this screen.
     */
    private void prepareToPay(OrderInfo info) {
        GoodsEntity goods = new GoodsEntity();
        goods.setId(0L);
        goods.setLogoUrl("");
        goods.setName("供应商入驻费");
        goods.setOrderInfo(info);
        goods.setType(16);
        goods.setStoreName("唯美会体验中心");
        goods.setPayTypes(null);
        WXPayEntryActivity.pay(this, goods, 14);
    }


    /**
     * Joins the stored URLs of the given views with commas, skipping missing views and empty tags;
     * for card1 "a", card2 empty and card3 "c" the result is "a,c", and with none set it is "".
     */
    private String getPic(int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                String url = (String) view.getTag(R.id.tag_item);
                if (S.isNotEmpty(url)) {
                    if (sb.length() != 0) {
                        sb.append(",");
                    }
                    sb.append(url);
                }
            }
        }
        return sb.toString();
    }

}
