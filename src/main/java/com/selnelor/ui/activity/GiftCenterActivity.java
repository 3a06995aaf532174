/*
 * Shows the gift center, made up of a title bar naming the current store, a two-page ViewPager
 * kept in step with a segment tab bar, and a drop-down popup that lists the active stores. Content
 * is built only when the active-store list is non-empty; otherwise a dialog closes the page. The
 * selected store is held twice: CurrentStore stores its index in the list, and the static
 * mCurrentstoreId stores its id. Picking a different store posts an EVENT_STRORE_CHANGE event
 * through EventTools and saves the id to PrefManager. StoreManager notifications make the activity
 * re-read that saved id to resync the index, so the activity registers in onCreate and unregisters
 * in onDestroy.
 */
package com.selnelor.ui.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.adapter.SpecialPriceViewPagerAdapter;
import com.selnelor.adapter.StoreListAdapter;
import com.selnelor.commonlib.base.BaseDialog;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.EventTools;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.commonlib.widget.SegmentTabLayout;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.ShadowPopupWindow;
import com.selnelor.utils.DurableUtils;
import com.selnelor.utils.PrefManager;
import com.selnelor.utils.S;
import com.selnelor.utils.StoreManager;

import java.util.ArrayList;

/**
 * 礼品中心的 界面
 */
