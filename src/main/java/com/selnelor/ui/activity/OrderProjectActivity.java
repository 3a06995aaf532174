/*
 * Lets the user pick service projects for one store and returns the picked list to the screen that
 * opened it. The store and the already-picked list arrive as intent extras. The picked list,
 * mOrderProjects, is handed to the pager adapter, the search screen and the cart dialog, and is
 * kept in step with the list pages through EventBus events. An add request first plays a red dot
 * flying along a curve to the cart icon, and the project joins the list only when that animation
 * ends. The back button, back(), the confirm text, the dialog's confirm and a search result of
 * back type 1 all leave through readyToOrder, which returns the list with RESULT_OK.
 */
package com.selnelor.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selnelor.R;
import com.selnelor.adapter.OrderPagerAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.widget.SegmentTabLayout;
import com.selnelor.entity.AllProListBean;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.CircleImageView;
import com.selnelor.ui.widget.animator.BesselEvaluator;
import com.selnelor.ui.widget.animator.Point;
import com.selnelor.ui.widget.dialog.ShoppingCarDialog;
import com.selnelor.utils.UrlUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

//订单项目点击跳转页面
public class OrderProjectActivity extends BaseActivity implements IBaseView.InitUI,
        View.OnClickListener, ViewPager.OnPageChangeListener, SegmentTabLayout.OnTabSelectListener, DialogInterface.OnCancelListener, ShoppingCarDialog.OnDialogListener {

    /**
     * Request code for the search screen; onActivityResult acts only on results that carry it.
     */
    private static final int REQ_CODE_ORDER_PROJECT = 10; // 返回的requestCode

    private SegmentTabLayout mTabLayout;
    private ViewPager mViewPager;

    private TextView mStoreAddress;
    private TextView mStoreName;

    private TextView mTvGoodsCount;
    private TextView mTvConfirm;
    private CircleImageView mStoreLogo;

    private ImageView mIvCarState;

    private OrderPagerAdapter mPagerAdapter;

    /**
     * Replaced outright, not merged, whenever the search screen returns a list.
     */
    private ArrayList<AllProListBean> mOrderProjects; // 已选择项目列表
    /**
     * Built lazily on the first cart view and reused afterwards; onActivityResult pushes any
     * replaced list into it.
     */
    private ShoppingCarDialog mCarDialog;
    private StoreEntity mStoreEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The layout is shown with this activity as the InitUI callback; registering here is
        // paired with the unregister in onDestroy.
        if (intent != null) {
            mStoreEntity = intent.getParcelableExtra("store_data");
            mOrderProjects = intent.getParcelableArrayListExtra("extra_key_order_project");
            showContentView(R.layout.activity_order_project, this);
            EventBus.getDefault().register(this);
        } else {
            finish();
        }
    }

    @Override
    public void initUi() {
        ViewFinder viewFinder = new ViewFinder(this);
        ImageView btnPageBack = viewFinder.find(R.id.btn_page_back);
        ImageView btnSearch = viewFinder.find(R.id.btn_search_project);

        mStoreLogo = viewFinder.find(R.id.civ_store_logo_project);
        mStoreName = viewFinder.find(R.id.tv_store_name_project);
        mStoreAddress = viewFinder.find(R.id.tv_store_address_project);

        mTabLayout = viewFinder.find(R.id.segment_tab_layout_project);
        mViewPager = viewFinder.find(R.id.vp_content_project);
        mTvGoodsCount = viewFinder.find(R.id.tv_goods_count);
        mTvConfirm = viewFinder.find(R.id.tv_confirm_select);
        mIvCarState = viewFinder.find(R.id.iv_shopping_car_state);

        mTvConfirm.setOnClickListener(this);
        mTvGoodsCount.setOnClickListener(this);
        btnPageBack.setOnClickListener(this);
        btnSearch.setOnClickListener(this);

        // initStore reads mStoreEntity and initShoppingCar writes to the bottom-bar views, so both
        // run only after every view above has been found.
        initStore();
        initShoppingCar();
        initViewPager();
    }

    private void initShoppingCar() {
        updateShoppingCar();
    }

    /**
     * 初始化门店相关信息
     */
    private void initStore() {
        // The SimpleTarget sets the drawable on mStoreLogo by hand; the same drawable serves as
        // both the placeholder and the error image.
        Glide.with(mContext).load(UrlUtils.getImageUrl(mStoreEntity.getLogoUrl()))
                .centerCrop().placeholder(R.drawable.store_list_placeholder)
                .error(R.drawable.store_list_placeholder).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                mStoreLogo.setImageDrawable(resource);
            }
        });
        mStoreName.setText(mStoreEntity.getName());
        mStoreAddress.setText(mStoreEntity.getAddress());
    }

    private void initViewPager() {
        // The adapter receives the store id and the selected list so its pages can show which
        // projects are already added.
        mPagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), mStoreEntity.getStoreId(),
                mOrderProjects);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(this);

        mTabLayout.setOnTabSelectListener(this);
        String[] titles = getResources().getStringArray(R.array.order_project_tab);
        // Tabs and pages are paired only by position, through onPageSelected and onTabSelect, so
        // the titles' order must match the adapter's page order.
        mTabLayout.setTabData(titles);

        // 默认选中第二页
        mViewPager.setCurrentItem(1, true);
    }

    /**
     * 回到第一页
     */
    public void checkPage() {
        // Smooth-scrolls to page 0; onPageSelected then moves the tab to match.
        mViewPager.setCurrentItem(0, true);
    }

    @Override
    public void onClick(View v) {
        // Both the back button and the confirm text return the current selection, so leaving by
        // either one keeps what was picked.
        switch (v.getId()) {
            case R.id.btn_page_back:
                // 返回，带回选择的项目
                readyToOrder();
                break;
            case R.id.tv_goods_count:
                // 查看购物车
                lookGoods();
                break;
            case R.id.tv_confirm_select:
                // 点击确定
                readyToOrder();
                break;
            case R.id.btn_search_project:
                // 搜索
                searchProjects();
                break;
        }
    }

    /**
     * 查看购物车
     */
    private void lookGoods() {
        // With an empty list no dialog opens at all.
        if (mOrderProjects.size() > 0) {
            if (null == mCarDialog) {
                mCarDialog = new ShoppingCarDialog(mContext, mOrderProjects);
                mCarDialog.setOnCancelListener(this);
                mCarDialog.addOnDialogListener(this);
            }

            mCarDialog.show();
        }
    }

    /**
     * 搜索项目
     */
    private void searchProjects() {
        // Passes the store and the current selection with entry id 0; the reply comes back through
        // onActivityResult under REQ_CODE_ORDER_PROJECT.
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("store_data", mStoreEntity);
        intent.putParcelableArrayListExtra("extra_key_order_project", mOrderProjects);
        intent.putExtra("extra_key_entry_id", 0);
        startActivityForResult(intent, REQ_CODE_ORDER_PROJECT);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab bar in step when the page changes by swiping.
        mTabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelect(int position) {
        // Reverse direction of onPageSelected: a tab tap moves the pager.
        mViewPager.setCurrentItem(position, true);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, other request codes and results without data are ignored.
        if (REQ_CODE_ORDER_PROJECT == requestCode && Activity.RESULT_OK == resultCode && null != data) {
            // A missing extra yields -1, which takes the else branch and still replaces the list.
            int backType = data.getIntExtra("extra_key_back_type", -1);
            if (backType == 1) { // 预约
                // 直接带回选择的项目去预约
                mOrderProjects = data.getParcelableArrayListExtra("extra_key_order_project");
                // Finishes this activity straight away, handing the returned list back to the
                // caller.
                readyToOrder();
            } else {
                mOrderProjects = data.getParcelableArrayListExtra("extra_key_order_project");
                updateShoppingCar(); // 更新购物车
                // 同步列表页面的项目状态
                WMHEvent event = new WMHEvent(WMHEvent.EVENT_SHOPPING_CAR_FROM_SEARCH);
                event.setObject(mOrderProjects);
                EventBus.getDefault().post(event);
            }

            // Keeps an existing cart dialog showing the replaced list.
            if (mCarDialog != null) {
                mCarDialog.setData(mOrderProjects);
            }
        }
    }

    /**
     * For an add, a project whose id already matches a list entry is only flagged isAdded, the
     * list pages are told to refresh, and a warning toast is shown. Otherwise the fly animation
     * starts. Ids are compared with ==.
     */
    @Subscribe
    public void onEventMainThread(WMHEvent event) {
        // 添加项目
        if (event.getEventType() == WMHEvent.EVENT_ORDER_PROJECT_ADD) {
            AllProListBean project = (AllProListBean) event.getObject();
            for (int i = 0; i < mOrderProjects.size(); i++) {
                AllProListBean projectBean = mOrderProjects.get(i);
                if (project.getId() == projectBean.getId()) {
                    project.isAdded = true; // 已在购物车中
                    // 通知列表更新
                    EventBus.getDefault().post(new WMHEvent(WMHEvent.EVENT_ORDER_PROJECT_UPDATE));
                    BaseToast.showCenterToast("购物车中已存在--" + projectBean.getProjectName(), BaseToast.ShowType.worn);
                    return;
                }
            }
            // The project is not in the list yet. addSuccess runs from onAnimationEnd and checks
            // for duplicates again, since two adds for one project can start before either
            // animation ends.
            playAnimation(project);
        }  else if (event.getEventType() == WMHEvent.EVENT_ORDER_PROJECT_REMOVE) {
            // 移除项目
            AllProListBean project = (AllProListBean) event.getObject();
            // Clears the flag on the event's object and drops only the first entry with the same
            // id. If no entry matches, the list is unchanged but the bar and pages still refresh.
            project.isAdded = false;
            for (int i = 0; i < mOrderProjects.size(); i++) {
                if (mOrderProjects.get(i).getId() == project.getId()) {
                    mOrderProjects.remove(i);
                    break;
                }
            }
            updateShoppingCar(); // 更新购物车
            // 通知列表更新
            EventBus.getDefault().post(new WMHEvent(WMHEvent.EVENT_ORDER_PROJECT_UPDATE));
        }
    }

    /**
     * 更新购物车
     */
    private void updateShoppingCar() {
        // Icon, count text and confirm state all follow the list size. For example, 3 items give
        // "已选择3个项目" with confirm enabled, while 0 items disable confirm.
        if (mOrderProjects.size() > 0) {
            mIvCarState.setImageResource(R.drawable.icon_selected_project);
            mTvGoodsCount.setText("已选择" + mOrderProjects.size() + "个项目");
            mTvConfirm.setEnabled(true);
        } else {
            mIvCarState.setImageResource(R.drawable.icon_unselected_project);
            mTvGoodsCount.setText("未选择项目");
            mTvConfirm.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void back() {
        // 返回，带回选择的项目
        readyToOrder();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Refreshes the bottom bar from the list whenever the cart dialog is cancelled.
        updateShoppingCar();
    }

    /**
     * 预约
     */
    @Override
    public void onConfirm() {
        readyToOrder();
    }

    /**
     * Posts a removed-from-cart event carrying the project; onEventMainThread here reacts only to
     * the add and remove types, not to this one.
     */
    @Override
    public void onRemove(AllProListBean project) {
        // 从购物车删除项目
        WMHEvent event = new WMHEvent();
        event.setEventType(WMHEvent.EVENT_UPDATE_SHOPPING_CAR_REMOVED);
        event.setObject(project);
        EventBus.getDefault().post(event);
    }

    /**
     * Broadcasts the cleared projects so listeners can reset their state; onEventMainThread here
     * does not handle this event type.
     */
    @Override
    public void onClear(List<AllProListBean> projects) {
        // 重置项目数据状态
        WMHEvent event = new WMHEvent(WMHEvent.EVENT_SHOPPING_CAR_CLEAR);
        event.setObject(projects);
        EventBus.getDefault().post(event);
    }

    /**
     * 准备预约
     */
    private void readyToOrder() {
        // 带回选择的项目，进行预约
        Intent intent = new Intent();
        // The result is RESULT_OK even when the list is empty.
        intent.putParcelableArrayListExtra("extra_key_order_project", mOrderProjects);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 动画
     *
     * @param bean 项目
     */
    private void playAnimation(final AllProListBean bean) {
        // bean.src is read as an [x, y] pair in the same coordinate space as getLocationInWindow.
        int[] startLocation = bean.src;
        // 创建动画
        final ImageView mImg = new ImageView(mContext);
        mImg.setImageResource(R.drawable.dot_shopping_car_red);
        mImg.setScaleType(ImageView.ScaleType.MATRIX);
        ((ViewGroup) getWindow().getDecorView()).addView(mImg);
        // 获取底部按钮的位置
        int[] endLocation = new int[2];
        // getLocationInWindow gives the icon's top-left corner, so endP adds half its width and
        // height to aim at its centre.
        mIvCarState.getLocationInWindow(endLocation);
        // 起点和终点
        final Point startP = new Point(startLocation[0], startLocation[1]);
        Point endP = new Point(endLocation[0] + mIvCarState.getWidth() / 2, endLocation[1] + mIvCarState.getHeight() / 2);
        //Y 轴顶部
        int x = (startP.x + endP.x) / 2;
        // The curve's control point sits 200 px above the start and 100 px left of the x midpoint.
        // For example, a start of (100, 800) and an end of (500, 1600) give a control point of
        // (200, 600).
        int y = startP.y - 200;
        final Point controllPoint = new Point(x - 100, y);
        //计算曲线
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new BesselEvaluator(controllPoint), startP, endP);
        // BesselEvaluator bends the path through controllPoint; the listeners below drive the
        // dot's movement and its removal.
        valueAnimator.start();

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //代表小球的实时坐标
                Point point = (Point) animation.getAnimatedValue();
                // Each frame places the dot at the evaluated point.
                mImg.setX(point.x);
                mImg.setY(point.y);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 结束动画
                ((ViewGroup) ((Activity) mContext).getWindow().getDecorView()).removeView(mImg);
                addSuccess(bean);
            }
        });

    }

    private void addSuccess(AllProListBean bean) {
        // The flag is set even when the id is already present, so the list page still shows the
        // project as added.
        bean.isAdded = true; // 选中状态
        for (int i = 0; i < mOrderProjects.size(); i++) {
            if (mOrderProjects.get(i).getId() == bean.getId()) {
                return; // 已在购物车中
            }
        }
        // 更新底部
        mOrderProjects.add(bean);
        updateShoppingCar();
        // Tells the list pages to redraw with the new added flag.
        EventBus.getDefault().post(new WMHEvent(WMHEvent.EVENT_ORDER_PROJECT_UPDATE));
    }

}
