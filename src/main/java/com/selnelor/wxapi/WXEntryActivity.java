/*
 * Receives WeChat SDK callbacks for the app. On creation and on every new intent it passes the
 * intent to an IWXAPI, preferring the one held by ShareUtils and falling back to the one from a
 * new WXLoginUtils, and the SDK then calls onReq or onResp. An ERR_OK authorization response hands
 * its code to WXLoginUtils.getAccess_token, any other response type is forwarded to
 * ShareUtils.onResp, and each response finishes the activity.
 */
package com.selnelor.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.ShareUtils;
import com.selnelor.utils.WXLoginUtils;

/**
 * <p>描 述：微信相关的回调都在此类中进行回调
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI mWeixinAPI;
    /**
     * Always created in init, even when ShareUtils supplies the API, because onResp needs it for
     * the token request.
     */
    private WXLoginUtils mWXLoginUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        mWXLoginUtils = WXLoginUtils.newInstance();
        mWeixinAPI = ShareUtils.getInstance().getWXAPI();
        if (mWeixinAPI == null) {
            mWeixinAPI = mWXLoginUtils.getWXAPI();
        }
        // Handling the launch intent here is what delivers the first callback into onReq or
        // onResp.
        mWeixinAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent just handled.
        setIntent(intent);

        mWeixinAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                WMHLog.e("onReq", "ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX");
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                WMHLog.e("onReq", "ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX");
                break;
            // Request types other than the two logged ones close the activity at once.
            default:
                finish();
                break;
        }
    }

    @Override
    public void onResp(BaseResp res) {
        if (res instanceof SendAuth.Resp) { //从微信授权回来的资讯
            SendAuth.Resp resp = (SendAuth.Resp) res;
            switch (res.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    WMHLog.e("onResp", "ERR_OK");
                    if (resp != null) {
                        String code = resp.code;
                        mWXLoginUtils.getAccess_token(code);
                    }
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    WMHLog.e("onResp", "ERR_UN_SUPPORT");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    WMHLog.e("onResp112", "ERR_USER_CANCEL");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    WMHLog.e("onResp", "ERR_AUTH_DENIED");
                    break;
                default:
                    WMHLog.e("onResp", "ERROR_CODE_UN_KNOW");
                    break;
            }
        } else {
            // Share results and other non-auth responses are handed to ShareUtils.
            ShareUtils.getInstance().onResp(res);
        }
        // Runs after both branches, so the activity closes once the response is handled, whatever
        // the error code.
        finish();

    }

    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        mWeixinAPI.unregisterApp();
        super.onDestroy();
    }
}
