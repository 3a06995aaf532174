/*
 * Shows the supplier cooperation agreement text from the asset file GongYingShangGuiYue.txt in the
 * R.id.content view of the layout. onCreate sets the content view and then starts a background
 * AsyncTask that reads the file. The result is applied on the UI thread, which is why initUi is
 * left empty.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * 供应商合作协议
 */
public class GongYingShangXieYiActivity extends BaseActivity implements IBaseView.InitUI {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, GongYingShangXieYiActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_jian_zhi_xie_yi, this);
        initNet();
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View titleBar = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView back = (ImageView) titleBar.findViewById(R.id.page_back_arrow);
        TextView rightText = (TextView) titleBar.findViewById(R.id.tv_right_text);
        rightText.setText("");
        rightText.setVisibility(View.INVISIBLE);
        TextView titleName = (TextView) titleBar.findViewById(R.id.tv_title_name);
        titleName.setText("供应商合作协议");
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
    }

    @SuppressLint("StaticFieldLeak")
    private void initNet() {
        // Reads the file line by line and adds "\n" after each line, so the text always ends with
        // a newline; on IOException the page shows an empty string.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                AssetManager assets = getAssets();
                InputStream open = null;
                try {
                    open = assets.open("GongYingShangGuiYue.txt");
                    Scanner scanner = new Scanner(open);
                    StringBuilder builder = new StringBuilder();
                    while (scanner.hasNextLine()) {
                        builder.append(scanner.nextLine()).append("\n");
                    }
                    return builder.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed whether the read succeeded or failed, and an error
                    // while closing is ignored.
                    if (open != null) {
                        try {
                            open.close();
                        } catch (IOException e) {
                        }
                    }
                }
                return "";
            }

            @Override
            protected void onPostExecute(String s) {
                // Runs on the UI thread, after showContentView has already created the content
                // view.
                notifyDataChanged(s);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void notifyDataChanged(String content) {
        S.setText(this, R.id.content, content);
    }
}
