/*
 * Shows the user's stores in a pull-to-refresh list, filled first from the local database cache
 * and then from the server in pages of ten. mStoreEntities holds the loaded stores and is the
 * source of the list: resetItems rebuilds the adapter rows from it, splitting stores into
 * activated rows and not-yet-activated rows, with a recommend row at the end. Refreshes come from
 * onStart, onPageSelected, a StoreChanged broadcast and the list's pull gestures, and each is
 * posted with a short delay through a Handler on the main looper. The isLoading flag lets only one
 * store request run at a time. Each successful page goes to DBCacheSaveService for caching, while
 * the activate and skip buttons update the server or database and then the list.
 */
package com.selnelor.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.bind.StoreActiveRequest;
import com.selnelor.entity.bind.StoreActiveResponse;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.entity.store.StoreRequest;
import com.selnelor.entity.store.StoreResponse;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.service.DBCacheSaveService;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.LoginActivity;
import com.selnelor.ui.MainActivity;
import com.selnelor.ui.adapter.StoreListAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.DeviceUtils;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the adapter's activate and skip buttons, as the row click
 * listener, and as the XListView refresh and load-more listener.
 */
public class MainStoreFragment extends WmhPagerFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private static final String TAG = MainStoreFragment.class.getSimpleName();
    /**
     * Broadcast one second after onStart finds the store-visible-changed flag set in preferences.
     */
    public static final String ACTION_STORE_VISIBLE_CHANGED = "com.selnelor.broadcast.StoreVisibleChanged";
    /**
     * resetItems treats only "1" as activated; any other active state, including null, gives an
     * ActiveItem row.
     */
    private static final String ACTIVATE = "1";
    private static final String NOT_ACTIVATE = "0";
    /**
     * Adapter rows built from mStoreEntities. resetItems rebuilds them all, and the skip button
     * also removes entries here directly.
     */
    private ArrayList<StoreListAdapter.Row> mStoreItems;
    private StoreListAdapter mStoreAdapter;
    /**
     * Loaded stores, saved in instance state under "store_data". Its size is the start offset for
     * load-more requests.
     */
    private ArrayList<StoreEntity> mStoreEntities;
    private XListView mStoreListview;
    private StoreRequest mStoreRequest;
    /**
     * Only the latest store request is kept, so onDestroyView can cancel it.
     */
    private WMHJsonRequest mJsonRequest;

    /**
     * Set in requestStore and cleared on response, on error, or in onDestroyView.
     */
    private boolean isLoading = false;
    private StoreBroadcastReceiver mStoreChangedRecevier;
    private IntentFilter mReceiverFilter;
    private DBManager mDBManager;
    private PrefManager mPrefManager;

    private Handler mHandler;
    private Runnable mLocalLoadRunnable;
    private Runnable mRefreshRunnable;
    private Runnable mLoadMoreRunnable;
    /**
     * isFirst stays true until the first onPageSelected. isReqSuccess is only ever set to true, on
     * the first 200 store response.
     */
    private boolean isFirst = true;
    private boolean isReqSuccess = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // May still be null if the bundle has no "store_data" entry; the next check covers
            // that case.
            mStoreEntities = savedInstanceState.getParcelableArrayList("store_data");
        }

        if (mStoreEntities == null) {
            mStoreEntities = new ArrayList<StoreEntity>();
        }

        if (mStoreRequest == null) {
            mStoreRequest = new StoreRequest(getActivity().getApplicationContext());
        }

        // A page size of ten; the response handler enables load-more only when exactly ten stores
        // come back.
        mStoreRequest.setFetch(10);
        mStoreRequest.setDisplay(0);

        // Every posted runnable, including the refreshes started by broadcasts, runs on the UI
        // thread.
        mHandler = new Handler(getActivity().getMainLooper());
        mStoreItems = new ArrayList<StoreListAdapter.Row>();
        mPrefManager = PrefManager.getInstance(getActivity().getApplicationContext());
        mDBManager = DBManager.getInstance(getActivity().getApplicationContext());

        mStoreChangedRecevier = new StoreBroadcastReceiver();
        mReceiverFilter = new IntentFilter("com.selnelor.broadcast.StoreChanged");

        // The runnables are kept in fields so removeCallbacks can drop pending posts of these same
        // instances in onPageSelected and onDestroyView.
        mLocalLoadRunnable = new Runnable() {

            @Override
            public void run() {
                new StoreLoader().execute();
            }
        };

        mRefreshRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    // A JSONException from building the request body is only logged, and no
                    // request is sent.
                    requestStore(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        mLoadMoreRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    requestStore(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated fragment show the last list before any reload.
        outState.putParcelableArrayList("store_data", mStoreEntities);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main_store, container, false);

        mStoreListview = (XListView) root.findViewById(R.id.store_listview);
        // Load-more stays off until a full page of ten stores arrives.
        mStoreListview.setPullLoadEnable(false);
        mStoreListview.setPullRefreshEnable(true);
        mStoreListview.setXListViewListener(this);
        mStoreListview.setOnItemClickListener(this);
        mStoreAdapter = new StoreListAdapter(getActivity(), mStoreItems);
        mStoreAdapter.setActiveClick(this);
        mStoreListview.setAdapter(mStoreAdapter);
        // Builds the first rows from any restored entities, so the recommend row shows even with
        // no stores.
        resetItems();

        updateRefreshTime();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the database cache 200 ms later on a background task.
        loadLocalStore();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null) {
            // The receiver only listens while the fragment is started; onStop unregisters it.
            getActivity().registerReceiver(mStoreChangedRecevier, mReceiverFilter);
        }

        //request phone differs from the current user
        if (!TextUtils.equals(mStoreRequest.getPhone(), mPrefManager.getPhone())) {
            // The saved phone differs from the one in the request, for example after another
            // login. The request takes the new phone and the list refreshes from offset 0.
            mStoreRequest.setPhone(mPrefManager.getPhone());
            mHandler.postDelayed(mRefreshRunnable, 500);
        } else {
            //check if the store visible settings have changed
            boolean storeVisibleChanged = mPrefManager.isStoreVisibleChanged();
            if (storeVisibleChanged) {
                sendStoreVisibleChangedBroadcast();
                // Cleared here so the next onStart does not send the broadcast again.
                mPrefManager.setStoreVisibleChanged(false);
                mHandler.postDelayed(mRefreshRunnable, 500);
            } else if (mPrefManager.isStoreChanged()) {
                // The stores-changed flag is cleared in requestStore only after a 200 response.
                mHandler.postDelayed(mRefreshRunnable, 500);
            }
        }
    }

    private void sendStoreVisibleChangedBroadcast() {
        // Sent one second later, and dropped if the fragment is no longer attached by then.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent(ACTION_STORE_VISIBLE_CHANGED);
                if (MainStoreFragment.this.getActivity() != null) {
                    MainStoreFragment.this.getActivity().sendBroadcast(intent);
                }
            }
        }, 1000);
    }

    private void loadLocalStore() {
        mHandler.postDelayed(mLocalLoadRunnable, 200);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (getActivity() != null) {
            getActivity().unregisterReceiver(mStoreChangedRecevier);
        }
    }

    class StoreBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter only admits StoreChanged, so each delivery schedules a refresh 500 ms
            // later.
            if (intent.getAction().equals("com.selnelor.broadcast.StoreChanged")) {
                mHandler.postDelayed(mRefreshRunnable, 500);
            }
        }
    }

    /**
     * Builds an activation request for a single store id, with the current phone and app version
     * code, and sends it.
     */
    private synchronized void active(final StoreListAdapter.ActiveItem activeItem) {
        ArrayList<Long> ids = new ArrayList<Long>();
        ids.add(activeItem.storeEntity.getStoreId());
        StoreActiveRequest request = ActiveRequest();
        request.setPhone(mPrefManager.getPhone());
        request.setVersionCode(DeviceUtils.getVersionCode(getActivity().getApplicationContext()));
        request.setData(ids);
        try {
            requestActive(activeItem, request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private StoreActiveRequest ActiveRequest() {
        return new StoreActiveRequest();
    }

    private void requestActive(final StoreListAdapter.ActiveItem activeItem, final StoreActiveRequest request) throws JSONException {
        Log.d(TAG, "requestActive : request = " + request.toJsonObj());
        WMHJsonRequest jsonRequest = new WMHJsonRequest(UrlUtils.getStoreActiveUrl(),
                request.toJsonObj(),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject arg0) {
                        Log.d(TAG, "requestActive : onResponse : " + arg0);
                        // On 200 the store is marked activated in the database and in memory.
                        // resetItems then turns its ActiveItem row into a StoreItem, so isActiving
                        // does not need resetting.
                        StoreActiveResponse response = (StoreActiveResponse) WMHJsonParser.formJson(arg0, StoreActiveResponse.class);

                        if ("200".equals(response.getCode())) {
                            try {
                                // The only id, added in active.
                                long id = request.getData().get(0);
                                DBManager.getInstance(getActivity().getApplicationContext()).updateActiveState(request.getData(), request.getPhone());
                                for (StoreEntity entity : mStoreEntities) {
                                    if (entity.getStoreId().longValue() == id) {
                                        entity.setActiveState(ACTIVATE);
                                        break;
                                    }
                                }
                                resetItems();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("202".equals(response.getCode())) {
                            // Code 202 is handled as a login-state error for the request's phone.
                            LoginActivity.loginStateError(getActivity(), SelneLor.LOGIN_STATE_UNLOGINED, request.getPhone());
                        } else {
                            // Re-enables the activate button for another try.
                            activeItem.isActiving = false;
                            ((MainActivity) getActivity()).showMsg(getString(R.string.store_setting_confirm_failure) + response.getMsg());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        MyLog.d(TAG, "requestActive,onErrorResponse : " + arg0);
                        activeItem.isActiving = false;
                        ((MainActivity) getActivity()).showMsg(R.string.store_setting_confirm_failure);
                    }
                });
        // The tag lets onDestroyView cancel every pending activation with
        // cancelAll("StoreActive").
        jsonRequest.setTag("StoreActive");
        jsonRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getActivity().getApplicationContext()).getLocalUUID());
        WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).addToRequestQueue(jsonRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.store_skip_btn:
                // The view tag holds the row position. The row and its entity are removed at once
                // for an immediate update, and the skip flag is written to the database on a
                // separate thread.
                final StoreListAdapter.ActiveItem item = (StoreListAdapter.ActiveItem) mStoreItems.remove(((Integer) v.getTag()).intValue());
                mStoreEntities.remove(item.storeEntity);
                mStoreAdapter.notifyDataSetChanged();
                new Thread() {

                    @Override
                    public void run() {
                        try {
                            mDBManager.updateStoreSkipState(item.storeEntity.getStoreId(), mPrefManager.getPhone());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            case R.id.store_active_btn:
                StoreListAdapter.ActiveItem activeItem = (StoreListAdapter.ActiveItem) mStoreAdapter.getItem((Integer) v.getTag());
                // isActiving blocks a second request while one is pending. The failure paths reset
                // it.
                if (!activeItem.isActiving) {
                    activeItem.isActiving = true;
                    active(activeItem);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A call while a request is in flight is ignored, not queued, so a refresh during load-more is
     * dropped.
     */
    private synchronized void requestStore(final boolean refresh) throws JSONException {
        if (!isLoading) {
            isLoading = true;

            if (refresh) {
                mStoreRequest.setStart(0);
            } else {
                // Load-more continues after the stores already held; with 20 entities the next
                // request starts at 20.
                mStoreRequest.setStart(mStoreEntities.size());
            }
            Log.d(TAG, "requestStore : request=" + mStoreRequest.toJson());
            mJsonRequest = new WMHJsonRequest(UrlUtils.getStoreUrl(),
                    mStoreRequest.toJsonObj(),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject arg0) {
                            isLoading = false;
                            Log.d(TAG, "requestStore : onResponse : jsonObj=" + arg0);
                            mStoreListview.stopRefresh();
                            mStoreListview.stopLoadMore();

                            // The refresh time is saved on every response, whatever its code.
                            mPrefManager.saveStoreUpdateLastTime();
                            updateRefreshTime();

                            StoreResponse storeResponse = (StoreResponse) WMHJsonParser.formJson(arg0, StoreResponse.class);
                            if ("200".equals(storeResponse.getCode())) {
                                isReqSuccess = true;
                                if (refresh) {
                                    mStoreEntities.clear();
                                }

                                mStoreEntities.addAll(storeResponse.getData());

                                // True only when exactly ten stores are returned, a full page.
                                // With 7 the page is taken as the last one and pull-up is
                                // disabled.
                                if (storeResponse.getData().size() >= 10 && storeResponse.getData().size() <= 10) {
                                    mStoreListview.setPullLoadEnable(true);
                                } else {
                                    mStoreListview.setPullLoadEnable(false);
                                }
                                resetItems();
                                mPrefManager.setStoreChanged(false);
                                // Sends the whole list, not just the new page, with a refresh or
                                // load command chosen by the refresh flag.
                                saveStores(mStoreEntities, refresh);
                            } else if ("202".equals(storeResponse.getCode())) {
                                LoginActivity.loginStateError(getActivity(), SelneLor.LOGIN_STATE_UNLOGINED_MAIN, mStoreRequest.getPhone());
                            } else {
                                MyLog.d(TAG, "requestStore : onResponse : " + arg0);
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            // Errors only stop the spinners. isReqSuccess is unchanged, so
                            // onPageSelected will retry if no request has succeeded yet.
                            isLoading = false;
                            MyLog.d(TAG, "requestStore : onErrorResponse : " + arg0);
                            mStoreListview.stopRefresh();
                            mStoreListview.stopLoadMore();
                        }
                    });

            Log.d(TAG, "requestStore=====uuid= " + mPrefManager.getLocalUUID());
            mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
            WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).addToRequestQueue(mJsonRequest);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending runnables and requests are dropped so no callback touches the destroyed list.
        // isLoading is reset because a cancelled Volley request delivers no callback.
        mHandler.removeCallbacks(mLocalLoadRunnable);
        mHandler.removeCallbacks(mRefreshRunnable);
        mHandler.removeCallbacks(mLoadMoreRunnable);
        WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).cancelAll("StoreActive");
        if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
            mJsonRequest.cancel();
        }
        isLoading = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "=========onItemClick========" + position);

        StoreEntity store = null;
        // One is subtracted because the list's header view takes position 0.
        int type = mStoreAdapter.getItemViewType(position - 1);

        Intent data = new Intent();
        data.setClass(getActivity(), WXEntryActivity.class);

        // Type 1 is an ActiveItem and type 0 a StoreItem. For other row types the activity still
        // starts, but without the store extras.
        if (type == 1) {
            store = ((StoreListAdapter.ActiveItem) mStoreAdapter.getItem(position - 1)).storeEntity;
            data.putExtra("data", 106);
            data.putExtra("data1", store);
        } else if (type == 0) {
            store = ((StoreListAdapter.StoreItem) mStoreAdapter.getItem(position - 1)).storeEntity;
            data.putExtra("data", 106);
            data.putExtra("data1", store);
        }
        // Request code 10000 is matched in onActivityResult.
        startActivityForResult(data, 10000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result of -1 is Activity.RESULT_OK. The returned store's review fields are copied onto
        // the matching entity, and display can only be turned off here. Rows are not rebuilt, so
        // the change shows at the next resetItems.
        if (-1 == resultCode) {
            if (10000 == requestCode) {
                StoreEntity store = (StoreEntity) data.getParcelableExtra("store_data");
                Iterator<StoreEntity> iterator = mStoreEntities.iterator();
                StoreEntity storeEntity;

                while (iterator.hasNext()) {
                    storeEntity = iterator.next();

                    if (storeEntity.getStoreId().equals(store.getStoreId())) {

                        storeEntity.setGoodReview(store.getGoodReview());
                        storeEntity.setReviewed(store.isReviewed());
                        storeEntity.setTotalReview(store.getTotalReview());
                        if (!store.isDisplay()) {
                            storeEntity.setDisplay(false);
                        }

                        return;
                    }
                }
            }
        } else {
            // Only results other than OK reach the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(mRefreshRunnable, 200);
    }

    private void updateRefreshTime() {
        long time = mPrefManager.getStoreUpdateLastTime();
        // -1 means no refresh time is saved yet, so the label is left unchanged.
        if (-1 != time) {
            mStoreListview.setRefreshTime(TimeUtils.formatDateTime(time));
        }
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(mLoadMoreRunnable, 200);
    }

    /**
     * Reports the count of all entities, hidden ones included, to the activity. It then sorts the
     * entities in place and rebuilds rows only for those marked displayed.
     */
    private void resetItems() {
        if (getActivity() != null) {
            ((MainActivity)getActivity()).setSotreSize(mStoreEntities.size());
        }
        mStoreItems.clear();
        Collections.sort(mStoreEntities);
        for (StoreEntity entity : mStoreEntities) {
            String actived = entity.getActiveState();
            if (entity.isDisplay()) {
                if (ACTIVATE.equals(actived)) {
                    StoreListAdapter.StoreItem store = new StoreListAdapter.StoreItem(entity);
                    mStoreItems.add(store);
                } else {
                    StoreListAdapter.ActiveItem active = new StoreListAdapter.ActiveItem(entity);
                    mStoreItems.add(active);
                }
            }
        }
        // Always added last, so the list holds at least this row.
        StoreListAdapter.RecommendItem recommend = new StoreListAdapter.RecommendItem("");
        mStoreItems.add(recommend);
        mStoreAdapter.notifyDataSetChanged();
    }

    private void saveStores(ArrayList<StoreEntity> arrayList, boolean refresh) {
        // Nothing is cached if the fragment is detached.
        if (getActivity() != null) {
            Intent intent = new Intent("com.selnelor.service.DBCacheSave");
            intent.setClass(getActivity(), DBCacheSaveService.class);
            if (refresh) {
                intent.putExtra("command", DBCacheSaveService.CMD_REFRESH_STORE);
            } else {
                intent.putExtra("command", DBCacheSaveService.CMD_LOAD_STORE);
            }
            intent.putParcelableArrayListExtra(
                    "save_data",
                    arrayList);
            getActivity().startService(intent);
        }
    }

    @Override
    public void onPageSelected() {
        // Refreshes one second later if the phone changed, this is the first selection, or no
        // request has succeeded yet. Any pending refresh or load-more is removed first, so
        // repeated selections post only one.
        if (!TextUtils.equals(mStoreRequest.getPhone(), mPrefManager.getPhone())) {
            mStoreRequest.setPhone(mPrefManager.getPhone());
            mHandler.removeCallbacks(mRefreshRunnable);
            mHandler.removeCallbacks(mLoadMoreRunnable);
            mHandler.postDelayed(mRefreshRunnable, 1000);
        } else if (isFirst || !isReqSuccess) {
            mHandler.removeCallbacks(mRefreshRunnable);
            mHandler.removeCallbacks(mLoadMoreRunnable);
            mHandler.postDelayed(mRefreshRunnable, 1000);
        }
        isFirst = false;
    }

    /**
     * Reads the displayed stores for the current phone off the main thread, then replaces
     * mStoreEntities on the UI thread.
     */
    private class StoreLoader extends AsyncTask<Void, Void, ArrayList<StoreEntity>> {

        @Override
        protected ArrayList<StoreEntity> doInBackground(Void... params) {
            ArrayList<StoreEntity> stores = null;
            String phone = mPrefManager.getPhone();
            try {
                // Any exception leaves stores null, which onPostExecute treats as a failure.
                stores = mDBManager.getAllDisplayStores(phone);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return stores;
        }

        @Override
        protected void onPostExecute(ArrayList<StoreEntity> stores) {
            // loading failed, keep the current entries
            if (stores == null) {
                return;
            }
            mStoreEntities.clear();
            mStoreEntities.addAll(stores);
            resetItems();
        }
    }
}
