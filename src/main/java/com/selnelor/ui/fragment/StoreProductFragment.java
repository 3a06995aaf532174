/*
 * Shows one store's products as a paged list, with agent products in a scrolling banner above it,
 * and lets the user praise products and open their details. The first selection of the page calls
 * startRequestProduct, which posts a request whose start offset is the number of classic products
 * already held. A successful page goes to a ProductPraiseLoader, which reads each product's
 * praised state from the local database off the main thread and then, on the main thread, appends
 * rows, replaces the banner on the first page and picks the empty or loaded state. The isLoading
 * flag stays set from the request until the loader finishes, so only one page is fetched at a
 * time. Praise toggles use separate requests tagged "product_praise", guarded per product by its
 * requesting flag, and each success is stored in the database that the loader reads.
 */
package com.selnelor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.selnelor.R;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.review.EReviewType;
import com.selnelor.entity.review.PraiseRequest;
import com.selnelor.entity.review.PraiseResponse;
import com.selnelor.entity.store.ProductEntity;
import com.selnelor.entity.store.ProductRequest;
import com.selnelor.entity.store.ProductResponse;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.entity.store.StoreProductEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.LoginActivity;
import com.selnelor.ui.ProductDetail2Activity;
import com.selnelor.ui.adapter.ProductBanner;
import com.selnelor.ui.adapter.StoreProductListAdapter;
import com.selnelor.ui.fragment.share.ShareProductDetailFragment;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wxapi.WXEntryActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives reload and praise button clicks, list item clicks that open product details, and
 * XListView load-more events.
 */
