/*
 * Shows the user's friends, grouped, in an expandable list and reports a summed amount to the host
 * activity. createView shows the content layout with this as the InitUI callback, and initUi
 * creates the adapter and starts a GroupLoader. onLoadFinished parses the groups into mFriends,
 * gives them to the adapter, expands the first group that has children, and passes any non-zero
 * sum of the group amounts to ProfitInterface.PersonNumber. While the view exists the fragment is
 * registered on EventBus. A nickname-change event rewrites the back name of matching friends
 * inside mFriends, then posts a refresh through mHandler. Tapping a friend opens the contact
 * screen.
 */
package com.selnelor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnelor.R;
import com.selnelor.adapter.MyFriendAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.NickNameChangeBean;
import com.selnelor.entity.response.MyFriendsEntity;
import com.selnelor.interfaces.ProfitInterface;
import com.selnelor.loader.GroupLoader;
import com.selnelor.loader.LoaderId;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.ExtendedCustomerContactActivity;
import com.selnelor.ui.widget.expandablelistview.MyExpandablelistview;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;

/**
 * 好友页面
 */
public class MyFriendsFragment extends BaseFragment implements IBaseView.InitUI, View.OnClickListener, LoaderManager.LoaderCallbacks<String>, MyFriendAdapter.OnItemClickListener {


    /**
     * These argument keys are also used as intent extra keys in onItemClick.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private MyFriendAdapter mAdapter;
    private MyExpandablelistview listView;
    /**
     * Set in onAttach by casting the activity, so the host activity must implement
     * ProfitInterface.
     */
    private ProfitInterface anInterface;
    /**
     * The event handler edits this list in place, and the refresh passes the same list to the
     * adapter again.
     */
    private List<MyFriendsEntity> mFriends;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. The
     * event handler edits the list and posts here to refresh the adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is the refresh sent after a nickname change.
            if (msg.what == 0) {
                mAdapter.setList(mFriends);
            }
        }
    };

    public MyFriendsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MyFriendsFragment.
     */
    public static MyFriendsFragment newInstance(String param1, String param2) {
        MyFriendsFragment fragment = new MyFriendsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the host activity does not implement
        // ProfitInterface.
        anInterface = (ProfitInterface) activity;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initLoadingView();
        initEmptyView();
        // initLoadingView and initEmptyView run first, so showLoading and showEmpty have views to
        // show later.
        showContentView(R.layout.fragment_my_friend, this);
        // Registered here and unregistered in onDestroyView, so events only arrive while the view
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View v) {

    }


    @Override
    protected void destroyViewAndThing() {

    }

    @Override
    public void initUi() {
        listView = (MyExpandablelistview) findViewById(R.id.elv_my_friend);
        // Passing null removes the default group expand indicator.
        listView.setGroupIndicator(null);
        // The fragment is the adapter's click listener and receives onItemClick.
        mAdapter = new MyFriendAdapter(mContext, this);
        listView.setAdapter(mAdapter);
        // The load starts only after the list view and adapter exist, because onLoadFinished uses
        // both.
        initTotalProfitLoader();
    }

    private void initTotalProfitLoader() {
        showLoading();
        // No arguments are passed, so GroupLoader receives a null bundle.
        getLoaderManager().initLoader(LoaderId.LOADER_MY_FRIENDS, null, this);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle bundle) {
        return new GroupLoader(id, mContext, bundle);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        int id = loader.getId();
        // Destroyed right away so this result is handled only once.
        getLoaderManager().destroyLoader(id);
        if (id == LoaderId.LOADER_MY_FRIENDS) {
            mFriends = new GsonUtil<List<MyFriendsEntity>>() {
            }.deal(data);
            // The adapter receives the parsed list before the empty check, even when it is null or
            // empty.
            mAdapter.setList(mFriends);
            if (null != mFriends && mFriends.size() > 0) {

                // isExpand limits expansion to the first group with children. With child counts 0,
                // 3 and 2, only group 1 opens.
                boolean isExpand = false;
                int sum = 0;
                // The loop counts the adapter's groups but reads mFriends by the same index, so
                // both are taken to have the same size.
                for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                    if (mAdapter.getChildrenCount(i) != 0) {
                        if (!isExpand) {
                            listView.expandGroup(i);
                            isExpand = true;
                        }
                    }
                    sum += mFriends.get(i).getAmount();
                }
                // A sum of zero is not reported, so the activity keeps the value it already had.
                if (sum != 0) {
                    anInterface.PersonNumber(sum);
                }

                showContent();
            } else {
                showEmpty();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    @Override
    public void onItemClick(int groupPosition, int childPosition, MyFriendsEntity.FriendBean bean) {
        Intent intent = new Intent(mContext, ExtendedCustomerContactActivity.class);
        // param1 carries the friend's customer id, param2 a fixed 1, and param3 the friend id.
        intent.putExtra(ARG_PARAM1, bean.getWmhcustomerid());
        intent.putExtra(ARG_PARAM2, 1);
        intent.putExtra("param3", bean.getFriendid());
        startActivity(intent);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // When the menu is not visible the whole view is set to GONE. Before a view exists the
        // call returns early.
        super.setMenuVisibility(menuVisible);
        if (getView() == null)
            return;
        getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The annotation delivers this on the main thread. The list is edited in place and the
     * refresh is posted to mHandler.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(WMHEvent event) {
        // A null event is ignored.
        if (null == event) {
            return;
        }

        if (event.getEventType() == WMHEvent.EVENT_USER_NIKENAME_CHANGE) {
            // For this event type, the event object is cast to NickNameChangeBean.
            NickNameChangeBean bean = (NickNameChangeBean) event.getObject();

            // There is nothing to update until the first load has filled the list.
            if (mFriends == null || mFriends.isEmpty())
                return;

            for (int i = 0; i < mFriends.size(); i++) {
                if (mFriends.get(i).getFriendlist() == null || mFriends.get(i).getFriendlist().isEmpty())
                    continue;
                List<MyFriendsEntity.FriendBean> list = mFriends.get(i).getFriendlist();
                for (int j = 0; j < list.size(); j++) {
                    // Every friend in every group with the matching customer id gets the new
                    // nickname as its back name.
                    if (list.get(j).getWmhcustomerid() == bean.getWmhcustomerid()) {
                        list.get(j).setBackname(bean.getNickName());
                    }
                }
            }

            // Only the adapter refresh goes through mHandler. The list itself has already been
            // edited above.
            mHandler.sendEmptyMessage(0);

        }
    }
}
