/*
 * Shares content to Weibo, Qzone, QQ and WeChat through their SDKs, and reports the result through
 * a ShareInterface. Each share method first stores the caller's ShareInterface and type in the
 * singleton, then creates the needed SDK handle and builds the message. The SDK later calls back
 * into this same object, as an IUiListener, as a WbShareCallback, or through onResp, and that
 * callback uses the stored type to build the result text. Because this state is overwritten on
 * every call, a result is reported against whichever share was started last.
 */
package com.selnelor.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selnelor.R;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.ShareEntity;
import com.selnelor.interfaces.ShareInterface;

import java.util.ArrayList;
import java.util.List;

public class ShareUtils implements IUiListener, WbShareCallback {
    private static final String TAG = "ShareUtils";

    /**
     * Singleton created lazily. getInstance checks for null once without the lock and again under
     * the class lock, so only the first callers that race each other contend for it.
     */
    public static ShareUtils instance;

    public static ShareUtils getInstance() {
        if (ShareUtils.instance == null)
            synchronized (ShareUtils.class) {
                if (ShareUtils.instance == null)
                    ShareUtils.instance = new ShareUtils();
            }
        return ShareUtils.instance;
    }

    // WB
    public WbShareHandler shareHandler;

    /**
     * Callback target saved by the latest share call and used by every result callback below.
     */
    private ShareInterface shareInterface;
    /**
     * Channel code from the caller. The QQ callbacks treat 3 as QQ friends and anything else as
     * Qzone. onResp treats 1 as a WeChat chat and anything else as the timeline.
     */
    private int type;
    /**
     * When 0, a shareUrl that does not start with http gets UrlUtils.getRootUrl() put in front.
     * Any other value leaves shareUrl as given. The field starts at 0 and, since the object is a
     * singleton, keeps its value across shares until setLinkType changes it.
     */
    private int linkType;

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    /**
     * 分享到微博
     */
    public void shareToWb(Activity activity, ShareEntity mData, int type,
                          ShareInterface shareInterface) {

        this.shareInterface = shareInterface;
        this.type = type;

        // The SDK is installed and the handler rebuilt on each share, so the handler is tied to
        // the current activity.
        initWeiboAPI(activity);
        // If the client is missing, a toast is shown and the callback is never invoked.
        if (shareHandler.isWbAppInstalled()) {
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息
            weiboMessage.mediaObject = getWebpageObj(activity, mData);
            shareHandler.shareMessage(weiboMessage, false);
        } else {
            BaseToast.showToast("请安装微博客户端");
        }
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj(Activity activity, ShareEntity mData) {
        WebpageObject mediaObject = new WebpageObject();
        // A freshly generated GUID identifies each web page object.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = mData.title;
        mediaObject.description = mData.brief;

        // 设置 Bitmap 类型的图片到网页对象里
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo_wmh_app);
        mediaObject.setThumbImage(bitmap);
        // For example, with linkType 0 a shareUrl of "/a/1" becomes root + "/a/1". With linkType 1
        // it stays "/a/1". A value starting with http is kept as is. shareUrl must not be null,
        // since startsWith is called on it.
        String url = mData.shareUrl.startsWith("http") ? mData.shareUrl : linkType == 0 ? UrlUtils.getRootUrl() + mData.shareUrl : mData.shareUrl;
        mediaObject.actionUrl = url;
        mediaObject.defaultText = "智能美业互联网领航者";
        return mediaObject;
    }

    /**
     * 分享到QQ 空间
     */
    public void shareToQzone(Activity activity, ShareEntity mData, int type,
                             ShareInterface shareInterface) {
        this.shareInterface = shareInterface;
        this.type = type;
        initQQAPI(activity);
        // An empty image URL sets the list to null, so no image entry is sent instead of an empty
        // string.
        String mImageUrl = UrlUtils.getImageUrl(mData.imgUrl);
        ArrayList<String> imageUrl = new ArrayList<>();
        if (!TextUtils.isEmpty(mImageUrl)) {
            imageUrl.add(mImageUrl);
        } else {
            imageUrl = null;
        }

        String title = mData.title;
        // Qzone limits are 200 characters of title and 600 of summary. A 250-character title keeps
        // its first 200. Null or empty text passes through unchanged.
        if (!TextUtils.isEmpty(title) && title.length() > 200) {
            title = title.substring(0, 200);
        }

        String brief = mData.brief;
        if (!TextUtils.isEmpty(brief) && brief.length() > 600) {
            brief = brief.substring(0, 600);
        }
        String url = mData.shareUrl.startsWith("http") ? mData.shareUrl : linkType == 0 ? UrlUtils.getRootUrl() + mData.shareUrl : mData.shareUrl;
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", brief);
        bundle.putString("targetUrl", url);
        bundle.putStringArrayList("imageUrl", imageUrl);
        // The outcome arrives at onComplete, onError or onCancel on this object.
        mTencent.shareToQzone(activity, bundle, this);
    }

