/*
 * Sends account change requests. Each method serializes the given replaceInfoRequest with Gson and
 * posts it, returning the response text, or null when the post returns null or throws IOException;
 * other exceptions reach the caller. getChangePhonePin posts to the verification code URL, while
 * changePhone, changeName and changePsw all post to the same replaceInfo URL. Which detail changes
 * is therefore decided only by the fields the caller filled in the request.
 */
package com.selnelor.session;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.entity.replaceInfoRequest;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;

public class replaceSession extends BaseSession {

    /**
     * Posts to the verification code URL, the only method here that does not use the replaceInfo
     * URL.
     */
    public String getChangePhonePin(replaceInfoRequest t) {
        String json = new Gson().toJson(t);
        String result = null;
        try {
            System.gc();
            result = BaseNetwork.syncPost(UrlUtils.sendverificationcode(), json, true);
            if (result != null) {
                return result;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Same URL and body handling as changeName and changePsw; only the caller's request contents
     * differ.
     */
    public String changePhone(replaceInfoRequest t) {
        String json = new Gson().toJson(t);
        String result = null;
        try {
            System.gc();
            result = BaseNetwork.syncPost(UrlUtils.replaceInfo(), json, true);
            if (result != null) {
                return result;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String changeName(replaceInfoRequest t) {
        String json = new Gson().toJson(t);
        String result = null;
        try {
            System.gc();
            result = BaseNetwork.syncPost(UrlUtils.replaceInfo(), json, true);
            if (result != null) {
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String changePsw(replaceInfoRequest t) {
        String json = new Gson().toJson(t);
        String result = null;
        try {
            System.gc();
            result = BaseNetwork.syncPost(UrlUtils.replaceInfo(), json, true);
            if (result != null) {
                return result;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

}
