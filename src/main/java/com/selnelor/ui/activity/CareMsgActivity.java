/*
 * Hosts a single CareFragment under a title bar and closes itself when a matching event bus
 * message asks it to.
 */
package com.selnelor.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.CareFragment;
import com.selnelor.utils.PrefManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Its UI is only a frame layout; initUi fills it with the fragment.
 */
public class CareMsgActivity extends BaseActivity implements IBaseView.InitUI,
        View.OnClickListener {
    public static final String TAG = "CareMsgActivity";
    PrefManager mPrefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleView(initTitleBar());
        showContentView(R.layout.activity_frame_layout, this);
        initLoadingView();
        // Registration here is paired with the unregister in onDestroy, so events reach this
        // screen only while it is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View headView = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView backView = (ImageView) headView.findViewById(R.id.page_back_arrow);
        TextView titleView = (TextView) headView.findViewById(R.id.tv_title_name);
        titleView.setText("护理");
        backView.setOnClickListener(this);
        return headView;
    }

    @Override
    public void initUi() {
        // Replaces whatever occupies the frame with a new CareFragment built from empty arguments.
        Fragment alreadyCare = CareFragment.newInstance("", "");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout, alreadyCare)
                .commit();

    }

    /**
     * Runs on the main thread so finish may be called directly.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(WMHEvent event) {
        int eventType = event.getEventType();
        switch (eventType) {
            case WMHEvent.EVENT_CHANGE_VIP_INVITATION_STATE:
                // The event object must be a non-null Boolean; true closes the screen and false
                // keeps it open.
                boolean isback = (Boolean) event.getObject();
                if (isback) {
                    finish();
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_back_arrow:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from holding and calling this destroyed activity.
        EventBus.getDefault().unregister(this);

    }
}
