/*
 * Shows the signed-in user's Hyphenate chat conversations in a pull-to-refresh list. Fixed
 * negative conversation IDs stand for system message categories, and each of these opens its own
 * screen instead of a chat. On login the fragment builds its view, deletes or seeds the system
 * conversations, loads local conversations and calls initNet. initNet runs again on resume,
 * pull-to-refresh, EventBus events, pin toggles and deletes. Each run reloads and sorts the
 * conversations on a worker thread and fetches the newest reminder from the server. Incoming
 * messages move a row to just below the pinned rows, whose count is kept in firstOffset.
 */
package com.selnelor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;
import cn.bingoogolapple.badgeview.BGABadgeable;
import cn.bingoogolapple.badgeview.BGADragDismissDelegate;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.DateUtils;
import com.selnelor.MyApp;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.db.DBManager;
import com.selnelor.entity.MyRequest;
import com.selnelor.entity.ZMessage;
import com.selnelor.entity.push.WmhMessageType;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.AgentOrderMsgActivity;
import com.selnelor.ui.activity.CareMsgActivity;
import com.selnelor.ui.activity.CashMsgActivity;
import com.selnelor.ui.activity.ChatActivity;
import com.selnelor.ui.activity.ExclusivePriceMsgActivity;
import com.selnelor.ui.activity.MainActivity;
import com.selnelor.ui.activity.OrderMsgActivity;
import com.selnelor.ui.activity.OtherMsgActivity;
import com.selnelor.ui.activity.PrivilegePriceMsgActivity;
import com.selnelor.ui.activity.RedPacketMsgActivity;
import com.selnelor.ui.widget.GlideCircleTransform;
import com.selnelor.utils.PrefManager;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wmchat.chat.util.CommonUtils;
import com.selnelor.wmchat.chat.util.EMMessageUtils;
import com.selnelor.wmchat.chat.util.SmileUtils;
import com.selnelor.wmchat.util.L;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts the list as an IBaseView.InitUI: createView's login path passes this fragment to
 * showContentView. It also listens for pull-to-refresh and for incoming chat messages.
 */
public class FragmentMessageCenter extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        EMMessageListener, IBaseView.InitUI {

    /**
     * Conversation IDs of the system categories. getLocalImageByMsgType, the adapter's convert and
     * onClick all match rows against these strings.
     */
    public static final String MSG_SHOU_YIN = "-1";//收银
    public static final String MSG_HU_LI = "-2";//护理
    public static final String MSG_YU_YUE = "-3";//预约
    public static final String MSG_TI_XING = "-4";//提醒
    public static final String MSG_YOU_HUI = "-5";//优惠
    public static final String MSG_ZHUAN_XIANG = "-6";//专享
    public static final String MSG_HONG_BAO = "-7";//红包
    public static final String MSG_ORDER = "-8";//产品订单

    /**
     * Display names for the system categories; NAME_TI_XING is written as a message attribute when
     * the reminder conversation is created or replaced.
     */
    public static final String NAME_SHOU_YIN = "收银";
    public static final String NAME_HU_LI = "护理";
    public static final String NAME_YU_YUE = "预约";
    public static final String NAME_TI_XING = "提醒";
    public static final String NAME_YOU_HUI = "优惠";
    public static final String NAME_ZHUAN_XIANG = "专享";
    public static final String NAME_HONG_BAO = "红包";
    public static final String NAME_ORDER = "订单";

    /**
     * Each login setup deletes these conversations locally, together with their messages.
     */
    public static final String[] DELETE_CONVERSATIONS = new String[]{
            MSG_YOU_HUI,//优惠
            MSG_ZHUAN_XIANG,//专享
            MSG_HONG_BAO//红包
    };
    /**
     * Each login setup seeds these conversations with a placeholder message when they have none;
     * the array is read index by index together with CREATE_NAMES.
     */
    public static final String[] CREATE_CONVERSATIONS = new String[]{

            MSG_TI_XING,//提醒

    };

