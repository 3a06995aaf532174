package com.selnelor.ui.activity;

import com.selnelor.entity.ThirdPartListEntity;

/**
 * 第三方服务: opens the H5 page of the service tapped in the home list ("data").
 */
public class ThirdPartActivity extends WebViewActivity {

    @Override
    protected void initData() {
        Object data = getIntent().getExtras() == null ? null : getIntent().getExtras().get("data");
        if (data instanceof ThirdPartListEntity) {
            ThirdPartListEntity entity = (ThirdPartListEntity) data;
            mUrl = entity.getUrl();
            mTitle = entity.getTitle();
        }
    }
}
