/*
 * Wraps the pin, register, login, password reset and code check calls. Each posts synchronously
 * with false as syncPost's last argument and returns the reply text, or null when any exception is
 * thrown. All methods except getPin send the whole RegisterBean as Gson JSON and log a short fixed
 * marker.
 */
package com.selnelor.session;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.login.RegisterBean;
import com.selnelor.utils.UrlUtils;

public class LoginSession extends BaseSession {


    public LoginSession() {
    }

    /**
     * The phone number is put into the URL through getReqPinUrl together with isCallPin, and the
     * request body is an empty string.
     */
    public String getPin(RegisterBean bean, boolean isCallPin) {
        String param = "";
        String url = bean.getPhone();
        String result = null;

        try {
            result = BaseNetwork.syncPost(UrlUtils.getReqPinUrl(url, isCallPin), param, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String register(RegisterBean registerbean) {
        final String json = new Gson().toJson(registerbean);

        // The request body carries credentials, so it stays out of the log
        WMHLog.e("jason_log", "register-----");
        try {
            return BaseNetwork.syncPost(UrlUtils.getBindUrl(), json, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The bean is sent whole, so every field the caller set, credentials included, is in the JSON
     * body.
     */
    public String login(RegisterBean loginBean) {
        final String json = new Gson().toJson(loginBean);


        WMHLog.e("jason_log", "login-----");

        try {
            return BaseNetwork.syncPost(UrlUtils.getLoginUrl(), json, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same shape as login, posted to the reset-password URL, and it logs the same marker as login.
     */
    public String resetPassword(RegisterBean loginBean) {
        final String json = new Gson().toJson(loginBean);
        WMHLog.e("jason_log", "login-----");
        try {
            return BaseNetwork.syncPost(UrlUtils.getResetPasswordUrl(), json, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String verifyCode(RegisterBean verifyCode) {
        final String json = new Gson().toJson(verifyCode);
        WMHLog.e("jason_log", "login-----");
        try {
            return BaseNetwork.syncPost(UrlUtils.getverifyCodeUrl(), json, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
