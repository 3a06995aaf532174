/*
 * Runs the app's home screen: a radio group of tabs swaps fragments inside one frame container,
 * and tabs other than home and mine send a logged-out user to the login screen first. On creation
 * it starts several independent jobs: a chat-server login (or logout when the app itself is logged
 * out), a delayed version check, routing of deep-link and push intents, and a startup-advert fetch
 * whose image or video is cached in the files directory and described in preferences. A version
 * newer than the installed one leads through a storage-permission request to update, download and
 * install dialogs, with AppUpdateService reporting back through onDownlaodStatus. Unread chat and
 * local message counts are drawn on the activity's badge and on any badge registered by other
 * screens. The chat message listener is added in onResume and removed in onDestroy.
 */
package com.selnelor.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.zxing.client.android.BaseCaptureActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.selnelor.MyApp;
import com.selnelor.R;
import com.selnelor.commonlib.base.BaseDialog;
import com.selnelor.commonlib.base.SelneLorApp;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.DeviceUtils;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.db.DBManager;
import com.selnelor.entity.Advert;
import com.selnelor.entity.MyRequest;
import com.selnelor.entity.PopUpInfo;
import com.selnelor.entity.advert.LoadAdvertEntity;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.push.WmhMessageType;
import com.selnelor.entity.version.VersionBean;
import com.selnelor.loader.AdvertLoader;
import com.selnelor.loader.GetUpdateDataLoader;
import com.selnelor.loader.GetUserInfoLoader;
import com.selnelor.loader.LoaderId;
import com.selnelor.manager.BDLocationManager;
import com.selnelor.permission.Permission;
import com.selnelor.permission.PermissionResult;
import com.selnelor.push.DemoIntentService;
import com.selnelor.service.AppStartReportService;
import com.selnelor.service.AppUpdateService;
import com.selnelor.service.FileUploadService;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.CartFragment;
import com.selnelor.ui.fragment.DiscoveryFragment;
import com.selnelor.ui.fragment.FragmentChat;
import com.selnelor.ui.fragment.FragmentMessageCenter;
import com.selnelor.ui.fragment.UserCenterFragment;
import com.selnelor.utils.DurableUtils;
import com.selnelor.utils.LBSUtils;
import com.selnelor.utils.PathUtils;
import com.selnelor.utils.PrefManager;
import com.selnelor.utils.S;
import com.selnelor.utils.ThreadManager;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wmchat.chat.ChatHelper;
import com.selnelor.wmchat.util.L;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own loader callbacks for the version-check and boot-advert loaders, as the tab
 * group's change listener, and as the download callback for AppUpdateService. It passes itself to
 * showContentView as the InitUI callback. The tab views are looked up in initUi, so code that
 * reads mHomeLeftMenu depends on that having run.
 */
