/*
 * Shows one care record, lets the user rate it, and sends confirm or cancel status updates. Entry
 * type 0 carries an order bean, and its nurse id fetches the detail directly. Any other entry type
 * reads a message id, marks that push message read, fetches the care list for it and then the
 * detail. The list, detail and status-update requests all share loader id
 * LOADER_CARE_DETAILS_RESULT, and showType tells onLoadFinished which response arrived. The
 * detail's status then decides which action views are visible.
 */
package com.selnelor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.EventTools;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.db.DBManager;
import com.selnelor.entity.ExpenseEntity;
import com.selnelor.entity.UsedEntity;
import com.selnelor.entity.bill.BillChangeEvent;
import com.selnelor.entity.bill.CareDetailEntity;
import com.selnelor.entity.bill.CareDetailRequest;
import com.selnelor.entity.bill.CareListRequest;
import com.selnelor.entity.bill.NurseProjectListBean;
import com.selnelor.entity.bill.UpCareDetailRequest;
import com.selnelor.entity.comment.EReviewType;
import com.selnelor.entity.comment.ReviewEntity;
import com.selnelor.entity.comment.ReviewRequest;
import com.selnelor.entity.db.PushMessageDB;
import com.selnelor.entity.push.PushMessage;
import com.selnelor.entity.push.WmhMessageType;
import com.selnelor.loader.GetCareDetailsLoader;
import com.selnelor.loader.GetCommentLoader;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.MessageLayout;
import com.selnelor.ui.widget.dialog.CommentDialog;
import com.selnelor.utils.PrefManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as its own view initializer, error-retry handler, click listener and loader callbacks, so
 * the UI setup, network results and clicks all pass through the overrides below.
 */