public class StoreProductFragment extends WmhPagerFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private final String TAG = StoreProductFragment.class.getSimpleName();
    /**
     * Request code for the detail activity; onActivityResult uses it to pick out the review
     * result.
     */
    private final int REQ_DETAIL = 300;
    /**
     * Page size sent with each product request, and the threshold below which a page counts as the
     * last.
     */
    private final int REQ_FETCH = 10;
    private StoreEntity mStoreEntity;
    private ProductRequest mProductRequest;
    private WMHJsonRequest mJsonRequest;
    private PrefManager mPrefManager;
    /**
     * Loaders still running, kept so onDestroyView can cancel them; each loader removes itself
     * when it finishes.
     */
    private ArrayList<ProductPraiseLoader> mLoaderList;
    private DBManager mDBManager;
    private int mScreenWidth;
    private XListView mProductListView;
    private StoreProductListAdapter mProductAdapter;
    /**
     * Rows that back mProductAdapter: banner-less classic product rows, rebuilt from mProducts
     * when the view is recreated.
     */
    private ArrayList<StoreProductListAdapter.Row> mProductItems;
    private AnimationDrawable mAnimDrawable;
    private ImageView mLoadingView;
    private View mReloadView;
    private View mNoDataView;
    private ViewStub mReloadViewStub;
    private ViewStub mNoDataViewStub;
    private ViewStub mLoadingViewStub;
    /**
     * True from the start of a page request until its loader finishes, or until the request fails
     * or is cancelled.
     */
    private boolean isLoading = false;
    private ProductBanner mBanner;
    private View mBannerView;
    /**
     * Classic products loaded so far, in page order; its size is the start offset of the next page
     * request.
     */
    private ArrayList<ProductEntity> mProducts;
    /**
     * Agent products shown in the banner; only a first-page response replaces them.
     */
    private ArrayList<ProductEntity> mAgentProducts;
    /**
     * Lets onPageSelected trigger a load only on the first selection of this instance.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDBManager = DBManager.getInstance(getActivity().getApplicationContext());
        mPrefManager = PrefManager.getInstance(getActivity().getApplicationContext());
        // Arguments are read first and saved state then overrides them, so a recreated fragment
        // keeps its store and its already loaded products.
        if (getArguments() != null) {
            mStoreEntity = getArguments().getParcelable("data");
            mScreenWidth = getArguments().getInt("data1");
        }
        if (savedInstanceState != null) {
            mStoreEntity = savedInstanceState.getParcelable("data");
            mScreenWidth = savedInstanceState.getInt("data1");
            mProducts = savedInstanceState.getParcelableArrayList("products");
            mAgentProducts = savedInstanceState.getParcelableArrayList("agent_products");
        }
        // Without a store the activity is closed and the remaining fields stay unset; the other
        // lifecycle methods return early when mStoreEntity is null.
        if (mStoreEntity == null && getActivity() != null) {
            getActivity().finish();
        } else {
            if (mProducts == null) {
                mProducts = new ArrayList<ProductEntity>();
            }
            if (mAgentProducts == null) {
                mAgentProducts = new ArrayList<ProductEntity>();
            }
            mLoaderList = new ArrayList<ProductPraiseLoader>();
            mProductItems = new ArrayList<StoreProductListAdapter.Row>();
            mProductAdapter = new StoreProductListAdapter(getActivity(), mProductItems);
            // Routes the adapter's praise button clicks to onClick.
            mProductAdapter.setOnPraiseListener(this);
            mProductAdapter.setStroeProductFragment(this);
            mProductRequest = new ProductRequest(getActivity().getApplicationContext());
            mProductRequest.setFetch(REQ_FETCH);
            // The store id is fixed for the fragment's life; the start offset is set again before
            // every page request.
            mProductRequest.setStoreId(mStoreEntity.getStoreId());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mStoreEntity == null) {
            return;
        }
        // Closes the hosting activity when the phone stored in preferences no longer equals the
        // phone the product request reports.
        if (!TextUtils.equals(mPrefManager.getPhone(), mProductRequest.getPhone())) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("data", mStoreEntity);
        outState.putInt("data1", mScreenWidth);
        // Saving both lists lets onViewCreated rebuild the rows and keeps onPageSelected from
        // fetching again after recreation.
        outState.putParcelableArrayList("products", mProducts);
        outState.putParcelableArrayList("agent_products", mAgentProducts);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mStoreEntity == null) {
            return;
        }
        // Cancels the page request and clears isLoading, so a later view can load again.
        cancelRequest();
        // Pending praise requests are cancelled by their shared tag; Volley does not deliver
        // callbacks for cancelled requests, so the requesting flags below are cleared here
        // instead.
        WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).cancelAll
                ("product_praise");
        for (ProductEntity product : mProducts) {
            product.setRequesting(false);
        }
        for (ProductEntity product : mAgentProducts) {
            product.setRequesting(false);
        }
        // cancel(true) also keeps onPostExecute from running, so a cancelled loader never touches
        // the destroyed views.
        for (ProductPraiseLoader loader : mLoaderList) {
            if (loader != null && !loader.isCancelled()) {
                loader.cancel(true);
            }
        }
        mLoaderList.clear();
        // The next onCreateView gives new stubs, and the show methods inflate from them again
        // because these references are null.
        mJsonRequest = null;
        mNoDataView = null;
        mReloadView = null;
        mLoadingView = null;
    }

    private void cancelRequest() {
        if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
            mJsonRequest.cancel();
        }
        mJsonRequest = null;
        isLoading = false;
    }

    /**
     * Always clears the rows, so callers add classic rows after it. The click handler reads
     * mAgentProducts at click time, not the passed list; onPostExecute refills mAgentProducts from
     * the same list right after this call, so banner positions match.
     */
    private void resetItems(ArrayList<ProductEntity> agentProducts) {
        mProductItems.clear();
        if (!agentProducts.isEmpty()) {
            mBannerView.setVisibility(View.VISIBLE);
            mBanner.setSource(agentProducts).startScroll();
            mBanner.setOnItemClickL(new BaseBanner.OnItemClickL() {
                @Override
                public void onItemClick(int position) {
                    startProductDetailAct(mAgentProducts.get(position));
                }
            });
        } else {
            mBannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Appends one row per product without clearing, so successive pages accumulate.
     */
    private void addProductItems(ArrayList<ProductEntity> products) {
        for (ProductEntity prod : products) {
            mProductItems.add(new StoreProductListAdapter.ProductItem(prod));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The reload, no-data and loading views are stubs that are inflated only when first shown.
        View root = inflater.inflate(R.layout.fragment_store_product, container, false);
        mReloadViewStub = (ViewStub) root.findViewById(R.id.product_reload_btn);
        mNoDataViewStub = (ViewStub) root.findViewById(R.id.product_nodate_text);
        mLoadingViewStub = (ViewStub) root.findViewById(R.id.product_loading_image);
        mBannerView = root.findViewById(R.id.product_banner);
        mBanner = (ProductBanner) root.findViewById(R.id.banner);
        mProductListView = (XListView) root.findViewById(R.id.store_product_listview);
        // Paging is by pull-to-load only; pull-to-refresh is off, which is why onRefresh is empty.
        mProductListView.setPullLoadEnable(true);
        mProductListView.setPullRefreshEnable(false);
        mProductListView.setXListViewListener(this);
        mProductListView.setOnItemClickListener(this);
        mProductListView.setAdapter(mProductAdapter);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mStoreEntity == null) {
            return;
        }
        // Rebuilds rows from retained data: the banner first, since resetItems clears the rows,
        // then classic products.
        mProductItems.clear();
        if (!mAgentProducts.isEmpty()) {
            resetItems(mAgentProducts);
        }
        if (!mProducts.isEmpty()) {
            addProductItems(mProducts);
        }
    }

    @Override
    public void onClick(View v) {
        // Praise buttons carry their position as an Integer tag, an index into mAgentProducts for
        // agent buttons and into the adapter for product buttons.
        switch (v.getId()) {
            case R.id.reload_btn:
                reloadProduct();
                break;
            case R.id.agent_product_praise_btn: {
                ProductEntity productEntity = mAgentProducts.get((Integer) v.getTag());
                // The requesting flag blocks a second praise on the same product while one is
                // pending; it is cleared by the praise callbacks or by onDestroyView.
                if (!productEntity.isRequesting()) {
                    productEntity.setRequesting(true);
                    startPraise(productEntity, v);
                }
            }
            break;
            case R.id.product_praise_btn: {
                ProductEntity productEntity = ((StoreProductListAdapter.ProductItem)
                        mProductAdapter.getItem((Integer) v.getTag())).product;
                if (!productEntity.isRequesting()) {
                    productEntity.setRequesting(true);
                    startPraise(productEntity, v);
                }
            }
            break;

            default:
                break;
        }
    }

    private void reloadProduct() {
        showLoadingView();
        startRequestProduct();
    }

    /**
     * Together with isLoading this allows only one page in flight. Example: after two full pages
     * mProducts holds 20 products, so the next request starts at 20.
     */
    private synchronized void startRequestProduct() {
        if (!isLoading) {
            isLoading = true;
            mProductRequest.setStart(mProducts.size());
            try {
                requestProduct();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the Volley request for the current offset; both callbacks stop the list's loading
     * indicators, and the reload view appears only when nothing has been loaded yet.
     */
    private void requestProduct() throws JSONException {
        Log.d(TAG, "requestProduct : mProductRequest=" + mProductRequest.toJson());
        mJsonRequest = new WMHJsonRequest(UrlUtils.getProductNewUrl(), mProductRequest.toJsonObj(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                Log.d(TAG, "requestProduct, onResponse : json=" + arg0);
                // The flag is cleared before parsing so that failures allow the next load or
                // retry. A page handed to the loader keeps it set until the loader finishes.
                isLoading = false;
                resetView();
                ProductResponse response = WMHJsonParser.formJson(arg0, ProductResponse.class);
                if (response != null) {
                    if ("200".equals(response.getCode())) {
                        if (response.getData() != null) {
                            // A start of 0 marks the first page, the only one allowed to replace
                            // the banner.
                            ProductPraiseLoader loader = new ProductPraiseLoader(mProductRequest.getStart() == 0);
                            mLoaderList.add(loader);
                            // Held until onPostExecute adds the page to mProducts; otherwise a
                            // load-more in between would send the same start offset again.
                            isLoading = true;
                            loader.execute(response.getData());
                            // A page with no classic products or fewer than REQ_FETCH is treated
                            // as the last. Example: 7 products, fewer than 10, so pull-load is
                            // turned off.
                            if (response.getData().getClassicProducts() == null
                                    || response.getData().getClassicProducts().size() < REQ_FETCH) {
                                mProductListView.setPullLoadEnable(false);
                            }
                        }
                    } else if ("202".equals(response.getCode())) {
                        // Code "202" is passed to LoginActivity.loginStateError with the request's
                        // phone; the list shows reload only if it is empty.
                        LoginActivity.loginStateError(getActivity(),
                                105, mProductRequest.getPhone());
                        if (mProducts.isEmpty() && mAgentProducts.isEmpty()) {
                            showReloadView();
                        }
                    } else {
                        // Any other code is logged; existing rows stay and reload appears only on
                        // an empty list.
                        MyLog.d(TAG, "requestProduct : onResponse : " + arg0);
                        if (mProducts.isEmpty() && mAgentProducts.isEmpty()) {
                            showReloadView();
                        }
                    }
                } else {
                    // A response that does not parse is handled like a failed code.
                    if (mProducts.isEmpty() && mAgentProducts.isEmpty()) {
                        showReloadView();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                MyLog.d(TAG, "requestProduct : onErrorResponse : " + arg0);
                // On a network error, rows already shown are kept; only an empty list gets the
                // reload button.
                isLoading = false;
                resetView();
                if (mProducts.isEmpty() && mAgentProducts.isEmpty()) {
                    showReloadView();
                }
            }
        });
        // Each request carries the locally stored UUID as a header; the praise requests do the
        // same.
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager
                .getLocalUUID());
        WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).addToRequestQueue(mJsonRequest);
    }

    /**
     * Stops the loading animation only when it is showing, and always ends the XListView's refresh
     * and load-more states.
     */
    private void resetView() {
        if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
            if (mAnimDrawable != null) {
                mAnimDrawable.stop();
            }
            mLoadingView.setVisibility(View.GONE);
        }
        mProductListView.stopRefresh();
        mProductListView.stopLoadMore();
    }

    /**
     * Hides all three overlays once a loader has produced data.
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

    /**
     * Inflates the reload stub once, keeps its reload_btn, and makes it the list's empty view;
     * clicks on it go to onClick and call reloadProduct.
     */
    private void showReloadView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (mReloadView == null) {
            mReloadView = mReloadViewStub.inflate().findViewById(R.id.reload_btn);
        }
        mReloadViewStub.setVisibility(View.VISIBLE);
        mProductListView.setEmptyView(mReloadView);
        mReloadView.setOnClickListener(this);
    }

    /**
     * Inflates the no-data stub on first use and sets its text and image each time it is shown.
     */
    private void showNoDataView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }
        if (mNoDataView == null) {
            mNoDataView = mNoDataViewStub.inflate();
        }
        TextView msgLabel = (TextView) mNoDataView.findViewById(R.id.nodata_notice_text);
        msgLabel.setText(R.string.store_product_nodata);
        ImageView msgImage = (ImageView) mNoDataView.findViewById(R.id.nodata_image);
        msgImage.setImageResource(R.drawable.nodata_product);
        mNoDataView.setVisibility(View.VISIBLE);
        mProductListView.setEmptyView(mNoDataView);
    }

    /**
     * The AnimationDrawable is taken once at inflation and reused, so resetView and hideView can
     * stop the same animation.
     */
    private void showLoadingView() {
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }
        if (mLoadingView == null) {
            mLoadingView = (ImageView) mLoadingViewStub.inflate().findViewById(R.id.loading_image);
            mLoadingView.setImageResource(R.drawable.loading);
            mAnimDrawable = (AnimationDrawable) mLoadingView.getDrawable();
        }
        mAnimDrawable.start();
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Pull-to-refresh is disabled in onCreateView, so this callback has no work.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * Goes through the same isLoading guard as the first load, so a pull during a running page is
     * ignored.
     */
    @Override
    public void onLoadMore() {
        startRequestProduct();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts the list header
        startProductDetailAct(((StoreProductListAdapter.ProductItem)
                mProductAdapter.getItem(position - 1)).product);
    }

    /**
     * The detail screen returns "review_state" and "product_id". Only mProducts is searched, and
     * the first product with that id is marked reviewed; a good review raises its count, for
     * example from 4 to 5. A missing id gives -1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_DETAIL:
                if (resultCode == Activity.RESULT_OK) {
                    boolean isGoodReview = data.getBooleanExtra("review_state", false);
                    long productId = data.getLongExtra("product_id", -1);
                    for (ProductEntity product : mProducts) {
                        if (productId == product.getId()) {
                            product.setReviewed(true);
                            if (isGoodReview) {
                                product.setGoodCommentTimes(product.getGoodCommentTimes() + 1);
                            }
                            break;
                        }
                    }
                    mProductAdapter.notifyDataSetChanged();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * The request asks for the opposite of the product's current praised state, using the product
     * id as the review id and the store's getId.
     */
    private synchronized void startPraise(ProductEntity productEntity, View v) {
        PraiseRequest praiseRequest = new PraiseRequest(getActivity().getApplicationContext());
        praiseRequest.setReviewId(productEntity.getId());
        praiseRequest.setStoreId(mStoreEntity.getId());
        praiseRequest.setReviewType(EReviewType.MAIN_PRODUCT);
        praiseRequest.setPraise(!productEntity.isPraised());
        try {
            requestPraise(praiseRequest, productEntity, v);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The product and its button are captured so the response can update that exact row.
     */
    private void requestPraise(final PraiseRequest request, final ProductEntity productEntity,
                               final View v) throws JSONException {
        Log.d(TAG, "requestPraise : request=" + request);
        WMHJsonRequest jsonRequest = new WMHJsonRequest(UrlUtils.getPraiseUrl(), request.toJsonObj(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                // Cleared first so the button is usable again whatever follows, including a
                // response that does not parse.
                productEntity.setRequesting(false);
                Log.d(TAG, "requestPraise, onResponse : json=" + arg0);
                final PraiseResponse response = WMHJsonParser.formJson(arg0,
                        PraiseResponse.class);
                if (response == null) {
                    return;
                }
                if ("200".equals(response.getCode())) {
                    // The local state flips only after the server returns "200". The count rises
                    // by one, or falls by one but not below 0: a count of 0 stays 0.
                    productEntity.setPraised(!productEntity.isPraised());
                    if (productEntity.isPraised()) {
                        productEntity.setGoodCommentTimes(productEntity.getGoodCommentTimes() + 1);
                    } else {
                        productEntity.setGoodCommentTimes(Math.max(productEntity.getGoodCommentTimes() - 1, 0));
                    }
                    mProductAdapter.setPraiseBtnState(v, productEntity);
                    // Stored as 1 or 0 under phone, store id and product id, the same key the
                    // loader reads to restore praised states.
                    mDBManager.addProductPraise(request.getPhone(),
                            request.getStoreId(), productEntity.getId(), productEntity.isPraised() ? 1
                                    : 0);
                } else if ("202".equals(response.getCode())) {
                    LoginActivity.loginStateError(getActivity(),
                            105, request.getPhone());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                productEntity.setRequesting(false);
                MyLog.d(TAG, "requestPraise : onErrorResponse : " + arg0);
                arg0.printStackTrace();
            }
        });
        // This shared tag lets onDestroyView cancel every pending praise request at once.
        jsonRequest.setTag("product_praise");
        jsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager
                .getLocalUUID());
        WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).addToRequestQueue(
                jsonRequest);
    }


    /**
     * Products without a link URL open the detail activity for a result; products with one push a
     * share fragment onto the hosting activity, which must then be a WXEntryActivity for the cast
     * to hold.
     */
    public void startProductDetailAct(ProductEntity prod) {
        Intent intent = new Intent();
        if (TextUtils.isEmpty(prod.getLinkUrl())) {
            intent.setClass(getActivity(), ProductDetail2Activity.class);
            intent.putExtra("store_data", mStoreEntity);
            intent.putExtra("product_data", prod);
            startActivityForResult(intent, REQ_DETAIL);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("data1", mStoreEntity);
            bundle.putParcelable("data2", prod);
            bundle.putInt("data3", mScreenWidth);
            ShareProductDetailFragment fragment = new ShareProductDetailFragment();
            fragment.setArguments(bundle);
            ((WXEntryActivity)getActivity()).addFragment(fragment);
        }
    }

    /**
     * isFirst is not saved, so a recreated fragment starts with it true again, but restored lists
     * keep it from fetching.
     */
    @Override
    public void onPageSelected() {
        if (isFirst) {
            if (mAgentProducts.isEmpty() && mProducts.isEmpty()) {
                reloadProduct();
            }
        }
        isFirst = false;
    }

    /**
     * Runs once per page: doInBackground sets praised flags from the database, and onPostExecute
     * merges the page into the fragment's lists and views on the main thread.
     */
    private class ProductPraiseLoader extends AsyncTask<StoreProductEntity, Void, StoreProductEntity> {

        /**
         * True when the page was requested with start 0.
         */
        private boolean isStart = false;

        public ProductPraiseLoader(boolean isStart) {
            this.isStart = isStart;
        }

        @Override
        protected StoreProductEntity doInBackground(StoreProductEntity... params) {
            // execute is called with one StoreProductEntity, the response data.
            StoreProductEntity storeProduct = params[0];
            String phone = mPrefManager.getPhone();
            long storeId = mStoreEntity.getId();
            if(storeProduct.getAgentProducts() != null){
                for (ProductEntity prod : storeProduct.getAgentProducts()) {
                    // A failed database lookup is printed and the loop goes on, leaving that
                    // product's praised flag as parsed.
                    try {
                        prod.setPraised(mDBManager.isProductPraised(phone, storeId,
                                prod.getId()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Checked after each product so cancel(true) from onDestroyView ends the loop
                    // early.
                    if (isCancelled()) {
                        break;
                    }
                }
            }
            if(storeProduct.getClassicProducts() != null){
                for (ProductEntity prod : storeProduct.getClassicProducts()) {
                    try {
                        prod.setPraised(mDBManager.isProductPraised(phone, storeId,
                                prod.getId()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isCancelled()) {
                        break;
                    }
                }
            }
            return storeProduct;
        }

        @Override
        protected void onPostExecute(StoreProductEntity storeProduct) {
            // The banner is replaced only by a non-empty first page. The row clear in resetItems
            // drops nothing, since start 0 means mProducts was empty.
            if (isStart && storeProduct.getAgentProducts() != null && !storeProduct.getAgentProducts().isEmpty()) {
                resetItems(storeProduct.getAgentProducts());
                mAgentProducts.clear();
                mAgentProducts.addAll(storeProduct.getAgentProducts());
            }
            if (storeProduct.getClassicProducts() != null) {
                addProductItems(storeProduct.getClassicProducts());
                mProducts.addAll(storeProduct.getClassicProducts());
            }
            // Cleared only after mProducts has grown, so the next setStart uses the new count.
            isLoading = false;
            mProductAdapter.notifyDataSetChanged();
            // The empty state is chosen after merging, from both lists together.
            if (mAgentProducts.isEmpty() && mProducts.isEmpty()) {
                showNoDataView();
            } else {
                hideView();
            }
            // Removing itself keeps onDestroyView from cancelling loaders that have already
            // finished.
            mLoaderList.remove(this);
        }

    }
}