public class MainActivity extends BaseActivity implements
        IBaseView.InitUI, RadioGroup.OnCheckedChangeListener, LoaderManager.LoaderCallbacks<String>, AppUpdateService.IDownloadCallback {

    /**
     * Loader id for the user-info request; it is served by the separate callbacks object built in
     * getUserInfoData, not by this activity's onCreateLoader.
     */
    private static final int LOADER_USERINFO_DATA = 1010;

    private static final int LOADER_LOGIN = 5005;
    /**
     * Milliseconds between onCreate and the start of the version-check loader.
     */
    private static final long CHECK_UPDATE_DELAY = 3000L;
    /**
     * Window in milliseconds within which a second back press sends the task to the background
     * instead of showing the warning toast again.
     */
    private static final long TIME_EXIT = 2000L;
    /**
     * Loader id for the version check, handled by this activity's own onCreateLoader and
     * onLoadFinished.
     */
    private static final int LOADER_GET_UPDATEDATA = 8001;
    /**
     * Used only as the initial capacity of unreadMsgCountViewList.
     */
    private static final int TOWHITCH = 1;
    /**
     * Request code for the login screen; onActivityResult compares against it to decide whether to
     * switch to the tab recorded in loginAction.
     */
    private static final int REQUEST_CODE_LOGIN = 1;

    /**
     * Set true at the top of onCreate, even on the account_removed path that finishes at once, and
     * set false in onDestroy. Being static, it is one value for the whole process.
     */
    public static boolean isRunning = false;//MainActivity是否存活
    /**
     * Time in milliseconds of the last back press that showed the exit warning. It starts at 0, so
     * the first press always warns, because currentTime minus 0 is far above TIME_EXIT.
     */
    private long mExit;
    private RadioGroup mHomeLeftMenu;
    private FrameLayout mHomeContainer;
    /**
     * Badge on the message icon, found in onCreate after the layout is set. While it is null,
     * refreshUnreadMessageCount does nothing, including for registered badges.
     */
    private BGABadgeImageView unreadMsgCountView;
    private PrefManager mPrefManager;
    private ImageView centerImage;
    /**
     * Version parsed from the update loader's JSON. It stays null until that loader delivers;
     * onStart, needUpdate and the dialogs read it.
     */
    private VersionBean mVersion;
    private int countNumber;
    private String mClientId;
    /**
     * Set to true whenever needUpdate shows an install or update dialog; it stays false when
     * needUpdate starts a silent Wi-Fi download.
     */
    private boolean needUpdate = false;
    /**
     * Id of the last tab accepted by onCheckedChanged. It starts at -1 so the very first selection
     * is never treated as a repeat.
     */
    private int checkId = -1;
    /**
     * Used here only as a fragment factory. skipFragment calls getItem for a position whose
     * fragment has not been added yet; positions follow getTabPosition: 0 discovery, 1 message
     * centre, 2 cart, 3 user centre.
     */
    private FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

        public static final int FRAGMENT_PAGE_SIZE = 5;

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new fragment instance. skipFragment only calls this when no
            // fragment with that position's tag exists, so each tab is created once per fragment
            // manager.
            switch (position) {
                case 0:
                    return DiscoveryFragment.newInstance();
                case 1:
                    return FragmentMessageCenter.newInstance();
                case 2:
                    return CartFragment.newInstance();
                case 3:
                    return UserCenterFragment.newInstance();
                default:
                    return DiscoveryFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return FRAGMENT_PAGE_SIZE;
        }

    };

    /**
     * Radio button id restored from the "checked" key of saved state. It stays 0 on a fresh start,
     * and initUi then falls back to tab_home.
     */
    private int checkedId;
    /**
     * Extra badges registered by other screens; refreshUnreadMessageCount writes the same text to
     * each of them as to unreadMsgCountView.
     */
    private ArrayList<BGABadgeImageView> unreadMsgCountViewList = new ArrayList<>(TOWHITCH);
    /**
     * Created when the activity is constructed, so its posts run on the main thread. It is used to
     * move work out of chat-SDK and Glide callbacks and to delay navigation from intents.
     */
    private Handler handler = new Handler();
    /**
     * Adds a badge to the shared refresh list. Null is ignored and a view already present is not
     * added twice, so each refresh updates it once. The view stays referenced until
     * unregisterUnreadMsgCountView is called.
     */
    public void registerUnreadMsgCountView(BGABadgeImageView unreadMsgCountView){
        if(unreadMsgCountView == null){
            return ;
        }
        if(!unreadMsgCountViewList.contains(unreadMsgCountView)){
            unreadMsgCountViewList.add(unreadMsgCountView);
        }
    }
    /**
     * Removes a previously registered badge. Null is ignored, and a view that was never registered
     * is a no-op.
     */
    public void unregisterUnreadMsgCountView(BGABadgeImageView unreadMsgCountView){
        if(unreadMsgCountView == null){
            return ;
        }
        unreadMsgCountViewList.remove(unreadMsgCountView);
    }

    /**
     * Restores the tab, handles the account_removed case, inflates the layout, then, by login
     * state, either logs in to chat or logs out of it. The version check, intent routing and
     * advert fetch run in either state, followed by a delayed login prompt.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRunning = true;
        // Read before the layout is shown so that initUi can reselect the tab that was open before
        // recreation.
        if (savedInstanceState != null) {
            checkedId = savedInstanceState.getInt("checked");
        }
        // The account was signed in elsewhere: after the toast and login(), the activity finishes
        // and returns before any layout, badge or background work is set up.
        if (getIntent().getBooleanExtra("account_removed", false)) {
            BaseToast.showToast("账号在其他设备登录");
            login();
            finish();
            return;
        }
        setTitleVisible(View.GONE);
        showContentView(R.layout.activity_main, this);
        unreadMsgCountView = (BGABadgeImageView) findViewById(R.id.message_iv);

        // mPrefManager must be assigned before onUserLogin, which reads the phone from it, and
        // before refreshUnreadMessageCount runs in onResume.
        mPrefManager = PrefManager.getInstance(mContext);
        // Marks the activity state as active in preferences; onDestroy writes false back.
        PrefManager.getInstance(UIUtils.getContext()).saveActivityState(true);
        //已登录则加载其它信息
        if(mPrefManager.isLogined()) {
            onUserLogin();
        }else{
            // The app shows no login, yet the chat client still holds an earlier session. It is
            // logged out (with true as the first argument), and both callbacks only log.
            if (EMClient.getInstance().isLoggedInBefore()) {
                //未登录时退出环信登录
                EMClient.getInstance().logout(true, new EMCallBack() {

                    @Override
                    public void onSuccess() {

                        WMHLog.e("环信注销成功");
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        WMHLog.e(message);
                    }
                });
            }
        }

        // These three run whether or not the user is logged in: the version check fires after
        // CHECK_UPDATE_DELAY, intent routing checks login itself, and the advert fetch does not
        // need a login.
        query_version();
        initIntent();
        getLauncherGGNet();

        // One second after creation the login screen opens if the user is still logged out.
        // loginAction 0 means onActivityResult will not switch tabs afterwards. Posting on the
        // badge view runs this on the main thread.
        unreadMsgCountView.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if(!PrefManager.getInstance(mContext).isLogined()){
                            openLogin(0);
                        }
                    }
                }, 1000
        );
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selected radio button id under "checked", the key onCreate reads back.
        outState.putInt("checked",mHomeLeftMenu.getCheckedRadioButtonId());
    }

    /**
     * Posts a Request as JSON to the pop-info URL on the thread pool. A non-empty response that
     * responseFilter does not flag is parsed into PopUpInfo, and its picture is preloaded with
     * Glide. PopUpActivity opens only once that image is ready. IO failure, an empty or flagged
     * response, and an image error all end without any UI. It is called only from onUserLogin.
     */
    @SuppressLint("StaticFieldLeak")
    private void getPopInfo() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                Request request = new Request(mContext);
                String json = new Gson().toJson(request);

                String response = null;
                try {
                    // An IOException leaves response null, which onPostExecute handles through
                    // onError.
                    response = BaseNetwork.syncPost(UrlUtils.getPopInfoUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String result) {
                if (S.isNotEmpty(result)) {
                    if (responseFilter(result)) {
                        onError();
                        return;
                    }

                    // The empty anonymous subclass keeps PopUpInfo in its generic supertype, which
                    // a plain instance would lose to erasure.
                    PopUpInfo info = new GsonUtil<PopUpInfo>() {
                    }.deal(result);
                    if (info != null) {
                        onResponse(info);
                    }
                } else {
                    onError();
                }
            }

            private void onResponse(final PopUpInfo info) {
                // SOURCE disk caching keeps the downloaded original, so the popup screen can load
                // the same URL from the disk cache instead of fetching it again.
                Glide.with(MainActivity.this)
                        .load(info.getPic())
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                // Returning false leaves failure handling to Glide, and no popup
                                // is started.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Starting the activity through the handler runs it as a later
                                // main-thread message instead of inside Glide's callback.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        PopUpActivity.startActivity(MainActivity.this, info);
                                    }
                                });
                                // Returning true marks the resource as handled by this listener,
                                // so Glide does not pass it on to the preload target.
                                return true;
                            }
                        })
                        .preload();

            }

            private void onError() {

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Routes the current intent, first as an ACTION_VIEW deep link with host posts or skin, then
     * as a push by its "data" extra. It is called from onCreate and from onNewIntent after
     * setIntent, so getIntent() always returns the newest intent. Each navigation is delayed 500
     * or 1000 ms through the handler.
     */
    private void initIntent() {

        L.e(getIntent());
        L.e(getIntent().getExtras());
        // A logged-out view intent is dropped here. A logged-in one with no data, no scheme, no
        // host or an unknown host falls through to the push checks below.
        if(Intent.ACTION_VIEW.equals(getIntent().getAction())){
            if (!PrefManager.getInstance(mContext).isLogined()) {
                return;
            }
            if(getIntent().getData() != null && getIntent().getData().getScheme() != null){
                String host = getIntent().getData().getHost();
                if(host != null){
                    // For a link with host posts and query uuid=abc&shareUserUuid=u1,
                    // PostsInfoListActivity opens one second later with both values. Without a
                    // uuid nothing opens, but the method still returns.
                    if(host.equals("posts")){
                        final String postUuid = getIntent().getData().getQueryParameter("uuid");
                        final String shareUserUuid = getIntent().getData().getQueryParameter("shareUserUuid");
                        if(S.isNotEmpty(postUuid)){
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PostsInfoListActivity.startActivity(mContext, postUuid, shareUserUuid, true);
                                }
                            }, 1000);
                        }
                        return;
                    }
                    // A skin link with a non-empty uuid opens AIFaceInfoActivityV2 one second
                    // later; any other skin link does nothing.
                    if(host.equals("skin")){
                        final String uuid = getIntent().getData().getQueryParameter("uuid");
                        if(S.isNotEmpty(uuid)){
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AIFaceInfoActivityV2.startActivity(mContext, uuid);
                                }
                            }, 1000);
                        }
                        return;
                    }
                }
            }
        }
        //推送
        int data = getIntent().getIntExtra("data", 0);
        // A missing "data" extra reads as 0, the ordinal of the first WmhMessageType constant. The
        // URL push is not gated on login, and it opens WebViewActivity after 500 ms with -1 as the
        // first parameter, the url and the title. An empty url does nothing.
        if (data == WmhMessageType.OPERATION_URL.ordinal()) {
            final String url = getIntent().getStringExtra("url");
            final String title = getIntent().getStringExtra("title");
            if (S.isNotEmpty(url)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent webIntent = new Intent(mContext, WebViewActivity.class);
                        webIntent.putExtra("frist_parmas", -1);
                        webIntent.putExtra("second_parmas", url);
                        webIntent.putExtra("title", title);

                        startActivity(webIntent);
                    }
                }, 500);
            }
        } else if(data == WmhMessageType.COMMUNITY_MSG.ordinal()){ // 跳转到社区的消息

            // Community pushes are acted on only for a logged-in user.
            if (!PrefManager.getInstance(mContext).isLogined()) {
                return;
            }

            final String businessDataType = getIntent().getStringExtra("businessDataType");
            final String postUuid = getIntent().getStringExtra("postUuid");
            final String customerUuid = getIntent().getStringExtra("customerUuid");
            final String nickName = getIntent().getStringExtra("nickName");
            final String pic = getIntent().getStringExtra("pic");

            // After one second, types "2" and "6" open the post detail, "3" opens that user's post
            // list with nickname and picture, and "4" and "5" open the user's own posts. Any other
            // value opens nothing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // 按业务类型跳转
                    if ("2".equals(businessDataType)) {
                        PostsInfoListActivity.startActivity(mContext, postUuid, true);
                    } else if ("3".equals(businessDataType)) { // 跳转到Ta的帖子
                        UserPostsCenterActivity.startActivity(mContext, customerUuid, nickName, pic);
                    } else if ("4".equals(businessDataType)) { // 跳转到我发表的帖子列表
                        MyPostsActivity.startActivity(mContext);
                    } else if ("5".equals(businessDataType)) { // 跳转到我发表的帖子列表
                        MyPostsActivity.startActivity(mContext);
                    }
                    // Checked separately from the chain above. businessDataType can equal only one
                    // string, so at most one activity starts.
                    if ("6".equals(businessDataType)) {
                        PostsInfoListActivity.startActivity(mContext, postUuid, true);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Logs in to the chat server with the stored phone. On success, conversations are loaded, the
     * phone is saved if the preference lost it, and location setup is queued. Error code 204, and
     * only that code, triggers registerHX. User info and the popup are requested right away
     * without waiting for the login result. The client id and device token follow after one second
     * and the area list after three.
     */
    @Override
    protected void onUserLogin() {
        L.e("MainActivity", "onUserLogin");
        final String phone = mPrefManager.getPhone();
        EMClient.getInstance().login(phone, "<CHAT_PASSWORD>", new EMCallBack() {

            @SuppressLint("StaticFieldLeak")
            @Override
            public void onSuccess() {
                EMClient.getInstance().chatManager().loadAllConversations();
                WMHLog.e("环信登录成功："+phone);
                // The phone was captured before the asynchronous login, and it is written back
                // only when the stored value has become empty in the meantime.
                if(TextUtils.isEmpty(PrefManager.getInstance(MainActivity.this).getPhone())){
                    PrefManager.getInstance(MainActivity.this).savePhone(phone);
                }
                // Location setup is handed to MyApp.postTask instead of running inside the SDK
                // callback.
                MyApp.postTask(new Runnable() {
                    @Override
                    public void run() {
                        LBSUtils.getInstance().init(MainActivity.this);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                WMHLog.e("环信登录失败:"+message);
                if(code == 204){
                    // registerHX shows a loading dialog, so it is posted to the handler's main
                    // thread instead of running in the SDK callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            registerHX(phone);
                        }
                    });
                }
            }
        });
        getUserInfoData();
        getPopInfo();
        // 上传cid和设备token
        MyApp.postTaskDelayed(new Runnable() {
            @Override
            public void run() {
                upCliendid();

                // The token is uploaded only if MyApp.DEVICE_TOKEN has a value by the time this
                // one-second delay ends; otherwise no upload happens from here.
                if (S.isNotEmpty(MyApp.DEVICE_TOKEN)) {
                    uploadDeviceToken(MyApp.DEVICE_TOKEN);
                }

            }
        }, 1000);

        // The area list is requested three seconds after login starts. getPCANet skips the network
        // when MyApp.app.cityData already holds data.
        MyApp.postTaskDelayed(new Runnable() {
            @Override
            public void run() {
                getPCANet();
            }
        }, 3000);
    }

    /**
     * Fetches one startup advert (booth type 2, start 0, fetch 1, empty phone) and mirrors it into
     * preferences. For the first item, type 0 downloads an image to picAdvert.png and type 1 a
     * video to videoAdvert.mp4 in the files directory. Each sets its own flag true and the other
     * false, and stores the uuid and the click URL. An empty list clears both flags. It runs on
     * every onCreate, whatever the login state.
     */
    @SuppressLint("StaticFieldLeak")
    private void getLauncherGGNet() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                MyRequest request = new MyRequest(mContext);
                request.setBoothType(2);
                request.setStart(0);
                request.setFetch(1);
                request.setPhone("");
                String json = new Gson().toJson(request);

                String response = null;
                try {
                    response = BaseNetwork.syncPost(UrlUtils.getAdvertListUrl(), json, false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String jsontext) {
                if (S.isNotEmpty(jsontext)) {
                    // A flagged response returns without touching preferences, so the advert state
                    // from an earlier launch stays in effect.
                    if (responseFilter(jsontext)) {
                        return;
                    }
                    ArrayList<Advert> list = new GsonUtil<ArrayList<Advert>>() {
                    }.deal(jsontext);

                    onResponse(list);
                } else {
                    onError();
                }
            }

            private void onResponse(ArrayList<Advert> list) {
                if (S.isNotEmpty(list)) {
                    // Only the first advert is used, which matches the fetch count of 1 in the
                    // request.
                    final Advert advert = list.get(0);

                    if (advert.getType() == 0) { // 图片

                        final String picFileUrl = advert.getPicList();
                        final File file = new File(getFilesDir(), "picAdvert.png");

                        String oldUrl = PrefManager.getInstance(MainActivity.this).getLastPicFileUrl();
                        // Cache hit: if the saved last URL equals the new one and the file exists,
                        // only the flags, uuid and click URL are refreshed, with no download. The
                        // last URL is saved only on download success, so a failed download is
                        // retried on the next launch.
                        if (picFileUrl != null && picFileUrl.equals(oldUrl) && file.exists()) {
                            PrefManager.getInstance(MainActivity.this).saveHasPicAdvert(true);
                            PrefManager.getInstance(MainActivity.this).saveHasVideoAdvert(false);
                            PrefManager.getInstance(MainActivity.this).savePicAdvertUuid(advert.getUuid());
                            // The click target is the advert URL only when way is 1; for every
                            // other value an empty string is stored.
                            PrefManager.getInstance(MainActivity.this).savePicAdvertClick(advert.getWay() == 1 ? advert.getUrl() : "");
                            return;
                        }

                        // The flags stay as they were while the download runs and switch only in
                        // downloadSuccess, so readers never see the flag set without the file
                        // having been written.
                        BaseNetwork.downloadFile(advert.getPicList(), file, new BaseNetwork.DownloadFileListener() {
                            @Override
                            public void onProgress(int percent) {

                            }

                            @Override
                            public void downloadSuccess() {
                                L.e(file.getAbsolutePath());
                                PrefManager.getInstance(MainActivity.this).saveHasPicAdvert(true);
                                PrefManager.getInstance(MainActivity.this).saveHasVideoAdvert(false);
                                PrefManager.getInstance(MainActivity.this).saveLastPicFileUrl(picFileUrl);
                                PrefManager.getInstance(MainActivity.this).savePicAdvertUuid(advert.getUuid());
                                if (advert.getWay() == 1) {
                                    PrefManager.getInstance(MainActivity.this).savePicAdvertClick(advert.getUrl());
                                } else {
                                    PrefManager.getInstance(MainActivity.this).savePicAdvertClick("");
                                }

                            }

                            // A failed download leaves every preference unchanged.
                            @Override
                            public void downloadFail(Exception e) {

                            }
                        });
                    } else if (advert.getType() == 1) {
                        final String videoFileUrl = advert.getVideoUrl();
                        final File file = new File(getFilesDir(), "videoAdvert.mp4");
                        String oldUrl = PrefManager.getInstance(MainActivity.this).getLastVideoFileUrl();
                        if (videoFileUrl != null && videoFileUrl.equals(oldUrl) && file.exists()) {
                            PrefManager.getInstance(MainActivity.this).saveHasVideoAdvert(true);
                            PrefManager.getInstance(MainActivity.this).saveHasPicAdvert(false);
                            PrefManager.getInstance(MainActivity.this).saveVideoAdvertUuid(advert.getUuid());
                            PrefManager.getInstance(MainActivity.this).saveVideoAdvertClick(advert.getWay() == 1 ? advert.getUrl() : "");
                            return;
                        }
                        BaseNetwork.downloadFile(advert.getVideoUrl(), file, new BaseNetwork.DownloadFileListener() {
                            @Override
                            public void onProgress(int percent) {
                            }

                            @Override
                            public void downloadSuccess() {
                                L.e(file.getAbsolutePath());
                                PrefManager.getInstance(MainActivity.this).saveHasVideoAdvert(true);
                                PrefManager.getInstance(MainActivity.this).saveHasPicAdvert(false);
                                // 保存视频下载的url
                                PrefManager.getInstance(MainActivity.this).saveLastVideoFileUrl(videoFileUrl);
                                PrefManager.getInstance(MainActivity.this).saveVideoAdvertUuid(advert.getUuid());
                                if (advert.getWay() == 1) {
                                    PrefManager.getInstance(MainActivity.this).saveVideoAdvertClick(advert.getUrl());
                                } else {
                                    PrefManager.getInstance(MainActivity.this).saveVideoAdvertClick("");
                                }
                            }

                            @Override
                            public void downloadFail(Exception e) {

                            }
                        });
                    }
                } else {
                    // No advert: both flags are cleared, so neither an image nor a video is marked
                    // as available.
                    PrefManager.getInstance(MainActivity.this).saveHasVideoAdvert(false);
                    PrefManager.getInstance(MainActivity.this).saveHasPicAdvert(false);
                }
            }

            private void onError() {

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Makes sure MyApp.app.cityData holds the area list. When it is empty, the list is posted for;
     * otherwise the cached string is returned without a request. An IOException falls through to
     * returning the old, empty value. A non-empty result that responseFilter does not flag is
     * stored back, so the network is hit again only while no good result has been stored.
     */
    @SuppressLint("StaticFieldLeak")
    private void getPCANet() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                if(TextUtils.isEmpty(MyApp.app.cityData)){
                    Request request = new Request(mContext);
                    String json = new Gson().toJson(request);
                    try {
                        return BaseNetwork.syncPost(UrlUtils.getAllAreaList(), json, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return MyApp.app.cityData;
            }

            @Override
            protected void onPostExecute(String cityData) {
                if (S.isNotEmpty(cityData)) {
                    if (responseFilter(cityData)) {
                        return;
                    }

                    MyApp.app.cityData = cityData;
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Binds the device token to the account by posting a MyRequest carrying it. Any exception
     * makes the result null, and the result is only logged.
     */
    @SuppressLint("StaticFieldLeak")
    private void uploadDeviceToken(final String deviceToken) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String doInBackground(Void... params) {
                MyRequest myRequest = new MyRequest(mContext);
                myRequest.setDeviceToken(deviceToken);
                String json = new Gson().toJson(myRequest);

                try {
                    return BaseNetwork.syncPost(UrlUtils.getBindDeviceTokenUrl(), json, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                L.e(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows a loading dialog, creates the chat account on a background thread, then logs in with
     * the same phone on success, or shows a dismissable tips dialog when creation threw
     * HyphenateException. execute() uses AsyncTask's serial executor, unlike the other tasks here,
     * which use THREAD_POOL_EXECUTOR.
     */
    @SuppressLint("StaticFieldLeak")
    private void registerHX(final String phone){
        showLoadingDialog("正在登陆聊天服务器", false);
        new AsyncTask<Void, Void, Boolean>(){

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                dismissLoadingDialog();
                // aBoolean is true only when createAccount returned without throwing.
                if(aBoolean){
                    EMClient.getInstance().login(phone, "<CHAT_PASSWORD>", new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            L.e("环信已登录:" + phone);
                            if(TextUtils.isEmpty(PrefManager.getInstance(MainActivity.this).getPhone())){
                                PrefManager.getInstance(MainActivity.this).savePhone(phone);
                            }
                            MyApp.postTask(new Runnable() {
                                @Override
                                public void run() {
                                    LBSUtils.getInstance().init(MainActivity.this);
                                }
                            });
                        }

                        @Override
                        public void onError(int code, final String error) {
                            L.e("环信登录失败:" + error);
                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }
                    });
                }else{
                    // The failure dialog can be closed with back or by touching outside it.
                    Dialog dialog = BaseDialog.showTipsDialog(mContext, "聊天服务不可用");
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // 调用sdk注册方法
                try {
                    EMClient.getInstance().createAccount(phone, "<CHAT_PASSWORD>");

                    return true;
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }

                return false;
            }
        }.execute();
    }

    /**
     * Starts the user-info loader with its own callbacks. onCreateLoader returns no loader when
     * logged out, and the result is saved as personal data only when the user is still logged in
     * and responseFilter does not flag it.
     */
    private void getUserInfoData() {

        getSupportLoaderManager().initLoader(LOADER_USERINFO_DATA, null, new LoaderManager.LoaderCallbacks<String>() {
            @Override
            public void onLoaderReset(Loader<String> loader) {

            }

            @Override
            public void onLoadFinished(Loader<String> loader, String data) {

                int id = loader.getId();
                // Destroying the loader as soon as it delivers makes the next initLoader with this
                // id create a fresh loader, instead of reusing this one and handing back its
                // cached result.
                getSupportLoaderManager().destroyLoader(id);
                // Drops the result if the user logged out while the request ran.
                if (!mPrefManager.isLogined()) return;

                switch (id) {
                    case LOADER_USERINFO_DATA:
                        if (responseFilter(data)) {
                            return;
                        }
                        // Written through the commonlib PrefManager, a different class from the
                        // imported PrefManager, hence the fully qualified name.
                        com.selnelor.commonlib.utils.PrefManager.getInstance(mContext).savePersonalDate(data);
                        break;

                }

            }

            @Override
            public Loader<String> onCreateLoader(int id, Bundle args) {
                Loader<String> loader = null;
                switch (id) {
                    case LOADER_USERINFO_DATA:
                        if (mPrefManager.isLogined())
                            loader = new GetUserInfoLoader(mContext);
                        break;

                }

                return loader;
            }
        });

    }

    /**
     * setIntent must come before initIntent, which reads getIntent(). An account_removed intent is
     * handled exactly as in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getBooleanExtra("account_removed", false)) {
            BaseToast.showToast("账号在其他设备登录");
            login();
            finish();
            return;
        }else{
            initIntent();
        }
    }

    /**
     * Adds the chat client's unread count to the database's unread count for the stored phone. A
     * positive total is shown as text, capped at "99+" (for example 40 + 70 = 110 shows "99+"),
     * and 0 hides the badge. The activity's badge and every registered badge get the same state.
     * Nothing happens while unreadMsgCountView is null.
     */
    public void refreshUnreadMessageCount(){
        if (unreadMsgCountView != null) {
            int count = EMClient.getInstance().chatManager().getUnreadMessageCount() + DBManager.getInstance().getUnReadMsgCount(mPrefManager.getPhone());
            if (count > 0) {
                String text;
                if (count > 99) {
                    text = "99+";
                } else {
                    text = String.valueOf(count);
                }
                unreadMsgCountView.showTextBadge(text);
                for(BGABadgeImageView view : unreadMsgCountViewList){
                    view.showTextBadge(text);
                }

            } else {
                unreadMsgCountView.hiddenBadge();
                for(BGABadgeImageView view : unreadMsgCountViewList){
                    view.hiddenBadge();
                }
            }
        }
    }   

    private void appStartReport() {
        Intent intent = new Intent("com.selnelor.service.AppStartReport");

        intent.setClass(this, AppStartReportService.class);

        intent.putExtra("cmd", AppStartReportService.APP_START);

        startService(intent);
    }

    /**
     * Runs getUpdateData after CHECK_UPDATE_DELAY through SelneLorApp's delayed task queue.
     */
    private void query_version(){
        SelneLorApp.postTaskDelayed(new Runnable() {
            @Override
            public void run() {
                getUpdateData();
            }
        }, CHECK_UPDATE_DELAY);
    }
    /**
     * Starts FileUploadService with the upload action and change type 102; called from
     * onUserLogin's one-second delayed task.
     */
    private void upCliendid(){
        Intent intent = new Intent("action.service.file.uploadPhoto");

        intent.setClass(this, FileUploadService.class);

        intent.putExtra("key_change_type", 102);

        startService(intent);
    }

    /**
     * Starts the version-check loader with this activity as callbacks. onLoadFinished destroys it,
     * so a later call runs a new check, while a call made before delivery reuses the running
     * loader.
     */
    public void getUpdateData() {

        getSupportLoaderManager().initLoader(LOADER_GET_UPDATEDATA, null, this);
    }
    /**
     *请求开启页广告描述信息
     */
    private void bootPageAd() {
        Bundle bundle = new Bundle();
        LoadAdvertEntity loadAdvert = new GsonUtil<LoadAdvertEntity>() {
        }.deal(PrefManager.getInstance(mContext).getLoadAdvert());
        long id = 0;
        if (loadAdvert != null) {
            id = loadAdvert.getId();
        }
        bundle.putLong("frist_parmas", id);

        getSupportLoaderManager().initLoader(LoaderId.LOADER_BOOT_APP_AD, bundle, this);
    }

    /**
     * The tab listener is set before the first check, so the initial selection also goes through
     * onCheckedChanged and shows a fragment. The centre image selects the home tab.
     */
    @Override
    public void initUi() {
        enableSliding(false);
        ViewFinder finder = new ViewFinder(this);
        mHomeLeftMenu = (RadioGroup) finder.find(R.id.tab_container);
        mHomeContainer = (FrameLayout) finder.find(R.id.fl_home_container);

        //设置底部导航控件监听
        mHomeLeftMenu.setOnCheckedChangeListener(this);

        centerImage = (ImageView) findViewById(R.id.image_center);
        centerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mHomeLeftMenu.check(R.id.tab_home);

            }
        });
        // checkedId is 0 unless onCreate restored a saved tab.
        int checkedId2 = checkedId != 0 ? checkedId : R.id.tab_home;
        mHomeLeftMenu.check(checkedId2);
    }

    /**
     * Example: a press at 10000 ms shows the toast; a press at 11500 ms is 1500 ms later, within
     * 2000, so the task moves to the background without finishing. A press at 13000 ms instead
     * would warn again. The method returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // Only a press more than TIME_EXIT after the last warning resets mExit, so a third
            // quick press is measured against the first press.
            if ((currentTime - mExit) > TIME_EXIT) {
                mExit = currentTime;
                BaseToast.showCenterToast(R.string.app_exit_worn, BaseToast.ShowType.worn);
            } else {
                moveTaskToBack(true);
            }
        }
        return false;
    }

    /**
     * Reverting with check(this.checkId) fires this listener again with the old id. That id equals
     * checkId, so the repeat guard stops it, and the tapped tab is never shown.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 防止重复执行
        if(checkedId == this.checkId) {
            return ;
        }
        // 未登录时点击其他分页会打开登录页
        if (!PrefManager.getInstance(this).isLogined() && checkedId != R.id.tab_home && checkedId != R.id.tab_mine ) {
            mHomeLeftMenu.check(this.checkId);
            openLogin(checkedId);
            return;
        }
        // checkId is updated only for tabs that are actually shown, which keeps the revert above
        // pointing at the visible tab.
        this.checkId = checkedId;
        //跳转到指定的分页
        skipFragment(checkedId);
    }

    /**
     * Tab id to select after the login screen returns; 0 means stay on the current tab.
     */
    private int loginAction;

    private void openLogin(int loginAction) {
        Intent intent = new Intent(this, LoginActivity_1.class);
        this.loginAction = loginAction;
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    /**
     * Runs after any return from the login screen, whatever resultCode says; the tab switches only
     * if the user is now logged in and a tab was requested.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_LOGIN) {
            if (mPrefManager.isLogined() && loginAction != 0) {
                mHomeLeftMenu.check(loginAction);
            }
        }
    }

    /**
     * Hides every fragment the manager holds, then shows the fragment tagged with the tab position
     * ("0" to "3") or adds a new one from the adapter. The tags let the same fragment be found
     * again after recreation, so tabs are not duplicated.
     */
    private void skipFragment(int checkedId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //先隐藏所有已经添加的fragment
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fm : fragmentList) {
            transaction.hide(fm);
        }

        // getTabPosition also restyles the status bar, so the bar changes on every tab switch.
        int position = getTabPosition(checkedId);
        String tag = String.valueOf(position);
        Fragment mFragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (mFragment == null) {
            mFragment = mFragmentPagerAdapter.getItem(position);
            transaction.add(R.id.fl_home_container, mFragment, tag);
        } else {
            transaction.show(mFragment);
        }

        // commitAllowingStateLoss lets a switch that runs after state has been saved, such as one
        // from onActivityResult, commit without an IllegalStateException.
        transaction.commitAllowingStateLoss();
        // initNet runs on every selection of the message-centre and user-centre tabs, not only
        // when they are first added.
        if(mFragment instanceof  FragmentMessageCenter){
            ((FragmentMessageCenter) mFragment).initNet();
        }
        if(mFragment instanceof UserCenterFragment){
            ((UserCenterFragment) mFragment).initNet();
        }
    }

    /**
     * 获取跳转界面的下标
     * @param checkedId 选中ID
     * @return 页数
     */
    public int getTabPosition(int checkedId) {
        // Maps a tab id to an adapter position and applies that tab's status bar style:
        // transparent with light text for home and mine, a white bar with dark text for cart, and
        // a coloured bar with light text for messages. Unknown ids map to 0 without changing the
        // bar.
        int position;
        switch (checkedId) {
            case R.id.tab_home:
                mImmersionBar
                        .fitsSystemWindows(false)
                        .transparentStatusBar()
                        .statusBarDarkFont(false)
                        .init();
                position = 0;
                break;

            case R.id.tab_cart:
                mImmersionBar.fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).init();
                position = 2;
                break;
            case R.id.tab_message:
                mImmersionBar.fitsSystemWindows(true).statusBarColor(R.color.color_d43c33).statusBarDarkFont(false).init();
                position = 1;
                break;

            case R.id.tab_mine:
                mImmersionBar
                        .fitsSystemWindows(false)
                        .transparentStatusBar()
                        .statusBarDarkFont(false)
                        .init();
                position = 3;
                break;
            default:
                position = 0;
                break;
        }
        return position;
    }

    /**
     * The existing comment notes the push service is registered again. When a forced update newer
     * than the installed version is already known, permission and the update flow are requested
     * again each time the activity becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //重新注册下
        DemoIntentService.start(this);

        if (mVersion != null && mVersion.isForceUpdate() && mVersion.getVersionCode() > DeviceUtils.getVersionCode()) {
            setSDPermission();
        }
    }

    /**
     * The notifier is reset before the count is refreshed, and this activity is pushed onto
     * ChatHelper's stack here and popped in onStop.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //清除通知栏
        ChatHelper.getInstance().getNotifier().reset();
        //刷新未读消息数
        refreshUnreadMessageCount();
        //添加消息监听
        EMClient.getInstance().chatManager().addMessageListener(messageListener);

        ChatHelper.getInstance().pushActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ChatHelper.getInstance().popActivity(this);
    }

    /**
     * Clears the state this activity shares with the rest of the app: the running flag, cached
     * post tags, the message listener, the container views, queued tasks and the normal pool, the
     * active flag in preferences, the DurableUtils data, and location updates.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRunning = false;
        MyApp.app.postsTags = null;
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        if (mHomeContainer != null) {
            mHomeContainer.removeAllViews();
        }
        SelneLorApp.removeTask();
        ThreadManager.getNormalPool().remove();
        PrefManager.getInstance(UIUtils.getContext()).saveActivityState(false);
        DurableUtils.getIntance().clear();
        BDLocationManager.getInstance(mContext).stop();
    }

    /**
     * Dispatches both loaders this activity owns. Each is destroyed first so that a later
     * initLoader with the same id loads again.
     */
    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        int id = loader.getId();
        getSupportLoaderManager().destroyLoader(id);
        // The boot-advert result is saved raw in preferences unless responseFilter flags it.
        if (id == LoaderId.LOADER_BOOT_APP_AD) {
            if (responseFilter(data)) {
                return;
            }
            PrefManager.getInstance(mContext).saveLoadAdvert(data);
        }else if(id == LOADER_GET_UPDATEDATA) {// 版本更新的监听
            if (TextUtils.isEmpty(data)) {
                return;
            }
            L.e(data);
            try {
                // Example: a server versionCode of 42 against an installed 41 starts the
                // permission request, while 41 against 41 does nothing. Malformed JSON is caught
                // and ignored, and mVersion then stays as it was.
                mVersion = new Gson().fromJson(data, VersionBean.class);
                if (mVersion != null) {
                    //判断是否需要更新
                    int netVersion = mVersion.getVersionCode();
                    int nowVersion = DeviceUtils.getVersionCode();

                    L.e(netVersion + "-" + nowVersion);
                    if (netVersion > nowVersion) {
                        setSDPermission();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for ids other than the boot-advert and update ids.
     */
    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        Loader<String> loader = null;
        if (id == LoaderId.LOADER_BOOT_APP_AD) {
            loader = new AdvertLoader(id, mContext, args);
        }else if(id == LOADER_GET_UPDATEDATA){
            loader = new GetUpdateDataLoader(this);
        }
        return loader;
    }

    /**
     * Requires mVersion to be set; it is only reached after the update loader parsed it. An APK
     * already saved for this version code gets the install dialog. A forced update gets the update
     * dialog. An optional update downloads silently on Wi-Fi, and on other networks it asks with
     * the update dialog.
     */
    private void needUpdate() {
        if (new File(PathUtils.getApkPath(mVersion.getVersionCode())).exists()) {
            needUpdate = true;
            String content = String.format(getString(R.string.dlg_install_content), mVersion.getVersionName());
            showInstallDlg(mVersion.isForceUpdate(), content);
        } else {
            if (mVersion.isForceUpdate()) {//强制更新
                needUpdate = true;
                String content = String.format(getString(R.string.dlg_update_force_content), mVersion.getVersionName());
                showUpdateDlg(mVersion.isForceUpdate(), mVersion.getUrl(), content);
            } else {
                if (DeviceUtils.isWifiAvailable(getApplicationContext())) {
                    download(mVersion.isForceUpdate(), mVersion.getUrl());
                } else {
                    needUpdate = true;
                    String content = String.format(getString(R.string.dlg_update_content), mVersion.getVersionName());
                    showUpdateDlg(mVersion.isForceUpdate(), mVersion.getUrl(), content);
                }
            }
        }
    }

    /**
     * Requests read and write storage with request code 100. When granted, the update path
     * continues in needUpdate; otherwise a dialog explains how to grant the permission in
     * settings.
     */
    private void setSDPermission() {
        Permission.with(this).addRequestCode(100).addPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).addInterface(new PermissionResult() {
            @Override
            public void result(int code) {
                needUpdate();
            }

            @Override
            public void faild(int code) {
                showUpdatePermissonDlg(mVersion.isForceUpdate());
            }
        }).submit();
    }

    /**
     * Returns without a dialog when the activity is finishing. For a forced update the negative
     * button reads as exit and finishes the activity; otherwise it reads as cancel and closes the
     * dialog. The positive button starts the download.
     */
    private void showUpdateDlg(final boolean forceUpdate, final String url, String content) {
        if (isFinishing()) {
            return;
        }
        String negativeText = forceUpdate ? UIUtils.getString(R.string.dlg_exit_btn) : UIUtils.getString(R.string.dlg_cancel_btn);
        BaseDialog.createTipsDialog(this, new BaseDialog.IOnDialogClick() {
                    @Override
                    public void onClick(View v) {
                        download(forceUpdate, url);
                    }
                },
                new BaseDialog.IOnDialogClick() {
                    @Override
                    public void onClick(View v) {
                        if (forceUpdate) {
                            finish();
                        }
                    }
                }, content, UIUtils.getString(R.string.updatetxt), negativeText, forceUpdate).show();
    }

    /**
     * The positive button opens the app's system details page, where storage permission can be
     * granted. The negative button behaves as in showUpdateDlg.
     */
    private void showUpdatePermissonDlg(final boolean forceUpdate) {
        if (isFinishing()) {
            return;
        }
        String negativeText = forceUpdate ? UIUtils.getString(R.string.dlg_exit_btn) : UIUtils.getString(R.string.dlg_cancel_btn);
        BaseDialog.createTipsDialog(this, new BaseDialog.IOnDialogClick() {
                    @Override
                    public void onClick(View v) {
                        BaseCaptureActivity.showInstalledAppDetails(getApplicationContext(), getPackageName());
                    }
                },
                new BaseDialog.IOnDialogClick() {
                    @Override
                    public void onClick(View v) {
                        if (forceUpdate) {
                            finish();
                        }
                    }
                }, "需要读取SD卡权限，请在设置中打开", "确定", negativeText, forceUpdate).show();
    }

    /**
     * Registers this activity for status callbacks before starting AppUpdateService, so completion
     * reaches onDownlaodStatus. The APK path is derived from the version code, the same path
     * needUpdate checks, so a completed download is offered for install on a later launch.
     */
    private void download(boolean forceUpdate, String url) {
        Intent mIntent = new Intent(MainActivity.this, AppUpdateService.class);

        // The "mode" extra is set to false only on Wi-Fi; on other networks it is left out.
        if (DeviceUtils.isWifiAvailable(getApplicationContext())) {
            mIntent.putExtra("mode", false);
        }
        AppUpdateService.addDownloadCallback(MainActivity.this);
        mIntent.putExtra("cmd", AppUpdateService.CMD_DOWNLOAD);
        mIntent.putExtra("path", PathUtils.getApkPath(mVersion.getVersionCode()));
        mIntent.putExtra("url", url);
        startService(mIntent);
    }

    /**
     * Same guard and negative button as showUpdateDlg. The positive button finishes this activity
     * and then hands the saved APK file to S.install.
     */
    private void showInstallDlg(final boolean forceUpdate, String content) {
        if (isFinishing()) {
            return;
        }
        String negativeText = forceUpdate ? UIUtils.getString(R.string.dlg_exit_btn) : UIUtils.getString(R.string.dlg_cancel_btn);
        BaseDialog.createTipsDialog(this, new BaseDialog.IOnDialogClick() {
                    @Override
                    public void onClick(View v) {
                        MainActivity.this.finish();
                        S.install(MainActivity.this, new File(PathUtils.getApkPath(mVersion.getVersionCode())));
                    }
                },
                new BaseDialog.IOnDialogClick() {

                    @Override
                    public void onClick(View v) {
                        if (forceUpdate) {
                            finish();
                        }
                    }
                }, content, UIUtils.getString(R.string.installtxt), negativeText, forceUpdate).show();
    }

    /**
     * Status 1013 is treated as failure, with a toast, and 1000 as completion, which records the
     * new-version date and offers to install. Both unregister the callback. Any other status is
     * ignored and the callback stays registered.
     */
    @Override
    public void onDownlaodStatus(int status) {
        if (1013 == status) {
            AppUpdateService.removeDownloadCallback(MainActivity.this);
            BaseToast.showToast("更新失败");
        } else if (1000 == status) {
            PrefManager.getInstance(UIUtils.getContext()).saveNewVersionDate();
            String content = String.format(getString(R.string.dlg_install_content), mVersion.getVersionName());
            showInstallDlg(mVersion.isForceUpdate(), content);
            AppUpdateService.removeDownloadCallback(MainActivity.this);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Registered in onResume and removed in onDestroy; only onMessageReceived does any work.
     */
    private EMMessageListener messageListener = new EMMessageListener() {

        // The badge refresh is delayed 500 ms on the main-thread handler. The vibration and tone
        // are skipped while FragmentChat.isChatting is set.
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            //提示新消息
            handler.postDelayed(new Runnable(){
                @Override
                public void run(){
                    refreshUnreadMessageCount();
                }
            }, 500);
            if(!FragmentChat.isChatting){
                ChatHelper.getInstance().getNotifier().vibrateAndPlayTone(null);
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            //透传消息
		}

		@Override
		public void onMessageRead(List<EMMessage> messages) {

		}

		@Override
		public void onMessageDelivered(List<EMMessage> messages) {

		}

		@Override
		public void onMessageRecalled(List<EMMessage> messages) {

		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {

		}
    };


    @Override
    protected void cancelDialog() {

    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }
}
