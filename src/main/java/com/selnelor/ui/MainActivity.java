/*
 * Hosts the app's four-tab main screen: a ViewPager filled by MainFragmentAdapter, a bottom bar of
 * four clickable layouts that switch pages, and a title and toolbar that are restyled on each page
 * change through onPageSelected. On creation it first checks the launch intent and may send the
 * user to LoginActivity instead. Otherwise it builds the views, starts the cache-cleaning and
 * start-report services, and schedules a delayed permission request. The discount-tab filter
 * button depends on two counts pushed in through setSotreSize and setActivitySize, and the store
 * chosen in StoreSelectActivity is held in mFilterStore for other code to read or clear.
 */
package com.selnelor.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.service.AppStartReportService;
import com.selnelor.service.CacheManagerService;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.MainFragmentAdapter;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.PathUtils;
import com.selnelor.utils.PermissionUtil;

import java.util.ArrayList;

public class MainActivity extends WmhActivity implements OnClickListener, OnPageChangeListener
{
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Page positions in mContentViewPager. Clicks, setTitleByPos and setToolbarState all map these
     * same four values, so the adapter's page order has to match them.
     */
    public static final int TAB_INDEX_MAIN_PAGE = 0;
    public static final int TAB_INDEX_MAIN_STORE = 1;
    public static final int TAB_INDEX_MAIN_DISCOUNT = 2;
    public static final int TAB_INDEX_MAIN_MINE = 3;

    /**
     * Also used as the offscreen page limit. With only 4 pages, at most 3 neighbours lie on either
     * side, so a limit of 4 keeps every page retained.
     */
    public static final int TAB_COUNT = 4;

    private TextView mTitleText;
    private ImageButton mLeftActionBtn;
    private ImageView mMainDiscountfilter;
    private LinearLayout mMainPageBtn;
    private LinearLayout mStoreBtn;
    private LinearLayout mDiscountBtn;
    private LinearLayout mMineBtn;

    private ImageView mMainPageImage;
    private ImageView mStoreImage;
    private ImageView mDiscountImage;
    private ImageView mMineImage;

    private TextView mMainPageText;
    private TextView mStoreText;
    private TextView mDiscountText;
    private TextView mMineText;

    private ViewPager mContentViewPager;

    private MainFragmentAdapter mFragmentAdapter;
    private FragmentManager mFragmentManager;

    /**
     * Store picked in StoreSelectActivity. It is set in onActivityResult on RESULT_OK and sent
     * back into the next selection. It is null until a store is picked, or after clearStoreFilter.
     */
    private StoreEntity mFilterStore;

    /**
     * Handler on the main looper that delays mRequestPermissionRunnable. It stays null when
     * onCreate returns early for the login redirect, which is why onDestroy checks it for null.
     */
    private Handler mHandler;
    private Runnable mRequestPermissionRunnable;

    /**
     * Passed to CacheManagerService as the clean_day extra.
     */
    private final int LOG_CLEAN_DAYS = 4;
    private final int ACTIVITY_FILTER_SIZE = 5;

    /**
     * Counts reported through setSotreSize and setActivitySize. Together they decide the discount
     * filter button, which is shown only when there is more than 1 store and there are more than 5
     * activities.
     */
    private int mStoreSize = 0;
    private int mActivitySize = 0;

    // 退出时间
    private long exitTime = 0;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A START_MAIN_NOTIFY launch clears the saved login state and hands off to LoginActivity.
        // Returning before setContentView means no views, handler, services or permission request
        // are set up for this instance.
        if (null != getIntent()) {
            int startState = getIntent().getIntExtra("start_main_state", -1);
            // 登录状态失效, 返回登录页面
            if (SelneLor.START_MAIN_NOTIFY == startState) {
                PrefManager.getInstance(getApplicationContext()).saveLoginState(false);
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                intent.putExtra("login_state", SelneLor.LOGIN_STATE_ACCOUNT_CHANGED);
                startActivity(intent);
                finish();
                return;
            }
        }

        setContentView(R.layout.main_content);

        // Bound to the main looper so the delayed runnable runs on the UI thread, where it shows a
        // Toast and requests permissions.
        mHandler = new Handler(getMainLooper());

