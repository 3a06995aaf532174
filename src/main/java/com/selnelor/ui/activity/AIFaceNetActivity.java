/*
 * Runs one AI skin test on a chosen image file: it shows the image, uploads it with the test
 * action, and hands the server's reply to AIFaceInfoActivityV2. The file and action arrive as
 * intent extras; initUi loads the picture with Glide, and only a successful load starts
 * doAIFaceTestNet. The Glide listener, the network callback and onKeyDown share the isEnd flag. It
 * stays false while work is pending, which blocks the back key, and every failure path sets it
 * true. On success the activity announces a new record with a local broadcast and closes itself.
 */
package com.selnelor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.UrlUtils;
import com.selnelor.widget.AIFaceTestView;
import com.selnelor.wmchat.util.L;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AIFaceNetActivity extends BaseActivity implements IBaseView.InitUI {

    private static final String KEY_ACTION = "action";
    private static final String KEY_SELECT_FILE = "selectFile";

    /**
     * Created with the activity on the main thread, so posting to it moves OkHttp callbacks back
     * onto the UI thread before they touch views.
     */
    private Handler mHandler = new Handler();
    private AIFaceTestView aiFaceTestView;
    private TextView textView;

    /**
     * False from the start until the test ends in success or failure; while it is false, onKeyDown
     * consumes the back key.
     */
    private boolean isEnd = false;
    private File selectFile;
    private int action;

    public static void startActivity(Context context, File selectFile, int action) {
        Intent intent = new Intent(context, AIFaceNetActivity.class);
        intent.putExtra(KEY_SELECT_FILE, selectFile);
        intent.putExtra(KEY_ACTION, action);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The File travels as a Serializable extra, which works because java.io.File implements
        // Serializable.
        selectFile = (File) getIntent().getSerializableExtra(KEY_SELECT_FILE);
        action = getIntent().getIntExtra(KEY_ACTION, 524287);
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_ai_face_net, AIFaceNetActivity.this);
    }

    @Override
    public void initUi() {
        textView = (TextView) findViewById(R.id.textView);
        textView.setText("正在读取图片...");
        aiFaceTestView = (AIFaceTestView) findViewById(R.id.imageView);
        // setStarting stays false until Glide reports that the image is ready.
        aiFaceTestView.setStarting(false);
        Glide.with(AIFaceNetActivity.this)
                .load(selectFile)
                .centerCrop()
                .listener(new RequestListener<File, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                        textView.setText("读取图片失败！请检查图片是否可用");
                        aiFaceTestView.setStarting(false);
                        isEnd = true;
                        // Returning false lets Glide still apply its default error handling to the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        textView.setText("正在检测，请稍候...");
                        aiFaceTestView.setStarting(true);
                        isEnd = false;
                        // The upload starts only from here, so a file Glide cannot load is never
                        // sent.
                        doAIFaceTestNet();
                        return false;
                    }
                }).into(aiFaceTestView);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View view = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView mBackIcon = (ImageView) view.findViewById(R.id.page_back_arrow);
        TextView mTitleRight = (TextView) view.findViewById(R.id.tv_right_text);
        TextView mTitleName = (TextView) view.findViewById(R.id.tv_title_name);
        mTitleRight.setVisibility(View.INVISIBLE);
        mTitleName.setText("AI测肤分析中...");
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallowing the back key while isEnd is false keeps the user on this screen while the
        // image loads and the test runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isEnd) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //进行测肤
    private void doAIFaceTestNet() {
        // The form carries the phone number from preferences, the action from the intent, mode
        // fixed at 1, and the raw image bytes as fileIcon under the file's own name.
        L.e("action = " + action);
        //处理图片
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("phone", PrefManager.getInstance(this).getPhone())
                .addFormDataPart("action", String.valueOf(action))
                .addFormDataPart("mode", "1")
                .addFormDataPart("fileIcon", selectFile.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), selectFile))
                .build();
        //new call
        Request request = new Request.Builder().url(UrlUtils.getAIFaceAddUrl()).post(body).build();
        // newBuilder derives a client that shares the base client's pool and settings but raises
        // the connect, read and write timeouts to 120 seconds for this upload only.
        BaseNetwork.getClient().newBuilder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build()
                .newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // enqueue runs these callbacks on an OkHttp worker thread, so UI updates are
                // posted through mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText("测肤失败，请稍后重试");
                        aiFaceTestView.setStarting(false);
                        isEnd = true;
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String json;
                try {
                    // Reading the body can fail after the headers arrive; that case goes through
                    // onFailure so the user sees the same retry message.
                    json = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        L.e(json);
                        // A true responseFilter result means failure: a parseable reply with code
                        // 201 shows the server's own msg, and any other failure, including
                        // unparsable JSON, shows the generic message.
                        if (responseFilter(json)) {
                            try {
                                JSONObject object = new JSONObject(json);
                                if (object.getString("code").equals("201")) {
                                    textView.setText(object.getString("msg"));
                                    aiFaceTestView.setStarting(false);
                                    isEnd = true;
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            textView.setText("测肤失败，请稍后重试");
                            aiFaceTestView.setStarting(false);
                            isEnd = true;
                            return;
                        }

                        //完成测肤请求
                        String allJsonString = new GsonUtil<String>(){}.deal(json);
                        // AIFaceInfoActivityV2 receives the String that GsonUtil produces from the
                        // raw reply.
                        AIFaceInfoActivityV2.startActivity(mContext, allJsonString);
                        //添加了新纪录，发送广播通知
                        Intent intent = new Intent("action_record_added");
                        // The local broadcast with action action_record_added tells listeners in
                        // this app that a test record was added; the activity then finishes, so
                        // pressing back from the result screen does not return here.
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        //完成
                        finish();
                    }
                });
            }
        });
    }

}
