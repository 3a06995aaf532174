/*
 * Builds a product detail reply locally without calling the server. A ProductInfo is filled with
 * fixed texts, prices and limits plus images taken from Test. It is wrapped in a DataResult and
 * returned as Gson JSON, the same String form the network sessions return.
 */
package com.selnelor.session;

import android.content.Context;

import com.google.gson.Gson;
import com.selnelor.entity.ProductInfo;
import com.selnelor.entity.base.DataResult;
import com.selnelor.utils.Test;

public class ProductInfoSession {

    public String getDetail(Context context, String intentId) {
        DataResult dataResult = new DataResult();
        // Code "200" with an empty message fills the envelope that wraps the product data.
        dataResult.setCode("200");
        dataResult.setMsg("");

        ProductInfo productInfo = new ProductInfo();
        // The banner and chat head images come from Test calls, so they can change between calls,
        // while every other field stays the same each time.
        productInfo.setActivity_benner(Test.randomBigPicArrayString());
        productInfo.setContent("冥王一闪天地动\r\n\r\n龙隐凤现将放纵\r\n\r\n射日弑神心无限\r\n\r\n乾坤波折枭雄梦");
        productInfo.setDefaultChatHeadImage(Test.randomBigPic());
        productInfo.setDefaultChatNick("admin");
        productInfo.setDefaultChatUserId("1");
        productInfo.setDefaultHXCode("admin");
        productInfo.setDiscount_price("198");
        productInfo.setEnd_time("2019-10-11");
        productInfo.setHyperlink("http://www.baidu.com");
        productInfo.setLimit_buy_num(100);
        productInfo.setReal_price("399");
        productInfo.setRemarks("第二单半价\n第二单半价\n第二单半价\n第二单半价\n第二单半价\n第二单半价\n第二单半价\n");
        productInfo.setStart_time("2019-01-01");
        productInfo.setTitle("洗刷刷有机面膜");

        dataResult.setData(productInfo);
        return new Gson().toJson(dataResult);
    }
}
