/*
 * Shows an agent's order notifications read from the local message database. The view is built
 * once in createView, and lazyLoad then sets up the list and starts GetMessDBAsyncTask for
 * ORDER_SUPPLIER messages; doAfterAscTask refills the shared mDatas list, sorts it with
 * CompareUnit and refreshes the adapter. Tapping a row opens the order center and marks that
 * message read in the database, and deleting a row removes it from the database first, then from
 * the list. Incoming WMHEvents reload the list, and the EventBus registration made in createView
 * is released in onDestroyView.
 */
package com.selnelor.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selnelor.R;
import com.selnelor.adapter.MessListAdapter;
import com.selnelor.asyncTask.GetMessDBAsyncTask;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.event.IAscTaskCallBack;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.EventTools;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.db.DBManager;
import com.selnelor.entity.db.PushMessageDB;
import com.selnelor.entity.push.PushMessage;
import com.selnelor.entity.push.WmhMessageType;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.OrderCenterActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * 经纪人 通知消息界面
 */
public class AgentOrderMsgFragment extends BaseFragment implements IBaseView.InitUI, MessListAdapter.OnItemClickListener, IAscTaskCallBack {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Only a callback whose id equals this value is treated as the finished database query in
     * doAfterAscTask.
     */
    public static final int LOADER_OTHER_SQL_DATA = 10001;//查询本地数据库
    private RecyclerView mRv_list;
    private MessListAdapter mAdapter;
    private DBManager mDBManager;
    private PrefManager mPrefManager;

    /**
     * The same list instance is handed to MessListAdapter, so changing it here and then calling a
     * notify method is what updates the screen.
     */
    private ArrayList<PushMessage> mDatas = new ArrayList<>();

    /**
     * Set true each time the view is created and cleared after the first load, so lazyLoad queries
     * the database at most once per view.
     */
    private boolean isPrepared;

    public static AgentOrderMsgFragment newInstance(String param1, String param2) {
        AgentOrderMsgFragment fragment = new AgentOrderMsgFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public AgentOrderMsgFragment() {
        // Required empty public constructor
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isPrepared 标志的toggle，并通过 lazyLoad 判断是否需要加载
        showContentView(R.layout.fragment_mess_list, this);
        initLoadingView();
        initEmptyView();
        // Paired with unregister in onDestroyView; the event handler can therefore run only while
        // this view exists.
        EventBus.getDefault().register(this);

        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared) {
            // 未准备好 或 已经加载过一次，就不再去请求数据了
            return;
        }
        // initList must run before getCaCheData, because getCaCheData calls notifyDataSetChanged
        // on the adapter it creates.
        initList();
        getCaCheData();
        isPrepared = false;
    }

    @Override
    public void initUi() {
        mRv_list = (RecyclerView) new ViewFinder(mBaseView).find(R.id.rv_list);
        //查询数据库
        mDBManager = DBManager.getInstance();
        mPrefManager = PrefManager.getInstance(mContext);
    }

    private void getCaCheData() {
        showLoadingDialog();
        // Old rows are cleared and the adapter is told before the query starts, so stale messages
        // are not shown during loading.
        mDatas.clear();
        mAdapter.notifyDataSetChanged();
        new GetMessDBAsyncTask(mContext, mPrefManager.getPhone(), this).execute(WmhMessageType.ORDER_SUPPLIER);
    }

    @Override
    public void doInAscTask(int id, Map<String, Object> resultMap) {

    }

    @Override
    public void doWhenCancelAscTask(int id, Map<String, Object> resultMap) {

    }

    @Override
    public void dobeforeAscTask(int id, Map<String, Object> resultMap) {

    }

