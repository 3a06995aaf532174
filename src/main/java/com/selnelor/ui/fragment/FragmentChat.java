/*
 * Shows a one-to-one chat with one peer, backed by the Hyphenate EMClient SDK. The fragment loads
 * the peer's conversation and copies its messages into adapterList as ChatMessage items, which the
 * inner MyAdapter draws with one layout per item type. Each send path builds an EMMessage, stamps
 * sender and peer attributes on it, sends it, inserts it into the conversation and asks MyAdapter
 * to schedule a refresh. Refreshes and scrolls are posted as what codes to the shared handler,
 * which rebuilds adapterList from the conversation and scrolls. A message listener (registered in
 * onViewCreated, removed in onDestroy) reuses that path, while the input bar switches between
 * keyboard, voice, emoji and extra-button panels.
 */
package com.selnelor.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.badgeview.BGABadgeRelativeLayout;

import com.baidu.mapapi.search.core.PoiInfo;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.util.DateUtils;
import com.previewlibrary.GPreviewBuilder;
import com.selnelor.MyApp;
import com.selnelor.R;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.ui.widget.GlideCircleTransform;
import com.selnelor.ui.widget.RoundTransform;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wmchat.chat.adapter.ExpressionAdapter;
import com.selnelor.wmchat.chat.adapter.ExpressionPagerAdapter;
import com.selnelor.wmchat.chat.bean.ChatMessage;
import com.selnelor.wmchat.chat.interfaces.MyCallback;
import com.selnelor.wmchat.chat.util.EMMessageUtils;
import com.selnelor.wmchat.chat.util.SmileUtils;
import com.selnelor.wmchat.chat.util.VoicePlayClickListener;
import com.selnelor.wmchat.chat.util.VoiceRecorder;
import com.selnelor.wmchat.chat.widget.ExpandGridView;
import com.selnelor.wmchat.util.L;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天界面
 *
 * @Note 直接操作Adapter的数据源
 */
