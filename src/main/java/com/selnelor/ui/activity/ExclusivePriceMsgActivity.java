/*
 * Hosts one fragment in a frame layout under a title bar, and closes on request. initUi marks
 * every message in the chat conversation "-6" as read, then puts a new ExclusivePriceFragment into
 * the frame. The activity registers on the default EventBus in onCreate and unregisters in
 * onDestroy. While registered, it finishes when a VIP-invitation-state event arrives whose object
 * is true.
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
import com.selnelor.ui.fragment.ExclusivePriceFragment;
import com.selnelor.utils.PrefManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class ExclusivePriceMsgActivity extends BaseActivity implements IBaseView.InitUI,View.OnClickListener {
    public static final String TAG = "ExclusivePriceMsgActivity";
    PrefManager mPrefManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_frame_layout, this);
        initLoadingView();
        // Paired with the unregister in onDestroy. Without that, the bus would keep delivering
        // events to, and holding, a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }
    private View initTitleBar() {
        View titleLayout = View.inflate(mContext, R.layout.view_title_bar_common, null);

        ImageView arrowBack = (ImageView) titleLayout.findViewById(R.id.page_back_arrow);

        TextView tv_title_name = (TextView) titleLayout.findViewById(R.id.tv_title_name);
        tv_title_name.setText("专享");

        arrowBack.setOnClickListener(this);
        return titleLayout;
    }
    @Override
    public void initUi() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("-6");
        // The null check skips marking when the chat manager returns no conversation for this id.
        if(conversation!=null)
        conversation.markAllMessagesAsRead();
      getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout, ExclusivePriceFragment.newInstance("", ""))
                .commit();
    }
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(WMHEvent event) {
       // Only this event type with a true payload closes the screen. Every other event is ignored.
       if (event.getEventType() == WMHEvent.EVENT_CHANGE_VIP_INVITATION_STATE && (Boolean)event.getObject()) {
         this.finish();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.page_back_arrow:
                this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
