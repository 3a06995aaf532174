/*
 * Lists messages of the types CUSTOMERADDBYSTORE, VIP_INVITATION, ADD_PARTNER_SUCCESS,
 * PARTNER_EARN and PARTNER_FRIEND_MESSAGE for the phone number held by PrefManager. createView
 * registers with EventBus and calls lazyLoad, which builds the adapter and starts one
 * GetMessDBAsyncTask for all five types. doAfterAscTask then refills the shared mDatas list, sorts
 * it with CompareUnit and refreshes the adapter. Tapping a row opens OtherMessDetailsActivity with
 * the whole message. A delete removes the database record before the row, and matching WMHEvents
 * rerun the query until onDestroyView unregisters.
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
import com.selnelor.ui.activity.OtherMessDetailsActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class OtherFragment extends BaseFragment implements IBaseView.InitUI,MessListAdapter.OnItemClickListener,
        IAscTaskCallBack {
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
    private DBManager mDBManager;
    private PrefManager mPrefManager;
    /**
     * Set in createView and cleared after the first load, so later lazyLoad calls do nothing until
     * the view is created again.
     */
    private boolean isPrepared;
    public static final int LOADER_OTHER_SQL_DATA=10001;

    public OtherFragment() {
        // Required empty public constructor
    }

    // TODO: Rename and change types and number of parameters
    public static OtherFragment newInstance(String param1, String param2) {
        OtherFragment fragment = new OtherFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_mess_list,this);
        initLoadingView();
        initEmptyView();
        EventBus.getDefault().register(this);
        // The flag must be set before lazyLoad, which returns at once without it.
        isPrepared=true;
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
        mDBManager = DBManager.getInstance();
        mPrefManager = PrefManager.getInstance(mContext);

    }

    private void getCaCheData() {
        showLoadingDialog();
        // Emptying the list first means no stale rows show while the query runs in the background.
        mDatas.clear();
        mAdapter.notifyDataSetChanged();
        GetMessDBAsyncTask messDBAsyncTask = new GetMessDBAsyncTask(mContext, mPrefManager.getPhone(), this);
        // All five types go into one task, so they come back as a single list that is sorted
        // together.
        messDBAsyncTask.execute(WmhMessageType.CUSTOMERADDBYSTORE, WmhMessageType.VIP_INVITATION,
                WmhMessageType.ADD_PARTNER_SUCCESS, WmhMessageType.PARTNER_EARN, WmhMessageType.PARTNER_FRIEND_MESSAGE);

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
        // Runs for any loader id, including ids the switch does not handle.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void doWhenCancelAscTask(int loaderId, Map<String, Object> param) {

    }
    @Override
    public void dobeforeAscTask(int loaderId,Map<String, Object> param) {

    }
    private void initList() {
        mRv_list.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new MessListAdapter(mContext, mDatas, 1);
        mAdapter.addItemClickListener(this);
        mRv_list.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(int position) {
        //跳转到其他消息的详情的  界面
        Intent intent=new Intent(getActivity(), OtherMessDetailsActivity.class);
        // The whole PushMessage object goes under the ARG_PARAM1 key, not only its id.
        intent.putExtra(ARG_PARAM1,mDatas.get(position));
        startActivity(intent);
        
    }

    @Override
    public boolean onDel(int position) {
        if (mDatas != null&&mDatas.size()>0) {
            try {

                // If the database delete reports failure, a toast is shown and the list is left
                // unchanged. An exception, such as one from an out-of-range position, is handled
                // the same way.
                if (!mDBManager.deleteMessage(mDatas.get(position).getAutoId(),mPrefManager.getPhone())){
                    BaseToast.showCenterToast(R.string.text_delete_err, BaseToast.ShowType.worn);
                    return false;
                }

                mDatas.remove(position);
                mAdapter.notifyItemRemoved(position);
                // Refreshes the rows that shifted up. With 3 rows, deleting position 0 leaves 2
                // and refreshes range (0, 2). Deleting the last row skips the refresh because the
                // position equals the new size.
                if (position!=mDatas.size()){
                    mAdapter.notifyItemRangeChanged(position,(mDatas.size()-position));
                }

            } catch (Exception e) {
                e.printStackTrace();
                BaseToast.showCenterToast(R.string.text_delete_err, BaseToast.ShowType.worn);
                return false;
            }
        }
        // When the list is empty, including when nothing was deleted, the empty view shows and
        // EVENT_CLEAN_OTHER_DOTS is sent, which onEventMainThread also reacts to by reloading.
        if (mDatas==null||mDatas.size()==0){
            showEmpty();
            EventTools.sendEventMessage(WMHEvent.EVENT_CLEAN_OTHER_DOTS);
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(WMHEvent event) {
        // Reloads on EVENT_CLEAN_OTHER_DOTS, or on EVENT_PUSH_VIP_INVITATION only when PrefManager
        // reports a new message for that type.
        if (event.getEventType()==WMHEvent.EVENT_CLEAN_OTHER_DOTS||
                (event.getEventType()==WMHEvent.EVENT_PUSH_VIP_INVITATION&&mPrefManager.haveNewMsg(event.getEventType()))){
            // Skips the reload while the list or adapter is not yet built.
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
     * Unread messages come first, then later getYuyuetime values first: times 300 and 50 put 300
     * on top, and equal times compare as 0. Each time must be a string Long.parseLong accepts, or
     * sorting throws.
     */
    class CompareUnit implements Comparator<PushMessage> {

        @Override
        public int compare(PushMessage o1, PushMessage o2) {
            if(!o1.isRead()&&o2.isRead()){
                return -1;
            }else if(o1.isRead()&&!o2.isRead()){
                return 1;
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
    protected void destroyViewAndThing() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in createView.
        EventBus.getDefault().unregister(this);
    }
}