    /**
     * Must keep the same length and order as CREATE_CONVERSATIONS, because initSysConversations
     * reads both arrays with the same index i.
     */
    public static final String[] CREATE_NAMES = new String[]{
            NAME_TI_XING
    };

    /**
     * Chat account of the current user, read from PrefManager. It is the recipient of the seeded
     * messages and the username for the chat login in initNet.
     */
    private String phone;
    /**
     * Set to true in onResume and read by the last guard in initNet.
     */
    private boolean resumed;
    /**
     * Chat target details, stored by changeChat just before ChatActivity is started.
     */
    private String toChatUserId;
    private String toChatUserNick;
    private String toChatUserHead;
    private String toChatUserCode;
    /**
     * Number of pinned conversations found by the last load. Rows moved up by incoming messages
     * are inserted at this index, so they land directly under the pinned rows.
     */
    private int firstOffset = 0;
    /**
     * When true, initUi shows a back arrow that forwards to the activity's onBackPressed.
     */
    private boolean showBack = false;

    public static FragmentMessageCenter newInstance() {
        return new FragmentMessageCenter();
    }

    /**
     * Same as newInstance(), but sets showBack before the view is built, so initUi sees the flag.
     */
    public static FragmentMessageCenter newInstance(boolean showBack) {
        FragmentMessageCenter fragmentMessageCenter = new FragmentMessageCenter();
        fragmentMessageCenter.showBack = showBack;
        return fragmentMessageCenter;
    }

