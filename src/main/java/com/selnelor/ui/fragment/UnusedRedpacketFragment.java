/*
 * Loads the red packets that can be used for one store and goods item, shows them in a
 * pull-to-refresh list, and reports the user's choice to the rest of the app through EventBus
 * before closing the host activity. onCreate reads the store, goods and list type from the
 * arguments and builds one request object that every load reuses. The first load comes from
 * onViewCreated or onPageSelected; later loads come from pull-down refresh or the reload button,
 * and all of them go through requestCard. Its response handler replaces the shared entry list and
 * switches between the loading image, the no-data view and the reload view.
 */
package com.selnelor.ui.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.entity.SelectRedPacketRequest;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.pay.GoodsEntity;
import com.selnelor.entity.pay.SelectRedPacketEntity;
import com.selnelor.entity.pay.SelectRedPacketResponse;
import com.selnelor.entity.redpacket.RedPacketEntity;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.event.pay.UseRedPacketValueChangeEvent;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.SelectRedPacketListAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据门店信息 项目信申请卷列表
 * 
 */
public class UnusedRedpacketFragment extends
		WmhPagerFragment implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener,
		SelectRedPacketListAdapter.onUseButtonClickListener {

	
	private final int REQ_DETAIL = 200;
	
	/**
	 * redpacket types 是否已使用
	 */
	public static final boolean RED_PACKET_TYPE_USED = false;
	public static final boolean RED_PACKET_TYPE_UNUSED = true;
	/**
	 * Static, so every instance of this fragment shares the value; each onCreate that has
	 * arguments overwrites it, and here it is only logged.
	 */
	public static boolean mRedPacketType;

	/**
	 * Bundle key for the boolean that onCreate reads into mRedPacketType.
	 */
	public static String RED_PACKET_LIST_TYPE = "red_packet_list_type";
	
	
	
	private final String TAG = UnusedRedpacketFragment.class.getSimpleName();

	private AnimationDrawable mAnimDrawable;
	private ImageView mLoadingImage;
	private XListView mProjectListview;

	private ViewStub mReloadViewStub;
    private View mReloadView;
	private ViewStub mNoDataViewStub;
    private View mNoDataView;
    
    /**
     * Passed to the adapter in onCreateView; the response handler changes it and then notifies the
     * adapter, and the click handlers index into it.
     */
    private ArrayList<SelectRedPacketEntity> mRedPacketEntitys;
	private SelectRedPacketListAdapter mRedPacketAdapter;

	private WMHJsonRequest mObjectRequest;
	/**
	 * Lets only one request run at a time; both response callbacks clear it again.
	 */
	private boolean isLoading = false;
    
    
    private StoreEntity mStore;
    private GoodsEntity mGoods;
    
    private Button bt_not_use;

    /**
     * Both onViewCreated and onPageSelected call firstLoadData, so this flag allows only one
     * automatic load.
     */
    private boolean isFirst = true;
    private SelectRedPacketRequest mSelectRedPacketReq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null){

			// The store and goods are dereferenced further down, so the arguments must hold both
			// parcelables under "data1" and "data2".
			mStore = (StoreEntity) getArguments().getParcelable("data1");
		    mGoods = (GoodsEntity) getArguments().getParcelable("data2");
			mRedPacketType = getArguments().getBoolean(RED_PACKET_LIST_TYPE);
		}
		Log.d(TAG, "type + " + mRedPacketType);
		if (mRedPacketEntitys == null)
			mRedPacketEntitys = new ArrayList<SelectRedPacketEntity>();
		// 未使用的
		mSelectRedPacketReq = new SelectRedPacketRequest(getActivity().getApplicationContext());
		mSelectRedPacketReq.setStoreId(mStore.getId());
		mSelectRedPacketReq.setGoodsId(mGoods.getId());
		mSelectRedPacketReq.setGoodsType(mGoods.getType());
		// Each request asks for entries that can be used, starting at 0 and fetching up to 10.
		// Nothing here changes the start, so every load asks for the same first ten.
		mSelectRedPacketReq.setCanUse(true);
		mSelectRedPacketReq.setStart(0);
		mSelectRedPacketReq.setFetch(10);
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The pending request is cancelled so that its answer does not reach a detached page.
		if (mObjectRequest != null) {
			mObjectRequest.cancel();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_unused_red_packet, container, false);
		bt_not_use = (Button) root.findViewById(R.id.bt_not_use);
		bt_not_use.setOnClickListener(this);
		mReloadViewStub = (ViewStub)root.findViewById(R.id.my_project_reload_btn);
        mNoDataViewStub = (ViewStub) root.findViewById(R.id.my_project_nodate_text);
		mLoadingImage = (ImageView) root.findViewById(R.id.my_project_loading_image);
		mProjectListview = (XListView) root.findViewById(R.id.xlv_red_packet_unused);
		mProjectListview.setOnItemClickListener(this);
		// 不能上拉加载更多
		mProjectListview.setPullLoadEnable(false);
		mProjectListview.setXListViewListener(this);
		mRedPacketAdapter = new SelectRedPacketListAdapter(getActivity(),mRedPacketEntitys,true);
		mProjectListview.setAdapter(mRedPacketAdapter);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registering here lets each row's use button call onUseButtonClick.
		mRedPacketAdapter.setUseButtonClickListener(this);
		firstLoadData();
	}

	@Override
	public void onPageSelected() {
		firstLoadData();
	}

	private void firstLoadData() {
		// Loads only when no entries are held yet and this is the first call. Any later call just
		// hides the loading image.
		if (mRedPacketEntitys.isEmpty() && isFirst) {
			mLoadingImage.setImageResource(R.drawable.loading);
            mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
            mAnimDrawable.start();
			// A JSONException from building the request body is printed and ignored.
			try {
                requestCard();
            } catch (JSONException e) {
                e.printStackTrace();
            }
		} else {
            mLoadingImage.setVisibility(View.GONE);
		}
		isFirst = false;
	}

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

	private void reloadMyProject() {
		// Shows the loading image again, because the reload view hid it.
		showLoadingView();
		try {
            requestCard();
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

	/**
	 * Hides the loading, reload and no-data views so that the list itself shows. Each view is
	 * checked for null because it may not exist yet.
	 */
	private void hideView() {
		if (mLoadingImage != null) {
			mLoadingImage.setVisibility(View.GONE);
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
		if (mLoadingImage != null) {
			mLoadingImage.setVisibility(View.GONE);
		}
		// The stub is inflated only on the first call. mReloadView holds the reload button inside
		// that layout, not the whole layout.
		if (mReloadView == null) {
			mReloadView = mReloadViewStub.inflate().findViewById(R.id.reload_btn);
		}
		// After inflation, ViewStub.setVisibility applies to the inflated layout.
		mReloadViewStub.setVisibility(View.VISIBLE);
		// The list shows this view only while its adapter is empty.
		mProjectListview.setEmptyView(mReloadView);
		mReloadView.setOnClickListener(this);
	}

	private void showNoDataView() {
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}
		if (mNoDataView == null) {
			// Inflated once. The text and image are set again on each call.
			mNoDataView = mNoDataViewStub.inflate();
		}
		((TextView) mNoDataView.findViewById(R.id.nodata_notice_text)).setText(R.string.select_red_packet_nodata);
		((ImageView)mNoDataView.findViewById(R.id.nodata_image)).setImageResource(R.drawable.nodata_card);
		mNoDataView.setVisibility(View.VISIBLE);
		mProjectListview.setEmptyView(mNoDataView);
	}

	private void showLoadingView() {
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}
		mAnimDrawable.start();
		mLoadingImage.setVisibility(View.VISIBLE);
	}

	private synchronized void requestCard() throws JSONException {
		// The synchronized flag check means a call made while a request is pending sends nothing.
		if (!isLoading) {
			isLoading = true;
			Log.d(TAG, "selectRedPacketReq : request=" + mSelectRedPacketReq);
			
		     mObjectRequest = new WMHJsonRequest(
		            UrlUtils.getRedPacketSelectUrl(),
		            mSelectRedPacketReq.toJsonObj(),
		            new Response.Listener<JSONObject>() {
		              @Override
		              public void onResponse(JSONObject obj) {
		                Log.d(TAG, "requestRedpacket : obj=" + obj);
		                mProjectListview.stopRefresh();
		                mProjectListview.setRefreshTime(TimeUtils.formatDateTime(System
		                    .currentTimeMillis()));
		                isLoading = false;
		                // The loading image is turned off only if a load showed it. A refresh
		                // leaves it hidden.
		                if (mLoadingImage.getVisibility() == View.VISIBLE) {
		                  mAnimDrawable.stop();
		                  mLoadingImage.setVisibility(View.GONE);
		                }
		                SelectRedPacketResponse response =
		                    WMHJsonParser.formJson(obj, SelectRedPacketResponse.class);
		                if (response != null) {
		                  // Code "200" replaces the list. "202" shows the reload view only when
		                  // nothing is held. Any other code shows the server's message and also
		                  // falls back to the reload view.
		                  if ("200".equals(response.getCode())) {
		                    // The list is replaced on every "200"; an empty one clears the
		                    // earlier entries.
		                    mRedPacketEntitys.clear();
		                    mRedPacketAdapter.notifyDataSetChanged();
		                    if (response.getData() != null && response.getData().size() > 0) {
		                      mRedPacketEntitys.addAll(response.getData());
		                      mRedPacketAdapter.notifyDataSetChanged();
		                      
		                      // The not-use button becomes visible only after a non-empty list
		                      // arrives, and nothing here hides it again.
		                      bt_not_use.setVisibility(View.VISIBLE);
		                    }
		                    // The no-data view appears when this response carried no entries.
		                    if (mRedPacketEntitys.isEmpty()) {
		                      showNoDataView();
		                    } else {
		                      hideView();
		                    }
		                  } else if ("202".equals(response.getCode())) {
		                    if (mRedPacketEntitys.isEmpty()) {
		                      showReloadView();
		                    }
		                  } else {//获取卡列表失败
		                    showMsg(response.getMsg());
		                    if (mRedPacketEntitys.isEmpty()) {
		                      showReloadView();
		                    }
		                  }
		                } else {
		                  // A null result from the parser is reported as a data error.
		                  showMsg(R.string.project_data_error);
		                  if (mRedPacketEntitys.isEmpty()) {
		                    showReloadView();
		                  }
		                }
		              }
		        }, new Response.ErrorListener(){
		              @Override
		              public void onErrorResponse(VolleyError error) {
		                Log.d(TAG, "requestCard :onErrorResponse: e=" + error);
		                // Does the same cleanup as a successful response but keeps any entries
		                // already shown. The reload view appears only if the list is empty.
		                if (mLoadingImage.getVisibility() == View.VISIBLE) {
		                  mAnimDrawable.stop();
		                  mLoadingImage.setVisibility(View.GONE);
		                }
		                isLoading = false;
		                mProjectListview.stopRefresh();
		                if (mRedPacketEntitys.isEmpty()) {
		                  showReloadView();
		                }
		              }
		        });
		     // Each request carries the locally stored UUID as a header.
		     mObjectRequest.addHeader(WMHttpHeader.KEY_UUID,
		            PrefManager.getInstance(getActivity().getApplicationContext()).getLocalUUID());
		     WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).addToRequestQueue(mObjectRequest);
		}
	}

	private void fliterDatas(ArrayList<RedPacketEntity> cards) {
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is shifted down by one before indexing, so a click at position 1 selects
        // the first entry.
        SelectRedPacketEntity packEntity = mRedPacketEntitys.get(position-1);
        
        UseRedPacketValueChangeEvent event = new UseRedPacketValueChangeEvent();
        event.setId(packEntity.getId());
        event.setSingleMoney(packEntity.getSingleMoney());
        // Subscribers get the chosen packet's id and single money, and then the host activity
        // closes.
        EventBus.getDefault().post(event);
        if(getActivity() != null){
        	getActivity().finish();
        }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reload_btn:
			reloadMyProject();
			break;
		case R.id.bt_not_use:
			UseRedPacketValueChangeEvent event = new UseRedPacketValueChangeEvent();
		    // An id of -1 with no money set tells subscribers that no red packet was chosen.
		    event.setId(-1);
		    EventBus.getDefault().post(event);
			if(getActivity() != null){
				getActivity().finish();
			}
			break;
		default:
			break;
		}
	}

	private void showMsg(int resId) {
		// Resolves the string resource and shows it as a short toast.
		showMsg(getString(resId));

	}

	private void showMsg(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onUseButtonClick(int position, SelectRedPacketEntity packEntity) {
		// Sends the same event as a row click, but starts from the adapter's use button with the
		// entry it passes.
		UseRedPacketValueChangeEvent event = new UseRedPacketValueChangeEvent();
        event.setId(packEntity.getId());
        event.setSingleMoney(packEntity.getSingleMoney());
        EventBus.getDefault().post(event);
        if(getActivity() != null){
        	getActivity().finish();
        }
	}

}
