/*
 * Shows the message center by hosting a FragmentMessageCenter in a plain frame layout with a red
 * status bar. The static startActivity helper lets any Context open it.
 */
package com.selnelor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.FragmentMessageCenter;

public class NewMessageActivity extends BaseActivity implements IBaseView.InitUI {

    /**
     * 用于从外部启动
     * @param context 提供的上下文对象
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, NewMessageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this as the InitUI callback lets the base class call initUi, which has nothing
        // to set up here.
        showContentView(R.layout.activity_frame_layout, this);
        // commitAllowingStateLoss lets the replace go through even after state is saved, at the
        // cost that it may be dropped on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frameLayout, FragmentMessageCenter.newInstance(true))
                .commitAllowingStateLoss();
    }

    @Override
    protected void configBar() {
        redStatus();
    }

    @Override
    public void initUi() {
    }

}
