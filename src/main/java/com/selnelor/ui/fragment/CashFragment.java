/*
 * Shows the cash bill messages cached for the current phone number as a list that can be tapped
 * and deleted. Creating the view registers the fragment on EventBus and runs a one-time load,
 * which builds the adapter and starts GetMessDBAsyncTask. The task reports back through
 * doAfterAscTask, which fills the shared mDatas list, sorts it and refreshes the adapter. EventBus
 * events later reload the list or update confirm states in place, and destroying the view
 * unregisters the fragment.
 */
package com.selnelor.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.selnelor.ui.activity.CashDetailsActivity;
import com.selnelor.ui.widget.AutoLinearLayoutManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class CashFragment extends BaseFragment implements IBaseView.InitUI,MessListAdapter.OnItemClickListener,IAscTaskCallBack {

    /**
     * The only data list, shared by reference with the adapter, so every change must be followed
     * by a notify call on mAdapter.
     */
    private ArrayList<PushMessage> mDatas=new ArrayList<PushMessage>();

    private MessListAdapter mAdapter;
    private RecyclerView mRv_list;

    private PrefManager mPrefManager;
    private DBManager mDBManager;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Only async results carrying this id are applied to the list. Results with any other id just
     * dismiss the loading dialog.
     */
    public static final int LOADER_OTHER_SQL_DATA=10001;

    private String mParam1;
    private String mParam2;
    private boolean isPrepared;

    public static CashFragment newInstance(String param1, String param2) {
        CashFragment fragment = new CashFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public CashFragment() {

    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        showContentView(R.layout.fragment_mess_list, this);
        initLoadingView();
        initEmptyView();
        EventBus.getDefault().register(this);
        // Setting the flag before lazyLoad lets the load run once per created view. lazyLoad
        // clears the flag afterwards, so repeat calls do nothing until createView runs again.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared) {
            return;
        }
        // initList must run before getCaCheData, because getCaCheData calls mAdapter, which
        // initList creates.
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

        mRv_list=(RecyclerView) new ViewFinder(mBaseView).find(R.id.rv_list);
        mDBManager=DBManager.getInstance();
        mPrefManager=PrefManager.getInstance(mContext);
    }

//获取缓存消息
    private void getCaCheData(){
        showLoadingDialog();
        // Clearing the list before the query stops stale rows from showing while the task runs.
        mDatas.clear();
        mAdapter.notifyDataSetChanged();

        // Messages are read for the phone number stored in preferences, and this fragment receives
        // the callbacks.
        GetMessDBAsyncTask mGetMessDBAsyncTask=new GetMessDBAsyncTask(mContext, mPrefManager.getPhone(),CashFragment.this);
        mGetMessDBAsyncTask.execute(WmhMessageType.CASH_BILL_MESSAGE);
    }

    @Override
    public void doInAscTask(int loader_id, Map<String, Object> param) {

    }

    @Override
    public void doAfterAscTask(int loader_id, Map<String, Object> result) {
        dismissLoadingDialog();
        if(loader_id==LOADER_OTHER_SQL_DATA) {
            ArrayList<PushMessage> messagelist = (ArrayList<PushMessage>) result.get("result");
            mDatas.clear();
            // A null or empty result still clears the adapter and then switches to the empty view.
            if (messagelist == null || messagelist.size() == 0) {
                mAdapter.notifyDataSetChanged();
                showEmpty();
                return;
            }
            showContent();
            mDatas.addAll(messagelist);

            //按时间和是否已读进行排序
            Collections.sort(mDatas, new CompareUnit());

            mAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void doWhenCancelAscTask(int loader_id, Map<String, Object> param) {

    }

    @Override
    public void dobeforeAscTask(int ascId, Map<String, Object> param) {

    }

    private void initList(){

        mRv_list.setLayoutManager(new AutoLinearLayoutManager(mContext));
        mAdapter=new MessListAdapter(mContext,mDatas,0);
        mAdapter.addItemClickListener(CashFragment.this);
        mRv_list.setAdapter(mAdapter);

    }

    @Override
    public void onItemClick(int position) {

        if(mDatas==null|| mDatas.size()<=position)
            return ;
        Intent intent = new Intent(mContext,CashDetailsActivity.class);
        // The message id goes to CashDetailsActivity under the ARG_PARAM1 key.
        intent.putExtra(ARG_PARAM1, mDatas.get(position).getId());
        startActivity(intent);

    }

    @Override
    public boolean onDel(int position) {
        if(mDatas!=null&& mDatas.size()>0){
            try {
                // The row is deleted from the database first. The in-memory list only changes
                // after that succeeds, so a failed delete leaves the list untouched and returns
                // false.
                if(!mDBManager.deleteMessage(mDatas.get(position).getAutoId(),mPrefManager.getPhone())) {
                    BaseToast.showCenterToast(R.string.text_delete_err,BaseToast.ShowType.worn);
                    return false;
                }
                mDatas.remove(position);
                mAdapter.notifyItemRemoved(position);
                //如果移除是最后一个，忽略
                if (position != mDatas.size()) {
                    mAdapter.notifyItemRangeChanged(position, mDatas.size() - position);
                }
            }catch (Exception e){
                e.printStackTrace();
                BaseToast.showCenterToast(R.string.text_delete_err,BaseToast.ShowType.worn);
                return false;
            }
        }
        // If the list ends up empty, the empty view is shown. An EVENT_CLEAN_CASH_DOTS event is
        // also sent, and if it reaches this fragment's own subscriber it triggers a reload.
        if(mDatas==null||mDatas.size()==0){
            showEmpty();
            //发送更新通知栏消息
            EventTools.sendEventMessage(WMHEvent.EVENT_CLEAN_CASH_DOTS);
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(WMHEvent eventmessage){
        //更新消息
        if (eventmessage.getEventType() == WMHEvent.EVENT_CLEAN_CASH_DOTS
                ||(eventmessage.getEventType() == WMHEvent.EVENT_PUSH_CASH_BILL_MESSAGE
                    && mPrefManager.haveNewMsg(eventmessage.getEventType()))) {

            // The adapter only exists after lazyLoad has run, so events that arrive earlier are
            // ignored instead of reloading.
            if(mRv_list==null||mAdapter==null)
                return ;
            getCaCheData();
        }
        //账单确认状态改变时，更新对应消息
        if (eventmessage.getEventType() == WMHEvent.EVENT_CHANGE_CASH_STATE) {
            if (mDatas == null || mDatas.size()<=0||
                    !(eventmessage.getObject() instanceof BillChangeEvent))
                return;

            // Every message whose bill number matches gets the new confirm state. Each match
            // triggers a full adapter refresh.
            BillChangeEvent billEvent = (BillChangeEvent)eventmessage.getObject();
            for (PushMessage data : mDatas) {
                if (data.getBillno().equals(billEvent.getBillNo())) {
                    data.setConfirm(billEvent.getState());
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    //时间倒序
    class CompareUnit implements Comparator<PushMessage> {

        /**
         * Unread messages come first. Within the same read state, a larger billtime (parsed as a
         * long) sorts earlier. For example, unread at 100 comes before read at 200, and unread 300
         * comes before unread 200.
         */
        @Override
        public int compare(PushMessage lhs, PushMessage rhs) {

            //未读在前，已读在后
            if (!lhs.isRead() && rhs.isRead())
                return -1;
            if (lhs.isRead() && !rhs.isRead())
                return 1;

            if(Long.parseLong(lhs.getBilltime())<Long.parseLong(rhs.getBilltime()))
                return 1;
            else if(Long.parseLong(lhs.getBilltime())>Long.parseLong(rhs.getBilltime()))
                return -1;
            else
            return 0;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
      }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This matches the register call in createView, so each created view leaves exactly one
        // subscription while it exists.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void destroyViewAndThing() {
    }
}
