/*
 * Hosts PrivilegePriceFragment under a common title bar. When the UI is built, all messages in the
 * EMClient chat conversation with id "-5" are marked read before the fragment is shown. From
 * onCreate to onDestroy the activity listens on the default EventBus and closes itself when a VIP
 * invitation state event carries true.
 */
package com.selnelor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.PrivilegePriceFragment;
import com.selnelor.utils.PrefManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class PrivilegePriceMsgActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {
    public static final String TAG = "PrivilegePriceMsgActivity";
    PrefManager mPrefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_frame_layout, this);
        initLoadingView();
        // Paired with unregister in onDestroy, so events are received only while the activity
        // exists.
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
        title.setText("优惠");
        back.setOnClickListener(this);
        return titleBar;
    }

    @Override
    public void initUi() {
        // getConversation can return null when no such conversation exists, hence the guard before
        // marking messages read.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("-5");
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
        // Plain commit throws if it runs after the activity state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout,
                PrivilegePriceFragment.newInstance("", "")).commit();
    }

    /**
     * MainThread mode delivers the event on the UI thread whatever thread posted it, so finish is
     * called there.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(WMHEvent event) {
        switch (event.getEventType()) {
            case WMHEvent.EVENT_CHANGE_VIP_INVITATION_STATE:
                // The event's object is unboxed to a boolean. false keeps the screen open, and
                // other event types are ignored.
                boolean statu = (boolean) event.getObject();
                if (statu)
                    finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled here.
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
