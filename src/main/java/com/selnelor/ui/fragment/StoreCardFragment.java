/*
 * Shows a paged list of cards for one store, loaded from the server REQ_FETCH (10) at a time, and
 * lets the user toggle a praise on each card. onCreate takes the store from the hosting
 * StoreDetailActivity or from saved state, then builds the adapter over mCards and one reusable
 * ClassicCardRequest. onCreateView asks for the first page when no cards are held, and scrolling
 * to the bottom asks for the next page through onLoadMore. Each page reply passes through
 * ProjectPraiseLoader, which marks locally stored praises off the main thread before the cards
 * join mCards. isLoading blocks a second page request while one is pending, and mStartIndex grows
 * by each page's size; loading, reload and no-data views are inflated lazily from ViewStubs.
 */
package com.selnelor.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.review.EReviewType;
import com.selnelor.entity.review.PraiseRequest;
import com.selnelor.entity.review.PraiseResponse;
import com.selnelor.entity.store.CardEntity;
import com.selnelor.entity.store.ClassicCardRequest;
import com.selnelor.entity.store.ClassicCardResponse;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.LoginActivity;
import com.selnelor.ui.StoreDetailActivity;
import com.selnelor.ui.adapter.StoreCardListAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店项目界面
 */

public class StoreCardFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        XListView.IXListViewListener {
    // ==========================================================================
    // Constants
    // ==========================================================================
    private final String TAG = StoreCardFragment.class.getSimpleName();
    /**
     * Request code that onActivityResult consumes without passing it to the superclass; every
     * other code goes on to super.
     */
    private final int REQ_DETAIL = 500;
    // ==========================================================================
    // Fields
    // ==========================================================================
    //流程所需要的

    private boolean isLoading = false;
    /**
     * Offset sent as the start of the next page: reset to 0 on a reload and advanced by the number
     * of cards each successful reply carries, so after two full pages it is 20; kept across
     * recreation by onSaveInstanceState.
     */
    private int mStartIndex = 0;
    /**
     * Page size sent as the fetch count; a reply with fewer cards than this is treated as the last
     * page and turns pull-to-load off.
     */
    private final int REQ_FETCH = 10;

    /**
     * Store whose cards are listed; its getStoreId() goes into the card request, while its getId()
     * keys the local praise lookups and the praise requests.
     */
    private StoreEntity mStoreEntity;
    /**
     * Cards shown by the list, either restored from saved state or filled by ProjectPraiseLoader;
     * after the adapter is built the code only clears and appends to this list.
     */
    private ArrayList<CardEntity> mCards;
    //视图组件
    private XListView mProjectListView;
    /**
     * These three views come from ViewStubs, stay null until first shown, and are set back to null
     * in onDestroyView.
     */
    private ImageView mLoadingView;
    private View mReloadView;
    private View mNoDataView;
    //requests
    private WMHJsonRequest mJsonRequest;
    //Data Related

    private PrefManager mPrefManager;
    private DBManager mDBManager;
    //Adapter
    private StoreCardListAdapter mCardAdapter;
    /**
     * One request object serves every page; only its start offset changes between calls.
     */
    private ClassicCardRequest mClassicCardRequest;
    private ViewStub mReloadViewStub;
    private ViewStub mNoDataViewStub;
    private ViewStub mLoadingViewStub;
    /**
     * Frame animation of the loading image, taken once when the loading view is inflated and
     * started or stopped with it.
     */
    private AnimationDrawable mAnimDrawable;

