// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk): the Weibo share service is outside this project, so a share
// never reaches Weibo. isWbAppInstalled asks the package manager for the Weibo client; a share hands the message's title
// and address to that client as text, and comes back to the sharing activity (onNewIntent) as cancelled, which
// doResultIntent reports as onWbShareCancel.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final String EXTRA_SHARE_CANCELLED = "com.sina.weibo.sdk.share.cancelled";

    private Activity mActivity;
    private boolean mRegistered;

    public WbShareHandler(Activity activity) {
        mActivity = activity;
    }

    public boolean registerApp() {
        mRegistered = WbSdk.isInstalled();
        return mRegistered;
    }

    public boolean isWbAppInstalled() {
        try {
            mActivity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!mRegistered || message == null) {
            return;
        }
        if (message.mediaObject != null) {
            Intent send = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE).setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, message.mediaObject.title);
            send.putExtra(Intent.EXTRA_TEXT, message.mediaObject.actionUrl);
            mActivity.startActivity(send);
        }
        Intent result = new Intent(mActivity, mActivity.getClass());
        result.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        result.putExtra(EXTRA_SHARE_CANCELLED, true);
        mActivity.startActivity(result);
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.getBooleanExtra(EXTRA_SHARE_CANCELLED, false)) {
            return;
        }
        intent.removeExtra(EXTRA_SHARE_CANCELLED);
        callback.onWbShareCancel();
    }
}