        mTitleText = (TextView) findViewById(R.id.main_title_text);

        mLeftActionBtn = (ImageButton) findViewById(R.id.main_left_action_btn);
        mLeftActionBtn.setOnClickListener(this);

        // The left action button is wired to onClick but kept invisible, and its click case does
        // nothing.
        mLeftActionBtn.setVisibility(View.INVISIBLE);

        mMainDiscountfilter = (ImageButton) findViewById(R.id.main_discount_filter);
        mMainDiscountfilter.setOnClickListener(this);

        // The filter button starts hidden. Only setToolbarState, setSotreSize and setActivitySize
        // can show it, and only while the discount page is current.
        setFilterBtnVisible(false);

        mMainPageBtn = (LinearLayout) findViewById(R.id.main_page_layout);
        mMainPageBtn.setOnClickListener(this);

        mStoreBtn = (LinearLayout) findViewById(R.id.main_store_layout);
        mStoreBtn.setOnClickListener(this);

        mDiscountBtn = (LinearLayout) findViewById(R.id.main_discount_layout);
        mDiscountBtn.setOnClickListener(this);

        mMineBtn = (LinearLayout) findViewById(R.id.main_mine_layout);
        mMineBtn.setOnClickListener(this);

        mMainPageImage = (ImageView) findViewById(R.id.main_page_btn);
        mStoreImage = (ImageView) findViewById(R.id.main_store_btn);
        mDiscountImage = (ImageView) findViewById(R.id.main_discount_btn);
        mMineImage = (ImageView) findViewById(R.id.main_mine_btn);

        mMainPageText = (TextView) findViewById(R.id.main_page_text);
        mStoreText = (TextView) findViewById(R.id.main_store_text);
        mDiscountText = (TextView) findViewById(R.id.main_discount_text);
        mMineText = (TextView) findViewById(R.id.main_mine_text);

        mContentViewPager = (ViewPager) findViewById(R.id.main_content_pager);
        mContentViewPager.addOnPageChangeListener(this);
        mContentViewPager.setDrawingCacheQuality(4);

        mFragmentManager = getSupportFragmentManager();
        mFragmentAdapter = new MainFragmentAdapter(mFragmentManager);
        mContentViewPager.setAdapter(mFragmentAdapter);
        mContentViewPager.setOffscreenPageLimit(TAB_COUNT);
        mContentViewPager.setCurrentItem(TAB_INDEX_MAIN_PAGE);
        // Setting page 0 while the pager is already on page 0 is not relied on to reach
        // onPageSelected, so the title is set directly here. setToolbarState is not called for
        // this first page.
        setTitleByPos(mContentViewPager.getCurrentItem());

        // 在主页面加载的时候, 做一次日志的自动清理
        cleanLogAndApk();

        // Starts AppStartReportService with the APP_START command each time onCreate gets this
        // far.
        appStartReport();

