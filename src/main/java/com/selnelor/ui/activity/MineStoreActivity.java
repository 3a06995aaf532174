/*
 * Shows a store page: a custom red title bar with a back arrow and white title text, over a frame
 * container filled with a NewStoreFragment. onCreate installs the title bar first, then the
 * content layout, passing this activity as the InitUI callback that places the fragment.
 */
package com.selnelor.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.NewStoreFragment;

public class MineStoreActivity extends BaseActivity implements IBaseView.InitUI{
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title view is set before showContentView, so the bar exists before the content is
		// laid out.
		setTitleView(initTitle());

		showContentView(R.layout.activity_frame_layout,this);
	}

	private View initTitle(){
		View inflate = View.inflate(mContext, R.layout.view_title_bar_common, null);
		FrameLayout title = inflate.findViewById(R.id.title_container);
        title.setBackgroundColor(getResources().getColor(R.color.color_d43c33));
		ImageView backArrow = inflate.findViewById(R.id.page_back_arrow);
		backArrow.setImageResource(R.drawable.icon_page_back);
		TextView tvTitle = inflate.findViewById(R.id.tv_title_name);
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setText("门店");

		// Back arrow only closes this activity; no result is set.
		backArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				finish();
			}
		});
		return inflate;
	}

	@Override
	protected void configBar() {
		// Red status bar, matching the red title background.
		redStatus();
	}

	@Override
	public void initUi() {
		// replace (rather than add) keeps at most one fragment in the container, even if initUi
		// runs again; commitAllowingStateLoss avoids an exception when committed after state is
		// saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, NewStoreFragment.newInstance("",""))
				.commitAllowingStateLoss();
	}
}
