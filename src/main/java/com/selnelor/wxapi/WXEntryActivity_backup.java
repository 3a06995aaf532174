/*
 * Presents a dialog-sized share sheet for the ShareEntity carried by the launching intent, with
 * buttons for WeChat chat, WeChat timeline, QQ, Qzone and Weibo. onCreate reads the intent extras
 * first, then sizes the window and inflates the layout, and finally sets up the three SDKs, so the
 * share methods run only after mData and the SDK handles are set. WeChat answers arrive through
 * onReq and onResp, Weibo results through onNewIntent and the WbShareCallback methods, and QQ
 * results through the IUiListener methods.
 */
package com.selnelor.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.ShareEntity;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.ThreadManager;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.WXLoginUtils;
import com.selnelor.utils.WXUtils;

import java.util.ArrayList;

public class WXEntryActivity_backup extends BaseActivity implements IWXAPIEventHandler, IUiListener, IBaseView.InitUI, View.OnClickListener, WbShareCallback {

    private IWXAPI mWeixinAPI;
    private static final int LOADER_WX_LOGIN = 10001;
    public static final int TYPE_ACTIVITY_DATA = 100;
    public static final int TYPE_ACTIVITY_MSG = 101;
    public static final int TYPE_RED_PACKET_DATA = 102;
    public static final int TYPE_RED_PACKET_MSG = 103;
    public static final int TYPE_SCHEME_DATA = 104;
    public static final int TYPE_SCHEME_MSG = 105;
    public static final int TYPE_STORE_DATA = 106;
    public static final int TYPE_LOAD_ADVERT_DATA = 107;
    public static final int TYPE_BANNER_ADVERT_DATA = 108;
    private static final String WX_PATH = "";
    /**
     * Set to -1 when the launching intent has no type extra.
     */
    private int mDataType;
    /**
     * Null when the intent lacks the share-data extra; each share method and getWebpageObj read
     * its fields directly, so a share needs it set.
     */
    private ShareEntity mData;
    private Tencent mTencent;
    private WbShareHandler shareHandler;
    /**
     * Receives the authorization code from an ERR_OK auth response through getAccess_token.
     */
    private WXLoginUtils mWXLoginUtils;

    /**
     * Each Weibo share outcome closes the sheet, then shows a centered toast whose ShowType marks
     * success, cancel or failure.
     */
    @Override
    public void onWbShareSuccess() {
        finish();
        BaseToast.showCenterToast("微博分享成功", BaseToast.ShowType.right);
    }

    @Override
    public void onWbShareCancel() {
        finish();
        BaseToast.showCenterToast("微博分享取消", BaseToast.ShowType.worn);
    }

    @Override
    public void onWbShareFail() {
        finish();
        BaseToast.showCenterToast("微博分享失败", BaseToast.ShowType.error);
    }

    interface ShareType {
        int WX_TIMELINE = 0;
        int WX_WEICHAT = 1;
        int QQ_QZONE = 2;
        int QQ_FRIEND = 3;
        int SINA_WEIBO = 4;
    }

    /**
     * The QQ listener callbacks do nothing, so after a QQ or Qzone share the sheet stays open and
     * no toast appears.
     */
    @Override
    public void onComplete(Object o) {
    }