    /**
     * Builds the content only when the app user is already logged in; otherwise nothing is shown
     * until onUserLogin runs.
     */
    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PrefManager.getInstance(mContext).isLogined()) {
            onUserLogin();
        }
    }

    /**
     * Maps a system conversation ID to a bundled icon; any other ID, such as an ordinary chat,
     * falls back to the launcher icon.
     */
    private int getLocalImageByMsgType(String msgType) {
        switch (msgType) {
            case MSG_TI_XING:
                return R.mipmap.icon_ti_xing;
            case MSG_HU_LI:
                return R.mipmap.icon_hu_li;
            case MSG_YOU_HUI:
                return R.mipmap.icon_you_hui;
            case MSG_SHOU_YIN:
                return R.mipmap.icon_shou_yin;
            case MSG_YU_YUE:
                return R.mipmap.icon_yu_yue;
            case MSG_ZHUAN_XIANG:
                return R.mipmap.icon_zhuan_xiang;
            case MSG_HONG_BAO:
                return R.mipmap.icon_hong_bao;
            case MSG_ORDER:
                return R.mipmap.icon_order;
            default:
                return R.mipmap.ic_launcher;
        }
    }

    /**
     * Binds the refresh layout, the vertical RecyclerView and a new MyAdapter; initNet,
     * onMessageReceived and doRefreshUIForTiXingMsg all depend on these fields.
     */
    @Override
    public void initUi() {
        ViewFinder viewFinder = new ViewFinder(mBaseView);
        swipeRefreshLayout = viewFinder.find(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = viewFinder.find(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        ImageView backIv = viewFinder.find(R.id.backIv);
        if (showBack) {
            backIv.setVisibility(View.VISIBLE);
            backIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });
        } else {
            backIv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides this fragment with a transaction whenever the host changes its menu
     * visibility. commitAllowingStateLoss lets this commit run even after the activity has saved
     * its state.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        if (menuVisible) {
            activity.getSupportFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
        } else {
            activity.getSupportFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        }
        // Logs the class name together with the new visibility flag.
        L.e(getClass().getName() + ":" + menuVisible);
    }

    /**
     * Marks the fragment as resumed and refreshes, so the list is current each time the screen
     * returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        initNet();
    }

    /**
     * Order matters here. The view and adapter come first; the system conversations are written
     * before the chat SDK loads all conversations and before initNet reads them.
     */
    @Override
    public void onUserLogin() {
        super.onUserLogin();
        initView();
        initSysConversations();
        EMClient.getInstance().chatManager().loadAllConversations();
        initNet();
    }

    /**
     * The isRegistered check keeps a repeated login from registering this fragment with EventBus
     * twice. The chat message listener is added on each call.
     */
    private void initView() {
        showContentView(R.layout.fragment_message_center, this);
        phone = PrefManager.getInstance(getContext()).getPhone();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    /**
     * Example: if conversation "-4" is missing or empty, a received text message is saved from
     * "-4" to the user. It has the current time as both timestamp and ID, and text "点击查看更多", so
     * the row shows up in the next load.
     */
    private void initSysConversations() {
        for (int i = 0; i < DELETE_CONVERSATIONS.length; i++) {
            String systemConversation = DELETE_CONVERSATIONS[i];
            // The second argument true also deletes the conversation's stored messages.
            EMClient.getInstance().chatManager().deleteConversation(systemConversation, true);
        }
        for (int i = 0; i < CREATE_CONVERSATIONS.length; i++) {
            String s = CREATE_CONVERSATIONS[i];
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(s);
            // Seeds only when the conversation has no last message, so an existing reminder row is
            // left as it is.
            if (conversation == null || conversation.getLastMessage() == null) {
                EMMessage emMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                emMessage.setStatus(EMMessage.Status.SUCCESS);
                emMessage.setMsgTime(System.currentTimeMillis());
                emMessage.setTo(phone);
                emMessage.setFrom(s);
                // Marked as read so the placeholder adds nothing to unread counts.
                emMessage.setUnread(false);
                emMessage.setChatType(EMMessage.ChatType.Chat);
                emMessage.setMsgId(System.currentTimeMillis() + "");
                EMTextMessageBody body = new EMTextMessageBody("点击查看更多");
                emMessage.addBody(body);
                // Same three attributes as saveTiXingLastMessageIfNeeded writes; for "-4" the icon
                // value is R.mipmap.icon_ti_xing.
                emMessage.setAttribute("11", true);
                emMessage.setAttribute("12", getLocalImageByMsgType(s));
                emMessage.setAttribute("3", CREATE_NAMES[i]);
                EMClient.getInstance().chatManager().saveMessage(emMessage);
            }
        }
    }

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MyAdapter adapter;
    /**
     * Replaced as a whole by each finished load in initNet and handed to the adapter.
     */
    private ArrayList<EMConversation> conversationList;

    /**
     * Empties the list on logout; setNewData(null) leaves the adapter with no rows.
     */
    @Override
    public void onUserLogout() {
        super.onUserLogout();
        adapter.setNewData(null);
    }

    /**
     * Refreshes only after passing four guards in order, and each early exit stops the refresh
     * spinner. The first exits when the fragment is not resumed, the second when the app user is
     * logged out. The third logs into chat if needed and retries from onSuccess. The fourth exits
     * when chat was never logged in and onResume has not run. After that, two AsyncTasks run in
     * parallel on the thread pool.
     */
    @SuppressLint("StaticFieldLeak")
    public synchronized void initNet() {
        if (!isResumed()) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }
        if (!PrefManager.getInstance(mContext).isLogined()) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }
        // App login exists but chat login does not. The method starts the chat login with the
        // stored phone and returns; onSuccess calls initNet again, this time past this branch.
        // Errors are ignored, so the list simply stays as it was.
        if (PrefManager.getInstance(mContext).isLogined() && !EMClient.getInstance().isLoggedInBefore()) {
            phone = PrefManager.getInstance(getContext()).getPhone();
            EMClient.getInstance().login(phone, "<CHAT_PASSWORD>", new EMCallBack() {
                @Override
                public void onSuccess() {
                    initNet();
                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }
        if (!EMClient.getInstance().isLoggedInBefore() && !resumed) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            return;
        }
        L.e("--------------refresh conversations-----------------");
        // First task: reads and sorts the local conversations off the main thread and swaps them
        // into the adapter.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            // Belongs to this task instance; it is filled on the worker thread and handed to the
            // adapter only in onPostExecute, on the main thread.
            private final ArrayList<EMConversation> loadedList = new ArrayList<>();

            @Override
            protected Integer doInBackground(Void... voids) {
                loadedList.addAll(loadConversationsWithRecentChat());
                return null;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                // Stops the spinner started by the pull-to-refresh gesture, then shows the freshly
                // sorted list.
                swipeRefreshLayout.setRefreshing(false);
                conversationList = loadedList;
                adapter.setNewData(conversationList);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Second task: posts a type-1 request to the latest-message URL and uses the reply to
        // update the reminder conversation.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                MyRequest myRequest = new MyRequest(MyApp.getContext());
                myRequest.setType(1);
                String s = new Gson().toJson(myRequest);
                String responseStr = null;
                try {
                    // An IOException is only printed, so null is returned and onPostExecute does
                    // nothing.
                    responseStr = BaseNetwork.syncPost(UrlUtils.getNearMsgUrl(), s,true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return responseStr;
            }

            @Override
            protected void onPostExecute(String result) {
                if (S.isNotEmpty(result)) {
                    // Nothing further happens when responseFilter returns true for the raw
                    // response.
                    if (responseFilter(result)) {
                        return;
                    }
                    GsonUtil<ZMessage> util = new GsonUtil<ZMessage>() {
                    };
                    ZMessage zMessage = util.deal(result);
                    if (zMessage != null) {
                        // A missing push time is passed as 0. The reminder row is updated in
                        // place, and MainActivity is asked to recount its unread badge.
                        saveTiXingLastMessageIfNeeded(zMessage.getPushTime()==null?0:zMessage.getPushTime(), zMessage.getMsgContent());
                        doRefreshUIForTiXingMsg();
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).refreshUnreadMessageCount();
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Replaces the reminder conversation's content with a single message for the given push time,
     * unless the newest message already has that exact time. Example: last message time 1000,
     * pushTime 2000: all messages are cleared and one is saved at 2000. A later poll with 2000
     * returns early, so repeated polls don't rewrite it. A missing conversation is not created
     * here.
     */
    private void saveTiXingLastMessageIfNeeded(long pushTime, String content) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(MSG_TI_XING);
        if (conversation == null) return;
        EMMessage lastMessage = conversation.getLastMessage();
        if (lastMessage != null && lastMessage.getMsgTime() == pushTime)return;
        conversation.clearAllMessages();
        //del sys
        EMMessage emMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        emMessage.setStatus(EMMessage.Status.SUCCESS);
        emMessage.setMsgTime(pushTime);
        emMessage.setTo(PrefManager.getInstance(mContext).getPhone());
        emMessage.setFrom(MSG_TI_XING);
        emMessage.setUnread(false);
        emMessage.setChatType(EMMessage.ChatType.Chat);
        emMessage.setMsgId(System.currentTimeMillis() + "");
        // Empty or null server content falls back to the same text the seeded placeholder uses.
        if (TextUtils.isEmpty(content)) content = "点击查看更多";
        EMTextMessageBody body = new EMTextMessageBody(content);
        emMessage.addBody(body);
        emMessage.setAttribute("11", true);
        emMessage.setAttribute("12", R.mipmap.icon_ti_xing);
        emMessage.setAttribute("3", NAME_TI_XING);
        EMClient.getInstance().chatManager().saveMessage(emMessage);
    }

    /**
     * Moves or refreshes the reminder row on the UI thread, using the same three cases as
     * onMessageReceived. Example with firstOffset 2: at index 5 the row is moved to 2 with
     * notifyItemMoved(5, 2). At index 1 or 2 it is only redrawn. If absent, it is inserted at 2.
     */
    private void doRefreshUIForTiXingMsg() {
        final EMConversation conversation = EMClient.getInstance().chatManager().getConversation(MSG_TI_XING);
        if (conversation != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (MyAdapter.class) {
                        int index = adapter.getData().indexOf(conversation);
                        if (index == -1) {
                            adapter.getData().add(firstOffset, conversation);
                            adapter.notifyItemInserted(firstOffset);
                        } else if (index <= firstOffset) {
                            adapter.notifyItemChanged(index);
                        } else {
                            adapter.getData().remove(index);
                            adapter.getData().add(firstOffset, conversation);
                            adapter.notifyItemMoved(index, firstOffset);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the display order: conversations with no messages are skipped, and pinned ones get
     * Long.MAX_VALUE as their sort key. Example: A at 300, pinned B at 500, C at 100 sort as B, A,
     * C, with firstOffset 1. If reading all conversations throws, an empty map is used and the
     * list comes back empty.
     */
    private synchronized List<EMConversation> loadConversationsWithRecentChat() {
        Map<String, EMConversation> conversations;
        try {
            conversations = EMClient.getInstance().chatManager().getAllConversations();
        } catch (Throwable e) {
            conversations = new HashMap<>();
        }
        // Reset before counting, so firstOffset always equals the pinned count of this load.
        firstOffset = 0;
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        for (EMConversation conversation : conversations.values()) {
            if (conversation.getAllMessages().size() != 0) {
                long chatTime = conversation.getLastMessage().getMsgTime();
                if (conversation.getExtField() != null && "keepTop".equals(conversation.getExtField())) {
                    chatTime = Long.MAX_VALUE;
                    firstOffset++;
                }
                sortList.add(new Pair<Long, EMConversation>(chatTime, conversation));
            }
        }
        // A failure while sorting is only printed; the list is then returned in whatever order it
        // had reached.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    /**
     * 根据最后一条消息的时间排序,
     * 使用匿名内部类
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        // Sorts newest first: the pair with the larger time goes before the smaller, and equal
        // times compare as 0. Collections.sort is stable, so pinned rows, which all share
        // Long.MAX_VALUE, keep the map's iteration order among themselves.
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                if (con1.first.longValue() == con2.first.longValue()) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    /**
     * Pull-to-refresh simply reruns initNet, which also stops the spinner on every exit path.
     */
    @Override
    public void onRefresh() {
        initNet();
    }

    /**
     * Undoes the two registrations made in initView, so neither EventBus nor the chat client calls
     * back into a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    /**
     * On an add-message event, the list is reloaded and MainActivity is asked to recount unread
     * messages; other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(WMHEvent wmhEvent) {
        if (wmhEvent.getEventType() == WMHEvent.EVENT_ADD_MESSAGE) {
            initNet();
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).refreshUnreadMessageCount();
            }
        }
    }

    /**
     * Does nothing before the adapter exists. For each message its conversation is looked up and,
     * after 300 ms, repositioned on the UI thread by posting to the RecyclerView. If absent, the
     * row is inserted at firstOffset. At or above firstOffset it is only redrawn. Below that it is
     * removed and reinserted at firstOffset, with separate remove and insert notifications.
     */
    @Override
    public void onMessageReceived(List<EMMessage> list) {
        if (adapter == null) return;
        for (EMMessage message : list) {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.conversationId());
            if (conversation != null) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (MyAdapter.class) {
                            final int index = adapter.getData().indexOf(conversation);
                            if (index == -1) {
                                adapter.getData().add(firstOffset, conversation);
                                adapter.notifyItemInserted(firstOffset);
                            } else if (index <= firstOffset) {
                                adapter.notifyItemChanged(index);
                            } else {
                                adapter.getData().remove(index);
                                adapter.notifyItemRemoved(index);
                                adapter.getData().add(firstOffset, conversation);
                                adapter.notifyItemInserted(firstOffset);
                            }
                        }
                    }
                }, 300);
            }
        }
    }

    /**
     * The remaining listener callbacks are left empty, so command messages, read and delivery
     * receipts, recalls and message changes don't touch the list.
     */
    @Override
    public void onCmdMessageReceived(List<EMMessage> list) {

    }

    @Override
    public void onMessageRead(List<EMMessage> list) {

    }

    @Override
    public void onMessageDelivered(List<EMMessage> list) {

    }

    @Override
    public void onMessageRecalled(List<EMMessage> list) {

    }

    @Override
    public void onMessageChanged(EMMessage emMessage, Object change) {

    }

    /**
     * Binds one row per conversation and handles row taps, long-press popups and badge
     * drag-to-dismiss. currentConversation is set by onLongClick and read by the popup's pin and
     * delete buttons.
     */
    private class MyAdapter extends BaseQuickAdapter<EMConversation, BaseViewHolder> implements View.OnClickListener, BGADragDismissDelegate, View.OnLongClickListener {

        /**
         * Created on the first long press and reused for every later one; keepTop and delete are
         * the buttons inside it.
         */
        private PopupWindow popupWindow;
        private TextView keepTop;
        private TextView delete;
        private EMConversation currentConversation;

        /**
         * Starts with no data; initNet supplies the list through setNewData.
         */
        public MyAdapter() {
            super(R.layout.item_conversation_list, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, EMConversation item) {
            // Unread counts come from the chat SDK, except for four system categories. Cash, care,
            // appointment and order rows read counts from DBManager by message type, and the
            // reminder row is forced to 0 so it never shows a badge. Example: 150 unread shows
            // "99+", and 0 hides the badge.
            int unreadCount = item.getUnreadMsgCount();
            switch (item.conversationId()) {
                case MSG_SHOU_YIN:
                    unreadCount = DBManager.getInstance().getUnReadMsgCount(WmhMessageType.CASH_BILL_MESSAGE);
                    break;
                case MSG_HU_LI:
                    unreadCount = DBManager.getInstance().getUnReadMsgCount(WmhMessageType.NURSE_WORK_SHEET_MESSAGE);
                    break;
                case MSG_TI_XING:
                    unreadCount = 0;
                    break;
                case MSG_YU_YUE:
                    unreadCount = DBManager.getInstance().getUnReadMsgCount(WmhMessageType.ORDERMESSAGE);
                    break;
                case MSG_ORDER:
                    unreadCount = DBManager.getInstance().getUnReadMsgCount(WmhMessageType.ORDER_SUPPLIER);
                    break;
            }
            BGABadgeImageView head = helper.getView(R.id.unread_count);
            if (unreadCount < 1) {
                helper.setVisible(R.id.unread_count, false);
                head.hiddenBadge();
                head.setDragDismissDelegate(null);
            } else {
                helper.setVisible(R.id.unread_count, true);
                String unread = unreadCount > 99 ? "99+" : unreadCount + "";
                head.showTextBadge(unread);
                // The conversation is stored on the badge so onDismiss can mark it read when the
                // badge is dragged away.
                head.setTag(item);
                head.setDragDismissDelegate(this);
            }
            item.conversationId();
            EMMessage lastMessage = null;
            // The last message is read only when the conversation holds messages; it supplies the
            // icon, name, digest and time of the row.
            if (item.getAllMsgCount() != 0) {
                lastMessage = item.getLastMessage();
            }
            if (lastMessage != null) {
                ImageView view = helper.getView(R.id.head);
                // System-style messages use the bundled icon for this conversation ID; others load
                // the peer's avatar URL through Glide, cropped to a circle, with a placeholder
                // image on load and on error.
                if (EMMessageUtils.isLocalHead(lastMessage)) {
                    view.setImageResource(getLocalImageByMsgType(item.conversationId()));
                } else {
                    String url = EMMessageUtils.getOtherIcon(lastMessage);
                    Glide.with(FragmentMessageCenter.this)
                            .load(url)
                            .placeholder(R.drawable.placeholder_head)
                            .error(R.drawable.placeholder_head)
                            .transform(new GlideCircleTransform(getContext()))
                            .into(view);
                }
                helper.setText(R.id.name, EMMessageUtils.getOtherNick(lastMessage));
                helper.setText(R.id.content, SmileUtils.getSmiledText(getActivity(), Html.fromHtml(CommonUtils
                        .getMessageDigest(lastMessage, getActivity()))));
                helper.setText(R.id.time, DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
                // Pinned rows get their own background selector.
                helper.setBackgroundRes(R.id.body, isKeepTop(item) ? R.drawable.selector_click_bg_keep_top : R.drawable.selector_click_bg);
            }
            // The row view carries its conversation, so onClick and onLongClick can recover it
            // from the tag.
            helper.getView(R.id.body).setTag(item);
            helper.getView(R.id.body).setOnClickListener(this);
            helper.getView(R.id.body).setOnLongClickListener(this);
        }

        /**
         * Uses the same extField test as loadConversationsWithRecentChat, so the pin shown here
         * matches the sort order.
         */
        private boolean isKeepTop(EMConversation conversation) {
            return conversation.getExtField() != null && "keepTop".equals(conversation.getExtField());
        }

        /**
         * Dispatches on the clicked view's ID. Row taps open the screen for a system ID or a chat
         * for anything else. The pin button toggles extField between "" and "keepTop" and reloads,
         * so the row re-sorts. The delete button asks for confirmation. Both popup buttons close
         * the popup.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.body:
                    EMConversation conversation = (EMConversation) v.getTag();
                    if (MSG_SHOU_YIN.equals(conversation.conversationId())) {
                        Intent intent = new Intent(getContext(), CashMsgActivity.class);
                        startActivity(intent);
                    } else if (MSG_HU_LI.equals(conversation.conversationId())) {
                        Intent intent = new Intent(getContext(), CareMsgActivity.class);
                        startActivity(intent);
                    } else if (MSG_YU_YUE.equals(conversation.conversationId())) {
                        Intent intent = new Intent(getContext(), OrderMsgActivity.class);
                        startActivity(intent);
                    } else if (MSG_TI_XING.equals(conversation.conversationId())) {
                        Intent intent = new Intent(getContext(), OtherMsgActivity.class);
                        startActivity(intent);
                    } else if (MSG_YOU_HUI.equals(conversation.conversationId())) {
                        Intent intent = new Intent(getContext(), PrivilegePriceMsgActivity.class);
                        startActivity(intent);
                    } else if (MSG_ZHUAN_XIANG.equals(conversation.conversationId())) {
                        Intent intent = new Intent(getContext(), ExclusivePriceMsgActivity.class);
                        startActivity(intent);
                    } else if (MSG_HONG_BAO.equals(conversation.conversationId())) {
                        Intent intent = new Intent(getContext(), RedPacketMsgActivity.class);
                        startActivity(intent);
                    } else if (MSG_ORDER.equals(conversation.conversationId())) {
                        Intent intent = new Intent(getContext(), AgentOrderMsgActivity.class);
                        startActivity(intent);
                    } else {
                        startChat(conversation);
                    }
                    break;
                case R.id.keepTop:
                    if (currentConversation != null) {
                        if (isKeepTop(currentConversation)) {
                            currentConversation.setExtField("");
                        } else {
                            currentConversation.setExtField("keepTop");
                        }
                        initNet();
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.delete:
                    if (currentConversation != null) {
                        final OkDialog okDialog = new OkDialog();
                        okDialog.content("该消息记录将被清空，确定删除？").ok("删除").onDis(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // doDelete runs only when the dialog's flag is 1 at the moment it
                                // is dismissed.
                                if (okDialog.getFlag() == 1) {
                                    doDelete();
                                }
                            }
                        });
                        // If the dialog can't be shown, the exception is only printed and nothing
                        // is deleted.
                        try {
                            okDialog.show(getChildFragmentManager(), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
            }
        }

        /**
         * Deletes the long-pressed conversation together with its messages, clears the selection
         * and reloads. MainActivity then recounts its unread badge.
         */
        private void doDelete() {
            if (currentConversation != null) {
                EMClient.getInstance().chatManager().deleteConversation(currentConversation.conversationId(), true);
                currentConversation = null;
                initNet();
                //刷新消息红点
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).refreshUnreadMessageCount();
                }
            }
        }

        /**
         * Opens a chat using the peer's code, ID, nickname and icon, all read from the
         * conversation's last message.
         */
        private void startChat(EMConversation conversation) {
            EMMessage emMessage = conversation.getLastMessage();
            String otherCode = EMMessageUtils.getOtherCode(emMessage);
            String otherId = EMMessageUtils.getOtherId(emMessage);
            String otherNick = EMMessageUtils.getOtherNick(emMessage);
            String otherIcon = EMMessageUtils.getOtherIcon(emMessage);
            changeChat(otherCode, otherId, otherNick, otherIcon);
        }

        /**
         * Called when the user drags a badge away: it hides the badge, marks every message in the
         * tagged conversation as read and refreshes the unread count in MainActivity.
         */
        @Override
        public void onDismiss(BGABadgeable badgeable) {
            BGABadgeImageView head = (BGABadgeImageView) badgeable;
            head.hiddenBadge();
            head.setVisibility(View.GONE);
            EMConversation tag = (EMConversation) head.getTag();
            tag.markAllMessagesAsRead();
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).refreshUnreadMessageCount();
            }
        }

        /**
         * Remembers the long-pressed conversation and shows the shared popup below the row, with
         * the pin label matching the current state. Example: a 1080 px row and a 390 px popup (130
         * dp at 3x) give an x offset of 345, which centres it. Returning true consumes the
         * gesture.
         */
        @Override
        public boolean onLongClick(View view) {
            currentConversation = (EMConversation) view.getTag();
            if (currentConversation != null) {
                int popWidth = S.dp2px(getContext(), 130);
                if (popupWindow == null) {
                    View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_conversation_popup_view, null);
                    keepTop = (TextView) contentView.findViewById(R.id.keepTop);
                    delete = (TextView) contentView.findViewById(R.id.delete);
                    keepTop.setOnClickListener(this);
                    delete.setOnClickListener(this);
                    popupWindow = new PopupWindow(contentView, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    popupWindow.setOutsideTouchable(true);
                }
                if (isKeepTop(currentConversation)) {
                    keepTop.setText("取消置顶");
                } else {
                    keepTop.setText("置顶该消息");
                }
                popupWindow.showAsDropDown(view, (view.getWidth() - popWidth) / 2, 0);
            }
            return true;
        }
    }

    /**
     * Stores the chat target, then starts ChatActivity. Note the argument order there: code, nick,
     * id, head.
     */
    private void changeChat(String otherCode, String otherId, String otherNick, String otherIcon) {
        toChatUserCode = otherCode;
        toChatUserId = otherId;
        toChatUserNick = otherNick;
        toChatUserHead = otherIcon;
        ChatActivity.startActivity(getActivity(),
                toChatUserCode, toChatUserNick,
                toChatUserId, toChatUserHead);
    }

    /**
     * Nothing extra to release here; listeners are removed in onDestroy.
     */
    @Override
    protected void destroyViewAndThing() {

    }

    /**
     * Loading is not lazy here: it is driven by createView, onUserLogin and onResume.
     */
    @Override
    protected void lazyLoad() {

    }
}
