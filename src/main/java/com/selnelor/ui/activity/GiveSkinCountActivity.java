/*
 * Lets the user enter a gift count, then either pass it to InputTargetForSkinCountActivity or turn
 * it into a share poster. Both buttons share one check that accepts only whole numbers from 1 to
 * 100000. The share path posts an InviteReq from a background AsyncTask and reads the poster URL
 * from a response whose code is "200". It then preloads that image with Glide and only after that
 * opens ShareSkinTimesActivity. The loading dialog shown before the request is dismissed on every
 * failure branch and after the image loads.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.entity.InviteReq;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.UrlUtils;

import org.json.JSONObject;

public class GiveSkinCountActivity extends BaseActivity implements BaseActivity.BtnErrorClickListenr, IBaseView.InitUI, View.OnClickListener {
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, GiveSkinCountActivity.class));
    }

    private EditText count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading, empty and error views are set up before showContentView, which receives this
        // activity as the InitUI callback.
        super.initLoadingView();
        super.initEmptyView();
        super.initErrorView(this);
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_give_skin_count, this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View titleBar = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView back = (ImageView) titleBar.findViewById(R.id.page_back_arrow);
        TextView rightText = (TextView) titleBar.findViewById(R.id.tv_right_text);
        rightText.setText("绑定");
        rightText.setVisibility(View.INVISIBLE);
        TextView titleName = (TextView) titleBar.findViewById(R.id.tv_title_name);

        titleName.setText("转赠");
        back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleBar;
    }

    @Override
    public void initUi() {
        count = (EditText) findViewById(R.id.count);
        // Places the cursor after any text already in the field.
        Selection.setSelection(count.getText(), count.getText().length());
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.target).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String countStr = count.getText().toString().trim();
        // A blank or non-numeric entry, or one beyond int range, throws NumberFormatException and
        // leaves 0, which the next check rejects. For example, "abc" gives 0 and a toast, "250"
        // passes, and "100001" hits the upper limit.
        int parseInt = 0;
        try {
            parseInt = Integer.parseInt(countStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (parseInt <= 0) {
            showToast("请输入合法的获赠次数");
            return;
        }
        if (parseInt > 100000) {
            showToast("获赠次数不能超过100000");
            return;
        }
        // Reached only for counts from 1 to 100000; any other clicked view id does nothing here.
        switch (v.getId()) {
            case R.id.target:
                InputTargetForSkinCountActivity.startActivity(mContext, parseInt);
                break;
            case R.id.share:
                onNet(parseInt);
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void onNet(final int count) {
        // onPreExecute shows the dialog on the UI thread, doInBackground makes the network call on
        // the thread pool, and onPostExecute handles the result back on the UI thread.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... params) {
                InviteReq req = new InviteReq(mContext);
                req.setCount(count);
                try {
                    // Sends the request serialized with Gson; any exception makes the result null,
                    // which onPostExecute then handles.
                    return BaseNetwork.syncPost(UrlUtils.getGiveGeneratePostersUrl(), new Gson().toJson(req), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                boolean success = false;

                // Parsing runs only when responseFilter(s) returns false; otherwise success stays
                // false and the failure toast shows.
                if (!responseFilter(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.getString("code");
                        // Success needs code "200" and a string data field; a missing key throws
                        // into the catch and leaves success false.
                        if ("200".equals(code)) {
                            success = true;
                            String posterUrl = jsonObject.getString("data");
                            // The loading dialog stays up here, and doLoad dismisses it once the
                            // image finishes or fails.
                            doLoad(posterUrl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!success) {
                    showToast("获取转赠分享海报失败，请稍后重试");
                    dismissLoadingDialog();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void doLoad(final String url) {
        // Preloads the poster into Glide's cache as a bitmap before opening the share screen. Both
        // listener methods return false, so Glide keeps its default handling.
        Glide.with(this).load(url).asBitmap().listener(new RequestListener<String,
                Bitmap>() {
            @Override
            public boolean onException(Exception e, String s, Target<Bitmap> target, boolean b) {
                showToast("获取转赠分享海报失败，请稍后重试");
                dismissLoadingDialog();
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, String s, Target<Bitmap> target, boolean b,
                                           boolean b1) {
                dismissLoadingDialog();
                // Only the URL is passed on, not the loaded bitmap.
                ShareSkinTimesActivity.startActivity(mContext, url);
                return false;
            }
        }).preload();
    }

    @Override
    public void onErrorClick() {
    }
}
