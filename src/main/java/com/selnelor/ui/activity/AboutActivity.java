/*
 * Shows the about screen with a title bar, the app version, a row that opens the user agreement, a
 * row that starts a phone call and a logo whose long press shows the app channel in a toast. The
 * activity registers itself as the click listener on the back arrow and both rows, so every click
 * goes through the single onClick switch.
 */
package com.selnelor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.DeviceUtils;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.WebViewUtils;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener ,IBaseView.InitUI {
    private static final int SDK_PAY_FLAG = 1;
    private static String TAG = AboutActivity.class.getSimpleName() ;
    private TextView ac_ab_ga;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitleBar(R.string.about_title));
        showContentView(R.layout.activity_about, this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.page_back_arrow:
                finish();
                break;
            case R.id.ac_ab_ga://用户协议
                Intent intent = new Intent(this,WebViewActivity.class);
                // WebViewActivity receives the page type and the agreement URL under these two
                // extra keys.
                intent.putExtra("frist_parmas",WebViewUtils.TYPE_AGREEMENT);
                intent.putExtra("second_parmas", UrlUtils.getAgreement());
                startActivity(intent);
                break;
            case R.id.tel_view:
                S.startCall(mContext,"4001234567");
                break;
        }
    }

    private View initTitleBar(int title){
        final View view = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView back = (ImageView) view.findViewById(R.id.page_back_arrow);
        back.setImageResource(R.drawable.icon_back_arrow_black);
        TextView titleTv = (TextView) view.findViewById(R.id.tv_title_name);
        // The title text is set to opaque black to match the black back arrow set above.
        titleTv.setTextColor(0xff000000);
        titleTv.setText(UIUtils.getString(title));
        back.setOnClickListener(this);
        return view;
    }

    @Override
    public void initUi() {
        ViewFinder finder = new ViewFinder(this);
        TextView versionText = finder.find(R.id.about_version_text);
        // Puts the version name into the about_version format string.
        versionText.setText(String.format(getString(R.string.about_version), DeviceUtils.getVersionName(this)));
        finder.find(R.id.ac_ab_ga).setOnClickListener(this);
        finder.find(R.id.tel_view).setOnClickListener(this);
        finder.find(R.id.about_logo_image).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String channel = S.getChannel(mContext);
                BaseToast.showToast("应用渠道："+channel);
                // Returning true consumes the long press, so no click is handled after it.
                return true;
            }
        });
    }
}