public class FragmentChat extends Fragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    private Activity activity;
    /**
     * Output file for the camera capture. It is saved under the key "photoFile" in
     * onSaveInstanceState and rebuilt in onCreate, so onActivityResult can still find the picture
     * if the activity was recreated while the camera app was in front.
     */
    private File photoFile;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 10;
    private static final int REQUEST_CODE_PICK_IMAGE = 11;
    private static final int REQUEST_CODE_SELECT_LOCATION = 12;//选择地址
    private LinearLayout btnContainer;
    /**
     * Hyphenate conversation for toChatUserCode. It is set by onConversationInit and looked up
     * again lazily in refreshList, and it can stay null, which is why every send path checks it
     * before insertMessage.
     */
    private EMConversation conversation;
    private static final int CHAT_TYPE_SINGLE = 1;
    /**
     * Created in initViews with a handler whose msg.what is used as an index into micImages, so
     * the recorder's level values must stay within 0..13.
     */
    private VoiceRecorder voiceRecorder;

    /**
     * Static flag, so it is shared by every instance. It is set true at the end of onViewCreated
     * and cleared in onDestroy.
     */
    public static boolean isChatting = false;

    //chat messages 相关
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    /**
     * Conversation id and recipient of every outgoing message; incoming messages are matched
     * against it. It is set only through newInstance.
     */
    private String toChatUserCode;
    private String toChatUserId;
    private String toChatUserNick;
    private String toChatUserHead;

    private ImageView iv_emoticons_normal;
    private ImageView iv_emoticons_checked;
    private AppCompatEditText mEditTextContent;
    private Button btnMore;
    private ViewPager expressionViewpager;
    private LinearLayout emojiIconContainer;//表情所在的容器
    private View more;
    private View buttonSetModeKeyboard;
    private RelativeLayout edittext_layout;
    private View buttonSetModeVoice;
    private View buttonSend;
    private int chatType = CHAT_TYPE_SINGLE;
    private View buttonPressToSpeak;
    // 表情列表
    private List<String> reslist;
    private View recordingContainer;
    private ImageView micImage;
    private TextView recordingHint;
    /**
     * Fourteen microphone level frames; the recorder handler picks one by msg.what.
     */
    private Drawable[] micImages;
    /**
     * Screen-dim wake lock held while a voice clip is being recorded. It is released on touch up,
     * on cancel, on a failed start and in onPause.
     */
    private PowerManager.WakeLock wakeLock;


    public static final String ACTION_SEND_MESSAGE = "sendMessage";
    public static final String ACTION_CLEAR_UNREAD_MESSAGE = "clearUnreadMessage";
    public static final String ACTION_CLOSE = "close";


    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. Adapter helpers, the SDK listener and send callbacks all go through it instead
     * of touching the list or views directly.
     */
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        // Rebuilds adapterList from scratch out of conversation.getAllMessages(), skipping
        // messages without a body, then marks everything read. It notifies the whole list when
        // areParamsNull is true, otherwise only the last refreshCount rows as inserted.
        private void refreshList(boolean areParamsNull, int refreshCount) {
            // The conversation can still be null if onConversationInit found none, so the lookup
            // is retried here before giving up.
            if (conversation == null) {
                conversation = EMClient.getInstance().chatManager().getConversation(toChatUserCode);
            }
            if (conversation == null) {
                return;
            }
            // A count of zero or less is replaced with the unread count. It must be read before
            // markAllMessagesAsRead below resets it to zero.
            if (refreshCount <= 0) {
                refreshCount = conversation.getUnreadMsgCount();
            }
            List<EMMessage> list = conversation.getAllMessages();
            // Clearing and refilling keeps the list an exact mirror of the conversation's
            // in-memory messages, including older pages loaded by loadMoreMsgFromDB.
            adapterList.clear();
            if (S.isNotEmpty(list)) {
                for (EMMessage message : list) {
                    //过滤掉消息体空值
                    if (message.getBody() == null) continue;
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setMessage(message);
                    // The item type computed by ChatMessage decides which layout registered in
                    // MyAdapter's constructor is used and which branch of convert runs.
                    chatMessage.setItemType(chatMessage.initItemType());
                    adapterList.add(chatMessage);
                }
            }
            //把当前对话的消息列表所有未读消息置为已读
            conversation.markAllMessagesAsRead();
            if (areParamsNull) {
                adapter.notifyDataSetChanged();
            } else {
                // Example: after one sent message the list holds 21 items and refreshCount is 1,
                // so row 20 is reported as one inserted item.
                adapter.notifyItemRangeInserted(adapterList.size() - refreshCount, refreshCount);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Dispatches the what codes posted by MyAdapter's refresh helpers; each case either
            // rebuilds the list or moves the scroll position.
            switch (msg.what) {
                case HANDLER_MESSAGE_REFRESH_LIST:
                    refreshList(true, 0);
                    break;
                case HANDLER_MESSAGE_SELECT_LAST:
                    // The size check avoids scrolling to position -1 on an empty chat. This case
                    // jumps instantly, while HANDLER_MESSAGE_SCROLL_TO_LAST animates.
                    if (adapterList.size() > 0) {
                        recyclerView.scrollToPosition(adapterList.size() - 1);
                    }
                    break;
                case HANDLER_MESSAGE_SEEK_TO:
                    // arg1 is the number of older messages just loaded by initNet. After the
                    // rebuild, the message that was first on screen sits at that index. Aligning
                    // it to the top keeps the reader's place: with 20 loaded, old row 0 becomes
                    // row 20 and is scrolled to offset 0.
                    int position = msg.arg1;
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        layoutManager.scrollToPositionWithOffset(position, 0);
                    }
                    break;
                case HANDLER_MESSAGE_SCROLL_TO_LAST:
                    if (adapterList.size() > 0) {
                        recyclerView.smoothScrollToPosition(adapterList.size() - 1);
                    }
                    break;
                case HANDLER_MESSAGE_REFRESH_LIST_NOTIFY_ADD:
                    refreshList(false, 0);
                    break;
                case HANDLER_MESSAGE_REFRESH_LIST_NOTIFY_SEND:
                    refreshList(false, 1);
                    break;
            }
        }
    };
    /**
     * what codes for the handler above; the adapter helpers send these values.
     */
    private static final int HANDLER_MESSAGE_REFRESH_LIST_NOTIFY_SEND = 5;
    private static final int HANDLER_MESSAGE_REFRESH_LIST_NOTIFY_ADD = 4;
    private static final int HANDLER_MESSAGE_SCROLL_TO_LAST = 3;
    private static final int HANDLER_MESSAGE_SEEK_TO = 2;
    private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
    private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
    /**
     * Receives incoming SDK messages and schedules a refresh when one belongs to this chat. Group
     * and chat-room messages are matched by their recipient, all others by their sender. Several
     * matches in one batch collapse into one refresh, because refreshScrollToLast drops pending
     * messages before posting new ones.
     */
    private EMMessageListener msgListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // 循环遍历当前收到的消息
            for (EMMessage message : messages) {
                // For group or chat-room messages the conversation id is the recipient, so getTo
                // is compared instead of the sender.
                if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                    String groupId = message.getTo();
                    if (groupId.equals(toChatUserCode)) {
                        if (adapter != null) {
                            adapter.refreshSelectLastNotifyAdd();
                        }
                    }
                } else {
                    // 判断消息的来源地址是否为当前会话id
                    String msgFrom = message.getFrom();
                    // In a single chat, a message belongs here only if its sender is the peer's
                    // code.
                    if (msgFrom.equals(toChatUserCode)) {
                        if (adapter != null) {
                            adapter.refreshSelectLastNotifyAdd();
                        }
                    }
                }
            }
        }


        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {

        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {

        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {

        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {

        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {

        }
    };
    /**
     * Number of messages per history page. It is used both for the first load in
     * onConversationInit and for each pull-to-refresh in initNet.
     */
    private int pageSize = 20;
    private MyAdapter adapter;
    /**
     * The same list instance is handed to MyAdapter, so refreshList edits the adapter's data in
     * place and only needs to notify it.
     */
    private List<ChatMessage> adapterList = new ArrayList<>();
    /**
     * Current user's profile. Its mobile, name and picture become the sender attributes on every
     * outgoing message.
     */
    private UserInfoEntity mDatas;

    /**
     * Sets the peer fields directly on the new instance rather than through fragment arguments.
     */
    public static FragmentChat newInstance(String toChatUserCode, String toChatUserId, String toChatUserNick, String toChatUserHead) {
        FragmentChat fragment = new FragmentChat();
        fragment.toChatUserCode = toChatUserCode;
        L.e("start chat with " + toChatUserCode);
        fragment.toChatUserId = toChatUserId;
        fragment.toChatUserNick = toChatUserNick;
        fragment.toChatUserHead = toChatUserHead;
        return fragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
        activity = getActivity();
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, FragmentChat.class.getSimpleName());
        String markForMyApp = PrefManager.getInstance(getActivity()).getPersonalDate();
        if (markForMyApp != null && !markForMyApp.equals("")) {
            // Parses the stored JSON string into a UserInfoEntity through GsonUtil.deal.
            mDatas = new GsonUtil<UserInfoEntity>() {
            }.deal(markForMyApp);
        }
        if (mDatas == null) {
            mDatas = new UserInfoEntity();
        }
        if (TextUtils.isEmpty(mDatas.getMobile())) {
            // Fully qualified because the commonlib PrefManager is the one imported under the
            // simple name.
            mDatas.setMobile(com.selnelor.utils.PrefManager.getInstance(getContext()).getPhone());
        }
        if (TextUtils.isEmpty(mDatas.getName())) {
            mDatas.setName(mDatas.getMobile());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent view.
        return inflater.inflate(R.layout.fragment_chat, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The steps run in order. The views must exist before initViews, and the conversation's
        // first page is loaded before the adapter. The adapter starts with the still-empty
        // adapterList and is filled by the delayed refresh posted at the end.
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        swipeRefreshLayout.setOnRefreshListener(this);
        TextView toolbar_title_text = (TextView) view.findViewById(R.id.title_tv);
        if (S.isNotEmpty(toChatUserNick)) {
            toolbar_title_text.setText(toChatUserNick);
        } else if (S.isNotEmpty(toChatUserCode)) {
            toolbar_title_text.setText(toChatUserCode);
        } else {
            toolbar_title_text.setText("聊天");
        }
        initViews();
        onConversationInit();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new MyAdapter(adapterList);

        recyclerView.setAdapter(adapter);
        // Any touch on the message list hides the keyboard and every input panel. Returning false
        // lets the RecyclerView still scroll on the same gesture.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                more.setVisibility(View.GONE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
                emojiIconContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.GONE);
                return false;
            }
        });
        // Registered here and removed in onDestroy, so incoming messages refresh the list only
        // while this fragment is alive.
        EMClient.getInstance().chatManager().addMessageListener(msgListener);
        isChatting = true;
        // Posting waits until the RecyclerView has been attached and laid out. Only then does the
        // first refresh fill it and jump to the newest message.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.refreshSelectLast();
            }
        });
    }

    private void hideKeyboard() {
        // Does nothing when the window's soft input mode is exactly STATE_HIDDEN or when no view
        // has focus, since hideSoftInputFromWindow needs a focused window token.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                try {
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private <T extends View> T findViewById(int id) {
        // Unchecked cast to whatever type the caller expects. It works only once onCreateView has
        // returned, because getView() is null before that.
        return (T) getView().findViewById(id);
    }

    @SuppressLint("HandlerLeak")
    private void initViews() {
        recordingContainer = findViewById(R.id.recording_container);
        micImage = (ImageView) findViewById(R.id.mic_image);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        mEditTextContent = (AppCompatEditText) findViewById(R.id.et_sendmessage);
        buttonSetModeKeyboard = findViewById(R.id.btn_set_mode_keyboard);
        buttonSetModeKeyboard.setOnClickListener(this);
        edittext_layout = (RelativeLayout) findViewById(R.id.edittext_layout);
        buttonSetModeVoice = findViewById(R.id.btn_set_mode_voice);
        buttonSetModeVoice.setOnClickListener(this);
        buttonSend = findViewById(R.id.btn_send);
        buttonSend.setOnClickListener(this);
        buttonPressToSpeak = findViewById(R.id.btn_press_to_speak);
        expressionViewpager = (ViewPager) findViewById(R.id.vPager);

        emojiIconContainer = (LinearLayout) findViewById(R.id.ll_face_container);
        emojiIconContainer.setVisibility(View.GONE);
        btnContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
        iv_emoticons_normal = (ImageView) findViewById(R.id.iv_emoticons_normal);
        iv_emoticons_checked = (ImageView) findViewById(R.id.iv_emoticons_checked);
        btnMore = (Button) findViewById(R.id.btn_more);
        btnMore.setOnClickListener(this);

        findViewById(R.id.btn_take_picture).setOnClickListener(this);
        findViewById(R.id.btn_picture).setOnClickListener(this);
        findViewById(R.id.btn_product).setOnClickListener(this);
        findViewById(R.id.btn_video).setOnClickListener(this);

        findViewById(R.id.titleBack).setOnClickListener(this);


        iv_emoticons_normal.setVisibility(View.VISIBLE);
        iv_emoticons_checked.setVisibility(View.INVISIBLE);
        more = findViewById(R.id.more);

        // Fourteen level frames; the recorder handler below uses msg.what directly as the array
        // index.
        micImages = new Drawable[]{
                getResources().getDrawable(R.mipmap.record_animate_01),
                getResources().getDrawable(R.mipmap.record_animate_02),
                getResources().getDrawable(R.mipmap.record_animate_03),
                getResources().getDrawable(R.mipmap.record_animate_04),
                getResources().getDrawable(R.mipmap.record_animate_05),
                getResources().getDrawable(R.mipmap.record_animate_06),
                getResources().getDrawable(R.mipmap.record_animate_07),
                getResources().getDrawable(R.mipmap.record_animate_08),
                getResources().getDrawable(R.mipmap.record_animate_09),
                getResources().getDrawable(R.mipmap.record_animate_10),
                getResources().getDrawable(R.mipmap.record_animate_11),
                getResources().getDrawable(R.mipmap.record_animate_12),
                getResources().getDrawable(R.mipmap.record_animate_13),
                getResources().getDrawable(R.mipmap.record_animate_14),
        };

        // 初始化表情列表
        reslist = getExpressionRes(34);


        // Two emoji pages: page 1 shows ee_1 to ee_20 and page 2 shows ee_21 to ee_34, each
        // followed by the ee_35 delete key.
        List<View> views = new ArrayList<>();
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);

        views.add(gv1);
        views.add(gv2);
        expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));


        edittext_layout.requestFocus();
        // The recorder reports the microphone level through this handler, which swaps the matching
        // frame into micImage while the recording overlay is visible.
        voiceRecorder = new VoiceRecorder(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                micImage.setImageDrawable(micImages[msg.what]);
            }
        });
        buttonPressToSpeak.setOnTouchListener(new PressToSpeakListen());

        mEditTextContent.setOnClickListener(this);
        edittext_layout.setOnClickListener(this);
        // Swaps the "more" button for the send button whenever the text is non-empty, and back
        // when it is cleared. Every edit also schedules a scroll to the newest message.
        mEditTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    btnMore.setVisibility(View.GONE);
                    buttonSend.setVisibility(View.VISIBLE);
                } else {
                    btnMore.setVisibility(View.VISIBLE);
                    buttonSend.setVisibility(View.GONE);
                }
                adapter.scrollToLast();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iv_emoticons_normal.setOnClickListener(this);
        iv_emoticons_checked.setOnClickListener(this);
    }

    /**
     * 获取表情列表
     */
    public List<String> getExpressionRes(int getSum) {
        List<String> reslist = new ArrayList<String>();
        for (int x = 1; x <= getSum; x++) {
            String filename = "ee_" + x;

            reslist.add(filename);

        }
        return reslist;

    }

    /**
     * 生成表情页的Grid
     */
    private View getGridChildView(int i) {
        View view = View.inflate(getActivity(), R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<>();
        if (i == 1) {
            List<String> list1 = reslist.subList(0, 20);
            list.addAll(list1);
        } else if (i == 2) {
            list.addAll(reslist.subList(20, reslist.size()));
        }
        // The last cell on every page is the delete key; the click handler recognises it by this
        // name.
        list.add("ee_35");


        // The same adapter instance is captured by the click listener below to map a clicked
        // position back to its resource name.
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(getActivity(), 1, list);


        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {

                    // 按住说话可见时，不让输入表情
                    if (buttonSetModeKeyboard.getVisibility() != View.VISIBLE) {

                        // Any cell other than the delete key is looked up by reflection as a
                        // public static field of SmileUtils whose name is the resource name. The
                        // field's value is rendered by getSmiledText and appended. A missing field
                        // throws and is swallowed by the catch below.
                        if (!"ee_35".equals(filename)) { // 不是删除键，显示表情
                            // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                            Class clz = Class.forName("com.selnelor.wmchat.chat.util.SmileUtils");
                            Field field = clz.getField(filename);
                            mEditTextContent.append(SmileUtils.getSmiledText(getActivity(), (String) field.get(null)));
                        } else { // 删除文字或者表情
                            if (!TextUtils.isEmpty(mEditTextContent.getText())) {

                                // Deletion works backwards from the cursor. If the text before it
                                // contains "[" and the substring from there to the cursor is a
                                // SmileUtils key, the whole emoji is removed; otherwise one
                                // character goes. Example: with text "ab[xy]" and the cursor at 6,
                                // i is 2. If "[xy]" is a key, characters 2 to 6 are deleted,
                                // otherwise only character 5.
                                int selectionStart = mEditTextContent.getSelectionStart();// 获取光标的位置
                                if (selectionStart > 0) {
                                    String body = mEditTextContent.getText().toString();
                                    String tempStr = body.substring(0, selectionStart);
                                    int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                                    if (i != -1) {
                                        CharSequence cs = tempStr.substring(i, selectionStart);
                                        if (SmileUtils.containsKey(cs.toString()))
                                            mEditTextContent.getEditableText().delete(i, selectionStart);
                                        else
                                            mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
                                    } else {
                                        mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
                                    }
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                }

            }
        });
        return view;
    }

    /**
     * Opens the single-chat conversation and marks it read. It tops up memory to one page when
     * fewer than pageSize messages are loaded and the database holds more, loading older messages
     * before the first one in memory. Example: with 3 in memory and 50 in total, 17 older messages
     * are loaded to make 20. With none in memory the start id is null.
     */
    protected void onConversationInit() {
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUserCode, EMConversation.EMConversationType.Chat);
        if (conversation == null) {
            return;
        }
        //把当前对话的消息列表所有未读消息置为已读
        conversation.markAllMessagesAsRead();
        //获取此对话的所有消息
        List<EMMessage> messages = conversation.getAllMessages();
        int msgCount = messages != null ? messages.size() : 0;
        if (msgCount < conversation.getAllMsgCount() && msgCount < pageSize) {
            String msgId = null;
            if (messages != null && messages.size() > 0) {
                msgId = messages.get(0).getMsgId();
            }
            conversation.loadMoreMsgFromDB(msgId, pageSize - msgCount);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
        }
        try {
            // 停止录音
            if (voiceRecorder != null && voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
                recordingContainer.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isChatting = false;
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
    }

    @Override
    public void onClick(View v) {
        if (buttonPressToSpeak != null && buttonPressToSpeak.isPressed()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_emoticons_normal) {
            hideKeyboard();
            // Shown 100 ms after hiding the keyboard, so the emoji panel appears once the keyboard
            // has started to close rather than on top of it.
            emojiIconContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    more.setVisibility(View.VISIBLE);
                    iv_emoticons_normal.setVisibility(View.INVISIBLE);
                    iv_emoticons_checked.setVisibility(View.VISIBLE);
                    btnContainer.setVisibility(View.GONE);
                    emojiIconContainer.setVisibility(View.VISIBLE);
                }
            }, 100);
        } else if (id == R.id.iv_emoticons_checked) {
            iv_emoticons_normal.setVisibility(View.VISIBLE);
            iv_emoticons_checked.setVisibility(View.INVISIBLE);
            btnContainer.setVisibility(View.VISIBLE);
            emojiIconContainer.setVisibility(View.GONE);
            more.setVisibility(View.GONE);

        } else if (id == R.id.btn_send) {
            // getText() can be null, so it is checked before its string is handed to sendText.
            if (mEditTextContent.getText() != null) {
                sendText(mEditTextContent.getText().toString());
            }

        } else if (id == R.id.et_sendmessage || id == R.id.edittext_layout) {
            more.setVisibility(View.GONE);
            iv_emoticons_normal.setVisibility(View.VISIBLE);
            iv_emoticons_checked.setVisibility(View.INVISIBLE);
            emojiIconContainer.setVisibility(View.GONE);
            btnContainer.setVisibility(View.GONE);
            adapter.scrollToLast();
        } else if (id == R.id.btn_set_mode_voice) {
            // Voice mode: the text field and all panels are hidden, and the hold-to-talk button
            // and the keyboard toggle are shown. The send button is hidden even if text is
            // pending.
            hideKeyboard();
            edittext_layout.setVisibility(View.GONE);
            more.setVisibility(View.GONE);
            buttonSetModeVoice.setVisibility(View.GONE);
            buttonSetModeKeyboard.setVisibility(View.VISIBLE);
            buttonSend.setVisibility(View.GONE);
            btnMore.setVisibility(View.VISIBLE);
            buttonPressToSpeak.setVisibility(View.VISIBLE);
            iv_emoticons_normal.setVisibility(View.VISIBLE);
            iv_emoticons_checked.setVisibility(View.INVISIBLE);
            btnContainer.setVisibility(View.VISIBLE);
            emojiIconContainer.setVisibility(View.GONE);
        } else if (id == R.id.btn_set_mode_keyboard) {
            edittext_layout.setVisibility(View.VISIBLE);
            more.setVisibility(View.GONE);
            buttonSetModeKeyboard.setVisibility(View.GONE);
            buttonSetModeVoice.setVisibility(View.VISIBLE);
            mEditTextContent.setVisibility(View.VISIBLE);
            mEditTextContent.requestFocus();
            buttonPressToSpeak.setVisibility(View.GONE);
            // Back in keyboard mode, send and "more" are restored according to whether the field
            // still holds text, just like the text watcher does.
            if (TextUtils.isEmpty(mEditTextContent.getText())) {
                btnMore.setVisibility(View.VISIBLE);
                buttonSend.setVisibility(View.GONE);
            } else {
                btnMore.setVisibility(View.GONE);
                buttonSend.setVisibility(View.VISIBLE);
            }

        } else if (id == R.id.btn_more) {
            // Camera flow runs as a chain: storage permission (request 1), then camera permission
            // (request 3), then useCamera.
            toggleMore(v);

        } else if (id == R.id.btn_take_picture) {
            //相机
            applyWritePermission();
        } else if (id == R.id.btn_picture) {
            //图片
            choosePhone();
        } else if (id == R.id.btn_video) {
            //视频
        } else if (id == R.id.btn_product) {
            // Sends a text message marked as a product; no picker is involved.
            sendProduct();
        } else if (id == R.id.titleBack) {
            hideKeyboard();
            // The back arrow hides the keyboard first so it does not stay up over the previous
            // screen.
            activity.onBackPressed();
        }

    }


    /**
     * Asks for storage permission with request code 2 when it is not granted;
     * onRequestPermissionsResult resumes with choosePhoto once it is granted.
     */
    public void choosePhone() {
        //申请权限
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        } else {
            choosePhoto();
        }
    }

    private void choosePhoto() {
        // Opens the system image picker; the chosen Uri comes back in onActivityResult under
        // REQUEST_CODE_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * First link of the camera chain. Below Android M, runtime permissions do not exist, so it
     * moves straight to the camera check.
     */
    public void applyWritePermission() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                //用户已可能赋权，可以去调用方法了
                applyCPermission();
            } else {
                //未授权，向用户申请
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

            }
        } else { //权限已被申请，不需要动态申请了
            applyCPermission();
        }
    }

    /**
     * Second link of the camera chain; request code 3 is resumed in onRequestPermissionsResult.
     */
    public void applyCPermission() {
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                //用户已可能赋权，可以去调用方法了
                useCamera();
            } else {
                //未授权，向用户申请
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 3);

            }
        } else { //权限已被申请，不需要动态申请了
            useCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //同意，可以去调用方法了
            applyCPermission();
        } else if (requestCode == 1) {
            //开发者可以去提示用户这个权限为何被拒绝
            BaseToast.showToast("拍照需要存储权限，请允许");
        }
        //选图申请权限结果
        else if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            choosePhoto();
        } else if (requestCode == 2) {
            BaseToast.showToast("选图需要存储权限，请允许");
        }
        //拍照申请权限结果
        else if (requestCode == 3 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            useCamera();
        } else if (requestCode == 3) {
            BaseToast.showToast("拍照需要权限，请允许");
        }
        //录音申请权限结果
        else if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                BaseToast.showToast("录音需要权限，请允许");
            }
        }
        //SD 卡申请权限结果
        else if (requestCode == 5) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                BaseToast.showToast("录音需要SD卡权限，请允许");
            }
        }
    }

    /**
     * Builds a timestamped JPEG path under external storage, creates its folder and gives the
     * camera a FileProvider Uri for it. Any failure, such as a path outside the provider's
     * configured roots, is reported by a toast instead of launching the camera.
     */
    private void useCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // 指定调用相机拍照后照片的储存路径
        photoFile = (new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/SelneLor/images/"
                + System.currentTimeMillis() + ".jpg"));
        // Creates the SelneLor/images folder under external storage, if it is missing, before the
        // camera writes into it.
        photoFile.getParentFile().mkdirs();
        try {

            // The authority string must match the FileProvider declared for the app, otherwise
            // getUriForFile throws and the catch below shows the toast.
            Uri uri = FileProvider.getUriForFile(getActivity(), "com.selnelor.fileprovider", photoFile);
            //授予读取uri的权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //传uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            BaseToast.showToast("无法拍照，请检查相机权限");
            e.printStackTrace();
        }
    }


    /**
     * 显示或隐藏图标按钮页
     */
    public void toggleMore(View v) {
        if (more.getVisibility() == View.GONE) {
            hideKeyboard();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    more.setVisibility(View.VISIBLE);
                    btnContainer.setVisibility(View.VISIBLE);
                    emojiIconContainer.setVisibility(View.GONE);
                }
            }, 100);
        } else {
            if (emojiIconContainer.getVisibility() == View.VISIBLE) {
                emojiIconContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.VISIBLE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
            } else {
                more.setVisibility(View.GONE);
            }
        }

    }


    /**
     * listener
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The spinner stops after 1000 ms, and initNet runs 300 ms after that, so older messages
        // appear about 1.3 seconds after the pull.
        stopRefreshAndRun(swipeRefreshLayout, new Runnable() {
            @Override
            public void run() {
                initNet();
            }
        }, 1000);
    }

    /**
     * 结束刷新,如果back不为空,刷新结束后执行back,否则不执行
     */
    private void stopRefreshAndRun(SwipeRefreshLayout layout, final Runnable back) {
        // Stops the spinner at once and runs back 300 ms later on the fragment's handler.
        if (layout == null) return;
        layout.setRefreshing(false);
        if (back != null) {
            handler.postDelayed(back, 300);
        }
    }

    /**
     * Same as above, except the spinner itself stops only after time milliseconds.
     */
    private void stopRefreshAndRun(final SwipeRefreshLayout swipeRefreshLayout, final Runnable back, long time) {
        if (swipeRefreshLayout == null) return;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                if (back != null) {
                    handler.postDelayed(back, 300);
                }
            }
        }, time);

    }

    /**
     * Loads one older page from the database, starting before the first message shown. An empty
     * adapterList or a null conversation throws inside the try, which stops the spinner and
     * returns. When messages were found, the list is rebuilt and scrolled so the previous first
     * message stays at the top.
     */
    private void initNet() {
        //加载本地消息记录到adapterList
        List<EMMessage> messages;
        try {
            messages = conversation.loadMoreMsgFromDB(adapterList.get(0).getMessage().getMsgId(), pageSize);
        } catch (Exception e) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // If no older messages exist, nothing changes; the spinner has already been stopped by
        // stopRefreshAndRun.
        if (messages.size() > 0) {
            adapter.refreshSeekTo(messages.size());
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) { // 发送照片

            if (photoFile.canRead() && photoFile.isFile() && photoFile.length() > 0) {
                sendPicture(photoFile.getAbsolutePath());
            } else {
                BaseToast.showToast("拍照失败");
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
            try {
                Uri uri = data.getData();
                String filePath = S.getRealFilePath(getActivity(), uri);
                sendPicture(filePath);
            } catch (Exception e) {
                e.printStackTrace();
                BaseToast.showToast("选图失败");
            }

        }
    }

    /**
     * 发送商品（以带产品标记的文本消息发送）
     */
    private void sendProduct() {
        EMMessage message = EMMessage.createTxtSendMessage("[产品]", toChatUserCode);
        if (message == null) return;
        addExtrasForEMMessage(message);
        //这里加了一个属性，标记成产品类型
        message.setAttribute("10", true);
        EMClient.getInstance().chatManager().sendMessage(message);
        if (conversation != null) {
            conversation.insertMessage(message);
        }
        adapter.refreshSelectLastNotifySend();
    }

    /**
     * 发送位置信息
     */
    private void sendLocation(PoiInfo poiInfo) {
        // The POI name becomes the location body's address, and the POI's detailed address is
        // stored separately under attribute "9".
        String address = poiInfo.name;
        EMMessage message = EMMessage.createLocationSendMessage(poiInfo.location.latitude, poiInfo.location.longitude, address, toChatUserCode);
        addExtrasForEMMessage(message);
        //保存位置的详细地址
        message.setAttribute("9", poiInfo.address);
        EMClient.getInstance().chatManager().sendMessage(message);
        if (conversation != null) {
            conversation.insertMessage(message);
        }
        adapter.refreshSelectLastNotifySend();
    }

    private void sendPicture(final String filePath) {
        // A null message means the SDK could not build it, so nothing is sent.
        EMMessage message = EMMessage.createImageSendMessage(filePath, true, toChatUserCode);
        if (message == null) return;
        addExtrasForEMMessage(message);
        // Besides the common sender and peer attributes, image messages also carry their pixel
        // size.
        addExtrasForImageEMMessage(message, filePath);
        EMClient.getInstance().chatManager().sendMessage(message);
        if (conversation != null) {
            conversation.insertMessage(message);
        }
        adapter.refreshSelectLastNotifySend();

    }

    /**
     * 发送文本消息
     *
     * @param content message content
     */
    public void sendText(String content) {
        if (content.length() > 0) {
            EMMessage message = EMMessage.createTxtSendMessage(content, toChatUserCode);
            if (message == null) return;
            addExtrasForEMMessage(message);
            EMClient.getInstance().chatManager().sendMessage(message);
            if (conversation != null) {
                conversation.insertMessage(message);
            }
            adapter.refreshSelectLastNotifySend();
            mEditTextContent.setText("");
        }
    }

    /**
     * Sends only if the recorded file exists. length is parsed back to an int and becomes the clip
     * length that doVoiceMessage later shows followed by "s". A parse or SDK failure is only
     * logged.
     */
    private void sendVoice(String filePath, String fileName, String length, boolean isResend) {
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        try {
            int len = Integer.parseInt(length);
            EMMessage voiceMessage = EMMessage.createVoiceSendMessage(filePath, len, toChatUserCode);
            if (voiceMessage == null) return;
            addExtrasForEMMessage(voiceMessage);
            EMClient.getInstance().chatManager().sendMessage(voiceMessage);
            if (conversation != null) {
                conversation.insertMessage(voiceMessage);
            }
            adapter.refreshSelectLastNotifySend();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void addExtrasForImageEMMessage(EMMessage message, String path) {
        // inJustDecodeBounds reads only the header, so the size is known without loading pixels.
        // If decoding fails, BitmapFactory reports -1 for both values, and that is what gets
        // stored.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(path, options);
            //图片宽和高
            message.setAttribute("7", options.outWidth);
            message.setAttribute("8", options.outHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Stamps both sides' details on the message under numeric keys. "4", "6" and "5" hold the
     * peer's id, nickname and avatar. "1", "3" and "2" hold the user's mobile, name and picture
     * URL built by UrlUtils.getImageUrl.
     */
    public void addExtrasForEMMessage(EMMessage message) {
        //对方相关信息
        message.setAttribute("4", toChatUserId);
        message.setAttribute("6", toChatUserNick);
        message.setAttribute("5", toChatUserHead);


        //我的相关信息
        message.setAttribute("1", mDatas.getMobile());
        message.setAttribute("3", mDatas.getName());
        message.setAttribute("2", UrlUtils.getImageUrl(mDatas.getPic()));

    }

    private boolean hasSdCard() {
        return true;
    }

    /**
     * Drives a hold-to-talk recording. Down checks permissions, then starts recording. Move above
     * the button's top edge (y < 0) switches the hint to cancel. Up either discards or sends the
     * clip. Any other action, such as a cancel, discards everything and resets the button.
     */
    private class PressToSpeakListen implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                    // The microphone permission (request 4) and then storage (request 5) are
                    // checked first. Returning false leaves the gesture unconsumed, so no move or
                    // up events follow, and the user must press again after granting.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getActivity(), permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(permissions, 4);
                        return false;
                    }
                    //录音权限已经有了，接下来具体查看SD 卡权限
                    String[] permissions1 = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getActivity(), permissions1[0]) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(permissions1, 5);
                        return false;
                    }
                    if (!hasSdCard()) {
                        String noSdCardText = getResources().getString(R.string.Send_voice_need_sdcard_support);
                        Toast.makeText(getContext(), noSdCardText, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    try {
                        // Order of the start sequence: mark the button pressed so other clicks are
                        // ignored, keep the screen on, stop any clip being played, show the
                        // overlay, then start the recorder. Returning true claims the rest of the
                        // gesture.
                        v.setPressed(true);
                        if (wakeLock != null) {
                            wakeLock.acquire();
                        }
                        if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
                            // 停止语音播放
                            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
                        }
                        recordingContainer.setVisibility(View.VISIBLE);
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                        voiceRecorder.startRecording(null, toChatUserCode, getActivity());
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        v.setPressed(false);
                        if (wakeLock != null && wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                        if (voiceRecorder != null) {
                            voiceRecorder.discardRecording();
                        }
                        recordingContainer.setVisibility(View.INVISIBLE);
                        Toast.makeText(getActivity(), R.string.recoding_fail, Toast.LENGTH_SHORT).show();
                        return false;
                    }

                case MotionEvent.ACTION_MOVE: {
                    // A negative y means the finger has moved above the top edge of the button;
                    // the hint then turns to "release to cancel" in the accent colour.
                    if (event.getY() < 0) {
                        recordingHint.setText(getString(R.string.release_to_cancel));
                        recordingHint.setTextColor(getResources().getColor(R.color.colorAccent));
                    } else {
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setTextColor(Color.WHITE);
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    // Releasing above the button throws the clip away. Releasing on or below its
                    // top edge stops the recorder and sends the clip.
                    if (event.getY() < 0) {
                        // discard the recorded audio.
                        voiceRecorder.discardRecording();
                    } else {
                        // stop recording and send voice file
                        String noPermissionText = getResources().getString(R.string.Recording_without_permission);
                        String tooShortText = getResources().getString(R.string.The_recording_time_is_too_short);
                        String sendFailedText = getResources().getString(R.string.send_failure_please);
                        try {
                            // stopRecoding returns the clip length; zero or less is treated as too
                            // short, and no message is sent.
                            int length = voiceRecorder.stopRecoding();
                            if (length > 0) {
                                sendVoice(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(toChatUserCode), Integer.toString(length), false);
                            } else {
                                Toast.makeText(activity, tooShortText, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity, sendFailedText, Toast.LENGTH_SHORT).show();

                        }
                    }
                    return true;
                default:
                    // Stops the parent from taking over this touch stream. The recording is then
                    // discarded and the button, wake lock and overlay are reset.
                    buttonPressToSpeak.getParent().requestDisallowInterceptTouchEvent(true);
                    v.setPressed(false);
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (voiceRecorder != null) {
                        voiceRecorder.discardRecording();
                    }
                    return false;

            }
        }


    }

    /**
     * Multi-type adapter over adapterList. convert first fills the parts shared by all rows
     * (avatar, resend button, timestamp), then the parts for the row's type. The same adapter also
     * handles clicks on views it tagged with their ChatMessage.
     */
    private class MyAdapter extends BaseMultiItemQuickAdapter<ChatMessage, BaseViewHolder>
            implements View.OnClickListener {

        /**
         * Maps item types to layouts: 0 system; 1 and 2 left and right text; 3 and 4 images; 7
         * left and 8 right voice; 5 and 6 locations. 13 and 14 reuse the text layouts. The size
         * bounds below are converted from dp to pixels once, for doImageMessage.
         */
        public MyAdapter(@Nullable List<ChatMessage> data) {
            super(data);
            //系统消息类型
            //提示消息类型
            addItemType(0, R.layout.item_system_message);

            //单聊
            //文本消息类型
            addItemType(1, R.layout.item_left_text_message);
            addItemType(2, R.layout.item_right_text_message);
            //图片消息类型
            addItemType(3, R.layout.item_left_image_message);
            addItemType(4, R.layout.item_right_image_message);
            //语音消息类型
            addItemType(8, R.layout.item_right_voice_message);
            addItemType(7, R.layout.item_left_voice_message);
            //位置消息类型
            addItemType(5, R.layout.item_left_location_message);
            addItemType(6, R.layout.item_right_location_message);
            //单聊已读消息类型
            addItemType(13, R.layout.item_left_text_message);
            addItemType(14, R.layout.item_right_text_message);


            minImageWidth = S.dp2px(getActivity(), 40.0f);
            minImageHeight = minImageWidth;
            maxImageWidth = S.dp2px(getActivity(), 160.0f);
            maxImageHeight = S.dp2px(getActivity(), 240.0f);
            defaultImageWidth = S.dp2px(getActivity(), 120.0f);
            defaultImageHeight = defaultImageWidth;

        }


        /**
         * Declared after the constructor, but their initializers run before its body, so the pixel
         * values set in the constructor are the ones that remain.
         */
        int minImageWidth = 0, minImageHeight = 0, maxImageWidth = 0, maxImageHeight = 0;
        int defaultImageWidth = 0, defaultImageHeight = 0;

        @Override
        protected void convert(BaseViewHolder helper, final ChatMessage item) {
            doHead(helper, item);
            doResend(helper, item);
            doTimeView(helper, item);
            // Each type group uses its own view ids. Text rows get their emoji spans from
            // SmileUtils. Voice rows 7 (incoming) are tinted grey while 8 are not. Location rows
            // show the address, or "位置信息" when it is empty.
            if (item.getItemType() == 3 || item.getItemType() == 4) {
                //图片类型
                doImageMessage(helper, item);
            } else if (item.getItemType() == 2 || item.getItemType() == 1 || item.getItemType() == 13 || item.getItemType() == 14) {
                //文本消息类型
                EMTextMessageBody textMessageBody = (EMTextMessageBody) item.getMessage().getBody();
                helper.setText(R.id.textView, SmileUtils.getSmiledText(getActivity(), textMessageBody.getMessage()));

            } else if (item.getItemType() == 7 || item.getItemType() == 8) {
                doVoiceMessage(helper, item);
                ImageView iv_voice = helper.getView(R.id.iv_voice);
                if (item.getItemType() == 7) {
                    iv_voice.setColorFilter(Color.GRAY);
                } else {
                    iv_voice.clearColorFilter();
                }
            } else if (item.getItemType() == 5 || item.getItemType() == 6) {
                //位置
                EMLocationMessageBody locationBody = (EMLocationMessageBody) item.getMessage().getBody();
                String label = locationBody.getAddress();
                String desc = EMMessageUtils.getLocationAddress(item.getMessage());
                helper.setText(R.id.label_tv, S.isNotEmpty(label) ? label : "位置信息");
                helper.setText(R.id.desc_tv, desc);
                // The tag lets onClick recover the ChatMessage behind the location view.
                helper.getView(R.id.location_body).setTag(R.id.tag_item, item);
                helper.getView(R.id.location_body).setOnClickListener(this);

            }

            // Only outgoing messages get a status callback and resend or progress handling.
            if (item.getMessage().direct() == EMMessage.Direct.SEND) {
                doSendMessage(helper, item);
            }
        }

        /**
         * Shows the clip length only when it is positive. The unread badge exists only on incoming
         * rows (type 7). The icon animates only for the row whose message id matches
         * MyApp.app.playMsgId while a clip is playing. The click listener gets the badge, this
         * adapter and the row position so playback can update the row.
         */
        private void doVoiceMessage(BaseViewHolder helper, final ChatMessage item) {
            EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) item.getMessage().getBody();
            if (voiceBody == null) return;
            int length = voiceBody.getLength();
            TextView voiceLength = helper.getView(R.id.tv_length);
            if (length > 0) {
                voiceLength.setText(voiceBody.getLength() + "s");
                voiceLength.setVisibility(View.VISIBLE);
            } else {
                voiceLength.setVisibility(View.INVISIBLE);
            }
            BGABadgeRelativeLayout unreadRL = null;
            //语音未读点变成了BGABadgeRelativeLayout类型，这里只有左边才显示小红点
            if (item.getItemType() == 7) {
                unreadRL = helper.getView(R.id.unreadLayout);
            }
            View voiceBodyView = helper.getView(R.id.voice_body);
            ImageView iv_voice = helper.getView(R.id.iv_voice);
            voiceBodyView.setOnClickListener(new VoicePlayClickListener(item.getMessage(), iv_voice, unreadRL, this, activity, toChatUserCode, helper.getAdapterPosition()));


            if (MyApp.app.playMsgId != null
                    && MyApp.app.playMsgId.equals(item.getMessage().getMsgId())
                    && VoicePlayClickListener.isPlaying) {
                if (item.getMessage().direct() == EMMessage.Direct.RECEIVE) {
                    iv_voice.setImageResource(R.drawable.voice_from_icon);
                } else {
                    iv_voice.setImageResource(R.drawable.voice_to_icon);
                }
                AnimationDrawable voiceAnimation = (AnimationDrawable) iv_voice
                        .getDrawable();
                voiceAnimation.start();
            } else {
                if (item.getMessage().direct() == EMMessage.Direct.RECEIVE) {
                    iv_voice.setImageResource(R.mipmap.chatfrom_voice_playing);
                } else {
                    iv_voice.setImageResource(R.mipmap.chatto_voice_playing);
                }
            }

            // For incoming clips, the badge follows isListened. While the download is in progress
            // a progress view is shown, and the status callback refreshes the row when it succeeds
            // or fails.
            if (item.getMessage().direct() == EMMessage.Direct.RECEIVE) {
                //接收语音消息
                TextView tv_receive_progress = helper.getView(R.id.progress);
                if (item.getMessage().isListened()) {
                    // 已经播放了，隐藏未读点
                    if (unreadRL != null) {
                        unreadRL.hiddenBadge();
                    }
                } else {
                    if (unreadRL != null) {
                        unreadRL.showCirclePointBadge();
                    }
                }
                if (item.getMessage().status() == EMMessage.Status.INPROGRESS) {
                    //正在进行，显示进度
                    tv_receive_progress.setVisibility(View.VISIBLE);
                    // Saved on the item so the callback, which fires later, can notify the row it
                    // was bound to.
                    item.setPosition(helper.getAdapterPosition());
                    item.getMessage().setMessageStatusCallback(new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            //成功失败后请求一次数据刷新
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyItemChanged(item.getPosition());
                                }
                            });

                        }

                        @Override
                        public void onError(int i, String s) {
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyItemChanged(item.getPosition());
                                }
                            });
                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }
                    });

                } else {
                    tv_receive_progress.setVisibility(View.GONE);
                }
            }

        }

        /**
         * Replaces the message's status callback on every bind; its handlers post to the fragment
         * handler. Success hides both resend and progress, and an error shows resend. In
         * BaseViewHolder, setGone(id, true) makes a view visible and false makes it gone. So
         * CREATE, FAIL and unknown states show resend, SUCCESS hides it, and INPROGRESS shows the
         * percentage.
         */
        private void doSendMessage(final BaseViewHolder helper, final ChatMessage item) {
            EMCallBack sendCallBack = new EMCallBack() {
                @Override
                public void onSuccess() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            helper.setGone(R.id.resend, false);
                            helper.setGone(R.id.progress, false);
                        }
                    });
                }


                @Override
                public void onError(int i, String s) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            helper.setVisible(R.id.resend, true);
                            helper.setGone(R.id.progress, false);
                        }
                    });
                }

                @Override
                public void onProgress(final int progress, String s) {
                }
            };
            item.getMessage().setMessageStatusCallback(sendCallBack);
            TextView progress = helper.getView(R.id.progress);
            switch (item.getMessage().status()) {
                case CREATE:
                case FAIL:
                    helper.setGone(R.id.resend, true);
                    progress.setVisibility(View.GONE);
                    break;
                case SUCCESS:
                    helper.setGone(R.id.resend, false);
                    progress.setVisibility(View.GONE);
                    break;
                case INPROGRESS:
                    //进度条吧
                    helper.setGone(R.id.resend, false);
                    progress.setVisibility(View.VISIBLE);
                    progress.setText(item.getMessage().progress() + "%");
                    // Progress updates reach the row through this callback. It finds the item's
                    // index in the data, then looks for an attached child at that adapter
                    // position. "finish" rebinds the row, while any other action writes data, an
                    // Integer, as a percentage. If the row is off screen, nothing happens.
                    final MyCallback callback = new MyCallback() {
                        @Override
                        public void callback(String action) {
                            callback(action, null);
                        }

                        @Override
                        public void callback(String action, Object data) {
                            int pos = adapter.getData().indexOf(item);
                            if (pos >= 0 && pos < adapter.getData().size()) {
                                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                                    View view = recyclerView.getChildAt(i);
                                    if (view != null) {
                                        final int position = recyclerView.getChildAdapterPosition(view);
                                        if (pos == position) {
                                            final View child = view;
                                            recyclerView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    TextView progress = (TextView) child.findViewById(R.id.progress);
                                                    if (action.equals("finish")) {
                                                        adapter.notifyItemChanged(position);
                                                    } else {
                                                        progress.setVisibility(View.VISIBLE);
                                                        progress.setText(((Integer) (data)) + "%");
                                                    }
                                                }
                                            });
                                            // Only one child can hold the position, so the search
                                            // stops at the first match.
                                            return;
                                        }
                                    }
                                }
                            }

                        }
                    };
                    item.setSendCallback(callback);

                    break;
                default:
                    helper.setGone(R.id.resend, true);
                    progress.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * The first row always shows its timestamp. Later rows show it only if at least 60 seconds
         * have passed since the previous row. Example: gaps of 45,000 ms hide the time, while
         * 90,000 ms shows it.
         */
        private void doTimeView(BaseViewHolder helper, final ChatMessage item) {
            int position = helper.getAdapterPosition();
            if (position == 0) {
                helper.setText(R.id.timeView, DateUtils.getTimestampString(new Date(item.getMessage().getMsgTime())));
                helper.setVisible(R.id.timeView, true);
            } else {
                // 后面条目，如果距离上一条是1分钟以上，显示时间
                EMMessage pre = getItem(position - 1).getMessage();
                if (pre != null && Math.abs(item.getMessage().getMsgTime() - pre.getMsgTime()) < 60 * 1000) {
                    helper.setGone(R.id.timeView, false);
                } else {
                    helper.setText(R.id.timeView, DateUtils.getTimestampString(new Date(item.getMessage().getMsgTime())));
                    helper.setVisible(R.id.timeView, true);
                }
            }
        }

        /**
         * Resend stays hidden at bind time and is shown later by doSendMessage according to the
         * message status. The tags give onClick the item and its position.
         */
        private void doResend(BaseViewHolder helper, final ChatMessage item) {
            //先把图片隐藏,如果是发送的消息再设计
            if (item.getMessage().direct() == EMMessage.Direct.SEND) {
                helper.setVisible(R.id.resend, false);
                helper.getView(R.id.resend).setTag(R.id.data, item);
                helper.getView(R.id.resend).setTag(R.id.position, helper.getAdapterPosition());
                helper.getView(R.id.resend).setOnClickListener(this);
            }
        }

        /**
         * Fits the image into the box bounds while keeping its aspect ratio where it can. One side
         * is brought into range first, then the other side is clamped if it still falls outside.
         * An unknown size uses the square default. The local file is loaded if it exists,
         * otherwise the remote URL, both with rounded corners.
         */
        private void doImageMessage(BaseViewHolder helper, final ChatMessage item) {
            //图片消息
            ImageView iv = helper.getView(R.id.imageView_content);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setTag(R.id.data, item);
            iv.setTag(R.id.position, helper.getAdapterPosition());
            iv.setOnClickListener(this);
            EMImageMessageBody body = (EMImageMessageBody) item.getMessage().getBody();
            int width = EMMessageUtils.getImageWidth(item.getMessage());
            int height = EMMessageUtils.getImageHeight(item.getMessage());
            L.e("before:" + width + " - " + height);
            // Example at one pixel per dp (bounds 40 to 160 wide, 40 to 240 tall): 20x100 becomes
            // 40x200; 400x300 becomes 160x120; 100x600 becomes 40x240.
            if (width > 0 && height > 0) {
                if (width < minImageWidth) {
                    float rate = (float) minImageWidth / (float) width;
                    width = minImageWidth;
                    height = (int) (height * rate);
                    if (height < minImageHeight) {
                        rate = (float) minImageHeight / (float) height;
                        height = minImageHeight;
                        width = (int) (width * rate);
                        if (width > maxImageWidth) {
                            width = maxImageWidth;
                        }
                    } else if (height > maxImageHeight) {
                        height = maxImageHeight;
                    }
                } else if (width > maxImageWidth) {
                    float rate = (float) width / (float) maxImageWidth;
                    width = maxImageWidth;
                    height = (int) ((float) height / rate);
                    if (height > maxImageHeight) {
                        rate = (float) height / (float) maxImageHeight;
                        height = maxImageHeight;
                        width = (int) ((float) width / rate);
                        if (width < minImageWidth) {
                            width = minImageWidth;
                        }
                    } else if (height < minImageHeight) {
                        height = minImageHeight;
                    }
                } else if (height < minImageHeight) {
                    float rate = (float) minImageHeight / (float) height;
                    height = minImageHeight;
                    width = (int) (width * rate);
                    if (width > maxImageWidth) {
                        width = maxImageWidth;
                    }
                } else if (height > maxImageHeight) {
                    float rate = (float) height / (float) maxImageHeight;
                    height = maxImageHeight;
                    width = (int) ((float) width / rate);
                    if (width < minImageWidth) {
                        width = minImageWidth;
                    }
                }
            } else {
                width = defaultImageWidth;
                height = defaultImageHeight;
            }
            L.e("after:" + width + " - " + height);
            iv.getLayoutParams().width = width;
            iv.getLayoutParams().height = height;
            File imageFile = null;
            if (S.isNotEmpty(body.getLocalUrl())) {
                imageFile = new File(body.getLocalUrl());
            }
            if (imageFile != null && imageFile.isFile()) {
                Glide.with(FragmentChat.this).load(imageFile).override(width, height)
                        .bitmapTransform(new RoundTransform(getContext(), 5)).into(iv);
            } else {
                Glide.with(FragmentChat.this).load(Uri.parse(body.getRemoteUrl()))
                        .override(width, height)
                        .bitmapTransform(new RoundTransform(getContext(), 5)).into(iv);
            }
        }

        /**
         * Loads the sender's avatar for outgoing rows and the peer's for incoming ones, both read
         * from the message by EMMessageUtils, cropped to a circle with a placeholder. Clicking it
         * toasts the matching nickname.
         */
        private void doHead(BaseViewHolder helper, final ChatMessage item) {
            if (item.getMessage().direct() == EMMessage.Direct.SEND) {
                Glide.with(FragmentChat.this).load(EMMessageUtils.getMyIcon(item.getMessage()))
                        .placeholder(R.drawable.placeholder_head)
                        .error(R.drawable.placeholder_head)
                        .transform(new GlideCircleTransform(getContext()))
                        .into((ImageView) helper.getView(R.id.imageView));
            } else {
                Glide.with(FragmentChat.this).load(EMMessageUtils.getOtherIcon(item.getMessage()))
                        .placeholder(R.drawable.placeholder_head)
                        .error(R.drawable.placeholder_head)
                        .transform(new GlideCircleTransform(getContext()))
                        .into((ImageView) helper.getView(R.id.imageView));
            }
            helper.getView(R.id.imageView).setTag(R.id.tag_item, item);
            helper.getView(R.id.imageView).setOnClickListener(this);
        }


        /**
         * Cancelling pending codes first merges a burst of requests into one rebuild. Both codes
         * are posted with the same 100 ms delay, and REFRESH_LIST first, so the list is filled
         * before the jump to its end.
         */
        public void refreshSelectLast() {
            handler.removeMessages(HANDLER_MESSAGE_REFRESH_LIST);
            handler.removeMessages(HANDLER_MESSAGE_SELECT_LAST);
            handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_REFRESH_LIST, 100);
            handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_SELECT_LAST, 100);
        }

        /**
         * Both of these have the same effect: a rebuild followed by a smooth scroll to the newest
         * message.
         */
        public void refreshSelectLastNotifyAdd() {
            refreshScrollToLast();
        }


        public void refreshSelectLastNotifySend() {
            refreshScrollToLast();
        }

        /**
         * Same coalescing as refreshSelectLast, but the final scroll is animated.
         */
        public void refreshScrollToLast() {
            handler.removeMessages(HANDLER_MESSAGE_REFRESH_LIST);
            handler.removeMessages(HANDLER_MESSAGE_SCROLL_TO_LAST);
            handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_REFRESH_LIST, 100);
            handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_SCROLL_TO_LAST, 100);
        }

        /**
         * Scrolls only, without rebuilding; used when the input gets focus or its text changes.
         */
        public void scrollToLast() {
            handler.removeMessages(HANDLER_MESSAGE_SCROLL_TO_LAST);
            handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_SCROLL_TO_LAST, 100);
        }

        /**
         * Sent at once and in order, without cancelling pending codes, so the rebuild happens
         * before the seek to position.
         */
        public void refreshSeekTo(int position) {
            handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
            Message message = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
            message.arg1 = position;
            handler.sendMessage(message);
        }

        @Override
        public void onClick(View v) {
            final ChatMessage item = (ChatMessage) (v.getTag(R.id.data) != null ? v.getTag(R.id.data) : v.getTag(R.id.tag_item));
            int id = v.getId();
            if (id == R.id.imageView) {
                if (item.getMessage().direct() == EMMessage.Direct.SEND) {
                    BaseToast.showToast(EMMessageUtils.getMyNick(item.getMessage()));
                } else {
                    BaseToast.showToast(EMMessageUtils.getOtherNick(item.getMessage()));
                }
            } else if (id == R.id.imageView_content) {
                //获取该view在屏幕坐标系中的位置
                v.getGlobalVisibleRect(item.getImageInfo().getBounds());
                GPreviewBuilder.from(activity)
                        .setCurrentIndex(0)
                        .setSingleData(item.getImageInfo())
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .setSingleFling(true)
                        .setDrag(false)
                        .setSingleShowType(false)
                        .start()
                ;
            } else if (id == R.id.location_body) {
                //位置点击事件
                EMLocationMessageBody locationMessageBody = (EMLocationMessageBody) item.getMessage().getBody();
                L.e(locationMessageBody.getLatitude() + ":" + locationMessageBody.getLongitude());
            } else if (id == R.id.resend) {
                //重发只做发送
                final OkDialog okDialog = new OkDialog();
                okDialog.content("消息发送失败，是否重发？").ok("重发").onDis(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // A flag of 1 on dismiss means the user chose "重发". The same message is
                        // reset to CREATE and sent again, then the list is refreshed.
                        if (okDialog.getFlag() == 1) {
                            //重发
                            item.getMessage().setStatus(EMMessage.Status.CREATE);
                            EMClient.getInstance().chatManager().sendMessage(item.getMessage());
                            adapter.refreshScrollToLast();
                        }
                    }
                });
                okDialog.show(getChildFragmentManager(), null);
            }
        }

        private void doAskMessageRead(BaseViewHolder helper, ChatMessage item) {

        }

    }
}
