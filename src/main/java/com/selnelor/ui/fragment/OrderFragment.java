/*
 * Lists messages of the ORDERMESSAGE type for the phone number held by PrefManager, and lets the
 * user open or delete them. createView registers with EventBus and calls lazyLoad, which builds
 * the adapter and starts a GetMessDBAsyncTask. The task reports back through doAfterAscTask, which
 * refills mDatas, sorts it with CompareUnit and refreshes the adapter. A delete removes the
 * database record first and only then the row. Matching WMHEvents rerun the same query on the main
 * thread, and onDestroyView unregisters from EventBus.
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
import com.selnelor.entity.push.PushMessage;
import com.selnelor.entity.push.WmhMessageType;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.OrderDetailsActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * 预约  消息列表 fragment
 */
public class OrderFragment extends BaseFragment implements IBaseView.InitUI,MessListAdapter.OnItemClickListener,
        IAscTaskCallBack {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private RecyclerView mRv_list;
    private MessListAdapter mAdapter;
    /**
     * Cleared and refilled in place and never reassigned; this same instance is handed to
     * MessListAdapter.
     */
    private ArrayList<PushMessage> mDatas=new ArrayList<>();
    private PrefManager mPrefManager;
    private DBManager mDBManager;
    /**
     * Set in createView and cleared by lazyLoad, so the list is built and loaded once for each
     * created view.
     */
    private boolean isPrepared;
    public static final int LOADER_OTHER_SQL_DATA=10001;


    public OrderFragment() {
        // Required empty public constructor
    }

    // TODO: Rename and change types and number of parameters
    public static OrderFragment newInstance(String param1, String param2) {
        OrderFragment fragment = new OrderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void destroyViewAndThing() {

    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_mess_list,this);
        initLoadingView();
        initEmptyView();
        EventBus.getDefault().register(this);
        isPrepared=true;
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        // Later lazyLoad calls return here until createView sets the flag again, so the adapter is
        // not rebuilt and the query not rerun.
        if (!isPrepared){
            return;
        }
        initList();
        getCaCheData();
        isPrepared=false;
    }

    @Override
    public void initUi() {
        ViewFinder viewFinder=new ViewFinder(mBaseView);
        mRv_list=viewFinder.find(R.id.rv_list);
        mPrefManager = PrefManager.getInstance(mContext);
        mDBManager = DBManager.getInstance();
    }

    private void initList() {
        mRv_list.setLayoutManager(new LinearLayoutManager(mContext));

        mAdapter = new MessListAdapter(mContext, mDatas, 1);
        mAdapter.addItemClickListener(this);
        mRv_list.setAdapter(mAdapter);
    }

    private void getCaCheData() {
        showLoadingDialog();
        // Clearing and notifying before the query starts hides stale rows while the asynchronous
        // load runs.
        mDatas.clear();
        mAdapter.notifyDataSetChanged();
        // The phone number from PrefManager scopes the query, and this fragment receives the
        // result as the task's callback.
        GetMessDBAsyncTask messDBAsyncTask = new GetMessDBAsyncTask(mContext, mPrefManager.getPhone(), this);
        messDBAsyncTask.execute(WmhMessageType.ORDERMESSAGE);

    }


    @Override
    public void doInAscTask(int loaderId, Map<String, Object> param) {

    }

    @Override
    public void doAfterAscTask(int loaderId, Map<String, Object> param) {
        dismissLoadingDialog();
        switch (loaderId) {
            case LOADER_OTHER_SQL_DATA:
                // The list is read from the "result" key with an unchecked cast. Null or an empty
                // list shows the empty view and leaves mDatas empty.
                ArrayList<PushMessage> result= (ArrayList<PushMessage>) param.get("result");
                mDatas.clear();
                if (result==null||result.size()==0){
                    showEmpty();
                }else {
                    showContent();
                    mDatas.addAll(result);
                    Collections.sort(mDatas,new CompareUnit());
                }
                break;
        }
        // Runs for any loader id, so the adapter is refreshed even when the switch matched
        // nothing.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void doWhenCancelAscTask(int loaderId, Map<String, Object> param) {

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
    public void dobeforeAscTask(int loaderId,Map<String, Object> param) {

    }

    @Override
    public void onItemClick(int position) {
        // Positions past the end are ignored. Only the message id is passed, under the ARG_PARAM1
        // key.
        if (mDatas != null&&mDatas.size()>position) {
            Intent intent=new Intent(mContext, OrderDetailsActivity.class);
            intent.putExtra(ARG_PARAM1,mDatas.get(position).getId());
            startActivity(intent);
        }
    }

    @Override
    public boolean onDel(int position) {
        if (mDatas != null&&mDatas.size()>0) {
            try {
                // The database record goes first. If that fails, mDatas and the adapter stay
                // unchanged and false is returned. An out-of-range position throws inside the try
                // and ends the same way.
                if (!mDBManager.deleteMessage(mDatas.get(position).getAutoId(),mPrefManager.getPhone())){
                    BaseToast.showCenterToast(R.string.text_delete_err, BaseToast.ShowType.worn);
                    return false;
                }
                 mDatas.remove(position);
                 mAdapter.notifyItemRemoved(position);
                 // Rows after the removed one are rebound for their new positions. With 5 rows,
                 // deleting position 1 leaves 4 and refreshes range (1, 3). Deleting position 4
                 // leaves size 4, equal to the position, so no range update runs.
                 if (position!=mDatas.size()){
                     mAdapter.notifyItemRangeChanged(position,(mDatas.size()-position));
                 }

            } catch (Exception e) {
                e.printStackTrace();
                BaseToast.showCenterToast(R.string.text_delete_err, BaseToast.ShowType.worn);
                return false;
            }

        }
        // Also reached when the list was already empty; then nothing is deleted and true is
        // returned. The event sent here is one that onEventMainThread answers by reloading.
        if (mDatas==null||mDatas.size()==0){
            showEmpty();
            EventTools.sendEventMessage(WMHEvent.EVENT_CLEAN_ORDER_DOTS);
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(WMHEvent event) {
        // Reloads on a dot-clearing event, or on an ORDERMESSAGE push only when PrefManager
        // reports a new message for that event type.
        if (event.getEventType() == WMHEvent.EVENT_CLEAN_ORDER_DOTS||
                (event.getEventType()==WMHEvent.EVENT_PUSH_ORDERMESSAGE&&mPrefManager.haveNewMsg(event.getEventType()))) {
            // Events that arrive before the list and adapter exist are skipped.
            if (mRv_list==null||mAdapter==null){
                return;
            }
            getCaCheData();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Puts unread messages before read ones, then sorts by getYuyuetime descending: with times 200
     * and 100, the one at 200 comes first. Both times must parse with Long.parseLong, or the sort
     * throws NumberFormatException.
     */
    class CompareUnit implements Comparator<PushMessage>{

        @Override
        public int compare(PushMessage o1, PushMessage o2) {
            if(o1.isRead()!=o2.isRead()){
                return o1.isRead()?1:-1;
            }

            if(Long.parseLong(o1.getYuyuetime())<Long.parseLong(o2.getYuyuetime())){
                return 1;
            }else if(Long.parseLong(o1.getYuyuetime())>Long.parseLong(o2.getYuyuetime())){
                return -1;
            }else{
                return 0;
            }
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in createView.
        EventBus.getDefault().unregister(this);
    }
}
