/*
 * Builds AI face requests from a Context, serializes them with Gson and posts them synchronously
 * through BaseNetwork. Each returns the reply text, or null when the post throws an IOException.
 */
package com.selnelor.session;

import android.content.Context;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.entity.request.AIFaceRecordReq;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;

public class AIFaceSession {

    public String aIFaceRecord(Context context, int start, int fetch, String wmhcustomerid) {
        AIFaceRecordReq aiFaceRecordReq = new AIFaceRecordReq(context);
        // start and fetch page the record list, and the wmhcustomerid argument is sent as the
        // request's phone.
        aiFaceRecordReq.setStart(start);
        aiFaceRecordReq.setFetch(fetch);
        aiFaceRecordReq.setPhone(wmhcustomerid);

        final String json = new Gson().toJson(aiFaceRecordReq);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getAIFaceRecordUrl(), json, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String aIFaceInfo(Context context, String wmhcustomerid, String tanalyseguid) {
        AIFaceRecordReq aiFaceRecordReq = new AIFaceRecordReq(context);
        // Only phone and tanalysisUuid are set here; start and fetch stay as the constructor
        // leaves them.
        aiFaceRecordReq.setPhone(wmhcustomerid);
        aiFaceRecordReq.setTanalysisUuid(tanalyseguid);

        final String json = new Gson().toJson(aiFaceRecordReq);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getAIFaceInfoUrl(), json, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

}