    @Override
    public void onError(UiError uiError) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentData();
        initDialog();
        initThirdApi();
    }

    /**
     * Shrinks the window to 90% of the display width and 50% of its height, truncated to int; on a
     * 1080 by 1920 display that is 972 by 960 pixels.
     */
    private void initDialog() {
        Window window = getWindow();

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = (int) (DimenUtils.getDisplayWidth() * 0.9);
        wl.height = (int) (DimenUtils.getDisplayHeight()* 0.5);
        window.setAttributes(wl);

        // Passes this activity as the IBaseView.InitUI, whose initUi looks up the five share
        // buttons in dialog_share.
        showContentView(R.layout.dialog_share, this);
    }

    @Override
    public void initUi() {
        // Each button registers this activity as its listener, so all taps reach onClick, which
        // dispatches on the view id.
        TextView weChart = (TextView) findViewById(R.id.btn_share_we_chart);
        weChart.setOnClickListener(this);
        TextView weChartFriend = (TextView) findViewById(R.id.btn_share_we_chart_friend);
        weChartFriend.setOnClickListener(this);
        TextView qq = (TextView) findViewById(R.id.btn_share_qq);
        qq.setOnClickListener(this);
        TextView qqZone = (TextView) findViewById(R.id.btn_share_qq_zone);
        qqZone.setOnClickListener(this);
        TextView weibo = (TextView) findViewById(R.id.btn_share_sina);
        weibo.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The plain WeChat button shares to a chat (isTimeLine false) and the friend button to
            // the timeline (true).
            case R.id.btn_share_we_chart:
                shareUrlToWX(false);
                return;
            case R.id.btn_share_we_chart_friend:
                shareUrlToWX(true);
                return;
            case R.id.btn_share_qq:
                shareUrlToQQ();
                return;
            case R.id.btn_share_qq_zone:
                shareToQzone();
                return;
            case R.id.btn_share_sina:
                shareToWb();
                return;
            default:
                return;
        }
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave the type at -1 and the entity null; a null intent leaves both
            // fields at their defaults, 0 and null.
            mDataType = intent.getIntExtra("extra_key_type", -1);
            mData = intent.getParcelableExtra("extra_key_share_data");
        }
    }

    private void initThirdApi() {
        // WeChat comes first, so the launch intent is handled at once; the QQ and Weibo handles
        // are used later by the share methods and onNewIntent.
        initWXAPI();
        initQQAPI();
        initWeiboAPI();
    }

    private void initWXAPI() {
        mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        mWXLoginUtils = WXLoginUtils.newInstance();

        // The registration result is only logged; handleIntent runs whether or not it succeeded.
        boolean result = mWeixinAPI.registerApp("YOUR_WX_APP_ID"); // 将该app注册到微信
        mWeixinAPI.handleIntent(getIntent(), this);
        WMHLog.d(TAG, "reg result = " + result);
    }

    private void initQQAPI() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
    }

    private void initWeiboAPI() {
        // The SDK is installed with the app key, redirect URL and scope list before the
        // WbShareHandler is created and registered for shareToWb and onNewIntent.
        WbSdk.install(mContext, new AuthInfo(mContext, "YOUR_SINA_APP_KEY", "http://www.shop.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,"));
        shareHandler = new WbShareHandler(this);
        shareHandler.registerApp();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // Both SDKs get every new intent; Weibo results reach the onWbShare callbacks because this
        // activity is passed as the WbShareCallback.
        mWeixinAPI.handleIntent(intent, this);
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Request types other than the two logged ones close the sheet.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                WMHLog.e("onReq", "ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX");
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                WMHLog.e("onReq", "ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX");
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * An ERR_OK auth response (SendAuth.Resp) fetches the access token; every ERR_OK response leaves the activity open. ERR_UNSUPPORT
     * only logs, and every other code finishes the activity.
     */
    @Override
    public void onResp(BaseResp res) {
        switch (res.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                WMHLog.e("onResp", "ERR_OK");
                if (res instanceof SendAuth.Resp) {
                    SendAuth.Resp resp = (SendAuth.Resp) res;
                    String code = resp.code;
                    mWXLoginUtils.getAccess_token(code);
                }
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                WMHLog.e("onResp", "ERR_UN_SUPPORT");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                WMHLog.e("onResp112", "ERR_USER_CANCEL");
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                WMHLog.e("onResp", "ERR_AUTH_DENIED");
                finish();
                break;
            default:
                WMHLog.e("onResp", "ERROR_CODE_UN_KNOW");
                finish();
                break;
        }
    }


    public void shareUrlToWX(final boolean isTimeLine) {
        // Runs on ThreadManager's normal pool, so decoding the logo and encoding the thumbnail
        // happen off the click handler's thread.
        ThreadManager.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                // The page URL is the fixed site prefix followed by mData.shareUrl.
                webpage.webpageUrl = "http://www.shop.example" + mData.shareUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = mData.title;
                msg.description = mData.brief;
                Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo_wmh_app);
                // The logo bitmap becomes the thumbnail bytes whose length is logged after
                // sending.
                msg.thumbData = WXUtils.bmpToByteArray(thumbBmp, true);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The id is "webpage" followed by the current epoch millis, which tells the
                // requests apart.
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // true selects WXSceneTimeline and false WXSceneSession.
                req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

                boolean res = mWeixinAPI.sendReq(req);
                WMHLog.d(TAG, "sendToWX : " + res + ", bitmapsize=" + msg.thumbData.length);
            }
        });
    }

    public void shareUrlToQQ() {
    	String title=mData.title;
        // A title over 30 chars keeps its first 30 (a 45-char title becomes 30) and a brief over
        // 40 keeps its first 40; null or empty values pass unchanged.
        if (!TextUtils.isEmpty(title) && title.length()>30){
            title=title.substring(0,30);
        }
    	String brief=mData.brief;
        if (!TextUtils.isEmpty(brief) && brief.length()>40){
            brief=brief.substring(0,40);
        }
        String targetUrl="http://www.shop.example"+mData.shareUrl;
        String imageUrl=UrlUtils.getImageUrl(mData.imgUrl);
        Bundle params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        // Each optional field is put only when non-null, so a null brief or image URL is left out
        // of the bundle.
        if(targetUrl!=null){
        	params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);	
        }
        if(brief!=null){
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, brief);	
        }
        if(imageUrl!=null){
    		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        }
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, getString(R.string.app_name));
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		// The extra flag hides the Qzone entry in the QQ share UI.
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
        // Without a Tencent instance the share is skipped without any message.
        if (mTencent != null) {
            mTencent.shareToQQ(this, params, this);
        }
    }
    
    public void shareToQzone() {
    	String imageUrl=UrlUtils.getImageUrl(mData.imgUrl);
    	ArrayList<String> imageUrls=null;
    	// An empty or null image URL leaves the list null rather than empty.
    	if(!TextUtils.isEmpty(imageUrl)){
    		 imageUrls = new ArrayList<String>();
    		imageUrls.add(imageUrl);
    	}
    	String title=mData.title;
        // Qzone gets longer text than QQ: titles are cut to 200 chars and briefs to 600, with the
        // same null and empty rules.
        if (!TextUtils.isEmpty(title) && title.length()>200){
            title=title.substring(0,200);
        }
    	String brief=mData.brief;
        if (!TextUtils.isEmpty(brief) && brief.length()>600){
            brief=brief.substring(0,600);
        }
    	String targetUrl="http://www.shop.example"+mData.shareUrl;
    	Bundle params = new Bundle();
    	// 1: 图文分享类型
    	params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, 1);
    	params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
    	params.putString(QQShare.SHARE_TO_QQ_SUMMARY, brief);
    	params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
    	params.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
    	// The outcome comes back through this activity's IUiListener methods.
    	mTencent.shareToQzone(this, params, this);
	}
    
    private void shareToWb() {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Only the webpage media object is set on the message, which goes to the handler
        // registered in initWeiboAPI.
        weiboMessage.mediaObject = getWebpageObj();
        shareHandler.shareMessage(weiboMessage, false);
    }
    
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = "";
        textObject.title = "xxxx";
        textObject.actionUrl = "http://www.baidu.com";
        return textObject;
    }
    
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(BitmapFactory.decodeResource(getResources(), R.drawable.logo_wmh_app));
        return imageObject;
    }

    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID identifies each webpage object, and its thumbnail is the app logo decoded
        // from resources.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = mData.title;
        mediaObject.description = mData.brief;
        
        // 设置 Bitmap 类型的缩略图到网页对象里
        Bitmap bmp = BitmapFactory.decodeResource(WXEntryActivity_backup.this.getResources(), R.drawable.logo_wmh_app);
        mediaObject.setThumbImage(bmp);
        // The link uses the same site prefix plus shareUrl as the WeChat and QQ shares, with a
        // fixed default text.
        mediaObject.actionUrl = "http://www.shop.example"+mData.shareUrl;
        mediaObject.defaultText = "智能美业互联网领航者";
        return mediaObject;
    }

    private String buildTransaction(final String type) {
        // A null type yields only the millis; otherwise the type is prefixed to them.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the WeChat API set up in initWXAPI before the activity is torn down.
        mWeixinAPI.unregisterApp();
        super.onDestroy();
    }
}
