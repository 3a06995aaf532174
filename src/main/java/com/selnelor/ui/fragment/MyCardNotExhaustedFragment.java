/*
 * Shows the user's cards fetched with request state 0 in a pull-to-refresh list. Loading starts in
 * onCreateView whenever the list is empty, and onPageSelected does nothing. requestCard queues one
 * JSON request at a time; its callbacks refill the shared mMyCards list with card types 0, 1, 2
 * and 4 and switch between the list, a no-data view and a reload button. Choosing a card opens the
 * detail screen, whose returned card id marks that card reviewed.
 */
package com.selnelor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.card.MyCardEntity;
import com.selnelor.entity.card.MyCardRequest;
import com.selnelor.entity.card.MyCardResponse;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.LoginActivity;
import com.selnelor.ui.MyCardDetailActivity;
import com.selnelor.ui.adapter.CardListAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardNotExhaustedFragment extends WmhPagerFragment implements
	AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener{
    private final String TAG = MyCardNotExhaustedFragment.class.getSimpleName();
    
    private MyCardRequest mMyCardReq;
    private ViewStub mReloadViewStub;
    private View mReloadView;
    private ViewStub mNoDataViewStub;
    private View mNoDataView;
    private ImageView mLoadingImage;
    private AnimationDrawable mAnimDrawable;
    private XListView mProjectListview;
    private CardListAdapter mCardAdapter;
    
    /**
     * Shared by reference with mCardAdapter and refilled in place; saved and restored under
     * "card_datas".
     */
    private ArrayList<MyCardEntity> mMyCards;

    /**
     * Request code for the detail screen, checked in onActivityResult.
     */
    private final int REQ_DETAIL = 200;
    private WMHJsonRequest mObjectRequest;

    /**
     * Guards requestCard against overlapping requests; only the response and error listeners clear
     * it.
     */
    private boolean isLoading = false;

    public MyCardNotExhaustedFragment(){

    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	if (savedInstanceState != null) {
	    mMyCards = savedInstanceState.getParcelableArrayList("card_datas");
	}
	if(mMyCards == null){
	    mMyCards = new ArrayList<MyCardEntity>();
	}
	mMyCardReq = new MyCardRequest(getActivity().getApplicationContext());
	// State 0 selects this list's cards; MyCardExhaustedFragment sends state 1 instead.
	mMyCardReq.setState(0);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	outState.putParcelableArrayList("card_datas", mMyCards);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {

	View root = inflater.inflate(R.layout.fragment_mycad_not_exhausted, container, false);
	mReloadViewStub = (ViewStub) root.findViewById(R.id.my_project_reload_btn);
	mNoDataViewStub = (ViewStub) root.findViewById(R.id.my_project_nodate_text);

	mLoadingImage = (ImageView) root.findViewById(R.id.my_project_loading_image);
	mProjectListview = (XListView) root.findViewById(R.id.card_listview);
	mProjectListview.setOnItemClickListener(this);
	mProjectListview.setPullLoadEnable(false);
	mProjectListview.setXListViewListener(this);
	mCardAdapter = new CardListAdapter(getActivity(), mMyCards);
	mProjectListview.setAdapter(mCardAdapter);
	// Loading is tied to view creation rather than page selection, so it runs each time the view
	// is built while no cards are held. Cards restored from saved state skip both the animation
	// and the request.
	if (mMyCards.isEmpty()) {
            // loading animation
	    mLoadingImage.setImageResource(R.drawable.loading);
	    mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
	    mAnimDrawable.start();
            try {
        	// A JSONException from building the request is only printed, and the animation keeps
        	// running.
        	requestCard();
            } catch (JSONException e) {
        	e.printStackTrace();
            }
	} else {
	    mLoadingImage.setVisibility(View.GONE);
	}

	return root;
    }
    /**
     * No work on page selection; the first load already happened in onCreateView.
     */
    @Override
    public void onPageSelected() {
    }
    /**
     * Ignored while a request is pending; the pending request's callback stops the refresh header.
     */
    @Override
    public void onRefresh() {
	try {
	    requestCard();
        } catch (JSONException e) {
	    e.printStackTrace();
        }
    }
    @Override
    public void onLoadMore() {
    }
    /**
     * reload my project data
     * */
    private void reloadMyProject() {
	showLoadingView();
	try {
	    requestCard();
        } catch (JSONException e) {
	    e.printStackTrace();
        }

    }

    /**
     * Clears every overlay after a load that produced cards; overlays whose stub was never
     * inflated are skipped.
     */
    private void hideView() {
	if (mLoadingImage != null) {
	    mLoadingImage.setVisibility(View.GONE);
	    if (mAnimDrawable != null) {
		// stop animation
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
    /**
     * Inflates the reload stub once, keeps the inner reload_btn as mReloadView, and makes it the
     * list's empty view with this fragment as its click listener.
     */
    private void showReloadView() {
	if (mLoadingImage != null) {
	    mLoadingImage.setVisibility(View.GONE);
	}
	// show viewStub content
	if (mReloadView == null) {
	    mReloadView = mReloadViewStub.inflate();
	    mReloadView = mReloadView.findViewById(R.id.reload_btn);
	}
	mReloadViewStub.setVisibility(View.VISIBLE);
	mProjectListview.setEmptyView(mReloadView);
	mReloadView.setOnClickListener(this);
    }

    /**
     * Swaps the reload button for the no-data view, refreshing its text and image on each call.
     */
    private void showNoDataView() {
	if (mReloadView != null) {
	    mReloadView.setVisibility(View.GONE);
	}
	// show viewStub content
	if (mNoDataView == null) {
	    mNoDataView = mNoDataViewStub.inflate();
	}
	TextView text = (TextView) mNoDataView.findViewById(R.id.nodata_notice_text);
	text.setText(R.string.myproject_nodata);
	((ImageView) mNoDataView.findViewById(R.id.nodata_image)).setImageResource(R.drawable.nodata_card);
	mNoDataView.setVisibility(View.VISIBLE);
	mProjectListview.setEmptyView(mNoDataView);
    }
    /**
     * Restarts whatever drawable the loading image already holds; the loading resource is set on
     * it only in onCreateView.
     */
    private void showLoadingView() {
	if (mReloadView != null) {
	    mReloadView.setVisibility(View.GONE);
	}
	mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
	mAnimDrawable.start();
	mLoadingImage.setVisibility(View.VISIBLE);
    }

    /**
     * Queues the card request with the UUID header unless isLoading shows one is already pending.
     */
    private synchronized void requestCard() throws JSONException {
	// avoid duplicate requests
	if (!isLoading) {
	    isLoading = true;
	    Log.d(TAG, "requestCard : request=" + mMyCardReq);
	    mObjectRequest = new WMHJsonRequest(UrlUtils.getMyCardUrl(), mMyCardReq.toJsonObj(),
		    new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject obj) {
		    Log.d(TAG, "requestCard : obj=" + obj);
		    mProjectListview.stopRefresh();
		    mProjectListview.setRefreshTime(TimeUtils.formatDateTime(System.currentTimeMillis()));
		    // Cleared before the activity check so a later request is possible even if the
		    // fragment has detached.
		    isLoading = false;
		    if (getActivity() == null) {
			return;
		    }
		    // stop loading animation
		    if (mLoadingImage.getVisibility() == View.VISIBLE) {
			mAnimDrawable.stop();
			mLoadingImage.setVisibility(View.GONE);
		    }
		    MyCardResponse projectResponse = (MyCardResponse) WMHJsonParser
			    .formJson(obj, MyCardResponse.class);
		    if (projectResponse != null) {
			// On "200", non-null data replaces the cards; an empty result then shows the no-data
			// view, otherwise every overlay is hidden.
			if ("200".equals(projectResponse.getCode())) {
                            if (projectResponse.getData() != null) {
                        	mMyCards.clear();
                        	fliterDatas(projectResponse.getData());
                        	mCardAdapter.notifyDataSetChanged();
                            }
                            if (mMyCards.isEmpty()) {
                        	showNoDataView();
                            } else {
                        	hideView();
                            }
			} else if ("202".equals(projectResponse.getCode())) {
			    if (mMyCards.isEmpty()) {
				showReloadView();
			    }
			    LoginActivity.loginStateError(getActivity(), SelneLor.LOGIN_STATE_UNLOGINED, mMyCardReq.getPhone());
			} else {
			    if (mMyCards.isEmpty()) {
				showReloadView();
			    }
			}
		    } else {
			// An unparseable response gets a toast, plus the reload button when the list is empty.
			showMsg(R.string.project_data_error);
			if (mMyCards.isEmpty()) {
			    showReloadView();
			}
		    }
		}
	    }, new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError e) {
		    // On failure the animation stops and the existing cards stay; reload appears only for
		    // an empty list.
		    Log.d(TAG, "requestCard :onErrorResponse: e=" + e);
		    // stop loading animation
		    if (mLoadingImage.getVisibility() == View.VISIBLE) {
			mAnimDrawable.stop();
			mLoadingImage.setVisibility(View.GONE);
		    }
		    isLoading = false;
		    mProjectListview.stopRefresh();
		    if (mMyCards.isEmpty()) {
			showReloadView();
		    }
		}
	    });
	    // add header information
	    mObjectRequest.addHeader(WMHttpHeader.KEY_UUID,
		    	PrefManager.getInstance(getActivity().getApplicationContext())
		    	.getLocalUUID());

	    // Queuing sends the request; isLoading stays true until a listener runs.
	    WMHNetworkLoader.getInstance(getActivity().getApplicationContext())
	    		.addToRequestQueue(mObjectRequest);
	}
    }
    
    /**
     * filter datas to show myproject 
     * 
     * @param datas
     */
    private void fliterDatas(ArrayList<MyCardEntity> datas) {
	// Keeps only card types 0, 1, 2 and 4, appending to mMyCards; for types 1, 2, 5 the list gains
	// two cards.
	for (MyCardEntity myCard : datas) {
	    switch (myCard.getCardType()) {
	    case 0:
	    case 1:
	    case 2:
	    case 4:
		mMyCards.add(myCard);
		break;
	    default:
		break;
	    }
	}
    }

    /**
     * Opens the detail screen for the card at position minus one, passed as "project_data",
     * expecting a result under REQ_DETAIL.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	Intent data = new Intent();
	data.setClass(getActivity(), MyCardDetailActivity.class);;
	data.putExtra("project_data", (MyCardEntity) mCardAdapter.getItem(position - 1));
	startActivityForResult(data, REQ_DETAIL);
    }

    @Override
    public void onClick(View view) {
	switch (view.getId()) {
	case R.id.reload_btn:
	    reloadMyProject();
	    break;

	default:
	    break;
	}
    }

    private void showMsg(int msgId) {
	showMsg(getString(msgId));
    }

    private void showMsg(String msg) {
	Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * On RESULT_OK, the card whose id equals "card_id" (default -1) is marked reviewed and the
     * list redrawn; other request codes go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	switch (requestCode) {
	case REQ_DETAIL:
	    if (Activity.RESULT_OK == resultCode) {
		long projectId = data.getLongExtra("card_id", -1L);
		for (MyCardEntity myProject : mMyCards) {
		    if (projectId == myProject.getId()) {
			myProject.setReviewed(true);
			break;
		    }
		}

		mCardAdapter.notifyDataSetChanged();
	    }
	    break;

	default:
	    super.onActivityResult(requestCode, resultCode, data);
	    break;
	}
    }

}
