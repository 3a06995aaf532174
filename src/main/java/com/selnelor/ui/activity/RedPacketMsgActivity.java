/*
 * Hosts a red-packet message list: onCreate installs a title bar and a frame layout, and the
 * content callback initUi marks one chat conversation as read and places a RedPacketFragment in
 * the frame. While it is alive, the activity is registered on the default EventBus and closes
 * itself when a VIP invitation state event carries true.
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
import com.selnelor.ui.fragment.RedPacketFragment;
import com.selnelor.utils.PrefManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 红包消息列表
 */
public class RedPacketMsgActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {
    public static final String TAG = RedPacketMsgActivity.class.getSimpleName();

    PrefManager mPrefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_frame_layout, this);//初始化主界面显示区域
        initLoadingView();
        // Paired with the unregister in onDestroy; without it the bus would keep delivering events
        // to, and holding, the finished activity.
        EventBus.getDefault().register(this);
    }

    /**
     * 设置状态栏属性
     */
    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View titlebar = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView ivBackArrow = (ImageView) titlebar.findViewById(R.id.page_back_arrow);
        TextView tvTitle = (TextView) titlebar.findViewById(R.id.tv_title_name);
        tvTitle.setText("红包");
        ivBackArrow.setOnClickListener(this);
        return titlebar;
    }

    @Override
    public void initUi() {
        // getConversation can return null, so marking read is guarded; the fragment is placed
        // either way.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("-7");
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
        // replace rather than add means a repeated initUi still leaves a single fragment in the
        // frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, RedPacketFragment.newInstance("", "")).commit();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(WMHEvent wmhEvent) {
        switch (wmhEvent.getEventType()) {
            case WMHEvent.EVENT_CHANGE_VIP_INVITATION_STATE:
                // The payload is cast to Boolean; only true closes this screen and false is
                // ignored.
                if ((Boolean)wmhEvent.getObject()){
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
        EventBus.getDefault().unregister(this);
    }
}