    /**
     * 分享文字到QQ好友
     *
     * @param activity
     * @param data
     */
    public void shareTextToQQ(Activity activity, ShareEntity data) {
        // Only the title is shared, as plain text. This path does not set shareInterface or type,
        // so no ShareInterface callback follows it.
        String text = data.getTitle();
        Boolean isHaveQQ = false;
        Boolean isHaveTIM = false;
        Boolean isHaveQQ_i = false;
        Boolean isHaveQQ_x86 = false;
        Boolean isHaveQQ_lite = false;

        // The resource array needs at least five entries. Indexes 0 to 4 map to the five flags,
        // and their order sets the priority used below.
        packageNames = activity.getResources().getStringArray(R.array.share_qq_packagename);

        // All activities that accept a plain-text ACTION_SEND. An empty result ends with a
        // download prompt.
        List<ResolveInfo> resInfo = getShareTargets(activity);

        if (resInfo == null || resInfo.size() == 0) {
            BaseToast.showToast("请到官网下载QQ");
            return;
        }
        // Each resolvable target is matched against the five package names. A package that appears
        // several times just sets its flag again.
        for (ResolveInfo info : resInfo) {
            if (info.activityInfo.packageName.equals(packageNames[0])) {
                isHaveQQ = true;
            } else if (info.activityInfo.packageName.equals(packageNames[1])) {
                isHaveTIM = true;
            } else if (info.activityInfo.packageName.equals(packageNames[2])) {
                isHaveQQ_i = true;
            } else if (info.activityInfo.packageName.equals(packageNames[3])) {
                isHaveQQ_x86 = true;
            } else if (info.activityInfo.packageName.equals(packageNames[4])) {
                isHaveQQ_lite = true;
            }
        }

        // The first installed package in array order wins. If only entries 1 and 3 are present,
        // entry 1 is used.
        if (isHaveQQ) {
            shareQQ(activity, packageNames[0], text);
        } else if (isHaveTIM) {
            shareQQ(activity, packageNames[1], text);
        } else if (isHaveQQ_i) {
            shareQQ(activity, packageNames[2], text);
        } else if (isHaveQQ_x86) {
            shareQQ(activity, packageNames[3], text);
        } else if (isHaveQQ_lite) {
            shareQQ(activity, packageNames[4], text);
        } else {
            BaseToast.showToast("请到官网下载QQ");
        }
    }

    /**
     * Reloaded from resources on every shareTextToQQ call.
     */
    private String[] packageNames;

    /**
     * 可分享的目标
     */
    private List<ResolveInfo> getShareTargets(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        PackageManager pm = activity.getPackageManager();
        // Flags 0 adds no filter beyond the intent match itself.
        return pm.queryIntentActivities(intent, 0);
    }

