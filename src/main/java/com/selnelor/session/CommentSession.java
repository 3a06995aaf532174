/*
 * Serializes caller-built comment requests with Gson and posts them synchronously, returning the
 * reply text or null when the post throws an IOException. The three list methods have identical
 * code and post to the same comment list URL. Which comments come back therefore depends only on
 * the fields the caller sets in the CommentListRequest. upCommentResult posts a review to a
 * separate URL.
 */
package com.selnelor.session;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.entity.comment.CommentListRequest;
import com.selnelor.entity.comment.ReviewRequest;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;

public class CommentSession extends BaseSession {

    public CommentSession() {
    }

    /***
     * 所有评论
     * @param bean
     * @return
     */
    public String getAllCommentListResult(CommentListRequest bean) {
        final String json = new Gson().toJson(bean);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getCommentList(), json, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 未评论的
     * @param bean
     * @return
     */
    public String getNoneReviewedCommentListResult(CommentListRequest bean) {
        final String json = new Gson().toJson(bean);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getCommentList(), json, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 已评论的
     * @param bean
     * @return
     */
    public String getReviewedCommentListResult(CommentListRequest bean) {
        final String json = new Gson().toJson(bean);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getCommentList(), json, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    public String upCommentResult(ReviewRequest bean) {
        // The ReviewRequest goes out whole as the caller filled it; nothing is added or checked
        // here.
        final String json = new Gson().toJson(bean);
        String result = null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getCommentUrl(), json, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }




}
