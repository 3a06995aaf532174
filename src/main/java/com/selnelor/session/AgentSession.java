/*
 * Fetches an agent card's detail: builds an AgentCardDetailReq from a Context, serializes it with
 * Gson and posts it synchronously. It returns the reply text, or null if the post throws an
 * IOException.
 */
package com.selnelor.session;

import android.content.Context;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.entity.request.AgentCardDetailReq;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;

/**
 * 代理人信息
 */

public class AgentSession {

    public AgentSession() {
    }


    public String getCardDetail(Context context, String condition, String agent_product_id, String prot_type) {
        // Only agent_product_id and prot_type are set on top of what the constructor fills from
        // the context.
        AgentCardDetailReq agentCardDetailReq = new AgentCardDetailReq(context);
        agentCardDetailReq.setAgent_productId(agent_product_id);
        agentCardDetailReq.setProt_type(prot_type);

        final String json = new Gson().toJson(agentCardDetailReq);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getAgentCardDetail(), json, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

}
