/*
 * Hosts the special price fragment in a frame layout under a title bar whose back arrow closes the
 * screen. The activity stays registered on the default EventBus from onCreate to onDestroy. It
 * finishes when an EVENT_CHANGE_VIP_INVITATION_STATE event carries true.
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
import com.selnelor.ui.fragment.SpecialPriceFragment;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 特价: hosts SpecialPriceFragment (优惠, 专享, 红包 tabs). It closes itself when event type 21
 * arrives with true.
 */
public class SpecialPriceActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {
    public static final String TAG = "SpecialPriceActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_frame_layout, this);
        initLoadingView();
        // The activity stays registered for its whole life; onDestroy unregisters it so the bus
        // keeps no reference to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View titleBar = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView back = (ImageView) titleBar.findViewById(R.id.page_back_arrow);
        TextView title = (TextView) titleBar.findViewById(R.id.tv_title_name);
        title.setText("特价");
        back.setOnClickListener(this);
        return titleBar;
    }

    @Override
    public void initUi() {
        // replace is used rather than add, so running initUi again swaps the fragment instead of
        // stacking a second one.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout,
                SpecialPriceFragment.newInstance("", "")).commit();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(WMHEvent event) {
        // The event's object must be a Boolean for the cast to unbox. True closes this screen;
        // false, and any other event type, is ignored.
        if (event.getEventType() == WMHEvent.EVENT_CHANGE_VIP_INVITATION_STATE && (boolean) event.getObject()) {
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
