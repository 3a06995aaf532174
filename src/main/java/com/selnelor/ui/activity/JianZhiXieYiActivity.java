/*
 * Shows an agreement text stored in the app assets. The title bar and content layout are set up
 * first, then initNet reads the asset file line by line on a background thread. The finished text
 * is handed to notifyDataChanged on the main thread, which writes it into the content view.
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
 * 兼职管理协议
 */
public class JianZhiXieYiActivity extends BaseActivity implements IBaseView.InitUI {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, JianZhiXieYiActivity.class);
        context.startActivity(intent);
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
        View view = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView ivBack = (ImageView) view.findViewById(R.id.page_back_arrow);
        TextView tvRight = (TextView) view.findViewById(R.id.tv_right_text);
        tvRight.setText("");
        // INVISIBLE hides the right view but keeps its space in the layout.
        tvRight.setVisibility(View.INVISIBLE);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title_name);
        tvTitle.setText("兼职管理协议");
        //设置返回监听
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return view;
    }

    @Override
    public void initUi() {

    }

    /**
     * The anonymous task holds a reference to the activity until it completes; the lint warning
     * for that is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private void initNet() {
        // THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it behind other
        // AsyncTasks on the default serial executor.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String text = "";
                AssetManager assetManager = getAssets();
                InputStream is = null;
                // text is only replaced after the whole file has been read, so a failure returns
                // the initial value rather than partial text.
                try {
                    is = assetManager.open("JianZhiXieYi.txt");
                    Scanner sc = new Scanner(is);
                    StringBuilder builder = new StringBuilder();
                    while (sc.hasNextLine()) {
                        // Scanner strips line terminators, so a newline is appended after each
                        // line, including the last.
                        builder.append(sc.nextLine()).append("\n");
                    }
                    text = builder.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                return text;
            }

            @Override
            protected void onPostExecute(String s) {
                // onPostExecute runs on the main thread, so the view can be updated here.
                notifyDataChanged(s);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void notifyDataChanged(String content) {
        S.setText(this, R.id.content, content);
    }
}