public class CareDetailsActivity extends BaseActivity implements IBaseView.InitUI, BaseActivity.BtnErrorClickListenr,
        View.OnClickListener, LoaderManager.LoaderCallbacks<String> {

    /**
     * Keys into the support LoaderManager; onCreateLoader and onLoadFinished both switch on these
     * two ids.
     */
    private static final int LOADER_CARE_DETAILS_RESULT = 10003;
    private static final int LOADER_UP_COMMENT_DATA = 10004;

    /**
     * Message id read from ARG_PARAM1, or -1 when the extra is absent; it feeds both the list
     * request and the read-state update.
     */
    private long mId;
    /**
     * Bundle key under which each request object is handed to GetCareDetailsLoader.
     */
    private static final String CARE_DATA = "care_data";
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    /**
     * Stays -1 until the first request. It is then set just before each start of the shared
     * loader: 0 means list, 1 means detail, 2 means status update. Its value when the result
     * arrives picks the parsing branch.
     */
    private int showType = -1;
    private TextView mTv_mess_details_care_storename;
    private TextView mTv_mess_details_care_date;
    private TextView mTv_mess_details_care_num;
    private TextView mTv_mess_details_care_time;
    private TextView mTv_mess_details_care_order_num;
    private LinearLayout mPublic_user_detail_product_box;
    /**
     * Holds "SURE" or "CANCEL", set by the confirm and cancel clicks and read again when the
     * update response returns.
     */
    private String mStatus;
    /**
     * Detail parsed from a showType 1 response; it stays null until then, and the rating,
     * status-update and state-recording paths check for that.
     */
    private CareDetailEntity datas;
    private LinearLayout mLl_expendse_comment;
    private Button mBtn_expense_comment;
    /**
     * First element of the list response, used only on the non-zero entry path for store, times
     * and review flag.
     */
    private ExpenseEntity mCareEntity;
    private List<ExpenseEntity> mCareEntitys;
    private ReviewRequest mReviewRequest;
    private PushMessage mMessage;
    /**
     * Read from the "entry_type" extra with a default of -1, so any value other than 0 takes the
     * message-id path.
     */
    private int mEntryType;
    private UsedEntity.UsedBean usedBean;
    /**
     * Mirrors the review flag shown on the button; showCommentDialog refuses to open while it is
     * true.
     */
    private boolean mIsReviewed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title and content views are installed before initDetail starts a request whose result
        // writes into them.
        super.onCreate(savedInstanceState);
        setTitleView(initTitle());
        showContentView(R.layout.activity_message_details_care, this);
        initEmptyView();
        initErrorView(this);
        initLoadingView();
        initDetail();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent must come first so initDetail reads the new extras instead of the ones from
        // the original launch intent.
        setIntent(intent);
        initDetail();
        super.onNewIntent(intent);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    /**
     * A missing intent closes the screen. Entry type 0 without an order bean starts no request at
     * all.
     */
    private void initDetail() {
        Intent intent = getIntent();
        if (intent != null) {
            mEntryType = intent.getIntExtra("entry_type", -1);
            if (mEntryType == 0) {
                usedBean = intent.getParcelableExtra("order_entity");
                if (usedBean != null) {
                    getCareDetails(usedBean.getNurseId());
                }
            } else {
                initData();
            }
        } else
            finish();
    }

    /**
     * Retries the same path as initDetail, reading the order bean again from the current intent.
     */
    @Override
    public void onErrorClick() {
        if (mEntryType == 0) {
            usedBean = getIntent().getParcelableExtra("order_entity");
            if (usedBean != null) {
                getCareDetails(usedBean.getNurseId());
            }
        } else {
            initData();
        }
    }

    @Override
    public void initUi() {
        ViewFinder finder = new ViewFinder(this);
        mTv_mess_details_care_storename = finder.find(R.id.tv_mess_details_care_storename);
        mTv_mess_details_care_date = finder.find(R.id.tv_mess_details_care_date);
        mTv_mess_details_care_num = finder.find(R.id.tv_mess_details_care_num);
        mTv_mess_details_care_time = finder.find(R.id.tv_mess_details_care_time);
        mPublic_user_detail_product_box = finder.find(R.id.public_user_detail_product_box);
        mBtn_expense_comment = finder.find(R.id.btn_expense_comment);
        mLl_expendse_comment = finder.find(R.id.ll_expendse_comment);
        initEvent();
    }

    private void initEvent() {

    }

    /**
     * Builds the shared title bar: the back arrow routes to onClick and the right-hand text is
     * hidden.
     */
    private View initTitle() {
        View v = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView backView = (ImageView) v.findViewById(R.id.page_back_arrow);
        TextView commitView = (TextView) v.findViewById(R.id.tv_right_text);
        backView.setImageResource(R.drawable.icon_back_arrow_black);
        TextView titleView = (TextView) v.findViewById(R.id.tv_title_name);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(R.string.text_care_title);
        commitView.setVisibility(View.INVISIBLE);
        backView.setOnClickListener(this);
        return v;
    }

    /**
     * Starts the list request for the message id, then marks the message read and refreshes the
     * red dot from the updated unread count.
     */
    private void initData() {
        Intent intent = getIntent();
        mId = intent.getLongExtra(ARG_PARAM1, -1);
        startNurseWorkMsg(mId);
        updateMsgState(mId);
        cleanRedDot();
    }

    // 将红点取消
    private void cleanRedDot() {
        // Clears the stored new-message flag and posts EVENT_CLEAN_CARE_DOTS only when no unread
        // nurse work sheet messages remain. Any other count leaves both untouched.
        int cacheDataSize = getCacheDataSize(WmhMessageType.NURSE_WORK_SHEET_MESSAGE);
        if (cacheDataSize == 0) {
            PrefManager.getInstance(UIUtils.getContext()).setHaveNewMsg(false, WmhMessageType.NURSE_WORK_SHEET_MESSAGE);
            EventTools.sendEventMessage(WMHEvent.EVENT_CLEAN_CARE_DOTS);
        }
    }

    private int getCacheDataSize(WmhMessageType msgType) {
        DBManager dbMgr = DBManager.getInstance();
        return dbMgr.getUnReadMsgCount(msgType);
    }

    /**
     * Marks the stored push message read for the current user's phone and this message id. The
     * read-and-type value is "1" joined with the type's string form. Exceptions are printed and
     * ignored.
     */
    private void updateMsgState(long msgId) {
        try {
            PushMessageDB db = new PushMessageDB();
            db.setEnterTypeAndisRead(5);
            db.setIsReadAndType("1" + WmhMessageType.NURSE_WORK_SHEET_MESSAGE);
            db.setIsRead(1);
            db.updateAll("user_phone = ? and msg_id = ?", PrefManager.getInstance(mContext).getPhone(),String.valueOf(msgId));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }


        /**
         * Requests the care list for a message id; showType 0 routes the response to the list
         * branch.
         */
        private void startNurseWorkMsg(long id)
        {
            CareListRequest request = new CareListRequest(getApplicationContext());
            request.setId(id);

            Bundle bundle = new Bundle();
            bundle.putParcelable(CARE_DATA, request);
            showType = 0;
            // initLoader reuses any live loader with the same id. Because onLoadFinished destroys
            // each finished loader, this call builds a new one with this bundle.
            getSupportLoaderManager().initLoader(LOADER_CARE_DETAILS_RESULT, bundle, this);

        }

        /**
         * Requests the care detail for the given id; showType 1 routes the response to the detail
         * branch.
         */
        private void getCareDetails(long nurseId) {
            CareDetailRequest request = new CareDetailRequest(getApplicationContext());
            request.setNurseId(nurseId);

            Bundle bundle = new Bundle();
            bundle.putParcelable(CARE_DATA, request);
            showType = 1;
            getSupportLoaderManager().initLoader(LOADER_CARE_DETAILS_RESULT, bundle, this);

        }

        @Override
        public Loader<String> onCreateLoader(int id, Bundle args)
        {
            // A loading dialog opens for every loader created and is dismissed in onLoadFinished.
            showLoadingDialog();
            switch (id)
            {
                case LOADER_CARE_DETAILS_RESULT:
                    return new GetCareDetailsLoader(this, args);
                case LOADER_UP_COMMENT_DATA:
                    // GetCommentLoader reads mReviewRequest at creation, so that field must
                    // already hold the reviews when upCommentData runs.
                    return new GetCommentLoader(mContext, mReviewRequest, -1);

            }
            return null;
        }

        @Override
        public void onLoaderReset(Loader<String> loader)
        {

        }

        @Override
        public void onLoadFinished(Loader<String> loader, String response)
        {
            // The loader is destroyed before anything else, so the chained getCareDetails call
            // below and any later request under the same id start fresh.
            getSupportLoaderManager().destroyLoader(loader.getId());
            dismissLoadingDialog();
            switch (loader.getId())
            {
                case LOADER_CARE_DETAILS_RESULT:
                    // When responseFilter returns true, the response is unusable and the error
                    // view replaces the content.
                    if (responseFilter(response))
                    {
                        showError();
                        return;
                    }
                    showContent();
                    if (showType == 0)
                    {
                        mCareEntitys = new GsonUtil<List<ExpenseEntity>>()
                        {
                        }.deal(response);

                        if (mCareEntitys == null || mCareEntitys.size() <= 0)
                        {
                            showError();
                            return;
                        }
                        // Only the first list element is kept. The follow-up detail request
                        // switches showType to 1 and re-enters this method when it finishes.
                        mCareEntity = mCareEntitys.get(0);
                        getCareDetails(mId);

                    } else if (showType == 1)
                    {
                        datas = new GsonUtil<CareDetailEntity>()
                        {
                        }.deal(response);

                        if (datas == null)
                        {
                            showError();
                            return;
                        }

                        // Entry type 0 fills the views from the order bean plus the detail. Other
                        // entry types use the list entity plus the detail.
                        if (mEntryType == 0)
                            setCareData(datas);
                        else
                            setCareData();

                    } else
                    {
                        // Status-update response: only code "200" changes anything. The confirm
                        // click leads to state 2 and the cancel click to state 4. Other codes and
                        // parse errors leave the views as they were.
                        try
                        {
                            JSONObject json = new JSONObject(response);
                            String code = json.getString("code");
                            if (code.equals("200"))
                            {

                                if (mStatus.equals("SURE"))
                                {
                                    setViewData(2);
                                    // The int literal selects updateMsgState(int), not the long
                                    // overload. This call records the confirm state under the work
                                    // number rather than marking a message read.
                                    updateMsgState(2);
                                } else
                                {
                                    setViewData(4);
                                    updateMsgState(4);
                                }
                            }
                        } catch (Exception e)
                        {

                        }
                    }
                    break;
                case LOADER_UP_COMMENT_DATA:
                    // A filtered response reports failure and leaves the button unchanged.
                    if (responseFilter(response))
                    {
                        BaseToast.showToast("评价失败");
                        return;
                    }
                    try
                    {
                        JSONObject json = new JSONObject(response);
                        String code = json.getString("code");
                        if (code.equals("200"))
                        {
                            BaseToast.showToast("评价成功");

                            // The reviewed flag goes on whichever object fed the views, and
                            // RESULT_OK lets the caller refresh.
                            if (mEntryType == 0) {
                                usedBean.setIsReviewed(true);
                                setResult(Activity.RESULT_OK);
                            } else {
                                mCareEntity.setReviewed(true);
                                setResult(Activity.RESULT_OK);
                            }

                            mIsReviewed = true;
                            mBtn_expense_comment.setText("已评价");
                            mBtn_expense_comment.setEnabled(false);

                        } else
                            BaseToast.showToast("评价失败");
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    break;
            }

        }

        /**
         * Does nothing until a detail with a non-empty work number has loaded. It then stores the
         * status for the user's phone and work number and broadcasts EVENT_CHANGE_CARE_STATE
         * carrying the same pair.
         */
        private void updateMsgState(int status)
        {
            if (datas == null || TextUtils.isEmpty(datas.getWorkNo()))
                return;

            try
            {
                DBManager dbMgr = DBManager.getInstance();
                dbMgr.updateMessageConfirmState(PrefManager.getInstance(UIUtils.getContext()).getPhone(),
                        datas.getWorkNo(), status);
                sendMsg(WMHEvent.EVENT_CHANGE_CARE_STATE, new BillChangeEvent(datas.getWorkNo(), status));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Wraps a type and payload in a WMHEvent and posts it through EventTools.
         */
        private void sendMsg(int eventType, Object object)
        {
            WMHEvent event = new WMHEvent();
            event.setEventType(eventType);
            event.setObject(object);
            EventTools.sendEvent(event);
        }

        /**
         * Fills the views on the order-bean path. The store name and review flag come from
         * usedBean, and everything else comes from the detail. The time line joins start and end
         * with "-", for example "09:00" and "10:00" give "09:00-10:00".
         */
        private void setCareData(CareDetailEntity caredata)
        {
            // Earlier project rows are cleared, so filling the views again does not duplicate
            // them.
            mPublic_user_detail_product_box.removeAllViews();

            mTv_mess_details_care_storename.setText(usedBean.getStoreName());
            mTv_mess_details_care_date.setText(caredata.getNurseDate() + " " + caredata.getStartTime());
            mTv_mess_details_care_num.setText(caredata.getWorkNo());
            mTv_mess_details_care_time.setText(caredata.getStartTime() + "-" + caredata.getEndTime());

            if (usedBean.isIsReviewed())
            {
                mIsReviewed = true;
                mBtn_expense_comment.setText("已评价");
                mBtn_expense_comment.setEnabled(false);
            } else
            {
                mIsReviewed = false;
                mBtn_expense_comment.setText("服务点评");
            }
            // setProductData iterates datas, not this parameter; on this path onLoadFinished
            // passes datas itself, so both are the same list.
            if (caredata.getNurseProjectList() != null && caredata.getNurseProjectList().size() > 0)
                setProductData();

            setViewData(caredata.getStatus());

        }

        /**
         * Fills the views on the message path: header fields and the review flag come from
         * mCareEntity, while projects and status come from datas, so both must be loaded.
         */
        private void setCareData()
        {
            mPublic_user_detail_product_box.removeAllViews();

            mTv_mess_details_care_storename.setText(mCareEntity.getNurseStore().getName());
            mTv_mess_details_care_date.setText(mCareEntity.getNurseDate() + " " + mCareEntity.getStartTime());
            mTv_mess_details_care_num.setText(mCareEntity.getWorkNo());
            mTv_mess_details_care_time.setText(mCareEntity.getStartTime() + "-" + mCareEntity.getEndTime());
            if (mCareEntity.isReviewed())
            {
                mIsReviewed = true;
                mBtn_expense_comment.setText("已评价");
                mBtn_expense_comment.setEnabled(false);
            } else
            {
                mIsReviewed = false;
                mBtn_expense_comment.setText("服务点评");
            }

            if (datas.getNurseProjectList() != null && datas.getNurseProjectList().size() > 0)
                setProductData();

            setViewData(datas.getStatus());

        }

        /**
         * Maps a status to the visibility of the comment layout and button. 0 and 4 hide both. 1
         * shows only the layout and 2 shows only the button. Any other value leaves the current
         * visibility unchanged.
         */
        private void setViewData(int index)
        {
            switch (index)
            {
                case 0:
                    mLl_expendse_comment.setVisibility(View.INVISIBLE);
                    mBtn_expense_comment.setVisibility(View.INVISIBLE);
                    break;

                case 1:
                    mLl_expendse_comment.setVisibility(View.VISIBLE);
                    mBtn_expense_comment.setVisibility(View.INVISIBLE);

                    break;

                case 2:
                    mLl_expendse_comment.setVisibility(View.INVISIBLE);
                    mBtn_expense_comment.setVisibility(View.VISIBLE);

                    break;

                case 4:// 取消
                    mLl_expendse_comment.setVisibility(View.INVISIBLE);
                    mBtn_expense_comment.setVisibility(View.INVISIBLE);

                    break;
                default:
                    break;
            }
        }

        /**
         * Adds one full-width MessageLayout row per project, each with a 13dp bottom margin
         * converted to pixels.
         */
        private void setProductData()
        {
            for (NurseProjectListBean item : datas.getNurseProjectList())
            {
                MessageLayout messageLayout = new MessageLayout(mContext);
                View convertView = messageLayout.buildView(item);
                messageLayout.setValue(item);
                mPublic_user_detail_product_box.addView(convertView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                DimenUtils.setMargins(convertView, 0, 0, 0, DimenUtils.dip2px(UIUtils.getContext(), 13));
            }

        }

        /**
         * The confirm and cancel ids set mStatus before upCareDetail, which later reads it back in
         * onLoadFinished.
         */
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.page_back_arrow:
                    finish();
                    break;
                case R.id.bt_cancel:// 取消
                    mStatus = "CANCEL";
                    upCareDetail(mStatus);
                    break;
                case R.id.bt_ok:
                    mStatus = "SURE";
                    upCareDetail(mStatus);
                    break;
                case R.id.btn_expense_comment:
                    showCommentDialog();
                    break;

                default:
                    break;
            }
        }

        /**
         * Opens only once a detail has loaded and no review has been recorded yet. The dialog is
         * told whether the detail lists any projects.
         */
        private void showCommentDialog()
        {
            Boolean isHaveProduct = false;
            if (datas != null && !mIsReviewed) {
                if (datas.getNurseProjectList() != null && datas.getNurseProjectList().size() > 0)
                    isHaveProduct = true;

                try {
                    mReviewRequest = new ReviewRequest(UIUtils.getContext());
                    mReviewRequest.setReviewType(EReviewType.MY_EXPENSE);
                    mReviewRequest.setReviewId(datas.getId());
                    mReviewRequest.setStoreId(datas.getStoreId());
                    mReviewRequest.setReviewType(EReviewType.MY_EXPENSE);

                    new CommentDialog(mContext, isHaveProduct, new CommentDialog.OnCommentListener() {
                        @Override
                        public void dismiss() {
                            // Dropping the request on dismiss means a later tap builds a fresh
                            // one.
                            mReviewRequest = null;
                            System.gc();
                        }

                        @Override
                        public void ok(ArrayList<ReviewEntity> list) {
                            // The reviews are stored on the request before the loader starts,
                            // because GetCommentLoader reads that request when it is created.
                            mReviewRequest.setReviews(list);
                            upCommentData();
                        }

                    }).show();
                } catch (Exception e) {

                }

            }
        }

        /**
         * Starts the review upload with no bundle; the request travels through the mReviewRequest
         * field instead.
         */
        private void upCommentData()
        {
            getSupportLoaderManager().initLoader(LOADER_UP_COMMENT_DATA, null, this);
        }

        /**
         * Sends only "SURE" or "CANCEL", and only after a detail has loaded, using the detail's id
         * and store id.
         */
        private void upCareDetail(String status)
        {
            if (datas != null && (status.equals("SURE") || status.equals("CANCEL")))
            {
                UpCareDetailRequest request = new UpCareDetailRequest(getApplicationContext());
                request.setNurseId(datas.getId());
                request.setStoreId(datas.getStoreId());
                request.setStatus(status);

                // showType 2 sends the shared-loader result to the status-update branch.
                showType = 2;
                Bundle bundle = new Bundle();
                bundle.putParcelable(CARE_DATA, request);
                getSupportLoaderManager().restartLoader(LOADER_CARE_DETAILS_RESULT, bundle, this);
                    getSupportLoaderManager().initLoader(LOADER_CARE_DETAILS_RESULT, bundle, this);
                }

            }

            @Override
            public void onBackPressed()
            {
                super.onBackPressed();
            }

            /**
             * Every close path, including the back arrow and the back button, runs
             * CheckActivityState before the activity finishes.
             */
            @Override
            public void finish()
            {

                CheckActivityState();
                super.finish();
            }

            /**
             * Starts MainActivity when the stored activity-state flag is false.
             */
            private void CheckActivityState()
            {
                if (!PrefManager.getInstance(mContext).getActivityState())
                {
                    startActivity(new Intent(this, MainActivity.class));
                }
            }
        }