    /**
     * 保存数据
     *
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving cards, offset and store lets a recreated fragment show the same list without a
        // new request, because onCreateView only loads when mCards is empty.
        outState.putParcelableArrayList("cards", mCards);
        outState.putInt("start_index", mStartIndex);
        outState.putParcelable("store_data", mStoreEntity);
    }

    // ==========================================================================
    // Override Methods
    // ==========================================================================


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDBManager = DBManager.getInstance(this.getActivity().getApplicationContext());
        mPrefManager = PrefManager.getInstance(this.getActivity().getApplicationContext());
        // Assumes the host is StoreDetailActivity; a store found in the saved bundle below
        // replaces this one.
        mStoreEntity = ((StoreDetailActivity) getActivity()).getStoreEntity();

        if (savedInstanceState != null) {
            mCards = savedInstanceState.getParcelableArrayList("cards");
            mStartIndex = savedInstanceState.getInt("start_index");
            mStoreEntity = savedInstanceState.getParcelable("store_data");
        }
        //必须先有数据
        if (null == mStoreEntity && null != getActivity()) {
            // Without a store nothing can be requested, so the host is closed; mCardAdapter and
            // the request stay null, which onCreateView checks before loading.
            getActivity().finish();
        } else {
            if (mCards == null) {
                mCards = new ArrayList<CardEntity>();
            }
            mCardAdapter = new StoreCardListAdapter(getActivity(), mCards);
            // Hands this fragment to the adapter as its praise listener; onClick expects the
            // praise button's tag to hold the item position as an Integer.
            mCardAdapter.setOnPraseListener(this);
            //请求
            mClassicCardRequest = new ClassicCardRequest(getActivity().getApplicationContext());
            mClassicCardRequest.setFetch(REQ_FETCH);
            mClassicCardRequest.setStoreId(mStoreEntity.getStoreId());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The inflated stub views belong to the destroyed hierarchy; clearing them makes the show
        // methods inflate fresh ones from the new stubs set in onCreateView.
        mNoDataView = null;
        mReloadView = null;
        mLoadingView = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_store_project, container, false);
        //视角界面初始化
        mReloadViewStub = (ViewStub) view.findViewById(R.id.project_reload_btn);
        mNoDataViewStub = (ViewStub) view.findViewById(R.id.project_nodate_text);
        mLoadingViewStub = (ViewStub) view.findViewById(R.id.project_loading_image);
        mProjectListView = (XListView) view.findViewById(R.id.store_project_listview);
        // Pull-to-load is on and pull-to-refresh off, so onRefresh stays empty and paging is
        // driven only by onLoadMore.
        mProjectListView.setPullLoadEnable(true);
        mProjectListView.setPullRefreshEnable(false);
        mProjectListView.setXListViewListener(this);
        mProjectListView.setOnItemClickListener(this);
        mProjectListView.setAdapter(mCardAdapter);
        // The first page is requested only when onCreate finished setup and no cards were
        // restored; a restored list is shown as it is.
        if (mCardAdapter != null && mCards.isEmpty()) {
            startRequestProject(true);
        }
        return view;
    }


    private void reloadProject() {
        // Only a reload shows the spinner before requesting; the first load from onCreateView does
        // not.
        showLoadingView();
        startRequestProject(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reload_btn:
                reloadProject();
                break;
            case R.id.project_praise_btn:
                // The requesting flag blocks a second toggle on the same card while one is
                // pending; both praise callbacks clear it.
                CardEntity cardEntity = (CardEntity) mCardAdapter.getItem((Integer) view.getTag());
                if (!cardEntity.isRequesting()) {
                    startPraise(cardEntity);
                    cardEntity.setRequesting(true);
                }
                break;
        }
    }

    private synchronized void startRequestProject(boolean reinstate) {
        // A call made while a page is pending is dropped, not queued, so a load-more during the
        // first request does nothing; isLoading is cleared only in the response callbacks.
        if (!isLoading) {
            isLoading = true;
            // A restart from 0 replaces mCards when its reply has passed the praise loader; later
            // pages append.
            if (reinstate) {
                mStartIndex = 0;
            }
            mClassicCardRequest.setStart(mStartIndex);
            try {
                requestCard(reinstate);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载这个门店的项目的卡片
     *
     * @param isRefresh
     * @throws org.json.JSONException
     */
    private void requestCard(final boolean isRefresh) throws JSONException {
        Log.d(TAG, "requestCard : request=" + mClassicCardRequest.toJson());
        // Both callbacks clear isLoading and call resetView, which stops the list's header and
        // footer indicators whatever the outcome.
        mJsonRequest = new WMHJsonRequest(UrlUtils.getClassicCardUrl(), mClassicCardRequest.toJsonObj(),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject json) {
                        Log.d(TAG, "requestCard : onResponse : obj=" + json);
                        isLoading = false;
                        mProjectListView.setRefreshTime(TimeUtils.formatDateTime(System.currentTimeMillis()));
                        resetView();
                        ClassicCardResponse classicCardResponse = (ClassicCardResponse) WMHJsonParser.formJson(json, ClassicCardResponse.class);
                        // "200" is success, "202" a login-state error that sends the user to
                        // login, and any other code is only logged; in both failure branches the
                        // reload view appears only when nothing is listed, so a failed next page
                        // keeps the shown cards.
                        if ("200".equals(classicCardResponse.getCode())) {
                            // The offset moves before the praise lookup finishes; for example
                            // start 10 with 7 cards returned gives 17 and, since 7 < 10, disables
                            // load-more.
                            mStartIndex += classicCardResponse.getData().size();
                            if (classicCardResponse.getData().size() < REQ_FETCH) {
                                mProjectListView.setPullLoadEnable(false);
                            }
                            // The page is copied into a new list for the background task, and
                            // isRefresh tells it to replace mCards instead of appending.
                            new ProjectPraiseLoader(new ArrayList<CardEntity>(classicCardResponse.getData()), isRefresh).execute();
                            //loginstatue出错
                        } else if ("202".equals(classicCardResponse.getCode())) {
                            if (mCards.isEmpty()) {
                                showReloadView();
                            }
                            LoginActivity.loginStateError(getActivity(), 105, mClassicCardRequest.getPhone());
                        } else {
                            MyLog.d(TAG, "requestCard : onResponse : " + json);
                            if (mCards.isEmpty()) {
                                showReloadView();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.d(TAG, "requestCard : onErrorResponse : " + error);
                error.printStackTrace();
                isLoading = false;
                resetView();
                if (mCards.isEmpty()) {
                    showReloadView();
                }
            }
        });

        // Every card request carries the locally stored UUID as a header.
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getActivity().getApplicationContext()).getLocalUUID());
        WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).addToRequestQueue(mJsonRequest);
    }

    /**
     * Hides the loading image only if it is visible and always stops the list's indicators; reload
     * and no-data views are left as they are.
     */
    private void resetView() {
        if (mLoadingView != null) {
            if (mLoadingView.getVisibility() == View.VISIBLE) {
                if (mAnimDrawable != null) {
                    mAnimDrawable.stop();
                }
                mLoadingView.setVisibility(View.GONE);
            }
        }
        mProjectListView.stopRefresh();
        mProjectListView.stopLoadMore();
    }

    /**
     * Used once cards are listed, hiding every overlay that has been inflated.
     */
    private void hideView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            if (mAnimDrawable != null) {
                mAnimDrawable.stop();
            }
        }
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }
        if (mNoDataView != null) {
            mNoDataView.setVisibility(View.GONE);
        }
    }

    private void showReloadView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (mReloadView == null) {
            // The stub is inflated once; mReloadView is the button inside it, whose clicks reach
            // the reload_btn case of onClick.
            mReloadView = mReloadViewStub.inflate().findViewById(R.id.reload_btn);
        }
        mReloadViewStub.setVisibility(View.VISIBLE);

        // As the list's empty view, the reload button shows only while the adapter has no items.
        mProjectListView.setEmptyView(mReloadView);
        mReloadView.setOnClickListener(this);
    }

    private void showNoDataView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }
        if (mNoDataView == null) {
            // The no-data text is set once, at inflation; later calls only make the view visible
            // again.
            mNoDataView = mNoDataViewStub.inflate();
            ((TextView) mNoDataView.findViewById(R.id.nodata_text)).setText(R.string.store_project_nodata);
        }
        mNoDataView.setVisibility(View.VISIBLE);

        mProjectListView.setEmptyView(mNoDataView);
    }

    private void showLoadingView() {
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }
        // Loading view.
        if (mLoadingView == null) {
            // Casting the drawable assumes R.drawable.loading is a frame animation.
            mLoadingView = (ImageView) mLoadingViewStub.inflate().findViewById(R.id.loading_image);
            mLoadingView.setImageResource(R.drawable.loading);
            mAnimDrawable = (AnimationDrawable) mLoadingView.getDrawable();
        }
        mAnimDrawable.start();
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Loads the next page from mStartIndex and appends it to the shown cards.
        startRequestProject(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //首先停止所有的请求
        WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).cancelAll("project_praise");
        if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
            mJsonRequest.cancel();
        }
        mJsonRequest = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQ_DETAIL:
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    /**
     * 用于加载点赞状态
     */
    private class ProjectPraiseLoader extends AsyncTask<Void, Void, ArrayList<CardEntity>> {

        /**
         * Cards from a single page reply, updated in place with their praise state.
         */
        private ArrayList<CardEntity> cards;
        private boolean isRefresh = false;

        public ProjectPraiseLoader(ArrayList<CardEntity> cards, boolean isRefresh) {
            this.cards = cards;
            this.isRefresh = isRefresh;
        }

        @Override
        protected ArrayList<CardEntity> doInBackground(Void... params) {

            // Update praise hit status.
            String phone = mPrefManager.getPhone();
            // Praise records are keyed by phone, store getId() and card id, the same key
            // requestPraise writes after a confirmed toggle.
            long storeId = mStoreEntity.getId();
            for (CardEntity card : cards) {
                try {
                    card.setPraised(mDBManager.isProjectPraised(phone, storeId, card.getId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return cards;
        }

        @Override
        protected void onPostExecute(ArrayList<CardEntity> result) {
            // Runs on the main thread: a refresh replaces the list, a later page appends, and the
            // overlay then follows whether any cards remain.
            if (isRefresh) {
                mCards.clear();
            }
            mCards.addAll(result);
            mCardAdapter.notifyDataSetChanged();

            if (mCards.isEmpty()) {
                showNoDataView();
            } else {
                hideView();
            }
        }
    }

    private synchronized void startPraise(CardEntity card) {
        PraiseRequest request = new PraiseRequest(getActivity().getApplicationContext());
        request.setReviewId(card.getId());
        request.setStoreId(mStoreEntity.getId());
        request.setReviewType(EReviewType.CLASSIC_PROJECT);
        // Asks the server for the opposite of the current state; the card itself flips only after
        // the server confirms.
        request.setPraise(!card.isPraised());

        try {
            requestPraise(request, card);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void requestPraise(final PraiseRequest request, final CardEntity cardEntity) throws JSONException {
        Log.d(TAG, "requestPraise : request=" + request);
        WMHJsonRequest jsonRequest = new WMHJsonRequest(UrlUtils.getPraiseUrl(), request.toJsonObj(),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject json) {
                        cardEntity.setRequesting(false);
                        Log.d(TAG, "requestPraise, onResponse : json = " + json);
                        PraiseResponse praiseResponse = (PraiseResponse) WMHJsonParser.formJson(json, PraiseResponse.class);
                        if ("200".equals(praiseResponse.getCode())) {

                            // Flips the state and moves the counter with a floor of 0, so
                            // unpraising a card showing 0 keeps 0; the result is stored locally
                            // for later ProjectPraiseLoader runs.
                            cardEntity.setPraised(!cardEntity.isPraised());
                            if (cardEntity.isPraised()) {
                                cardEntity.setGoodCommentTimes(cardEntity.getGoodCommentTimes() + 1);
                            } else {
                                cardEntity.setGoodCommentTimes(cardEntity.getGoodCommentTimes() - 1 < 0 ? 0 : cardEntity.getGoodCommentTimes() - 1);
                            }
                            mCardAdapter.notifyDataSetChanged();
                            mDBManager.addProjectPraise(request.getPhone(), request.getStoreId(), cardEntity.getId(), cardEntity.isPraised() ? 1 : 0);
                        } else if ("202".equals(praiseResponse.getCode())) {
                            // On a login error the card's requesting flag is already cleared and
                            // its praise state stays unchanged.
                            LoginActivity.loginStateError(getActivity(), 105, request.getPhone());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                cardEntity.setRequesting(false);
                MyLog.d(TAG, "requestPraise : onErrorResponse : " + error);
                error.printStackTrace();
            }
        });
        // The shared tag lets onDestroy cancel every pending praise request at once.
        jsonRequest.setTag("project_praise");
        jsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
        WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).addToRequestQueue(jsonRequest);
    }
}
