/*
 * Shows one gift's detail page in an embedded WebView, along with the user's score and two action
 * buttons. The gift comes from the hosting GiftStockActivity on first creation and from the
 * saved-state bundle on re-creation. Its detail URL is then loaded once the view exists. The
 * WebView callbacks share mLoadState with the progress bar and reload button to switch between the
 * loading, error and loaded displays. The add and exchange buttons both show the same activity
 * message. Two helpers build a GiftCartEntity tied to an app-named store: one puts it into the
 * shared GiftCart singleton and the other opens GiftCartActivity with it.
 */
package com.selnelor.ui.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.gift.GiftCartEntity;
import com.selnelor.entity.gift.GiftEntity;
import com.selnelor.entity.gift.StoreStockEntity;
import com.selnelor.ui.GiftCartActivity;
import com.selnelor.ui.GiftStockActivity;
import com.selnelor.utils.GiftCart;
import com.selnelor.utils.PathUtils;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.UserInfo;

public class GiftStockFragment extends Fragment implements View.OnClickListener{
    private View mWebReloadView;
    private ProgressBar mProgressBar;
    private WebView mWebView;

    private GiftEntity mGiftEntity;
    /**
     * Per-gift cap on the exchange count that addToCart lets one cart entry reach.
     */
    private final int MAX_NUM = 5;
    private final String TAG = GiftStockFragment.class.getSimpleName();
    /**
     * Load phase written by the WebViewClient: 1 after a page starts, 2 after an error and 3 after
     * a page finishes, with 0 before any load.
     */
    private int mLoadState = 0;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored under the same "gift" key that onCreate reads back, so the gift survives
        // re-creation without asking the activity again.
        outState.putParcelable("gift", mGiftEntity);
    }

    public GiftStockFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mGiftEntity = savedInstanceState.getParcelable("gift");
        }else{
            // Requires the host to be a GiftStockActivity; any other activity makes this cast
            // throw.
            mGiftEntity = ((GiftStockActivity)getActivity()).getGiftEntity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_stock, container, false);

        mWebReloadView = view.findViewById(R.id.reload_btn);
        mWebView = (WebView) view.findViewById(R.id.webview);
        mProgressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
        view.findViewById(R.id.add_btn).setOnClickListener(this);
        view.findViewById(R.id.exchange_btn).setOnClickListener(this);
        TextView scoreText = (TextView)view.findViewById(R.id.score_text);
        // The score text is read from the UserInfo singleton once, at view creation, and is not
        // refreshed afterwards.
        scoreText.setText(UserInfo.getInstance().getUserInfoEntity().getCount());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs here rather than in onCreate because initWebView needs mWebView and the other views
        // found in onCreateView.
        initWebView();
    }

    private void initWebView(){
        mWebView.getSettings().setJavaScriptEnabled(true);
        //是否加载图片
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        // Each load fetches fresh content instead of reading the HTTP cache; app cache is disabled
        // below as well.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDatabasePath(PathUtils.getWebCachePath());
        mWebView.getSettings().setAppCachePath(PathUtils.getWebCachePath());
        mWebView.getSettings().setAppCacheEnabled(false);

        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // 使用自己的WebView组件来响应链接
                view.loadUrl(url);
                // Returning true after loading into this same WebView keeps every followed link
                // inside the fragment instead of handing it to another app.
                return true;
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // On newer platforms the base implementation forwards main-frame errors to the
                // four-argument overload below, which is where the error view is shown.
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The error state must be recorded before onPageFinished runs, because that
                // callback leaves the WebView hidden only while the state is 2.
                mLoadState = 2;
                mWebView.setVisibility(View.INVISIBLE);
                mWebReloadView.setVisibility(View.VISIBLE);
                // The reload button gets its click listener only once an error occurs; onClick
                // then calls reloadWeb.
                mWebReloadView.setOnClickListener(GiftStockFragment.this);
                Log.d(TAG, "========onReceivedError========]"+description +", "+errorCode);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Example: a failed load sets the state to 2 and hides the page, so the finish
                // callback keeps the page hidden and only drops the progress bar. Setting the
                // state to 3 afterwards does not undo this, because onPageStarted resets the views
                // on the next load.
                if( mLoadState != 2 )
                mWebView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                mLoadState = 3;
                Log.d(TAG, "========onPageFinished========]");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new load, including a reload after an error, clears the error display and
                // shows the page again.
                mLoadState = 1;
                mWebReloadView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.VISIBLE);

                Log.d(TAG, "========onPageStarted========]");
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // WebView reports progress from 0 to 100, which fills the progress bar directly.
                mProgressBar.setProgress(newProgress);
                Log.d(TAG, "========onPageStarted========]"+newProgress);
            }

        });

        // Download requests are accepted but ignored, so download links do nothing.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            }
        });

        // The URL is built from the gift's detail path, so mGiftEntity must be non-null by the
        // time onViewCreated runs.
        mWebView.loadUrl(UrlUtils.getGiftDetailUrl(mGiftEntity.getDetailUrl()));
    }

    private void reloadWeb(){
        mWebView.reload();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; reload_btn only reaches here after onReceivedError attaches the
        // listener.
        switch (v.getId()){
            case R.id.reload_btn:
                reloadWeb();
                break;
            case R.id.exchange_btn:
                ((GiftStockActivity)getActivity()).showMsg(R.string.gift_exchange_not_store_member);
                break;
            case R.id.add_btn:
                ((GiftStockActivity)getActivity()).showMsg(R.string.gift_exchange_not_store_member);
                break;
            default:
                break;
        }
    }

    private void exchange(){
        // A gift with giftFrom 0 is limited by stock, so a stock of 0 blocks the exchange; any
        // other giftFrom ignores stock.
        if(mGiftEntity.getGiftFrom()==0 && mGiftEntity.getStockNumber() == 0){
            ((GiftStockActivity)getActivity()).showNoStockNotice();
        }else {
            // The one-item cart entry (selected, quantity 1) is tied to a store named after the
            // app with id -1, the same shape addToCart creates.
            StoreStockEntity storeStockEntity = new StoreStockEntity();
            storeStockEntity.setName(getString(R.string.app_name));
            storeStockEntity.setId(-1);
            GiftCartEntity entity = new GiftCartEntity(true, 1, mGiftEntity,storeStockEntity);
            Intent intent = new Intent();
            intent.setClass(getActivity(), GiftCartActivity.class);
            // GiftCartActivity receives the code 10001 under "data" and the entry under "data1".
            intent.putExtra("data", 10001);
            intent.putExtra("data1", entity);
            startActivity(intent);
        }
    }

    private void addToCart(){
        if(mGiftEntity.getGiftFrom()==0 && mGiftEntity.getStockNumber() == 0){
            ((GiftStockActivity)getActivity()).showNoStockNotice();
            return;
        }
        boolean hasExist = false;
        boolean isOver = false;
        boolean isAdded = false;
        // Gifts are matched by id, and the loop stops at the first match, so at most one existing
        // entry is changed.
        for(GiftCartEntity giftCartEntity : GiftCart.getInstance().getGifts()){
            if(giftCartEntity.getGift().getId() == mGiftEntity.getId()) {
                hasExist = true;
                // Example: an entry already at 5 blocks the add, and the too-many notice is shown
                // instead.
                if(giftCartEntity.getExchangeNumber() >= MAX_NUM){
                    isOver = true;
                    ((GiftStockActivity)getActivity()).showAddMoreNotice();
                }else{
                    // Gifts not limited by stock can always be added
                    if(mGiftEntity.getGiftFrom() != 0){
                        giftCartEntity.setSelected(true);
                        giftCartEntity.setExchangeNumber(giftCartEntity.getExchangeNumber()+1);
                        ((GiftStockActivity)getActivity()).showAddNotice();
                        break;
                    }
                    // Example: with giftFrom 0, stock 3 and an entry at 2, the count becomes 3. A
                    // second add then hits the else branch, because 3 is not below 3.
                    if (giftCartEntity.getExchangeNumber() < mGiftEntity.getStockNumber()) {
                        giftCartEntity.setSelected(true);
                        giftCartEntity.setExchangeNumber(giftCartEntity.getExchangeNumber()+1);
                        ((GiftStockActivity)getActivity()).showAddNotice();
                    }else{
                        isAdded = true;
                        ((GiftStockActivity) getActivity()).showAddedNotice();
                    }
                }
                break;
            }
        }

        // A new entry is appended only when no cart entry matched; the flags keep a capped or
        // stock-limited match from creating a duplicate.
        if(!isOver) {
            if(!isAdded) {
                if (!hasExist) {
                    StoreStockEntity storeStockEntity = new StoreStockEntity();
                    storeStockEntity.setName(getString(R.string.app_name));
                    storeStockEntity.setId(-1);
                    GiftCartEntity entity = new GiftCartEntity(true, 1, mGiftEntity,storeStockEntity);
                    GiftCart.getInstance().getGifts().add(entity);
                    ((GiftStockActivity) getActivity()).showAddNotice();
                }
            }
        }
    }
}