    /**
     * 分享QQ好友的实现
     *
     * @param activity
     * @param packageName
     * @param extraText   要分享的内容
     */
    public void shareQQ(Activity activity, String packageName, String extraText) {
        // Empty text stops here with a prompt toast, and nothing is launched.
        if (TextUtils.isEmpty(extraText)) {
            BaseToast.showToast("请输入分享内容");
            return;
        }
        Intent mIntent = new Intent();
        mIntent.setAction(Intent.ACTION_SEND);
        mIntent.putExtra(Intent.EXTRA_TEXT, extraText);
        mIntent.setType("text/plain");

        try {
            // Points the send intent at a fixed activity class inside the chosen package, then
            // wraps it in a chooser.
            ComponentName comp = new ComponentName(packageName, "com.tencent.mobileqq.activity.JumpActivity");
            mIntent.setComponent(comp);
            Intent intent = Intent.createChooser(mIntent, "选择分享途径");
            if (intent == null) {
                return;
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            activity.startActivity(mIntent);
        }
    }

    /**
     * 分享URL到QQ
     *
     * @param mData
     * @param type
     * @param shareInterface
     */

    public void shareUrlToQQ(Activity activity, ShareEntity mData, int type,
                             ShareInterface shareInterface) {
        this.shareInterface = shareInterface;
        this.type = type;
        initQQAPI(activity);
        String title = mData.title;
        // QQ friend shares use tighter limits: 30 characters of title and 40 of summary. A
        // 45-character brief is cut to its first 40.
        if (!TextUtils.isEmpty(title) && title.length() > 30) {
            title = title.substring(0, 30);
        }

        String brief = mData.brief;
        if (!TextUtils.isEmpty(brief) && brief.length() > 40) {
            brief = brief.substring(0, 40);
        }

        String mShareUrl = mData.shareUrl.startsWith("http") ? mData.shareUrl : linkType == 0 ? UrlUtils.getRootUrl() + mData.shareUrl : mData.shareUrl;
        String mImgUrl = UrlUtils.getImageUrl(mData.imgUrl);

        Bundle params = new Bundle();
        params.putString("title", title);// 标题
        // Null values are left out of the bundle rather than stored as null entries.
        if (mShareUrl != null)
            params.putString("targetUrl", mShareUrl);// 内容地址
        if (brief != null)
            params.putString("summary", brief);// 摘要
        if (mImgUrl != null)
            params.putString("imageUrl", mImgUrl);// 网络图片地址
        params.putString("appName", activity.getResources().getString(R.string.app_name));// 应用名称
        params.putInt("req_type", 1);
        params.putInt("cflag", 2);
        // The share is sent only if a Tencent instance exists. Results come back through the
        // IUiListener methods below.
        if (mTencent != null) {
            mTencent.shareToQQ(activity, params, this);// 最后一个参数是 监听器
        }
    }


    /**
     * 分享微信
     *
     * @param activity
     */
    public void shareUrlToWX(Activity activity, final ShareEntity mData, final boolean toTimeline, int type,
                             ShareInterface shareInterface) {
        this.shareInterface = shareInterface;
        this.type = type;
        initWXAPI(activity);
        // The message is built on a pool thread, so mData, toTimeline, linkType and mWeixinAPI are
        // read when the task runs, not when this method returns.
        ThreadManager.getNormalPool().execute(new Runnable() {

            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                // Uses the same URL rule as the other share methods: an http URL is kept,
                // otherwise the root URL is added only for linkType 0.
                if (mData.shareUrl.startsWith("http")) {
                    webpage.webpageUrl = mData.shareUrl;
                } else {
                    webpage.webpageUrl = linkType == 0 ? UrlUtils.getRootUrl() + mData.shareUrl : mData.shareUrl;
                }
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = mData.title;
                msg.description = mData.brief;
                Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.logo_wmh_app);
                // The logo bitmap is converted into the byte array the message carries. Its length
                // is logged below.
                msg.thumbData = WXUtils.bmpToByteArray(thumb, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction id starts with "webpage" followed by the current milliseconds.
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // toTimeline picks the timeline scene, otherwise a chat session.
                req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline
                        : SendMessageToWX.Req.WXSceneSession;
                // The boolean returned by sendReq is logged. The outcome itself reaches onResp.
                WMHLog.d("微信分享", "sendToWX : " + mWeixinAPI.sendReq(req)
                        + ", bitmapsize=" + msg.thumbData.length);
            }
        });
    }

    /**
     * 分享文字微信
     *
     * @param activity
     */
    public void shareTextToWX(Activity activity, final ShareEntity mData, final boolean toTimeline, int type,
                              ShareInterface shareInterface) {
        this.shareInterface = shareInterface;
        this.type = type;
        initWXAPI(activity);
        ThreadManager.getNormalPool().execute(new Runnable() {

            @Override
            public void run() {
                // 初始化一个 WXTextObject 对象
                WXTextObject textObj = new WXTextObject();
                // Null data or an empty title ends the task silently, with no ShareInterface
                // callback.
                if (mData == null || TextUtils.isEmpty(mData.getTitle())) {
                    return;
                }
                textObj.text = mData.getTitle();

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = textObj;
                // The title serves as both the text and the description.
                msg.description = mData.getTitle();

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("text");
                req.message = msg;
                req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline
                        : SendMessageToWX.Req.WXSceneSession;
                mWeixinAPI.sendReq(req);
            }
        });
    }

