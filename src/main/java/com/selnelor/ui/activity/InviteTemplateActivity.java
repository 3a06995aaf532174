/*
 * Lists store invitation templates fetched through a loader each time the list is refreshed, and
 * lets the user share a template or open its detail page. Opening a detail adds a
 * TemplateDetailFragment over the list and restyles the shared title bar in black; remove undoes
 * both. The frame field records which of these two states is showing, and system back uses it to
 * choose between closing the detail and finishing. The status-bar style saved under TAG in
 * configBar is what the list state restores.
 */
package com.selnelor.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selnelor.R;
import com.selnelor.adapter.TemplateAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.InviteTempsEntity;
import com.selnelor.entity.ShareEntity;
import com.selnelor.interfaces.ShareInterface;
import com.selnelor.loader.GroupLoader;
import com.selnelor.loader.LoaderId;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.TemplateDetailFragment;
import com.selnelor.ui.widget.dialog.InviteDialog;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店邀请模板
 */

public class InviteTemplateActivity extends BaseActivity implements BaseActivity.BtnErrorClickListenr,
        IBaseView.InitUI, LoaderManager.LoaderCallbacks<String>, TemplateAdapter.OnTemplateListener, ShareInterface {

    //标题栏
    private View mTitleBar;
    /**
     * Title-bar views are kept as fields because both resetTitle methods restyle them in place.
     */
    private ImageView mIvPageBack;
    private TextView mTvTitle, mIvRight;

    private TwinklingRefreshLayout mRefreshLayout;
    private TemplateAdapter mAdapter;

    private InviteDialog mDialog;

    /**
     * The detail fragment currently added by onItem, removed again by remove.
     */
    private Fragment mFragment;

    private List<InviteTempsEntity> mTemplates;

    /**
     * 0 while the list is shown, 1 while a detail fragment is on top.
     */
    private int frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        initEmptyView();
        initErrorView(this);
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_invite_template, this);
        // Runs after showContentView because it uses mRefreshLayout, which initUi assigns; the
        // template list must also exist before any load result arrives.
        initData();
    }

    @Override
    protected void configBar() {
        // The tag lets resetTitle() restore this white style after the detail state switched to
        // black.
        whiteStatus().addTag(TAG);
    }

    private void initData() {
        mTemplates = new ArrayList<>();
        // Starting a refresh fires the listener set in initUi, which starts the loader, so the
        // first load takes the same path as a pull.
        mRefreshLayout.startRefresh();
    }

    @Override
    protected void back() {
        // System back closes the detail page first and only finishes the activity from the list.
        if (frame == 0) {
            finish();
        } else {
            remove();
        }
    }

    private View initTitleBar() {
        mTitleBar = View.inflate(mContext, R.layout.view_title_bar_common, null);
        mIvPageBack = (ImageView) mTitleBar.findViewById(R.id.page_back_arrow);
        mTvTitle = (TextView) mTitleBar.findViewById(R.id.tv_title_name);
        mIvRight = (TextView) mTitleBar.findViewById(R.id.tv_right_text);
        mTvTitle.setText("选择门店邀请模版");
        mIvPageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        return mTitleBar;
    }

    @Override
    public void onErrorClick() {
        // Retries through the same refresh path as a pull.
        mRefreshLayout.startRefresh();
    }

    private void initLoader() {
        // initLoader reuses an existing loader with the same id; onLoadFinished destroys it, so
        // each refresh starts a new load.
        getSupportLoaderManager().initLoader(LoaderId.LOADER_INVITE_TEMPLATE, null, this);
    }

    @Override
    public void initUi() {
        mRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        ListView listView = (ListView) findViewById(R.id.lv_template_list);
        mAdapter = new TemplateAdapter(mContext);
        mAdapter.addListener(this);
        listView.setAdapter(mAdapter);
        // Only pull-to-refresh is used; there is no paging.
        mRefreshLayout.setEnableLoadmore(false);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                initLoader();
            }
        });
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        return new GroupLoader(id, mContext, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        // The refresh indicator stops before the response is checked, so it also stops on error.
        stopLoading();
        // Destroying the loader here lets the next initLoader call create a new request instead of
        // redelivering this result.
        getSupportLoaderManager().destroyLoader(loader.getId());
        if (responseFilter(data)) {
            showError();
            return;
        }

        List<InviteTempsEntity> templates = new GsonUtil<List<InviteTempsEntity>>() {
        }.deal(data);

        // The list is replaced, not appended to, so repeated refreshes never duplicate entries.
        mTemplates.clear();
        mTemplates.addAll(templates);

        // On an empty result the adapter keeps whatever it showed before and the empty view is
        // shown.
        if (mTemplates == null || mTemplates.size() <= 0) {
            showEmpty();
        } else {
            mAdapter.setList(mTemplates);
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    public void stopLoading() {
        mRefreshLayout.finishRefreshing();
    }

    @Override
    public void onShare(InviteTempsEntity template) {
        ShareEntity shares = new ShareEntity();
        shares.imgUrl = UrlUtils.getImageUrl(template.getStrorepic());
        shares.title = template.getStorename();
        // Html.fromHtml parses the store description and toString drops the markup, leaving plain
        // text for the share card.
        shares.brief = Html.fromHtml(template.getStoredesc()).toString();
        // The query is appended directly to template.getUrl(), so that URL must already end with "?"
        // or "&". Sharing sends type=2; the detail view in onItem sends type=1.
        shares.shareUrl = template.getUrl() + "storeid=" + template.getStoreid()
                + "&storeCustomerId=" + template.getCustomerId() + "&type=2";
        // A new dialog is built on every share, so the isShowing check runs against a dialog that
        // has not been shown yet.
        mDialog = new InviteDialog(this, shares, this);

        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    public void shareSuccess(int which, String shareType) {
        // All three share callbacks show shareType as the message; only the toast style differs
        // between success, cancel and error.
        BaseToast.showCenterToast(shareType, BaseToast.ShowType.right);
    }

    @Override
    public void shareCancel(int which, String shareType) {
        BaseToast.showCenterToast(shareType, BaseToast.ShowType.worn);
    }

    @Override
    public void shareError(int which, String shareType) {
        BaseToast.showCenterToast(shareType, BaseToast.ShowType.error);
    }

    @Override
    public void onItem(InviteTempsEntity template) {
        resetTitle(template);
        // The detail URL is prefixed with the root URL. The share URL in onShare uses
        // template.getUrl() as given.
        mFragment = TemplateDetailFragment.newInstance(UrlUtils.getRootUrl() + template.getUrl()
                + "storeid=" + template.getStoreid() + "&storeCustomerId=" + template.getCustomerId() + "&type=1");
        // commitAllowingStateLoss lets the transaction run even after state has been saved, at the
        // cost of losing it if the activity is recreated.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.open_enter_slide_in_right, R.anim.close_exit_slide_out_right)
                .add(R.id.fl_container_invite, mFragment)
                .commitAllowingStateLoss();

        // From here system back calls remove instead of finish.
        frame = 1;
    }

    private void resetTitle(final InviteTempsEntity template) {
        // Black status bar with light icons to match the black title bar of the detail state.
        mImmersionBar.statusBarColor(R.color.black).statusBarDarkFont(false).init();
        mTitleBar.setBackgroundColor(Color.BLACK);
        mIvPageBack.setImageResource(R.drawable.icon_page_back);
        // The arrow now leaves the detail view and the right button shares the template being
        // viewed; template is final so these listeners can capture it.
        mIvPageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });
        mTvTitle.setText(template.getStorename());
        mTvTitle.setTextColor(Color.WHITE);
        mIvRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_store_info, 0, 0, 0);
        mIvRight.setVisibility(View.VISIBLE);
        mIvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShare(template);
            }
        });
    }

    private void remove() {
        // Removes the fragment added in onItem; mFragment is only set there, and this is only
        // reached from the detail state.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.open_enter_slide_in_right, R.anim.close_exit_slide_out_right)
                .remove(mFragment)
                .commitAllowingStateLoss();
        resetTitle();

        frame = 0;
    }

    private void resetTitle() {
        // Restores the bar style saved under TAG in configBar.
        mImmersionBar.getTag(TAG).init();
        mTitleBar.setBackgroundColor(Color.WHITE);
        mIvPageBack.setImageResource(R.drawable.icon_back_arrow_black);
        mIvPageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvTitle.setText("选择门店邀请模版");
        mTvTitle.setTextColor(Color.BLACK);
        mIvRight.setVisibility(View.GONE);
    }
}
