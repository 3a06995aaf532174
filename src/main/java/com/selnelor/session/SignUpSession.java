/*
 * Builds a Request from the Context, serializes it with Gson, and posts it to
 * UrlUtils.getSignUpUrl(), returning the reply text.
 */
package com.selnelor.session;

import android.content.Context;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.entity.base.Request;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;

public class SignUpSession {
    /**
     * Takes no arguments beyond the Context. If the post throws IOException, the trace is printed
     * and null is returned.
     */
    public String getSignUp(Context context) {
        Request request = new Request(context);
        String requestContent = new Gson().toJson(request);
        String response = null;
        try {
            response = BaseNetwork.syncPost(UrlUtils.getSignUpUrl(), requestContent, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }
}