public class GiftCenterActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener, SegmentTabLayout.OnTabSelectListener,
        ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<String>, StoreListAdapter.OnStoreHandlerListener, StoreManager.IStoreListener {
    private RelativeLayout mFl_title_container;
    private ViewPager mViewPager;
    private SegmentTabLayout mTabLayout;
    private ListView mStoreListView;
    private ShadowPopupWindow mPopupWindow;
    private TextView mTv_store_name;
    /**
     * Active stores loaded in initData; positions here match the popup list positions and the
     * CurrentStore index, which starts at -1 until initStore picks one.
     */
    private ArrayList<StoreEntity> mStoreEntitys;
    /**
     * Created together with the popup in initStoreList, so it is null until the title is first
     * tapped; onStoreChange checks for that.
     */
    private StoreListAdapter storeListAdapter;
    // 当前选择的门店
    private int CurrentStore = -1;
    /**
     * A single event object reused by every sendMsg call; its type and payload are overwritten
     * before each send.
     */
    private WMHEvent mEvent;
    // 当前门店ID
    public static long mCurrentstoreId;
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    // 为1时默认显示第二页
    private int TYPE;
    /**
     * Store chosen by initStore during initData; initViewPager reads its id into mCurrentstoreId,
     * so initData must run first.
     */
    StoreEntity storeEntity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<StoreEntity> activeStoreList = DurableUtils.getIntance().getActiveStoreList();
        // Without any active store the content view is never shown, and the dialog's sure, cancel
        // and dismiss callbacks all finish the activity.
        if (!S.isNotEmpty(activeStoreList)) {//无激活门店  不能进入此页面
            BaseDialog.showDialog(mContext, "注意", "无激活门店，暂不可使用礼品中心", "确定", "返回", new BaseDialog.DialogClick() {
                @Override
                public void onSure() {
                    finish();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {//对话框消失后 关闭页面
                    finish();
                }
            });
        } else {//有激活门店 可以进入此页面
            // Passes this activity as the InitUI callback, whose initUi finds the views and fills
            // in the store name and pages.
            showContentView(R.layout.activity_gift_center, GiftCenterActivity.this);

            initLoadingView();

            mEvent = new WMHEvent();

            // The listener is added only on this branch; onDestroy removes it again.
            StoreManager.addListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps StoreManager from calling onStoreChange on a destroyed activity.
        StoreManager.removeListener(this);
        WMHLog.e(TAG, "GiftCenterActivity----onDestroy");
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    @Override
    public void initUi() {
        ViewFinder find = new ViewFinder(GiftCenterActivity.this);

        mTabLayout = find.find(R.id.segment_tab_layout_gift);
        ImageView ivBackArrow = find.find(R.id.iv_back_arrow);
        TextView tvGiftTitileRight = find.find(R.id.tv_gift_titile_right);
        mFl_title_container = find.find(R.id.fl_title_container);

        mFl_title_container.setOnClickListener(this);
        ivBackArrow.setOnClickListener(this);
        tvGiftTitileRight.setOnClickListener(this);

        mViewPager = find.find(R.id.vp_content_gift);
        mTv_store_name = find.find(R.id.tv_store_name);

        // Order matters, because initViewPager reads TYPE and storeEntity, which initData sets.
        initData();
        initViewPager();
    }

    private void initData() {
        mStoreEntitys = DurableUtils.getIntance().getActiveStoreList();

        // The last saved store id decides the starting store; initStore treats -1 as nothing
        // saved.
        storeEntity = initStore(PrefManager.getInstance(UIUtils.getContext()).getNewlyStore());

        if (storeEntity == null) {
            return;
        }
        mTv_store_name.setText(storeEntity.getName() + "");

        // Only 1 opens the second page; a missing extra defaults to 0 and opens the first.
        TYPE = getIntent().getIntExtra("frist_parmas", 0);
    }

    /**
     * Returns the active store whose id equals newlyStore and records its index in CurrentStore,
     * falling back to the first store when no id is saved or none matches. For stored ids [7, 9]
     * and newlyStore 9 it returns the second store with CurrentStore 1; for newlyStore 5 the loop
     * ends with no match and index 0 is used. It relies on mStoreEntitys holding at least one
     * store.
     */
    private StoreEntity initStore(long newlyStore) {

        StoreEntity storeEntity = null;

        if (newlyStore != -1) {

            for (int i = 0; i < mStoreEntitys.size(); i++) {
                storeEntity = mStoreEntitys.get(i);
                long storeId = storeEntity.getStoreId();
                if (storeId == newlyStore) {
                    CurrentStore = i;
                    break;
                }
            }
            // CurrentStore still at -1 means no id matched, since only the break inside the loop
            // sets it.
            if (CurrentStore == -1) {
                storeEntity = mStoreEntitys.get(0);
                CurrentStore = 0;
            }
        } else {
            storeEntity = mStoreEntitys.get(0);
            CurrentStore = 0;
        }
        return storeEntity;
    }

    /**
     * 初始化ViewPager及其对应的adapter
     */
    private void initViewPager() {
        String[] stringArray = this.getResources().getStringArray(R.array.gift_pay_type);
        // The gift_pay_type array names the pages and also titles the tabs, so the pager and the
        // tab bar share one page count.
        SpecialPriceViewPagerAdapter adapter = new SpecialPriceViewPagerAdapter(getSupportFragmentManager(), stringArray, 2);
        mViewPager.setAdapter(adapter);
        //添加ViewPager滑动事件
        mViewPager.addOnPageChangeListener(this);
        //添加TabLayout的Tab监听事件
        mTabLayout.setOnTabSelectListener(this);
        // 初始化绑定数据
        mTabLayout.setTabData(stringArray);

        mViewPager.setCurrentItem(TYPE == 1 ? 1 : 0, true);

        // Seeds the static id that onItemClick compares against before posting a change.
        mCurrentstoreId = storeEntity.getStoreId();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_arrow:
                // 返回
                finish();
                break;
            case R.id.fl_title_container:
                // 显示门店列表
                showStoreList();
                break;
            case R.id.tv_gift_titile_right:
                // 显示记录
                BaseToast.showToast("记录界面...");
                break;
        }
    }

    /**
     * 当点击  标题头部的时候
     */
    private void showStoreList() {
        // The popup and its list are built on the first tap and reused; later taps toggle it open
        // or closed.
        if (null == mPopupWindow) {
            initStoreList(View.inflate(mContext, R.layout.window_store_list, null));
            int size = mStoreEntitys.size();
            // Caps the popup at four 45dp rows. With 6 stores the height is dip2px(180) and the
            // list scrolls; with 2 stores it wraps to fit.
            int height = size >= 4 ? DimenUtils.dip2px(mContext, 45 * 4) : ViewGroup.LayoutParams.WRAP_CONTENT;
            mPopupWindow = new ShadowPopupWindow(mStoreListView, ViewGroup.LayoutParams.MATCH_PARENT, height);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setAnimationStyle(R.style.DarkAnimation);
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            // Refreshes the highlighted row before each show, because onStoreChange or a pick may
            // have moved CurrentStore since the last display.
            storeListAdapter.setCurrentStore(CurrentStore);
            storeListAdapter.notifyDataSetChanged();
            // Configures the dim colour and position, then dims the area below the title container
            // while the drop-down is open.
            mPopupWindow.setDarkStyle(-1);
            mPopupWindow.setDarkColor(Color.parseColor("#a0000000"));
            mPopupWindow.resetDarkPosition();
            mPopupWindow.darkBelow(mFl_title_container);
            mPopupWindow.showAsDropDown(mFl_title_container);
            // Scrolls the list so the selected store is in view.
            if (CurrentStore != -1) mStoreListView.setSelection(CurrentStore);
        }
    }

    /**
     * 初始化门店列表
     *
     * @param contentView
     */
    private void initStoreList(View contentView) {
        mStoreListView = (ListView) contentView.findViewById(R.id.list_view_store);
        storeListAdapter = new StoreListAdapter(mContext, mStoreEntitys);
        storeListAdapter.setOnStoreListener(this);
        storeListAdapter.setCurrentStore(CurrentStore);

        mStoreListView.setOnItemClickListener(this);
        mStoreListView.setAdapter(storeListAdapter);
    }

    @Override
    public Loader<String> onCreateLoader(int i, Bundle bundle) {
        return null;
    }


    @Override
    public void onLoadFinished(Loader<String> loader, String data) {

    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The title text and CurrentStore update on every pick. The event and the saved preference
        // change only when the id differs, so reselecting the current store posts nothing.
        mPopupWindow.dismiss();
        StoreEntity storeEntity = mStoreEntitys.get(position);
        mTv_store_name.setText(storeEntity.getName() + "");
        long storeId = storeEntity.getStoreId();
        CurrentStore = position;

        // 与当前门店ID不一样才需要派发
        if (mCurrentstoreId != storeId) {
            mCurrentstoreId = storeId;
            // 分发切换门店的消息
            sendMsg(WMHEvent.EVENT_STRORE_CHANGE, mCurrentstoreId);
            // 保存最新的门店
            PrefManager.getInstance(UIUtils.getContext()).saveNewlyStore(mCurrentstoreId);
        }
    }

    /**
     * Fills the shared mEvent and posts it, with the long store id as the payload.
     */
    private void sendMsg(int eventType, long object) {
        mEvent.setObject(object);
        mEvent.setEventType(eventType);
        EventTools.sendEvent(mEvent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // onPageSelected and onTabSelect both set the tab and the page, keeping the two in step
        // whichever one the user moved.
        mTabLayout.setCurrentTab(position);
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelect(int position) {
        mTabLayout.setCurrentTab(position);
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onStoreChange() {
        // Re-reads the saved id instead of receiving it; -1 means nothing is saved, and the
        // selection is left alone.
        long newlyStore = PrefManager.getInstance(UIUtils.getContext()).getNewlyStore();
        if (newlyStore == -1) return;
        int select = CurrentStore;
        // Once the popup exists, the adapter's select supplies the index; before that, a linear
        // search over mStoreEntitys finds it, and with no match CurrentStore keeps its old value.
        if (storeListAdapter != null) {
            select = storeListAdapter.select(newlyStore);
        } else {
            for (int i = 0; i < mStoreEntitys.size(); i++) {
                if (mStoreEntitys.get(i).getStoreId() == newlyStore) {
                    select = i;
                    break;
                }
            }
        }
        CurrentStore = select;
        WMHLog.e(TAG, "GiftCenterActivity----onStoreChange");
    }

    @Override
    public void onStoreActive(int code) {

    }
}