    /**
     * Builds the id from the prefix plus the current milliseconds, so "text" at 12345 ms gives
     * "text12345". A null prefix gives just "12345".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    private IWXAPI mWeixinAPI;

    /**
     * 初始化微信
     *
     * @param activity
     */
    private void initWXAPI(Activity activity) {
        // A new API object is created and registered on every call. The missing-app toast is only
        // a warning, so the share still goes ahead.
        mWeixinAPI = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        if (!mWeixinAPI.isWXAppInstalled()) {
            BaseToast.showCenterToast(R.string.tip_install_wx, BaseToast.ShowType.worn);
        }
        // The result of registerApp is logged.
        WMHLog.e(TAG, "wx reg:" + mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID"));

    }

    /**
     * Returns null until a WeChat share or getWXAPI(Activity) has run.
     */
    public IWXAPI getWXAPI() {
        return mWeixinAPI;
    }

    /**
     * Initializes the API only when none exists yet, otherwise reuses the existing object.
     */
    public IWXAPI getWXAPI(Activity activity) {
        if (mWeixinAPI == null) {
            initWXAPI(activity);
        }
        return mWeixinAPI;
    }

    private Tencent mTencent;

    /**
     * 初始化QQ分享
     *
     * @param activity
     */
    private void initQQAPI(Activity activity) {
        // Creates a Tencent instance bound to the given activity on each QQ share.
        mTencent = Tencent
                .createInstance("YOUR_QQ_APP_ID", activity);
    }

    private void initWeiboAPI(Activity activity) {
        // Installs the Weibo SDK with the app key, redirect URL and scope list before the share
        // handler is created and registered.
        WbSdk.install(activity, new AuthInfo(activity, "YOUR_WEIBO_APP_KEY",
                "http://www.redirect.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,"));
        shareHandler = new WbShareHandler(activity);
        shareHandler.registerApp();
    }

    public void onWBResult(Activity activity) {
        // Passes the activity's intent to the handler, which answers through onWbShareSuccess,
        // onWbShareCancel or onWbShareFail.
        shareHandler.doResultIntent(activity.getIntent(), this);
    }

    @Override
    public void onComplete(Object response) {
        // Type 3 is labelled QQ friends, and any other type Qzone.
        shareInterface.shareSuccess(type, (type == 3 ? "QQ好友" : "QQ空间") + "分享成功");
    }

    @Override
    public void onError(UiError e) {
        shareInterface.shareError(type, (type == 3 ? "QQ好友" : "QQ空间") + "分享失败");
    }

    @Override
    public void onCancel() {
        shareInterface.shareCancel(type, (type == 3 ? "QQ好友" : "QQ空间") + "分享取消");
    }

    /**
     * Maps a WeChat response to the ShareInterface. Type 1 is labelled a WeChat chat, and any
     * other type the timeline.
     */
    public void onResp(BaseResp resp) {
        String name;
        if (type == 1) {
            name = "微信";
        } else {
            name = "微信朋友圈";
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                shareInterface.shareSuccess(type, name + "分享成功");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                shareInterface.shareCancel(type, name + "分享取消");
                WMHLog.e("onResp", "ERR_USER_CANCEL");
                break;
            // A denied-auth error is reported to the caller as a share failure.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                WMHLog.e("onResp", "ERR_AUTH_DENIED");
                shareInterface.shareError(type, name + "分享失败");
                break;
            // Unsupported and unknown codes are only logged, so the ShareInterface gets no
            // callback for them.
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                WMHLog.e("onResp", "ERR_UN_SUPPORT");
                break;
            default:
                WMHLog.e("onResp", "ERROR_CODE_UN_KNOW");
                break;
        }
    }

    @Override
    public void onWbShareSuccess() {
        // The Weibo callbacks pass on the type stored by the latest share call.
        shareInterface.shareSuccess(type, "微博分享成功");
    }

    @Override
    public void onWbShareCancel() {
        shareInterface.shareCancel(type, "微博分享取消");
    }

    @Override
    public void onWbShareFail() {
        shareInterface.shareError(type, "微博分享失败");

    }


}
