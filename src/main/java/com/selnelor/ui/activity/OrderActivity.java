/*
 * Runs a booking form in which the user picks a store, one or more projects, a technician and a
 * time, adds remarks, and submits. Every network step goes through a support loader, and
 * onLoadFinished dispatches on the loader id and destroys each loader once it finishes. The form
 * layout is inflated only after a store is known, either from the launch bundle or from a
 * default-store or store-list load. Choices depend on one another: changing the store, the
 * projects or the technician clears the choices after it and disables the submit button until a
 * time is confirmed again.
 */
package com.selnelor.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selnelor.R;
import com.selnelor.commonlib.base.BaseDialog;
import com.selnelor.commonlib.base.SelneLorApp;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.AllProListBean;
import com.selnelor.entity.OrderLastOnce;
import com.selnelor.entity.goods.ProjectEntity;
import com.selnelor.entity.response.TechnicianTimeRes;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.entity.store.TechnicianEntity;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.OrderInitLoader;
import com.selnelor.loader.StoreLoader;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.dialog.OrderTimeDialog;
import com.selnelor.ui.widget.dialog.SelectTechnicianDialog;
import com.selnelor.ui.widget.picker.OptionPicker;
import com.selnelor.utils.S;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, remark edits, loader callbacks, the technician and
 * time dialogs, and the error view's retry tap.
 */
