/*
 * Shows one expert's picture, name and introduction, taken from the MasterInfo passed in the
 * launching Intent. MasterExplainActivity starts it with a long press on an expert card.
 */
package com.selnelor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.entity.MasterInfo;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;

public class MasterInfoActivity extends BaseActivity implements IBaseView.InitUI {

    private MasterInfo info;

    /**
     * The info is carried as an Intent extra and read back with getSerializableExtra, so
     * MasterInfo has to be Serializable.
     */
    public static void startActivity(Context context,MasterInfo info){
        Intent intent = new Intent(context, MasterInfoActivity.class);
        intent.putExtra("info",info);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // info has to be read before the content view is shown, since initUi reads it without a
        // null check.
        info = (MasterInfo) getIntent().getSerializableExtra("info");
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_master_info,this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View titleView = View.inflate(mContext, R.layout.view_title_action, null);
        ImageView imageView = (ImageView) titleView.findViewById(R.id.page_back_arrow);
        View right = titleView.findViewById(R.id.iv_right);
        // The right icon is hidden and gets no listener, so only the back arrow acts, by finishing
        // the activity.
        right.setVisibility(View.INVISIBLE);
        TextView title_name = (TextView) titleView.findViewById(R.id.tv_title_name);
        title_name.setText("专家介绍");
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleView;
    }

    @Override
    public void initUi() {
        ImageView imageView = (ImageView) findViewById(R.id.icon);
        // The default shape is shown while loading and also if the picture fails to load.
        Glide.with(this).load(info.getPic()).centerCrop().placeholder(R.drawable.shape_default_image).error(R.drawable.shape_default_image).into(imageView);
        S.setText(this,R.id.name,info.getName());
        S.setText(this,R.id.desc,info.getIntroduce());
    }
}