        // Runs one second after onCreate when storage access is missing. It may first show a
        // rationale toast, then asks in one batch for every entry of PERMISSIONS_ALL not yet held,
        // under request code 501, which onRequestPermissionsResult handles.
        mRequestPermissionRunnable = new Runnable()
        {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void run()
            {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Toast.makeText(MainActivity.this,
                        R.string.permission_main_storage_notice,
                        Toast.LENGTH_SHORT).show();
                }

                ArrayList<String> requestPermissions = new ArrayList<String>();
                for (String perssion : PERMISSIONS_ALL) {
                    if (!PermissionUtil.hasSelfPermission(MainActivity.this, perssion)) {
                        requestPermissions.add(perssion);
                    }
                }
                // Nothing is requested if every permission was granted during the delay.
                if (!requestPermissions.isEmpty()) {
                    String[] permisionsArray = new String[requestPermissions.size()];
                    requestPermissions.toArray(permisionsArray);
                    requestPermissions(permisionsArray, 501);
                }
            }

        };
        requestPermissions();
    }

    /**
     * Checks only PERMISSIONS_STORAGE. If that is held, the runnable is never posted, even when
     * other entries of PERMISSIONS_ALL are missing.
     */
    private void requestPermissions()
    {
        if (!PermissionUtil.hasSelfPermission(this,
            PERMISSIONS_STORAGE)) {
            mHandler.postDelayed(mRequestPermissionRunnable, 1000);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (null != mHandler) {
            // Drops the pending runnable so it cannot fire after the activity is destroyed.
            mHandler.removeCallbacks(mRequestPermissionRunnable);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode) {
            case 501: {
                // An empty result array means the request was interrupted, and nothing is shown.
                if (grantResults.length == 0) {
                    break;
                }
                // Only the first result is read, which belongs to the first missing permission in
                // PERMISSIONS_ALL order. For example, requesting {A, B} with A granted and B
                // denied shows the granted toast.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this,
                        R.string.permision_available_storage,
                        Toast.LENGTH_SHORT).show();
                } else {
                    // On denial, the notice text and the same request code 501 are handed to
                    // showRequestPermissionsDlg.
                    showRequestPermissionsDlg(
                        getString(R.string.permissions_dlg_main_storage_notice),
                        501);
                }
                break;
            }
            default:
                // Other request codes are passed to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onClick(View v)
    {
        // Each bottom-bar layout only moves the pager. Restyling, titles and the filter button
        // follow from onPageSelected.
        switch (v.getId()) {
            case R.id.main_left_action_btn:
                break;

            case R.id.main_discount_filter: {
                // Opens the store picker; its result comes back in onActivityResult under
                // REQ_CODE_STORE_SELECT.
                startStoreSelectAct();
            }
                break;

            case R.id.main_page_layout: {
                mContentViewPager.setCurrentItem(TAB_INDEX_MAIN_PAGE);
                break;
            }

            case R.id.main_store_layout: {
                mContentViewPager.setCurrentItem(TAB_INDEX_MAIN_STORE);
                break;
            }

            case R.id.main_discount_layout: {
                mContentViewPager.setCurrentItem(TAB_INDEX_MAIN_DISCOUNT);
                break;
            }

            case R.id.main_mine_layout: {
                mContentViewPager.setCurrentItem(TAB_INDEX_MAIN_MINE);
                break;
            }

            default:
                break;
        }
    }

    /**
     * 设置搜索店铺
     * 
     * @param size
     */
    public void setSotreSize(int size)
    {
        // Visibility is re-evaluated only while the discount page is showing. On other pages the
        // count is just stored and applied when setToolbarState later selects that page. For
        // example, 3 stores with 6 activities shows the button, and 3 stores with 5 activities
        // hides it.
        mStoreSize = size;
        if (mContentViewPager != null) {
            if (TAB_INDEX_MAIN_DISCOUNT == mContentViewPager.getCurrentItem()) {
                if (mStoreSize > 1 && mActivitySize > 5) {
                    setFilterBtnVisible(true);
                } else {
                    setFilterBtnVisible(false);
                }
            }
        } else {
            // Reached when the setter is called before the pager exists, for example after the
            // early login redirect in onCreate.
            MyLog.i(TAG, "====setSotreSize=======mContentViewPager is null========"+size);
        }
    }

    /**
     * 设置搜索活动
     * 
     * @param size
     */
    public void setActivitySize(int size)
    {
        // Same rule as setSotreSize, re-evaluated with the new activity count and the stored store
        // count.
        mActivitySize = size;
        if (mContentViewPager != null) {
            if (TAB_INDEX_MAIN_DISCOUNT == mContentViewPager.getCurrentItem()) {
                if (mStoreSize > 1 && mActivitySize > 5) {
                    setFilterBtnVisible(true);
                } else {
                    setFilterBtnVisible(false);
                }
            }
        } else {
            MyLog.i(TAG, "====setActivitySize=======mContentViewPager is null========"+size);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Log.d(TAG, "==========onNewIntent========");

        // Applies the same login-expired handling as onCreate to an already-running instance. A
        // START_MAIN_MESSAGE launch is only logged.
        if (null != intent) {
            int startState = intent.getIntExtra("start_main_state", -1);
            if (SelneLor.START_MAIN_NOTIFY == startState) {
                PrefManager.getInstance(getApplicationContext()).saveLoginState(false);
                Intent data = new Intent();
                data.setClass(this, LoginActivity.class);
                data.putExtra("login_state", SelneLor.LOGIN_STATE_ACCOUNT_CHANGED);
                startActivity(data);
                finish();

            } else if (SelneLor.START_MAIN_MESSAGE == startState) {
                Log.d(TAG, "==========onNewIntent====START_MAIN_MESSAGE====");
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {

    }

    @Override
    public void onPageScrolled(int pos, float arg1, int arg2)
    {

    }

    @Override
    public void onPageSelected(int pos)
    {
        // Order: the toolbar and filter button first, then the title, then the selected page's own
        // onPageSelected hook obtained from the adapter.
        setToolbarState(pos);
        setTitleByPos(pos);
        mFragmentAdapter.getItem(pos).onPageSelected();
    }

    private void setTitleByPos(int pos)
    {
        // Positions outside the four tabs fall back to the app name.
        int resId = R.string.app_name;
        switch (pos) {
            case TAB_INDEX_MAIN_PAGE:
                resId = R.string.app_name;
                break;

            case TAB_INDEX_MAIN_STORE:
                resId = R.string.main_store_title;
                break;

            case TAB_INDEX_MAIN_DISCOUNT:
                resId = R.string.main_discount_title;
                break;

            case TAB_INDEX_MAIN_MINE:
                resId = R.string.main_mine_title;
                break;

            default:
                break;
        }

        mTitleText.setText(resId);
    }

    @SuppressLint("ResourceAsColor")
    private void setToolbarState(int pos)
    {
        // Each case highlights the chosen tab with the logo colour and its click icon, resets the
        // other three tabs to their defaults, and sets the filter button. Only the discount case
        // can show the button, using the stored counts.
        switch (pos) {
            case TAB_INDEX_MAIN_PAGE:
                mMainPageText.setTextColor(getResources().getColor(R.color.logo));
                mMineText.setTextColor(getResources().getColor(R.color.main_toolbar_text_default));
                mStoreText.setTextColor(getResources().getColor(R.color.main_toolbar_text_default));
                mDiscountText.setTextColor(getResources().getColor(R.color.main_toolbar_text_default));

                mMainPageImage.setImageResource(R.drawable.toolbar_page_click);
                mStoreImage.setImageResource(R.drawable.toolbar_store_bg);
                mDiscountImage.setImageResource(R.drawable.toolbar_discount_bg);
                mMineImage.setImageResource(R.drawable.toolbar_mine_bg);

                setFilterBtnVisible(false);
                break;

            case TAB_INDEX_MAIN_STORE:
                mStoreText.setTextColor(getResources().getColor(R.color.logo));
                mMainPageText.setTextColor(getResources().getColor(R.color.main_toolbar_text_default));
                mMineText.setTextColor(getResources().getColor(R.color.main_toolbar_text_default));
                mDiscountText.setTextColor(getResources().getColor(R.color.main_toolbar_text_default));

                mStoreImage.setImageResource(R.drawable.toolbar_store_click);
                mMainPageImage.setImageResource(R.drawable.toolbar_page_bg);
                mDiscountImage.setImageResource(R.drawable.toolbar_discount_bg);
                mMineImage.setImageResource(R.drawable.toolbar_mine_bg);

                setFilterBtnVisible(false);
                break;

            case TAB_INDEX_MAIN_DISCOUNT:
                mDiscountText.setTextColor(getResources().getColor(R.color.logo));
                mMainPageText.setTextColor(getResources().getColor(R.color.main_toolbar_text_default));
                mStoreText.setTextColor(getResources().getColor(R.color.main_toolbar_text_default));
                mMineText.setTextColor(getResources().getColor(R.color.main_toolbar_text_default));

                mDiscountImage.setImageResource(R.drawable.toolbar_discount_click);
                mMainPageImage.setImageResource(R.drawable.toolbar_page_bg);
                mStoreImage.setImageResource(R.drawable.toolbar_store_bg);
                mMineImage.setImageResource(R.drawable.toolbar_mine_bg);

                if (mStoreSize > 1 && mActivitySize > 5) {
                    setFilterBtnVisible(true);
                } else {
                    setFilterBtnVisible(false);
                }
                break;

            case TAB_INDEX_MAIN_MINE:
                mMineText.setTextColor(getResources().getColor(R.color.logo));
                mMainPageText.setTextColor(getResources().getColor(R.color.main_toolbar_text_default));
                mStoreText.setTextColor(getResources().getColor(R.color.main_toolbar_text_default));
                mDiscountText.setTextColor(getResources().getColor(R.color.main_toolbar_text_default));

                mMineImage.setImageResource(R.drawable.toolbar_mine_click);
                mMainPageImage.setImageResource(R.drawable.toolbar_page_bg);
                mStoreImage.setImageResource(R.drawable.toolbar_store_bg);
                mDiscountImage.setImageResource(R.drawable.toolbar_discount_bg);

                setFilterBtnVisible(false);
                mContentViewPager.setOffscreenPageLimit(TAB_COUNT);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;
        // Back needs two presses within 2000 ms to finish. Because exitTime starts at 0, the first
        // press always shows the notice and records the time. A second press 1500 ms later
        // finishes the activity, while one 2500 ms later shows the notice again. Other keys go to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showMsg(R.string.exit_notice);
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void showMsg(int resId)
    {
        // Resolves the string resource and shows it as a short toast through the String overload.
        showMsg(getString(resId));
    }

    @Override
    public void showMsg(String msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 设置过滤按钮的可见性
     * 
     * @param isVisible
     */
    private void setFilterBtnVisible(boolean isVisible)
    {
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        if (isVisible) {
            mMainDiscountfilter.setVisibility(View.VISIBLE);
        } else {
            mMainDiscountfilter.setVisibility(View.GONE);
        }
    }

    private void startStoreSelectAct()
    {
        Intent intent = new Intent();
        // The current filter is attached only when one is set, so the picker receives no
        // store_data extra before the first pick.
        if (null != mFilterStore) {
            intent.putExtra("store_data", mFilterStore);
        }
        intent.putExtra("select_from", StoreSelectActivity.FROM_ACTIVITY);

        intent.setClass(this, StoreSelectActivity.class);
        startActivityForResult(intent, SelneLor.REQ_CODE_STORE_SELECT);
    }

    /**
     * Read by other code to apply the chosen store. It returns null when none was picked or after
     * clearStoreFilter.
     */
    public StoreEntity getFilterStore()
    {
        return mFilterStore;
    }

    public void clearStoreFilter()
    {
        // Only resets the field, so the next picker launch gets no preselected store.
        mFilterStore = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(TAG, "onActivityResult : " + requestCode + ","+resultCode);
        switch (requestCode) {
            case SelneLor.REQ_CODE_STORE_SELECT: {
                // Only RESULT_OK replaces the filter, so a cancelled picker keeps the previous
                // store.
                if (RESULT_OK == resultCode) {
                    mFilterStore = (StoreEntity) data.getParcelableExtra("store_data");
                    Log.d(TAG, "onActivityResult : store="+mFilterStore);
                }
                break;
            }
            default:
                // Other request codes are passed to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void cleanLogAndApk()
    {
        // setClass makes the intent explicit, so CacheManagerService is started by class. It
        // receives the clean-log command, the log path, the APK root and LOG_CLEAN_DAYS.
        Intent intent = new Intent("com.selnelor.service.CacheManager");
        intent.setClass(this, CacheManagerService.class);
        intent.putExtra("command", CacheManagerService.CMD_CLEAN_LOG);
        intent.putExtra("dir", PathUtils.getLogPath());
        intent.putExtra("apk", PathUtils.getApkRoot());
        intent.putExtra("clean_day", LOG_CLEAN_DAYS);
        startService(intent);
    }

    private void appStartReport()
    {
        // Explicitly starts AppStartReportService with APP_START under the cmd key.
        Intent intent = new Intent("com.selnelor.service.AppStartReport");
        intent.setClass(this, AppStartReportService.class);
        intent.putExtra("cmd", AppStartReportService.APP_START);
        startService(intent);
    }
}
