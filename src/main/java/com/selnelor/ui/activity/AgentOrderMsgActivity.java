/*
 * Hosts AgentOrderMsgFragment in a frame layout under an order title bar, and closes itself when a
 * main-thread event bus posts a VIP invitation state change carrying true. The activity registers
 * with the default EventBus in onCreate and unregisters in onDestroy, so it receives events only
 * while it exists.
 */
package com.selnelor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.AgentOrderMsgFragment;
import com.selnelor.utils.PrefManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class AgentOrderMsgActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {
    public static final String TAG = "AgentOrderMsgActivity";

    PrefManager mPrefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitleBar());
        // Passing this as the InitUI makes initUi place the fragment once the frame layout is in
        // place.
        showContentView(R.layout.activity_frame_layout, this);
        initLoadingView();
        // Must be matched by the unregister in onDestroy, or the bus keeps a reference to a
        // destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View rootView = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView backArrow = (ImageView) rootView.findViewById(R.id.page_back_arrow);
        TextView tv_title_name = (TextView) rootView.findViewById(R.id.tv_title_name);
        tv_title_name.setText("订单");
        backArrow.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void initUi() {
        // replace swaps any fragment already in frameLayout for a new one instead of stacking
        // another on top.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, AgentOrderMsgFragment.newInstance("", "")).commit();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(WMHEvent event) {
        if (event.getEventType() == WMHEvent.EVENT_CHANGE_VIP_INVITATION_STATE) {
            // The event's object is unboxed to a primitive boolean, so a null or non-Boolean
            // payload would throw here.
            boolean isAgentHaochu = (boolean) event.getObject();
            if (isAgentHaochu)
                finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_back_arrow:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
