/*
 * Shows a pull-to-refresh grid of score gifts loaded page by page from the server, and opens a
 * stock screen when a gift is tapped. Half a second after the view is created, the grid is set
 * refreshing, the same call reload() makes. Pull-down first fetches user info if the shared
 * UserInfo singleton is not initialised, then requests the list. Pull-up asks for more only once
 * 10 or more gifts are held. Each successful page is appended to mGifts, which the nested adapter
 * reads directly. The gifts, the GiftCart contents and the user info go into saved state and are
 * restored into the singletons; onDestroy cancels the latest request and clears both singletons.
 */
package com.selnelor.ui.gift;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.gift.GiftCartEntity;
import com.selnelor.entity.gift.GiftListRequest;
import com.selnelor.entity.gift.GiftScoreEntity;
import com.selnelor.entity.gift.GiftScoreListResponse;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.entity.user.UserInfoRequest;
import com.selnelor.entity.user.UserInfoResponse;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.service.DBCacheSaveService;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.GiftCartActivity;
import com.selnelor.ui.LoginActivity;
import com.selnelor.ui.view.pulltorefresh.PullToRefreshBase;
import com.selnelor.ui.view.pulltorefresh.PullToRefreshGridView;
import com.selnelor.utils.GiftCart;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftScoreFragment extends Fragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<GridView>, AdapterView.OnItemClickListener {

    /**
     * Log tag for every Log and MyLog call in this class.
     */
    private String TAG = "pandom";
    /**
     * Bundle keys for saved state; GiftScoreStockActivity uses the same GIFT_CART and USER_INFO
     * keys for the same singletons.
     */
    private static final String GIFT = "gift";
    private static final String GIFT_CART = "gift_cart";
    private static final String USER_INFO = "user_info";
    /**
     * Gifts loaded so far. The adapter holds this same list, so appending and then calling
     * notifyDataSetChanged updates the grid. Its size is also the paging offset for the next
     * request.
     */
    private ArrayList<GiftScoreEntity> mGifts;
    private GiftScoreGridAdapter mGiftAdapter;
    private PrefManager mPrefManager;
    private GiftListRequest mRequest;

    private PullToRefreshGridView mRefreshGridView;
    private View mReloadView;
    private View mNoDataView;
    private ViewStub mReloadViewStub;
    private ViewStub mNoDataViewStub;
    private View mRootView;
    private DBManager mDBManager;
    private Handler mHandler;
    /**
     * Only the most recently queued request, list or user info, is kept here. Each new request
     * replaces it, so onDestroy cancels only the latest one.
     */
    private WMHJsonRequest mJsonRequest;

    public GiftScoreFragment() {
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Saves the loaded gifts and the current contents of the GiftCart and UserInfo singletons,
     * which onViewCreated reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(GIFT, mGifts);
        outState.putParcelableArrayList(GIFT_CART, GiftCart.getInstance().getGifts());
        outState.putParcelable(USER_INFO, UserInfo.getInstance().getUserInfoEntity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_gift_pimple, null);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On re-creation, restores the gift list and re-seeds both singletons from the bundle
        // before anything below reads them.
        if (savedInstanceState != null) {
            mGifts = savedInstanceState.getParcelableArrayList(GIFT);
            ArrayList<GiftCartEntity> list = savedInstanceState.getParcelableArrayList(GIFT_CART);
            GiftCart.getInstance().init(list);
            UserInfoEntity entity = savedInstanceState.getParcelable(USER_INFO);
            UserInfo.getInstance().init(entity);
        }
        // On a fresh start nothing has initialised GiftCart, so it is seeded with an empty cart.
        if (!GiftCart.getInstance().isInited()) {
            GiftCart.getInstance().init(new ArrayList<GiftCartEntity>());
        }
        // mGifts is still null on a fresh start, or when the bundle held no list. An empty list
        // gives the adapter and the size() checks something to work on.
        if (mGifts == null) {
            mGifts = new ArrayList<>();
        }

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

        mGiftAdapter = new GiftScoreGridAdapter(getActivity(), mGifts);
        mRefreshGridView.setAdapter(mGiftAdapter);
        // With nothing loaded, both pull directions are allowed. With restored gifts, only pulling
        // from the end is enabled, which reaches onPullUpToRefresh and appends the next page.
        if (mGifts.isEmpty()) {
            mRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }

        // Starts the first load 500 ms after the view is set up, by putting the grid into its
        // refreshing state.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshGridView.setRefreshing();
            }
        }, 500);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Inflates the reload stub only on first use and caches the button inside it; later calls
     * reuse that button. The button becomes the grid's empty view, and its click reaches onClick
     * and then reload().
     */
    private void showReloadView() {
        if (mReloadView == null) {
            View refreshView = mReloadViewStub.inflate();
            mReloadView = refreshView.findViewById(R.id.reload_btn);
        }
        // Once a ViewStub has been inflated, setting its visibility is applied to the inflated
        // layout instead.
        mReloadViewStub.setVisibility(View.VISIBLE);
        mRefreshGridView.setEmptyView(mReloadView);

        mReloadView.setOnClickListener(this);
    }

    /**
     * Hides the reload button and inflates the no-data stub once. It then fills in the notice text
     * and gift image and makes this view the grid's empty view in place of the reload view.
     */
    private void showNoDataView(String notice) {
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }
        if (mNoDataView == null) {
            mNoDataView = mNoDataViewStub.inflate();
        }
        TextView textView = (TextView) mNoDataView.findViewById(R.id.nodata_notice_text);
        textView.setText(notice);
        ImageView imageView = (ImageView) mNoDataView.findViewById(R.id.nodata_image);
        imageView.setImageResource(R.drawable.nodata_gift);
        mNoDataView.setVisibility(View.VISIBLE);
        mRefreshGridView.setEmptyView(mNoDataView);
    }

    /**
     * Hides whichever of the two views has been inflated so far. It runs before every load, so
     * neither view shows while a refresh is running.
     */
    private void hideView() {
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }
        if (mNoDataView != null) {
            mNoDataView.setVisibility(View.GONE);
        }
    }

    /**
     * If building the JSON body throws, the error is only printed and no request is queued.
     */
    private synchronized void startRequestList() {
        // Offset paging, as in GiftPimpleFragment: start is the count already held, so with 10
        // gifts loaded the next page asks from the eleventh.
        mRequest.setStart(mGifts.size());
        try {
            requestList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the list request with the UUID header. Its listeners end the refresh and then act on
     * the response code, keeping whatever is already in the grid.
     */
    private void requestList() throws JSONException {
        Log.d(TAG, "=========requestList===========request=" + mRequest.toJson());
        mJsonRequest = new WMHJsonRequest(UrlUtils.getGiftScoreListUrl(), mRequest.toJsonObj(),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject json) {
                        Log.d(TAG, "requestList : onResponse : json=" + json);
                        mRefreshGridView.onRefreshComplete();
                        // The last-updated label is stamped only on a server response, not on a
                        // network error.
                        mRefreshGridView.getLoadingLayoutProxy().setLastUpdatedLabel(TimeUtils.formatDateTime(System.currentTimeMillis()));
                        GiftScoreListResponse response = (GiftScoreListResponse) WMHJsonParser.formJson(json, GiftScoreListResponse.class);
                        // On code "200", non-empty data is appended. A page shorter than 10 is
                        // taken as the last one and turns pulling off entirely; a full page keeps
                        // pull-from-end. For example, with 10 held, a page of 4 gives 14 and mode
                        // DISABLED.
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
                            // An empty list after a "200" response means the server has no gifts,
                            // so the no-data notice is shown instead of reload.
                            if (mGifts.isEmpty()) {
                                showNoDataView(getString(R.string.gift_nodata));
                            }
                        } else if ("202".equals(response.getCode())) {
                            if (mGifts.isEmpty()) {
                                showReloadView();
                            }
                            LoginActivity.loginStateError(getActivity(), SelneLor.LOGIN_STATE_UNLOGINED, mRequest.getPhone());
                        } else {
                            MyLog.d(TAG, "requestList : onResponse : " + response.getCode());
                            if (mGifts.isEmpty()) {
                                showReloadView();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error also ends the refresh. It shows reload only when there
                        // is nothing to display.
                        mRefreshGridView.onRefreshComplete();

                        if (mGifts.isEmpty()) {
                            showReloadView();
                        }
                        error.printStackTrace();
                        MyLog.d(TAG, "requestList : onErrorResponse : " + error);
                    }
                });
        // Both requests in this class send the locally stored UUID under WMHttpHeader.KEY_UUID.
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
        WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).addToRequestQueue(mJsonRequest);
    }

    /**
     * On "200", fetches user info, initialises UserInfo with it, passes it on to be cached, and
     * then chains into startRequestList. That replaces mJsonRequest with the list request. Unlike
     * the list request, every failure here shows the reload view even if gifts are held, and "202"
     * reports LOGIN_STATE_UNLOGINED_MAIN.
     */
    private void requestUserInfo() throws JSONException {
        UserInfoRequest userInfoRequest = new UserInfoRequest(getActivity().getApplicationContext());
        Log.d(TAG, "requestUserInfo : request : " + userInfoRequest.toJson());
        mJsonRequest = new WMHJsonRequest(UrlUtils.getUserInfoUrl(), userInfoRequest.toJsonObj(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                Log.d(TAG, "requestUserInfo : onResponse : obj=" + json);
                // The refresh is ended before the chained list request starts, so that request
                // runs without the pull indicator.
                mRefreshGridView.onRefreshComplete();
                UserInfoResponse response = (UserInfoResponse) WMHJsonParser.formJson(json, UserInfoResponse.class);
                if ("200".equals(response.getCode())) {
                    UserInfo.getInstance().init(response.getData());
                    saveUserInfo(response.getData());
                    startRequestList();
                } else if ("202".equals(response.getCode())) {
                    showReloadView();
                    LoginActivity.loginStateError(getActivity(), SelneLor.LOGIN_STATE_UNLOGINED_MAIN, userInfoRequest.getPhone());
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

    /**
     * Starts DBCacheSaveService with CMD_UPDATE_USER_INFO under "command" and the entity under
     * "save_data".
     */
    private void saveUserInfo(UserInfoEntity userInfoEntity) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), DBCacheSaveService.class);
        intent.putExtra("command", DBCacheSaveService.CMD_UPDATE_USER_INFO);
        intent.putExtra("save_data", userInfoEntity);
        getActivity().startService(intent);
    }

    /**
     * The reload button starts a new load. The gift_cart_btn id opens GiftCartActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload_btn:
                reload();
                break;
            case R.id.gift_cart_btn:
                startGiftCartAct();
                break;
            default:
                break;
        }
    }

    private void showMsg(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides both placeholder views, then sets the grid refreshing to start a load the same way
     * onViewCreated does.
     */
    private void reload() {
        hideView();
        mRefreshGridView.setRefreshing();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        Log.d(TAG, "=========onPullDownToRefresh==========");
        hideView();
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

    /**
     * Holding fewer than 10 gifts means the first page was already short, so no further page is
     * requested and the indicator is simply closed. For example, 7 held just completes, while 20
     * held requests from offset 20.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        Log.d(TAG, "=========onPullUpToRefresh==========");
        hideView();
        if (mGifts.size() >= 10) {
            startRequestList();
        } else {
            mRefreshGridView.onRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "=======onItemClick======="+position);
        GiftScoreEntity giftEntity = (GiftScoreEntity) mGiftAdapter.getItem(position);
        startGiftStockAct(giftEntity);
    }

    /**
     * GiftScoreStockActivity reads the entity back from the "data" extra in initFromIntent.
     */
    private void startGiftStockAct(GiftScoreEntity entity) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), GiftScoreStockActivity.class);
        intent.putExtra("data", entity);
        startActivity(intent);
    }

    private void startGiftCartAct() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), GiftCartActivity.class);
        intent.putExtra("data", 10000);
        startActivity(intent);
    }

    /**
     * Cancels the latest pending request so its listener does not run against this fragment's
     * views after destruction. It also clears GiftCart and UserInfo, so the next creation
     * re-initialises the cart and fetches user info again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRequest();
        GiftCart.getInstance().clear();
        UserInfo.getInstance().clear();
    }

    /**
     * Nulling the field after cancelling makes repeated calls do nothing.
     */
    private void cancelRequest() {
        if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
            mJsonRequest.cancel();
        }
        mJsonRequest = null;
    }

    /**
     * Binds gifts to grid cells. Its list is the fragment's mGifts, not a copy. The two source
     * icons are loaded from the fragment's resources when the adapter is built, so the fragment
     * must be attached then.
     */
    class GiftScoreGridAdapter extends BaseAdapter {

        private Context mContext;
        private List<GiftScoreEntity> mGifts;
        private LayoutInflater mInflater;
        private ImageLoader mImageLoader;
        Drawable drawableServer = getResources().getDrawable(R.drawable.gift_icon_sever);
        Drawable drawableShop = getResources().getDrawable(R.drawable.gift_icon_shop);
        public GiftScoreGridAdapter(Context context, List<GiftScoreEntity> gifts) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mGifts = gifts;
            mImageLoader = WMHImageLoader.getInstance(mContext.getApplicationContext()).getImageLoader();
            // setCompoundDrawables draws using each drawable's own bounds, so the bounds are set
            // once here to the minimum size.
            drawableServer.setBounds(0, 0, drawableServer.getMinimumWidth(), drawableServer.getMinimumHeight());
            drawableShop.setBounds(0, 0, drawableShop.getMinimumWidth(), drawableShop.getMinimumHeight());
        }

        @Override
        public int getCount() {
            return mGifts.size();
        }

        @Override
        public Object getItem(int position) {
            return mGifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder itemHoleder;

            // Inflates a cell only when no recycled view is given, and caches its child views in
            // the tag so recycled cells skip findViewById.
            if (convertView == null) {
                itemHoleder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.gift_item_score, parent, false);
                itemHoleder.iconImage = (NetworkImageView) convertView.findViewById(R.id.gift_icon_image);
                itemHoleder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
                itemHoleder.contentText = (TextView) convertView.findViewById(R.id.gift_content_text);
                itemHoleder.newPriceText = (TextView) convertView.findViewById(R.id.gift_new_price_text);
                itemHoleder.oldPriceText = (TextView) convertView.findViewById(R.id.gift_old_price_text);

                convertView.setTag(itemHoleder);
            } else {
                itemHoleder = (ViewHolder) convertView.getTag();
            }

            GiftScoreEntity entity = mGifts.get(position);
            // The default and error images are set before the URL, so a placeholder shows while
            // loading and if loading fails.
            itemHoleder.iconImage.setDefaultImageResId(R.drawable.gift_default_icon);
            itemHoleder.iconImage.setErrorImageResId(R.drawable.gift_default_icon);
            itemHoleder.iconImage.setImageUrl(UrlUtils.getImageUrl(entity.getPrcture()), mImageLoader);
            itemHoleder.contentText.setText(entity.getName());
            itemHoleder.tvShopName.setText(entity.getStoreName());
            // A source above 0 shows the shop icon, and 0 or below shows the server icon. Both
            // branches set the drawable because a recycled cell still carries the previous gift's
            // icon.
            if (entity.getSource()>0){
                itemHoleder.tvShopName.setCompoundDrawables(drawableShop, null, null, null);
            }else {
                itemHoleder.tvShopName.setCompoundDrawables(drawableServer, null, null, null);
            }

            // A positive discount price is shown as the new price, with the beans required shown
            // struck through. Otherwise only the beans required show, and the old-price view is
            // hidden. Both branches set visibility because cells are recycled.
            if (entity.getDiscountPrice() > 0.0) {
                itemHoleder.newPriceText.setText(String.valueOf(entity.getDiscountPrice()));
                itemHoleder.oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                itemHoleder.oldPriceText.setText(String.valueOf(entity.getBeanRequired()));
                itemHoleder.oldPriceText.setVisibility(View.VISIBLE);
            } else {
                itemHoleder.oldPriceText.setVisibility(View.GONE);
                itemHoleder.newPriceText.setText(String.valueOf(entity.getBeanRequired()));
            }

            return convertView;
        }

        class ViewHolder {
            private NetworkImageView iconImage;
            private TextView tvShopName;
            private TextView contentText;
            private TextView newPriceText;
            private TextView oldPriceText;
        }
    }
}
