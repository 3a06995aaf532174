/*
 * Shows a paged grid of gifts fetched from the server, with pull-down to load and pull-up to load
 * more. The first pull-down fetches the user's info if the UserInfo instance is not initialised,
 * stores it, and only then requests the list. Every list request asks for 10 items starting at the
 * current count and appends the result to mGifts, which the grid adapter reads directly. Failures
 * and empty results swap in reload or no-data views inflated from stubs. The gift list, cart and
 * user info are saved with the instance state and restored in onViewCreated. onDestroy cancels the
 * latest request and clears the cart and user info.
 */
package com.selnelor.ui.gift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.gift.GiftCartEntity;
import com.selnelor.entity.gift.GiftEntity;
import com.selnelor.entity.gift.GiftListRequest;
import com.selnelor.entity.gift.GiftListResponse;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.entity.user.UserInfoRequest;
import com.selnelor.entity.user.UserInfoResponse;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.service.DBCacheSaveService;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.GiftCartActivity;
import com.selnelor.ui.GiftStockActivity;
import com.selnelor.ui.LoginActivity;
import com.selnelor.ui.adapter.GiftGridAdapter;
import com.selnelor.ui.view.pulltorefresh.PullToRefreshBase;
import com.selnelor.ui.view.pulltorefresh.PullToRefreshGridView;
import com.selnelor.utils.GiftCart;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.UserInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftPimpleFragment extends Fragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<GridView>, AdapterView.OnItemClickListener {
    private View mRootView;
    private PullToRefreshGridView mRefreshGridView;

    private ViewStub mReloadViewStub;
    private View mReloadView;
    private ViewStub mNoDataViewStub;
    private View mNoDataView;

    private String TAG = "pandom";

    /**
     * The adapter is built on this list, so adding to it and calling notifyDataSetChanged is how a
     * new page reaches the grid. Its size is also the offset for the next request.
     */
    private ArrayList<GiftEntity> mGifts;
    private GiftListRequest mRequest;

    /**
     * Holds whichever request, list or user info, was started last. cancelRequest can reach only
     * that one.
     */
    private WMHJsonRequest mJsonRequest;
    private Handler mHandler;
    private PrefManager mPrefManager;

    private DBManager mDBManager;
    private GiftGridAdapter mGiftAdapter;

    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * All three values saved here are read back in onViewCreated when the bundle is non-null.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList("gift", mGifts);
        outState.putParcelableArrayList("gift_cart", GiftCart.getInstance().getGifts());
        outState.putParcelable("user_info", UserInfo.getInstance().getUserInfoEntity());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_gift_pimple, null);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restoring happens before the null check below, so a saved gift list is kept and is not
        // replaced by an empty one.
        if (savedInstanceState != null) {
            mGifts = savedInstanceState.getParcelableArrayList("gift");
            ArrayList<GiftCartEntity> carts = savedInstanceState.getParcelableArrayList("gift_cart");
            GiftCart.getInstance().init(carts);
            UserInfoEntity entity = savedInstanceState.getParcelable("user_info");
            UserInfo.getInstance().init(entity);
        }

        // Gives the cart an empty list when it was neither restored nor initialised before, so
        // later cart calls have a list to work on.
        if (!GiftCart.getInstance().isInited()) {
            GiftCart.getInstance().init(new ArrayList<GiftCartEntity>());
        }

        if (mGifts == null) {
            mGifts = new ArrayList<GiftEntity>();
        }

        // The handler is created only after mGifts is non-null. setUserVisibleHint relies on this
        // order and treats a null handler as "view not yet set up".
        mHandler = new Handler();
        mDBManager = DBManager.getInstance(getActivity().getApplicationContext());
        mPrefManager = PrefManager.getInstance(getActivity().getApplicationContext());

        mRequest = new GiftListRequest(getActivity().getApplicationContext());

        mReloadViewStub = (ViewStub) mRootView.findViewById(R.id.reload_btn);
        mNoDataViewStub = (ViewStub) mRootView.findViewById(R.id.nodate_view);
        mRefreshGridView = (PullToRefreshGridView) mRootView.findViewById(R.id.gift_girdview);

        mRefreshGridView.setOnRefreshListener(this);
        mRefreshGridView.getLoadingLayoutProxy().setLastUpdatedLabel("刚刚");
        mRefreshGridView.setOnItemClickListener(this);
        mRefreshGridView.setPullToRefreshOverScrollEnabled(true);
        mGiftAdapter = new GiftGridAdapter(getActivity(), mGifts);
        mRefreshGridView.setAdapter(mGiftAdapter);

        // With no items, both pull directions are enabled so the first page can be loaded by
        // pulling down. With restored items, only pull-up for more pages is allowed.
        if (mGifts.isEmpty()) {
            mRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
            // A tab that was made visible before its view existed starts its first load here.
            if (getUserVisibleHint()) {
                // Starts the refresh half a second after setup, which leads into
                // onPullDownToRefresh through the listener set above.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshGridView.setRefreshing();
                    }
                }, 500);
            }
        } else {
            mRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onViewCreated. In that case mHandler is still null, and the
        // first load is left to onViewCreated, which checks the visible hint itself.
        if (getUserVisibleHint() && mHandler != null && mGifts.isEmpty()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshGridView.setRefreshing();
                }
            }, 500);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void showReloadView() {
        // The stub is inflated once and the found view is cached. Later calls only change
        // visibility and the empty view.
        if (mReloadView == null) {
            mReloadView = mReloadViewStub.inflate().findViewById(R.id.reload_btn);
        }
        mReloadViewStub.setVisibility(View.VISIBLE);
        mRefreshGridView.setEmptyView(mReloadView);
        // Clicks on the reload view come back to onClick, which calls reload().
        mReloadView.setOnClickListener(this);
    }

    private void showNoDataView(String msg) {
        // The no-data view takes the place of the reload view, so both are never left visible
        // together.
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }

        if (mNoDataView == null) {
            mNoDataView = mNoDataViewStub.inflate();
        }

        TextView notice = (TextView) mNoDataView.findViewById(R.id.nodata_notice_text);
        notice.setText(msg);
        ImageView image = (ImageView) mNoDataView.findViewById(R.id.nodata_image);
        image.setImageResource(R.drawable.nodata_gift);
        mNoDataView.setVisibility(View.VISIBLE);
        mRefreshGridView.setEmptyView(mNoDataView);
    }

    private void hideView() {
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }
        if (mNoDataView != null) {
            mNoDataView.setVisibility(View.GONE);
        }
    }

    /**
     * The offset follows the loaded count. For example, with 20 gifts already shown the request
     * asks for 10 items starting at 20.
     */
    private synchronized void startRequestList() {
        mRequest.setFetch(10);
        mRequest.setStart(mGifts.size());
        try {
            requestList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestList() throws JSONException {
        Log.d(TAG, "=========requestList===========request=" + mRequest.toJson());
        mJsonRequest = new WMHJsonRequest(UrlUtils.getGiftListUrl(), mRequest.toJsonObj(),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject json) {
                        Log.d(TAG, "requestList : onResponse : json=" + json);
                        mRefreshGridView.onRefreshComplete();
                        mRefreshGridView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                TimeUtils.formatDateTime(System.currentTimeMillis()));
                        GiftListResponse response = (GiftListResponse) WMHJsonParser.formJson(json, GiftListResponse.class);
                        // On code "200", returned items are appended. A page of fewer than 10
                        // items is treated as the last one and disables pulling. For example, 7
                        // items gives DISABLED, while exactly 10 keeps pull-up open for another
                        // page.
                        if ("200".equals(response.getCode())) {
                            if (response.getData() != null && !response.getData().isEmpty()) {
                                mGifts.addAll(response.getData());
                                mGiftAdapter.notifyDataSetChanged();
                                if (response.getData().size() < 10) {
                                    mRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                                } else {
                                    mRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                }
                            }

                            // A successful reply that leaves the list still empty shows the
                            // no-data message instead of the reload button.
                            if (mGifts.isEmpty()) {
                                showNoDataView(getString(R.string.gift_nodata));
                            }
                        } else if ("202".equals(response.getCode())) {
                            // Code "202" shows the reload button only when nothing is loaded. It
                            // then hands over to the login error handler with the phone from the
                            // list request.
                            if (mGifts.isEmpty()) {
                                showReloadView();
                            }
                            LoginActivity.loginStateError(getActivity(), SelneLor.LOGIN_STATE_UNLOGINED,
                                    mRequest.getPhone());
                        } else {
                            MyLog.d(TAG, "requestList : onResponse : " + response.getCode());
                            // Any other code is only logged. Gifts already shown stay, and the
                            // reload button appears only over an empty grid.
                            if (mGifts.isEmpty()) {
                                showReloadView();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mRefreshGridView.onRefreshComplete();
                        // A network error behaves like an unknown code: it ends the refresh
                        // animation and offers reload only when the grid is empty.
                        if (mGifts.isEmpty()) {
                            showReloadView();
                        }
                        error.printStackTrace();
                        MyLog.d(TAG, "requestList : onErrorResponse : " + error);
                    }
                });
        // Each request carries the locally stored UUID in a header, both here and in
        // requestUserInfo.
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
        WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).addToRequestQueue(mJsonRequest);
    }

    private void requestUserInfo() throws JSONException {
        final UserInfoRequest request = new UserInfoRequest(getActivity().getApplicationContext());
        Log.d(TAG, "requestUserInfo : request : " + request.toJson());
        mJsonRequest = new WMHJsonRequest(UrlUtils.getUserInfoUrl(), request.toJsonObj(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        Log.d(TAG, "requestUserInfo : onResponse : obj=" + json);
                        mRefreshGridView.onRefreshComplete();
                        UserInfoResponse response = (UserInfoResponse) WMHJsonParser.formJson(json, UserInfoResponse.class);
                        // The list request is chained after a successful user-info reply. The info
                        // is also set on the shared UserInfo instance, so the next pull-down goes
                        // straight to startRequestList.
                        if ("200".equals(response.getCode())) {
                            UserInfo.getInstance().init(response.getData());
                            saveUserInfo(response.getData());
                            startRequestList();
                        } else if ("202".equals(response.getCode())) {
                            // Unlike the list reply, this shows the reload view whatever the list
                            // holds, and it passes the LOGIN_STATE_UNLOGINED_MAIN state.
                            showReloadView();
                            LoginActivity.loginStateError(getActivity(), SelneLor.LOGIN_STATE_UNLOGINED_MAIN,
                                    request.getPhone());
                        } else {

                            showReloadView();
                            MyLog.i(TAG, "requestUserInfo : onResponse : " + json);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mRefreshGridView.onRefreshComplete();
                        showReloadView();
                        MyLog.d(TAG, "requestUserInfo : onErrorResponse : " + error);
                    }
                });
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
        WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).addToRequestQueue(mJsonRequest);
    }

    private void saveUserInfo(UserInfoEntity entity) {
        final Intent intent = new Intent();
        // Saving is handed to DBCacheSaveService, which is told what to do by the "command" extra
        // and given the entity as "save_data".
        intent.setClass(getActivity(), DBCacheSaveService.class);
        intent.putExtra("command", DBCacheSaveService.CMD_UPDATE_USER_INFO);
        intent.putExtra("save_data", entity);
        getActivity().startService(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The reload button clears both status views and starts a pull-down refresh. The cart
            // button opens the cart screen.
            case R.id.reload_btn:
                reload();
                break;
            case R.id.gift_cart_btn:
                startGiftCartAct();
                break;
        }
    }

    private void showMsg(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }

    private void reload() {
        hideView();
        mRefreshGridView.setRefreshing();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        Log.d(TAG, "=========onPullDownToRefresh==========");
        hideView();
        // User info is fetched first only while it is not initialised. Otherwise the next page is
        // requested directly.
        if (!UserInfo.getInstance().isInited()) {
            try {
                requestUserInfo();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            startRequestList();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        Log.d(TAG, "=========onPullUpToRefresh==========");
        hideView();

        // More is requested only when at least one full page has been loaded. For example, with 8
        // gifts the refresh is ended at once without a request.
        if (mGifts.size() >= 10) {
            startRequestList();
        } else {
            mRefreshGridView.onRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "=======onItemClick=======" + position);
        GiftEntity entity = (GiftEntity) mGiftAdapter.getItem(position);
        startGiftStockAct(entity);
    }

    private void startGiftStockAct(GiftEntity entity) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), GiftStockActivity.class);
        intent.putExtra("data", entity);
        startActivity(intent);
    }

    private void startGiftCartAct() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), GiftCartActivity.class);
        // The integer 10000 is passed under the same "data" key that startGiftStockAct uses for a
        // gift entity.
        intent.putExtra("data", 10000);
        startActivity(intent);
    }

    /**
     * The cart and user info are shared instances from getInstance, so clearing them here affects
     * every other user of them in the process.
     */
    public void onDestroy() {
        super.onDestroy();
        cancelRequest();
        GiftCart.getInstance().clear();
        UserInfo.getInstance().clear();
    }

    private void cancelRequest() {
        if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
            mJsonRequest.cancel();
        }
        // The field is cleared even when the request had already been cancelled, so a later call
        // does nothing.
        mJsonRequest = null;
    }
}
