/*
 * Hosts the reminder message list: a common title bar reading "提醒" whose back arrow finishes the
 * activity, and a frame that initUi fills with FragmentTiXingMsgList created with argument 1.
 */
package com.selnelor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.FragmentTiXingMsgList;
import com.selnelor.utils.PrefManager;

public class OtherMsgActivity extends BaseActivity implements IBaseView.InitUI,View.OnClickListener {
    public static final String TAG = "OtherMsgActivity";

    PrefManager mPrefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_frame_layout, this);
        initLoadingView();
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View titleBar = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView pageBack = (ImageView) titleBar.findViewById(R.id.page_back_arrow);
        TextView tvTitleName = (TextView)titleBar.findViewById(R.id.tv_title_name);
        tvTitleName.setText("提醒");
        pageBack.setOnClickListener(this);
        return titleBar;
    }

    @Override
    public void initUi() {
        // replace rather than add means any fragment already in the frame is swapped out, so the
        // frame holds a single list.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, FragmentTiXingMsgList.newInstance(1)).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_back_arrow:
                finish();
                break;
        }
    }
}