public class OrderActivity extends BaseActivity implements IBaseView.InitUI,
        View.OnClickListener, TextWatcher,
        LoaderManager.LoaderCallbacks<String>, SelectTechnicianDialog.OnTechListener, OrderTimeDialog.OnTimeListener,
        BaseActivity.BtnErrorClickListenr {

    /**
     * This id is checked in onCreateLoader and onLoadFinished like the LoaderId constants. It is
     * the only id served by OrderInitLoader; every other id gets a StoreLoader.
     */
    private static final int LOADER_LASE_ONCE = 100010;
    /**
     * Request code for OrderProjectActivity, matched in onActivityResult.
     */
    private static final int REQ_CODE_ORDER_PROJECT_BACK = 1;
    /**
     * These views are assigned in initUi, so they are usable only once showContentView has
     * inflated activity_order.
     */
    private TextView mTvSelectStore;
    private TextView mTvSelectProject;
    private TextView mTvSelectTechnician;
    private TextView mTvSelectTime;
    private Switch mSwCallAdvance;
    private EditText mEtRemarksContent;
    private TextView mTvRemarksLimit;
    private TextView mTvOrderSubmit;

    /**
     * Stays null until LOADER_STORE_ORDER returns. optStore uses null to decide whether to load
     * the list or open the picker.
     */
    private ArrayList<StoreEntity> mStoreList;
    /**
     * Selected projects. They can come from the launch bundle, from OrderProjectActivity or from
     * the LOADER_LASE_ONCE response, and are sent with the technician and submit loaders.
     */
    private ArrayList<AllProListBean> mOrderProjects;
    /**
     * Cached technicians for the current store and projects. Null forces optTechnician to reload
     * them, which is why the store and project resets set it to null.
     */
    private ArrayList<TechnicianEntity> mTechnicianList;

    /**
     * Set in initUi. onDestroy checks it so it never touches views that were never bound.
     */
    private boolean isContentInflated;
    /**
     * Decides the exit after a successful submit: a result code back to the caller, or opening the
     * order record screen.
     */
    private boolean isAgainOrder;

    private StoreEntity mStoreEntity;
    private TechnicianEntity mSelectedTechEntity;
    private int type = 0;
    /**
     * Set only from the launch bundle's technician and passed to SelectTechnicianDialog.
     */
    private long selectedTechnicianId;
    /**
     * A non-null value means a time has been confirmed. changeT uses this to decide whether a
     * technician change must clear the time.
     */
    private String mCheckTime;
    /**
     * order and old are filled only by onTimeConfirm and forwarded unchanged in the submit bundle.
     */
    private String order;
    private String old;
    /**
     * Tab index in the technician dialog, kept so the dialog reopens on the same tab.
     */
    private int mCurrPageIndex;
    private Dialog mTipsDialog;
    /**
     * Static, so it outlives this instance. It blocks store changes and is cleared on submit or on
     * the back arrow.
     */
    public static boolean fromShowDetailActivity=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEmptyView();
        initErrorView(this);
        setTitleView(initTitleBar());
        if(type == 0) {
            // The content is not inflated here. getAgainOrderData either inflates it from the
            // bundle or starts a store load whose result inflates it.
            getAgainOrderData();
        }else {
            getAgainOrderData();
        }
    }

    /**
     * Reads the "data" bundle extra used for booking again. Whether that bundle is present sets
     * isAgainOrder and chooses between bundle data and a default-store load.
     */
    private void getAgainOrderData() {
        Bundle data=getIntent().getBundleExtra("data");
        if (data!= null) {
            mStoreEntity = data.getParcelable("extra_key_again_order_store");
            mSelectedTechEntity=data.getParcelable("extra_key_again_tech");
            // Projects arrive as ProjectEntity and are turned into AllProListBean (id, name,
            // price), the type the rest of the form uses.
            ArrayList<ProjectEntity> projectEntities =data.getParcelableArrayList("extra_key_again_order_project");
            if(mSelectedTechEntity!=null) {
                selectedTechnicianId = mSelectedTechEntity.getId();
            }
            // The list is created lazily and appended to, so any projects already held are kept.
            if (null != projectEntities && !projectEntities.isEmpty()) {
                if (mOrderProjects == null) {
                    mOrderProjects = new ArrayList<>();
                }
                for (ProjectEntity projectEntity : projectEntities) {
                    AllProListBean allProListBean = new AllProListBean(projectEntity.getId(), projectEntity.getProjectName(),projectEntity.getProjectPrice());
                    mOrderProjects.add(allProListBean);
                }
            }
            if (mStoreEntity != null) {
                // Inflating triggers initUi, which shows the technician and project names read
                // above. That is why the bundle is read before inflation. mTvSelectStore is only
                // bound after this call.
                showContentView(R.layout.activity_order, this);
                mTvSelectStore.setText(mStoreEntity.getName());
            }
            isAgainOrder = true;
        }else {
            isAgainOrder = false;
            // Without a bundle the default store is loaded. Its result inflates the form, or falls
            // back to the store list.
            initStoreLoader(0);
        }
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    /**
     * Builds the title bar. The back arrow and the right-hand text both route to onClick by id:
     * the arrow finishes the screen and the text opens the order records.
     */
    private View initTitleBar() {
        View view = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView pageBackArrow = (ImageView) view.findViewById(R.id.page_back_arrow);
        TextView tvRightText = (TextView) view.findViewById(R.id.tv_right_text);
        TextView tvTitleName = (TextView) view.findViewById(R.id.tv_title_name);
        tvTitleName.setText("预约");
        tvRightText.setVisibility(View.VISIBLE);
        tvRightText.setText("记录");
        pageBackArrow.setOnClickListener(this);
        tvRightText.setOnClickListener(this);
        return view;
    }

    @Override
    public void initUi() {
        // Clicks are attached to the row ids (tv_select_store and the like), while the *_order
        // text views only display the chosen values.
        ViewFinder viewFinder=new ViewFinder(this);
        mTvSelectStore = (TextView)viewFinder.find(R.id.tv_select_store_order);
        mTvSelectProject = (TextView)viewFinder.find(R.id.tv_select_project_order);
        mTvSelectTechnician = (TextView)viewFinder.find(R.id.tv_select_technician_order);
        mTvSelectTime = (TextView)viewFinder.find(R.id.tv_select_time_order);
        mSwCallAdvance = (Switch)viewFinder.find(R.id.sw_call_advance_order);
        mEtRemarksContent = (EditText)viewFinder.find(R.id.et_remarks_content);
        mTvRemarksLimit = (TextView)viewFinder.find(R.id.tv_remarks_limits);
        mTvOrderSubmit = (TextView)viewFinder.find(R.id.tv_order_submit);
        viewFinder.find(R.id.tv_select_store).setOnClickListener(this);
        viewFinder.find(R.id.tv_select_project).setOnClickListener(this);
        viewFinder.find(R.id.tv_select_technician).setOnClickListener(this);
        viewFinder.find(R.id.tv_select_time).setOnClickListener(this);
        mTvOrderSubmit.setOnClickListener(this);
        mEtRemarksContent.addTextChangedListener(this);
        isContentInflated = true;
        // Applies the technician and projects gathered before the layout existed.
        showTechEntityName();
        ShowProListName();
    }
    private void showTechEntityName() {
        if (null==mSelectedTechEntity) {
            return;
        }
        mTvSelectTechnician.setText(mSelectedTechEntity.getName());
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_store:
                if(fromShowDetailActivity){//true代表预约详情过来的跳转，不允许选择门店
                    return;
                }
                optStore();
                break;
            case R.id.tv_select_project:
                optProject();
                break;
            case R.id.tv_select_technician:
                optTechnician();
                break;
            case R.id.tv_select_time:
                optOrderTime();
                break;
            case R.id.tv_order_submit:
                submitOrder();
                // The flag is cleared as soon as submitting starts, before the result arrives.
                fromShowDetailActivity=false;
                break;
            case R.id.tv_right_text:
                lookOrderRecord();
                break;
            case R.id.page_back_arrow:
                finish();
                fromShowDetailActivity=false;
                break;
        }
    }

    private void lookOrderRecord() {
        Intent intent = new Intent(this, OrderRecordActivity.class);
        startActivity(intent);
    }

    /**
     * The form is not checked here. The submit button becomes enabled only through onTimeConfirm
     * with a non-empty time, and every reset disables it again.
     */
    private void submitOrder() {
        showLoadingDialog(false);

        Bundle bundle = new Bundle();
        bundle.putLong("extra_key_store_id",mStoreEntity.getStoreId());
        bundle.putParcelableArrayList("extra_key_order_project",mOrderProjects);
        // -1 stands for "no technician chosen", because a Bundle long cannot hold null.
        bundle.putLong("extra_key_tech_id",mSelectedTechEntity == null ? -1 : mSelectedTechEntity.getId());
        bundle.putString("extra_key_order_time",mCheckTime);
        String content = mEtRemarksContent.getText().toString().trim();
        // The remarks key is added only for non-blank text after trimming, so whitespace-only
        // remarks are left out entirely.
        if (!TextUtils.isEmpty(content)) {
            bundle.putString("extra_key_order_remarks",content);
        }
        bundle.putBoolean("extra_key_order_notice",mSwCallAdvance.isChecked());
        bundle.putString("extra_key_order_time_state",order);
        bundle.putString("extra_key_order_old_time_state",old);

        // initLoader reuses an existing loader with the same id and ignores new args.
        // onLoadFinished destroys the loader, so every later submit builds a fresh one from this
        // bundle.
        getSupportLoaderManager().initLoader(LoaderId.LOADER_SUBMIT_ORDER, bundle, this);
    }

    private void optProject() {
        Intent intent = new Intent(this,OrderProjectActivity.class);
        if (mOrderProjects == null) {
            // The list is created so the extra is never null for OrderProjectActivity, whose
            // result is handled in onActivityResult.
            mOrderProjects = new ArrayList<AllProListBean>();
        }
        intent.putExtra("store_data",mStoreEntity);
        intent.putParcelableArrayListExtra("extra_key_order_project",mOrderProjects);
        startActivityForResult(intent, REQ_CODE_ORDER_PROJECT_BACK);
    }

    private void optOrderTime() {
        showLoadingDialog();
        // With no technician there is nothing to load. The time dialog opens after 50 ms with no
        // technician times and showRecommend 0, and the loading dialog is dismissed there instead
        // of in onLoadFinished.
        if (null==mSelectedTechEntity) {
            SelneLorApp.postTaskDelayed(new Runnable() {
                @Override
                public void run() {
                    showTechTimeDialog(null,0);
                    dismissLoadingDialog();
                }
            },50);
        }else {
            Bundle bundle = new Bundle();
            bundle.putLong("extra_key_store_id", mStoreEntity.getStoreId());
            bundle.putLong("extra_key_tech_id", mSelectedTechEntity.getId());
            // The technician's times are returned to onLoadFinished, which picks showRecommend 1
            // or 2.
            getSupportLoaderManager().initLoader(LoaderId.LOADER_TIME_ORDER, bundle, this);
        }
    }

    private void optTechnician() {
        // The technician list depends on both the store and the projects, so the cache is used
        // only while no store or project change has set it to null.
        if (null==mTechnicianList) {
            showLoadingDialog();
            Bundle bundle = new Bundle();
            bundle.putLong("extra_key_store_id", mStoreEntity.getStoreId());
            bundle.putParcelableArrayList("extra_key_order_project", mOrderProjects);
            getSupportLoaderManager().initLoader(LoaderId.LOADER_TECHNICIAN_ORDER, bundle, this);
        } else {
            hideSoftInput(mTvSelectTechnician);
            showTechDialog();
        }
    }

    /**
     * Picker row to preselect. It is updated on each pick and when the loaded list is matched
     * against the current store.
     */
    private int mLastIndex;
    /**
     * @param listDisplay 0 loads a single store, any other value loads the store list
     */
    private void initStoreLoader(int listDisplay) {
        showLoadingDialog();
        if (0==listDisplay) {
            getSupportLoaderManager().initLoader(LoaderId.LOADER_DEFAULT_STORE_ORDER, null, this);
        }else {
            Bundle bundle = new Bundle();
            bundle.putInt("store_list_display", 0);
            getSupportLoaderManager().initLoader(LoaderId.LOADER_STORE_ORDER, bundle, this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The counter is refreshed only while the length is at most 20. For example, typing a 21st
     * character leaves the label at "20/20".
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length = s.length();
        if (length<=20) {
            mTvRemarksLimit.setText(s.length()+"/20");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * On the first tap mStoreList is null, so the list is loaded instead. Its handler finds the
     * current store's index, sets mLastIndex and calls back here, which opens the picker
     * preselected on that store.
     */
    private void optStore() {
        if (null == mStoreList) {
            initStoreLoader(-1);
            return;
        }
        String[] mCities = new String[mStoreList.size()];
        for (int i = 0; i < mStoreList.size(); i++) {
            mCities[i] = mStoreList.get(i).getName();
        }
        OptionPicker picker = new OptionPicker(this, mCities);
        picker.setCanceledOnTouchOutside(true);
        picker.setDividerRatio(0);
        picker.setSelectedIndex(mLastIndex);
        picker.setCancelVisible(false);
        picker.setSubmitTextColor(Color.parseColor("#d43c33"));
        picker.setTopLineColor(Color.parseColor("#e4e4e4"));
        picker.setSize(-1,DimenUtils.dip2px(mContext,320));
        picker.setAnimationStyle(R.style.dialogWindowAnimBottom);
        picker.setCycleDisable(true);
        picker.setDividerColor(Color.parseColor("#e4e4e4"));
        picker.setTextColor(Color.parseColor("#d43c33"), Color.parseColor("#999999"));
        picker.setTextSize(16);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                mLastIndex = index;
                StoreEntity selectedStoreEntity = mStoreList.get(index);
                // Picking the store already in use changes nothing, so earlier project, technician
                // and time choices survive. This check compares getId(), while the list handler
                // matches stores by getStoreId().
                if (mStoreEntity.getId() != selectedStoreEntity.getId()) {
                    mTvSelectStore.setText(item);
                    resetByStore();
                    mStoreEntity = selectedStoreEntity;
                }
            }
        });
        picker.show();
    }

    /**
     * Everything below the store is cleared, including the cached technicians, since they are
     * loaded per store.
     */
    private void resetByStore() {
        mTvSelectProject.setText("");
        mTvSelectTechnician.setText("");
        mTvSelectTime.setText("");
        mTvOrderSubmit.setEnabled(false);
        mSelectedTechEntity = null;
        mTechnicianList = null;
        if (mOrderProjects != null) {
            mOrderProjects.clear();
        }
    }

    /**
     * The store and the new projects stay. The technician and time are cleared because the
     * technician list is loaded per project set.
     */
    private void resetByProject() {
        mTvSelectTechnician.setText("");
        mTvSelectTime.setText("");
        mTvOrderSubmit.setEnabled(false);
        mSelectedTechEntity = null;
        mTechnicianList = null;
    }
    /**
     * Only the time is cleared. Store, projects and technician stay valid.
     */
    private void resetByTech() {
        mTvSelectTime.setText("");
        mCheckTime = null;
        mTvOrderSubmit.setEnabled(false);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        if (LOADER_LASE_ONCE==id) {
            return new OrderInitLoader(id,mContext,args);
        }
        return new StoreLoader(id, mContext, args);
    }

    @Override
    public void onLoadFinished(Loader<String> loader,final String data) {
        int id = loader.getId();
        getSupportLoaderManager().destroyLoader(id);
        dismissLoadingDialog();
        if (id==LoaderId.LOADER_TIME_ORDER) {
            TechnicianTimeRes technicianTimeRes;
            try {
                technicianTimeRes = new Gson().fromJson(data, TechnicianTimeRes.class);
            } catch (JsonSyntaxException e) {
                technicianTimeRes = null;
            }
            // An unparsable or empty time response returns silently without a dialog.
            if (technicianTimeRes == null) {
                return;
            }
            // Code "605" gives showRecommend 2 and any other code gives 1. optOrderTime uses 0
            // when there is no technician.
            showTechTimeDialog(technicianTimeRes,"605".equals(technicianTimeRes.getCode())?2:1);
        }else if (id==LoaderId.LOADER_DEFAULT_STORE_ORDER) {
            // A filtered response shows the error view, and its retry tap reloads the default
            // store through onErrorClick.
            if (responseFilter(data)) {
                showError();
                return;
            }
            GsonUtil<StoreEntity> util = new GsonUtil<StoreEntity>() {};
            mStoreEntity = util.deal(data);
            if (null == mStoreEntity) {
                // With no default store, the full list is loaded. Its handler then makes the first
                // store current.
                initStoreLoader(-1);
            }else {
                showContentView(R.layout.activity_order, this);
                mTvSelectStore.setText(mStoreEntity.getName());
            }
        }else if (id==LoaderId.LOADER_STORE_ORDER) {
            if (responseFilter(data)) {
                showError();
                return;
            }
            GsonUtil<ArrayList<StoreEntity>> gsonUtil = new GsonUtil<ArrayList<StoreEntity>>() {};
            mStoreList = gsonUtil.deal(data);
            if (mStoreList != null && mStoreList.size() > 0) {
                // No current store means the list was loaded to start the form, so the first store
                // becomes current. Otherwise the list was loaded by optStore, and the picker opens
                // at the current store. For example, with three stores and the current one third,
                // mLastIndex becomes 2.
                if (null == mStoreEntity) {
                    mStoreEntity = mStoreList.get(0);
                    showContentView(R.layout.activity_order, this);
                    mTvSelectStore.setText(mStoreEntity.getName());
                }else {
                    for (int i = 0;i<mStoreList.size();i++) {
                        StoreEntity storeEntity = mStoreList.get(i);
                        if (mStoreEntity.getStoreId().equals(storeEntity.getStoreId())) {
                            mLastIndex = i;
                            optStore();
                            return;
                        }
                    }
                }
            } else {
                // A null or empty list shows the empty view.
                showEmpty();
            }
        }else if (id==LoaderId.LOADER_TECHNICIAN_ORDER) {
            // There is no responseFilter step here. showTechDialog handles a null or empty list
            // with a toast.
            GsonUtil<ArrayList<TechnicianEntity>> gsonUtil = new GsonUtil<ArrayList<TechnicianEntity>>() {};
            mTechnicianList = gsonUtil.deal(data);
            showTechDialog();
        }else if (id==LoaderId.LOADER_SUBMIT_ORDER) {
            if (responseFilter(data)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                String code = jsonObject.getString("code");
                // Only code "200" counts as success. Any other code shows the response's msg, and
                // a missing key or bad JSON is only logged.
                if ("200".equals(code)) {
                    mTipsDialog = BaseDialog.showTipsDialog(mContext, "预约成功");
                    // The tips dialog stays for 2 seconds. The screen then closes only if the
                    // dialog reference is still set.
                    SelneLorApp.postTaskDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mTipsDialog!=null) {
                                mTipsDialog.dismiss();
                                if (isAgainOrder){
                                    // When booking again, the caller gets result code 109.
                                    // Otherwise the order record screen opens before this one
                                    // finishes.
                                    setResult(109);
                                    finish();
                                }else {
                                    lookOrderRecord();
                                    finish();
                                }
                            }
                        }
                    },2000);
                }else {
                    String msg = jsonObject.getString("msg");
                    BaseToast.showCenterToast(msg, BaseToast.ShowType.error);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (id==LOADER_LASE_ONCE) {
            if (responseFilter(data)) {
                return;
            }
            GsonUtil<OrderLastOnce> gsonUtil = new GsonUtil<OrderLastOnce>() {};
            // A null result falls back to getAgainOrderData, which uses the launch bundle or loads
            // the default store.
            OrderLastOnce orderLastOnce = gsonUtil.deal(data);
            if (null != orderLastOnce) {
                // The layout is inflated first because the setText calls below need the views
                // bound by initUi.
                showContentView(R.layout.activity_order, this);
                // The store is rebuilt from the response's fields, including business hours, which
                // showTechTimeDialog requires.
                mStoreEntity = new StoreEntity();
                mStoreEntity.setStoreId(orderLastOnce.getT_store_id());
                mStoreEntity.setName(orderLastOnce.getStore_name());
                mStoreEntity.setStartTime(orderLastOnce.getStartTime());
                mStoreEntity.setEndTime(orderLastOnce.getEndTime());
                mStoreEntity.setEndTimeIsNextDay(orderLastOnce.isEndTimeIsNextDay());
                mTvSelectStore.setText(mStoreEntity.getName());
                ShowProListName(orderLastOnce.getProjectListForSelect());

                TechnicianEntity technicianEntity = new TechnicianEntity();
                technicianEntity.setId(orderLastOnce.getT_employee_id());
                technicianEntity.setName(orderLastOnce.getEmployeeName());
                // It is marked selected because changeT adopts only selected entities and clears
                // the technician otherwise.
                technicianEntity.setSelected(true);
                changeT(technicianEntity,0);
                mEtRemarksContent.setText(orderLastOnce.getNode());
                // A technician is now set, so this loads that technician's times instead of
                // opening an empty time dialog.
                optOrderTime();
            }else {
                getAgainOrderData();
            }
        }
    }

    private void showTechTimeDialog(TechnicianTimeRes technicianTimeRes,int showRecommend) {
        // Times cannot be offered without store business hours. In that case a toast asks the user
        // to pick a technician first.
        if (TextUtils.isEmpty(mStoreEntity.getStartTime()) || TextUtils.isEmpty(mStoreEntity.getEndTime())) {
            BaseToast.showToast("门店未设置营业时间，请先选择一个技师");
            return;
        }
        OrderTimeDialog orderTimeDialog = new OrderTimeDialog(mContext,mStoreEntity,technicianTimeRes,showRecommend);
        orderTimeDialog.setOnTimeListener(this);
        orderTimeDialog.show();
    }
    private void showTechDialog() {
        if (mTechnicianList==null||mTechnicianList.size()==0) {
            BaseToast.showCenterToast(R.string.no_tech_in_store, BaseToast.ShowType.worn);
            return;
        }
        // Passes the chosen id, the last list position and the tab index so the dialog reopens
        // with the previous selection.
        SelectTechnicianDialog selectTechnicianDialog = new SelectTechnicianDialog(mContext,mTechnicianList,selectedTechnicianId,mLastTechPosition,mCurrPageIndex);
        selectTechnicianDialog.setOnTechListener(this);
        selectTechnicianDialog.show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views exist only after initUi, so they are cleared only when it has run.
        if (isContentInflated) {
            mTvSelectStore.setText("");
            mTvSelectProject.setText("");
            mTvSelectTechnician.setText("");
            mTvSelectTime.setText("");
            mEtRemarksContent.setText("");
        }
        isContentInflated = false;
    }
    @Override
    public void onLoaderReset(Loader<String> loader) {

    }
    @Override
    protected void cancelDialog() {

    }

    @Override
    public void onConfirm(int currTabIndex,int lastTechPosition) {
        // -1 means no technician was chosen in the dialog. Otherwise the position indexes
        // mTechnicianList, the same list handed to the dialog.
        if (-1 == lastTechPosition) {
            return;
        }
        changeT(mTechnicianList.get(lastTechPosition),currTabIndex);
    }

    /**
     * Position of the chosen technician in mTechnicianList, or -1. It is passed back into
     * SelectTechnicianDialog.
     */
    private int mLastTechPosition = -1;
    private void changeT(TechnicianEntity technicianEntity, int currTabIndex) {
        if (null!=technicianEntity&&technicianEntity.isSelected()) {
            mTvSelectTechnician.setText(technicianEntity.getName());
            // A confirmed time is cleared only when the technician really changes. Picking the
            // same id again keeps it.
            if (null!=mCheckTime&&(mSelectedTechEntity==null||mSelectedTechEntity.getId()!=technicianEntity.getId())) {
                resetByTech();
            }
            mSelectedTechEntity = technicianEntity;
            mCurrPageIndex = currTabIndex;
        }else {
            mCurrPageIndex = 0;
            mSelectedTechEntity = null;
            mTvSelectTechnician.setText("");
            if (null!=mCheckTime) {
                mTvSelectTime.setText("");
                mCheckTime = null;
            }
        }
        if (S.isNotEmpty(mTechnicianList)) {
            // indexOf relies on equals, so an entity built elsewhere (as in the LOADER_LASE_ONCE
            // handler) may not be found. The id loop then recovers the position. For example, ids
            // [4, 9] and a new entity with id 9 give position 1.
            mLastTechPosition = mTechnicianList.indexOf(technicianEntity);
            if (mLastTechPosition==-1) {
                for (int i = 0; i < mTechnicianList.size(); i++) {
                    if (mTechnicianList.get(i).getId()==technicianEntity.getId()) {
                        mLastTechPosition = i;
                        break;
                    }
                }
            }
        }else {
            mLastTechPosition = -1;
        }
    }

    @Override
    public void onTimeConfirm(String order, String old, String mCheckTime) {
        this.mCheckTime = mCheckTime;
        this.order = order;
        this.old=old;
        mTvSelectTime.setText(mCheckTime);
        // An empty time keeps submit disabled, so submitOrder is reached only with a time set.
        mTvOrderSubmit.setEnabled(!TextUtils.isEmpty(mCheckTime));
    }

    @Override
    public void onErrorClick() {
        // Error-view retry restarts the default-store load, the same start used when there is no
        // launch bundle.
        initStoreLoader(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only accepted results carrying data are handled. A cancelled project screen leaves the
        // current projects untouched.
        if (requestCode==REQ_CODE_ORDER_PROJECT_BACK&&resultCode== RESULT_OK&&data!=null) {
            ArrayList<AllProListBean> parcelableArrayListExtra = data.getParcelableArrayListExtra("extra_key_order_project");
            ShowProListName(parcelableArrayListExtra);
        }
    }

    /**
     * Shows the name of a single project, or a count text when there are several. Called from
     * initUi for projects gathered before inflation.
     */
    private void ShowProListName() {
        if (null==mOrderProjects||mOrderProjects.isEmpty()) {
            return;
        }
        int size = mOrderProjects.size();
        if (size>0) {
            if (size==1) {
                mTvSelectProject.setText(mOrderProjects.get(0).getProjectName());
            }else if (size>1){
                mTvSelectProject.setText("已选择"+size+"个项目");
            }
        }
    }

    private void ShowProListName(ArrayList<AllProListBean> parcelableArrayListExtra) {
        int listBackSize = parcelableArrayListExtra.size();
        int listOldSize = mOrderProjects==null?0:mOrderProjects.size();
        if (0==listBackSize) {
            if (listOldSize>0) {
                mTvSelectProject.setText("");
            }
        }else if (listBackSize>0){
            if (listOldSize>0) {
                // A reset happens as soon as the count changes or a returned id is missing from the
                // old ids, and the returned list is adopted at once. For example, old [5] and returned [5]
                // gives no reset, but old [5] and returned [7] resets the technician and time.
                for (int i = 0; i < listBackSize; i++) {
                    long projectId = parcelableArrayListExtra.get(i).getId();
                    boolean found = false;
                    for (int j = 0; j < listOldSize; j++) {
                        long oldProjectId = mOrderProjects.get(j).getId();
                        if (oldProjectId==projectId) {
                            found = true;
                            break;
                        }
                    }
                    {
                        if (!found || listBackSize!=listOldSize) {
                            resetByProject();
                            mOrderProjects = parcelableArrayListExtra;
                            if (listBackSize==1) {
                                mTvSelectProject.setText(mOrderProjects.get(0).getProjectName());
                            }else if (listBackSize>1){
                                mTvSelectProject.setText("已选择" + listBackSize + "个项目");
                            }
                            return;
                        }
                    }
                }
            }
            // Reached when there were no old projects, or when every returned id was found among
            // the old ones with the same count. For example, old [5, 7] and returned [7, 5] keep
            // the technician and time.
            if (listBackSize==1) {
                mTvSelectProject.setText(parcelableArrayListExtra.get(0).getProjectName());
            }else if (listBackSize>1){
                mTvSelectProject.setText("已选择" + listBackSize + "个项目");
            }
        }
        // The returned list replaces the old one in all branches. An empty result clears the label
        // but does not reset the technician or time.
        mOrderProjects = parcelableArrayListExtra;
    }
}
