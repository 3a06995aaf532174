/*
 * Hosts the appointment screen: onCreate sets a title bar and a frame layout, and initUi puts an
 * OrderFragment into the frame. The activity is registered on the default EventBus between
 * onCreate and onDestroy, so an event posted elsewhere can close it, and the back arrow closes it
 * too.
 */
package com.selnelor.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.OrderFragment;
import com.selnelor.utils.PrefManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 预约消息主页
 */
public class OrderMsgActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener{
    public static final String TAG = OrderMsgActivity.class.getSimpleName();
    PrefManager mPrefManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View titleBar = initTitleBar();
        setTitleView(titleBar);
        showContentView(R.layout.activity_frame_layout,this);
        initLoadingView();
        // Registration here is paired with the unregister in onDestroy, so events are delivered
        // only while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    /**
     * 初始化标题栏
     * @return the title view
     */
    private View initTitleBar() {
        View titleView = View.inflate(mContext, R.layout.view_title_bar_common, null);
        final ImageView backArrow = (ImageView) titleView.findViewById(R.id.page_back_arrow);
        TextView title = (TextView) titleView.findViewById(R.id.tv_title_name);
        title.setText("预约");
        backArrow.setOnClickListener(this);
        return titleView;
    }
    @Override
    public void initUi() {
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is created with two empty strings as its arguments.
        OrderFragment fragment = OrderFragment.newInstance("","");
        transaction.replace(R.id.frameLayout,fragment).commit();
    }

    /**
     * Runs on the main thread. Only the VIP-invitation-state event type is handled; its object is
     * read as a boolean, and true finishes this screen while false leaves it open.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(WMHEvent msg) {
        if(msg.getEventType()==WMHEvent.EVENT_CHANGE_VIP_INVITATION_STATE){
            boolean isKill = (boolean) msg.getObject();
            if(isKill) finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.page_back_arrow:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events reaching an activity that has been destroyed.
        EventBus.getDefault().unregister(this);
    }

}
