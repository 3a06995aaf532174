/*
 * Full-screen host for one home tab page: it reads a Tab from the "item" extra, titles the page
 * with the tab's name and places a FragmentHomeTabPageV2 built from that tab into the frame
 * layout, while the back arrow closes it.
 */
package com.selnelor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.entity.Tab;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.FragmentHomeTabPageV2;

public class StoreByTabActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener {
    public static final String TAG = "StoreByTabActivity";
    private Tab item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = (Tab) getIntent().getSerializableExtra("item");
        // Without a tab there is nothing to show, and initTitleBar would dereference item, so the
        // activity closes before any view is built.
        if (item == null) {
            finish();
            return;
        }
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_frame_layout, this);
        initLoadingView();
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View titleView = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView back = (ImageView) titleView.findViewById(R.id.page_back_arrow);
        TextView titleName = (TextView) titleView.findViewById(R.id.tv_title_name);
        titleName.setText(item.getName());
        back.setOnClickListener(this);
        return titleView;
    }

    @Override
    public void initUi() {
        FragmentHomeTabPageV2 instance = FragmentHomeTabPageV2.newInstance(item);
        // replace leaves this tab page as the only fragment in the frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, instance).commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.page_back_arrow) {
            finish();
        }
    }

}