    @Override
    public void doAfterAscTask(int id, Map<String, Object> result) {
        dismissLoadingDialog();
        if (id == LOADER_OTHER_SQL_DATA) {//本地数据库数据加载完成
            mDatas.clear();
            ArrayList<PushMessage> pushMessages = (ArrayList<PushMessage>) result.get("result");
            if (pushMessages == null || pushMessages.size() == 0) {
                showEmpty();
            } else {
                showContent();
                mDatas.addAll(pushMessages);
                Collections.sort(mDatas, new CompareUnit());
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void destroyViewAndThing() {
    }

    private void initList() {
        mRv_list.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new MessListAdapter(mContext, mDatas, 1);
        mAdapter.addItemClickListener(this);
        mRv_list.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(int index) {
        //进入工单
        Intent intent = new Intent(getActivity(), OrderCenterActivity.class);
        startActivity(intent);
        //点击后标记为已读
        updateMsgState(mDatas.get(index).getId(), WmhMessageType.ORDER_SUPPLIER);
    }

    /**
     * 更新消息状态
     */
    private void updateMsgState(long messageId, WmhMessageType type) {

        try {
            PushMessageDB messageDB = new PushMessageDB();
            messageDB.setEnterTypeAndisRead(5);
            messageDB.setIsReadAndType("1" + type);
            messageDB.setIsRead(1);
            // updateAll writes the three values set above to every row that matches the user_phone
            // and msg_id arguments. A failure is only printed, so the tap still opens the order
            // center.
            messageDB.updateAll("user_phone = ? and msg_id = ?", PrefManager
                    .getInstance(mContext).getPhone(), String.valueOf(messageId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(WMHEvent event) {
        // The list reloads on the clean-dots event, or on a VIP invitation event when the
        // preferences report a new message for that event type. The null guard ignores events that
        // arrive before lazyLoad has built the list.
        if (event.getEventType() == WMHEvent.EVENT_CLEAN_AGENT_ORDER_DOTS ||(event.getEventType() == WMHEvent.EVENT_PUSH_VIP_INVITATION &&mPrefManager.haveNewMsg(event.getEventType()))){
            if (mRv_list == null || mAdapter == null) return;
            getCaCheData();
        }
    }

    private void cleanRedDot(PushMessage message) {
        if (getCacheDataSize(WmhMessageType.ORDER_SUPPLIER) == 0) {
            com.selnelor.utils.PrefManager.getInstance(UIUtils.getContext())
                    .setHaveNewMsg(false, WmhMessageType.ORDER_SUPPLIER);
            EventTools.sendEventMessage(WMHEvent.EVENT_CLEAN_AGENT_ORDER_DOTS);
        }
    }

    private int getCacheDataSize(WmhMessageType type) {
        return DBManager.getInstance().getUnReadMsgCount(type);
    }


    @Override
    public boolean onDel(int position) {
        if (mDatas != null && mDatas.size() > 0) {
            try {
                if (!mDBManager.deleteMessage(mDatas.get(position).getAutoId(),mPrefManager.getPhone())) {
                    BaseToast.showCenterToast(R.string.text_delete_err, BaseToast.ShowType.worn);
                    return false;
                }
                mDatas.remove(position);
                mAdapter.notifyItemRemoved(position);
                if (position != mDatas.size()) {
                    mAdapter.notifyItemRangeChanged(position, mDatas.size() - position);
                }
            } catch (Exception e) {
                e.printStackTrace();
                BaseToast.showCenterToast(R.string.text_delete_err, BaseToast.ShowType.worn);
                return false;
            }
        }
        if (mDatas == null || mDatas.size() == 0) {
            showEmpty();
            EventTools.sendEventMessage(WMHEvent.EVENT_CLEAN_AGENT_ORDER_DOTS);
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    class CompareUnit implements Comparator<PushMessage> {

        @Override
        public int compare(PushMessage lhs, PushMessage rhs) {
            if (lhs.isRead() != rhs.isRead()) {
                return lhs.isRead() ? 1 : -1;
            }
            if (!lhs.isRead()) {
                return 0;
            }

            if (Long.parseLong(lhs.getYuyuetime()) < Long.parseLong(rhs.getYuyuetime())) {
                return 1;
            }
            if (Long.parseLong(lhs.getYuyuetime()) > Long.parseLong(rhs.getYuyuetime())) {
                return -1;
            }

            return 0;
        }
    }
}
