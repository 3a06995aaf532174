/*
 * Posts a paging query for one tab's content list and returns the server's response body. The
 * constructor stores the tab type, page values and the two coordinate strings; loadData copies
 * them into a GetTabContentListRequest, serialises it to JSON with Gson and sends it through
 * BaseNetwork.syncPost.
 */
package com.selnelor.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.network.AbstractAsyncNetRequestTaskLoader;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.entity.request.GetTabContentListRequest;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;

/**
 * 获取Tab对应的内容列表loader
 */
public class GetTabContentListLoader extends AbstractAsyncNetRequestTaskLoader<String> {
    private int pageNum;
    private int pageSize;
    private long type;
    private String dimension;
    private String longitude;
    public GetTabContentListLoader(Context context, long type, int pageNum, int pageSize, String dimension, String longitude){
        super(context);
        this.type = type;
        this.pageNum=pageNum;
        this.pageSize=pageSize;
        this.dimension = dimension;
        this.longitude = longitude;
    }
    @Override
    protected String loadData() throws Exception {
        GetTabContentListRequest request=new GetTabContentListRequest(getContext());
        // The page number is sent as start and the page size as fetch with no conversion, so
        // pageNum 2 and pageSize 10 go out as start 2 and fetch 10.
        request.setStart(pageNum);
        request.setFetch(pageSize);
        request.setType(type);
        request.setDimension(dimension);
        request.setLongitude(longitude);
        Gson gson=new Gson();
        String body=gson.toJson(request);
        String result=null;
        try {
            result = BaseNetwork.syncPost(UrlUtils.getTabContentListUrl(), body, true);
        }catch (IOException e){
            // Only IOException is caught, which leaves result null; any other exception, such as
            // one from Gson, escapes loadData.
            e.printStackTrace();
        }
        return result;
    }
}
