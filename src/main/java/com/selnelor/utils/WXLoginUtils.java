/*
 * Runs a WeChat OAuth login in three steps. loginToWeiXin asks the WeChat app for authorization,
 * getAccess_token exchanges an authorization code for an access token and open id, and getUserMesg
 * fetches the user profile. Each request runs in a WXLoginAsyncTask that reports back through
 * doAfterAscTask, where the token reply triggers the profile request. The profile reply becomes a
 * WXBindLoginRequest, its raw JSON is saved under key_login_wx_data, and the registered
 * WXLoginCallBack is told of success. One shared instance from newInstance holds the API handle
 * and the callback, so init and addWXLoginCallBack must run before a login starts.
 */
package com.selnelor.utils;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selnelor.asyncTask.WXLoginAsyncTask;
import com.selnelor.commonlib.base.SelneLorApp;
import com.selnelor.commonlib.event.IAscTaskCallBack;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.SpUtils;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.login.WXBindLoginRequest;

import java.util.Map;

import org.json.JSONObject;

public class WXLoginUtils implements IAscTaskCallBack, IWXAPIEventHandler {

	private IWXAPI mApi;
	WMHEvent event;
	/**
	 * Task flags that doAfterAscTask checks to tell the token reply from the profile reply.
	 */
	public static int ASYNCTASK_TYPE_GET_LOGIN_GETACCESS_TOKEN_RESULT = 10001;// access_token
	public static int ASYNCTASK_TYPE_GET_LOGIN_GETUSERMESG_RESULT = 10002;

	private static WXLoginUtils mCurrentWXLoginUtils;
	private WXLoginCallBack mWXLoginCallBackr;

	private WXLoginUtils() {
		WMHLog.e("WXLoginUtils----");
	}

	/**
	 * Creates the shared instance lazily; synchronized so that concurrent first calls cannot
	 * create two.
	 */
	public static synchronized WXLoginUtils newInstance() {
		if (mCurrentWXLoginUtils == null) {
			mCurrentWXLoginUtils = new WXLoginUtils();
		}
		return mCurrentWXLoginUtils;
	}

	/**
	 * Creates the API handle and passes the Activity's launching intent to the SDK with this
	 * object as handler, so onReq or onResp receive any result that intent carries.
	 */
	public void init(Activity activity) {
		mApi = WXAPIFactory.createWXAPI(UIUtils.getContext(),
				"YOUR_WX_APP_ID", true);
		mApi.handleIntent(activity.getIntent(), this);
	}

	public IWXAPI getWXAPI() {
		return mApi;
	}

	public void loginToWeiXin() {
		event = new WMHEvent();
		// The order of checks matters: a null handle (init not called) or a failed registration
		// skips the install check and shows the not-installed toast.
		if (mApi != null && mApi.registerApp("YOUR_WX_APP_ID") && mApi.isWXAppInstalled()) {
			SendAuth.Req req = new SendAuth.Req();
			// The snsapi_userinfo scope is what lets the later userinfo request return profile
			// fields.
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test_neng";
			boolean flag = mApi.sendReq(req);
			WMHLog.e("flag:" + flag);
		} else {
			BaseToast.showToast("用户未安装微信");
		}
	}

	public void getAccess_token(String code) {
		String urls = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
				+ "YOUR_WX_APP_ID"
				+ "&secret="
				+ "YOUR_WX_APP_SECRET"
				+ "&code=" + code + "&grant_type=authorization_code";
		WMHLog.e("getAccess_token");
		// The task is created with 0 here and 1 in getUserMesg; doAfterAscTask routes each reply
		// by the taskflag it reports.
		new WXLoginAsyncTask(this, 0)
				.execute(urls);
	}

	public void getUserMesg(String access_token, String openid) {
		String urls = "https://api.weixin.qq.com/sns/userinfo?access_token="
				+ access_token + "&openid=" + openid;
		WMHLog.e("getUserMesg");
		new WXLoginAsyncTask(this, 1).execute(urls);
	}

	@Override
	public void dobeforeAscTask(int flag, Map<String, Object> map) {
	}

	@Override
	public void doInAscTask(int flag, Map<String, Object> map) {
	}

	@Override
	public void doAfterAscTask(int taskflag, Map<String, Object> map) {
		if (taskflag == ASYNCTASK_TYPE_GET_LOGIN_GETACCESS_TOKEN_RESULT) {
			String result = (String) map.get("result");
			WMHLog.e("result   0");

			JSONObject obj;
			try {
				obj = new JSONObject(result);
				// A missing openid or access_token throws JSONException, which falls to the catch
				// and reports failure to the callback if one is set.
				String openid = obj.getString("openid").toString().trim();
				String access_token = obj.getString("access_token").toString()
						.trim();
				getUserMesg(access_token, openid);
			} catch (Exception e) {
				e.printStackTrace();
				WMHLog.e(e.toString());
				if (mWXLoginCallBackr != null) {
					mWXLoginCallBackr.callBack(false, null);
				}
			}

		} else if (taskflag == ASYNCTASK_TYPE_GET_LOGIN_GETUSERMESG_RESULT) {
			String result = (String) map.get("result");
			WMHLog.e("result   1：" + result);
			JSONObject obj;
			try {
				obj = new JSONObject(result);
				String openid = obj.getString("openid");
				// getString throws when a field such as unionid is absent, which fails the whole
				// login.
				String unionid = obj.getString("unionid");
				String nickname = obj.getString("nickname");
				// sex is read as an Object, turned into a string and parsed, so a JSON number and
				// a numeric string both work.
				int sex = Integer.parseInt(obj.get("sex").toString());
				String headimgurl = obj.getString("headimgurl");
				WXBindLoginRequest bean = new WXBindLoginRequest(SelneLorApp
						.getContext());
				bean.setSex(sex);
				bean.setNickName(nickname);
				bean.setHeadimgurl(headimgurl);
				bean.setOpenid(openid);
				bean.setUnionid(unionid);
				WMHLog.e("utils-----" + "bean" + bean.toString());
				saveData(result, bean);
			} catch (Exception e) {
				e.printStackTrace();
				if (mWXLoginCallBackr != null) {
					mWXLoginCallBackr.callBack(false, null);
				}
			}
		}
	}


	/**
	 * The raw profile JSON is stored before the callback runs, so the saved data is already in
	 * place when callBack(true, bean) is called.
	 */
	private void saveData(String result,WXBindLoginRequest bean) {

		SpUtils.putValueAndKey("key_login_wx_data", result);
		WMHLog.e("utils------------" + "callBack" + bean.toString());
		mWXLoginCallBackr.callBack(true, bean);
	}

	@Override
	public void onReq(BaseReq req) {
		WMHLog.e("wx-----onReq");
	}

	@Override
	public void onResp(BaseResp resp) {
		WMHLog.e("wx--------onResp" + resp.errCode);
	}

	@Override
	public void doWhenCancelAscTask(int flag, Map<String, Object> map) {
	}

	public interface WXLoginCallBack{
		public void callBack(Boolean isSuccess, WXBindLoginRequest bean);
	}

	public void addWXLoginCallBack(WXLoginCallBack mWXLoginCallBack) {
		mWXLoginCallBackr = mWXLoginCallBack;
	}

}
