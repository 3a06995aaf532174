/*
 * Shows cached nurse work sheet push messages, read from the local database by an async task keyed
 * to the stored phone number, with unread messages first and then newer bill times first.
 * createView registers on the EventBus and calls lazyLoad once; lazyLoad builds the list and
 * starts the task, and doAfterAscTask fills mDatas from its result. Deleting a row removes it from
 * the database before the list. Bus events either reload the whole list or set the confirm state
 * on messages that share a bill number. mDatas is the adapter's backing list, so every change to
 * it is followed by an adapter notification.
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
import com.selnelor.db.DBManager;
import com.selnelor.entity.bill.BillChangeEvent;
import com.selnelor.entity.push.PushMessage;
import com.selnelor.entity.push.WmhMessageType;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.CareDetailsActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * 关怀提醒
 * Use the {@link CareFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CareFragment extends BaseFragment implements IBaseView.InitUI, MessListAdapter.OnItemClickListener, IAscTaskCallBack {
    /**
     * Fragment传值
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Loader ID
     */
    public static final int LOADER_OTHER_SQL_DATA = 10001;

    private String mParam1;//传入参数
    private String mParam2;
    private PrefManager mPrefManager;
    private DBManager mDBManager;
    private MessListAdapter mAdapter;//列表适配器
    private RecyclerView mRv_list;//列表
    private ArrayList<PushMessage> mDatas = new ArrayList<>();
    /**
     * Set true once the view exists and cleared after the first lazyLoad, so later lazyLoad calls
     * do nothing until createView runs again.
     */
    private boolean isPrepared;

    public CareFragment() {    }

    public static CareFragment newInstance(String param1, String param2) {
        CareFragment fragment = new CareFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_mess_list, this);
        initLoadingView();
        initEmptyView();
        // Registered here and unregistered in onDestroyView, so events are only handled while the
        // view exists.
        EventBus.getDefault().register(this);
        isPrepared = true;
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared) {
            return;
        }
        // initList must run before getCaCheData, which notifies mAdapter; initList also needs
        // mRv_list, which initUi assigns.
        initList();
        getCaCheData();
        isPrepared = false;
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
    public void initUi() {
        mRv_list = new ViewFinder(mBaseView).find(R.id.rv_list);
        mDBManager = DBManager.getInstance();
        mPrefManager = PrefManager.getInstance(mContext);

    }

    /**
     * 获取数据库缓存数据
     */
    private void getCaCheData() {
        showLoadingDialog();
        // The list is cleared and the adapter notified first, so old rows disappear while the
        // database read runs.
        mDatas.clear();
        mAdapter.notifyDataSetChanged();
        // The result comes back in doAfterAscTask, where the loading dialog shown above is
        // dismissed.
        new GetMessDBAsyncTask(mContext, mPrefManager.getPhone(), this).execute(WmhMessageType.NURSE_WORK_SHEET_MESSAGE);
    }

    @Override
    protected void destroyViewAndThing() {

    }

    @Override
    public void doInAscTask(int taskId, Map<String, Object> map) {

    }

    @Override
    public void doAfterAscTask(int taskId, Map<String, Object> map) {
        dismissLoadingDialog();
        if (taskId == LOADER_OTHER_SQL_DATA) {
            // Reads the message list the task stores under the "result" key.
            ArrayList<PushMessage> pushMessages = (ArrayList<PushMessage>) map.get("result");
            mDatas.clear();
            // A null or empty result shows the empty view.
            if (pushMessages != null && pushMessages.size() != 0) {
                showContent();
                mDatas.addAll(pushMessages);
                // Sorting happens after addAll, so the adapter sees the list already ordered by
                // CompareUnit.
                Collections.sort(mDatas, new CompareUnit());
            } else {
                showEmpty();
            }
        }
        // Runs whatever the task id is, so the cleared list from getCaCheData is always redrawn.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void dobeforeAscTask(int taskId, Map<String, Object> map) {

    }

    @Override
    public void doWhenCancelAscTask(int taskId, Map<String, Object> map) {

    }

    /**
     * 初始化List
     */
    private void initList() {
        mRv_list.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new MessListAdapter(mContext, mDatas, 0);
        mAdapter.addItemClickListener(this);
        mRv_list.setAdapter(mAdapter);
    }

    /**
     * 接口回调
     *
     * @param position
     */
    @Override
    public void onItemClick(int position) {
        // Clicks on a position past the end of the list are ignored.
        if (mDatas != null && mDatas.size() > position) {
            Intent intent = new Intent(mContext, CareDetailsActivity.class);
            intent.putExtra("param1", mDatas.get(position).getId());
            startActivity(intent);
        }
    }

    /**
     * 数据移出
     *
     * @param position
     */
    @Override
    public boolean onDel(int position) {
        // The database row is deleted first, and the in-memory row is removed only if that
        // succeeds, so the list and the cache stay the same; a failure or exception shows a toast
        // and returns false.
        if (mDatas != null && mDatas.size() > 0) {
            try {
                //删除数据库缓存
                if (!mDBManager.deleteMessage(mDatas.get(position).getAutoId(), mPrefManager.getPhone())) {
                    BaseToast.showCenterToast(R.string.text_delete_err, BaseToast.ShowType.worn);
                    return false;
                }
                mDatas.remove(position);
                mAdapter.notifyItemRemoved(position);
                // Rows after the removed one shift up and are rebound. For example, with 5 rows,
                // deleting position 2 leaves 4 and rebinds positions 2 and 3. This is skipped when
                // the last row was removed.
                if (position != mDatas.size())
                    mAdapter.notifyItemRangeChanged(position, mDatas.size() - position);

            } catch (Exception e) {
                e.printStackTrace();
                BaseToast.showCenterToast(R.string.text_delete_err, BaseToast.ShowType.worn);
                return false;
            }
        }
        // Once nothing is left, the empty view is shown and EVENT_CLEAN_CARE_DOTS is sent.
        if (mDatas == null || mDatas.size() == 0) {
            showEmpty();
            EventTools.sendEventMessage(WMHEvent.EVENT_CLEAN_CARE_DOTS);
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(WMHEvent event) {
        // A new nurse work sheet push only reloads when PrefManager reports a new message for that
        // event type.
        if (event.getEventType() == WMHEvent.EVENT_CLEAN_CARE_DOTS
                || (event.getEventType() == WMHEvent.EVENT_PUSH_NURSE_WORK_SHEET_MESSAGE && mPrefManager.haveNewMsg(event.getEventType()))) {
            // Events can arrive after registration but before initList builds the adapter; in that
            // case no reload is done.
            if (mRv_list != null && mAdapter != null) {
                getCaCheData();
            }
        } else if (event.getEventType() == WMHEvent.EVENT_CHANGE_CARE_STATE) {
            if (mDatas != null && mDatas.size() > 0 && event.getObject() instanceof BillChangeEvent) {
                BillChangeEvent bce = (BillChangeEvent) event.getObject();
                // Every message whose bill number matches takes the new confirm state, and the
                // adapter is notified once for each match.
                for ( PushMessage pm: mDatas) {
                    if (pm.getBillno().equals(bce.getBillNo())) {
                        pm.setConfirm(bce.getState());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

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


    /**
     * Orders unread messages before read ones, then read messages by bill time, parsed as a long,
     * with the larger time first. For example, read messages with times 100 and 200 compare as 1,
     * so 200 comes first.
     */
    class CompareUnit implements Comparator<PushMessage> {
        @Override
        public int compare(PushMessage mes1, PushMessage mes2) {
            // 未读消息排在前面
            if (!mes1.isRead() || !mes2.isRead()) {
                // When both messages are unread this returns 0, so unread messages keep their
                // relative order and are not sorted by time.
                return mes1.isRead() == mes2.isRead() ? 0 : (mes1.isRead() ? 1 : -1);
            }
            if (Long.parseLong(mes1.getBilltime()) < Long.parseLong(mes2.getBilltime())) {
                return 1;
            } else if (Long.parseLong(mes1.getBilltime()) > Long.parseLong(mes2.getBilltime())) {
                return -1;
            } else {
                return 0;
            }

        }
    }


}
