/*
 * Shows a promotional pop-up image with no transition animation. The PopUpInfo arrives through the
 * static startActivity helper and is kept across recreation by onSaveInstanceState. Tapping the
 * background closes the screen. Tapping the image reports the click in the background and then
 * opens a target chosen by the info's type before closing.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.entity.DetailEntity;
import com.selnelor.entity.MyRequest;
import com.selnelor.entity.PopUpInfo;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;

public class PopUpActivity extends BaseActivity implements IBaseView.InitUI,
        View.OnClickListener {
    private PopUpInfo popUpInfo;

    /**
     * Puts the info under the key onCreate reads and turns off the opening animation.
     */
    public static void startActivity(Activity activity, PopUpInfo popUpInfo) {
        Intent intent = new Intent(activity, PopUpActivity.class);
        intent.putExtra("info", popUpInfo);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, the saved copy is used instead of the Intent extra.
        if (savedInstanceState != null) {
            popUpInfo = (PopUpInfo) savedInstanceState.getSerializable("info");
        } else {
            popUpInfo = (PopUpInfo) getIntent().getSerializableExtra("info");
        }
        showContentView(R.layout.activity_pop_up, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("info", popUpInfo);
    }

    @Override
    public void initUi() {
        ImageView imageView = (ImageView) findViewById(R.id.imageView);
        // popUpInfo must already be set by onCreate, since its picture address is loaded here.
        Glide.with(this).load(popUpInfo.getPic()).fitCenter().into(imageView);
        findViewById(R.id.body).setOnClickListener(this);
        imageView.setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.body:
                finish();
                break;
            case R.id.imageView:
                // The click report runs asynchronously, so doNext and finish do not wait for it.
                doClick();
                doNext();
                break;
        }
    }

    /**
     * Posts the pop-up's uuid as JSON to the click URL on the thread pool. The response is
     * ignored, and an IOException only leaves the result null.
     */
    @SuppressLint("StaticFieldLeak")
    private void doClick() {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                MyRequest request = new MyRequest(mContext);
                request.setPopUpUuid(popUpInfo.getPopUpUuid());
                Gson gson = new Gson();
                String details = gson.toJson(request);
                String result;
                try {
                    result = BaseNetwork.syncPost(UrlUtils.getClickPopUrl(), details, true);
                } catch (IOException e) {
                    e.printStackTrace();
                    result = null;
                }
                return result;
            }

            @Override
            protected void onPostExecute(String response) {

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void doNext() {
        // Type 0 opens the store card detail for the pop-up's pid; types 1 and 2 open a web view
        // at a fixed address; any other type only closes.
        switch (popUpInfo.getType()) {
            case 0:
                DetailEntity storeEntity = new DetailEntity("6",
                        String.valueOf(popUpInfo.getPid()),0l,"");
                Intent intent = new Intent(mContext, StoreCardDetailActivity.class);
                intent.putExtra("data",storeEntity);
                startActivity(intent);
                break;
            case 1:
            case 2:
                Intent webIntent = new Intent(mContext, WebViewActivity.class);
                webIntent.putExtra("frist_parmas", -1);
                webIntent.putExtra("second_parmas",  "http://www.baidu.com");
                webIntent.putExtra("title", "详情");
                startActivity(webIntent);
                break;
        }
        // Runs for every type, so the pop-up never stays beneath the screen it opened.
        finish();
    }
}
