/*
 * Shows one store in a three-tab swipeable pager and lets the user hide that store with a server
 * request. The store comes in as the parcelable "store_data" extra, or from saved state. It is
 * passed to the fragment adapter in a bundle under "data" and returned to the caller under
 * "store_data" with RESULT_OK when the screen closes by back navigation or after a successful
 * hide. Hiding runs confirm dialog, then loading dialog, then a JSON request tagged
 * "store_delete", then a response handler that updates the local database and a preference flag.
 * onDestroy cancels requests with that same tag.
 */
package com.selnelor.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.selnelor.R;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.entity.store.StoreStateRequest;
import com.selnelor.entity.store.StoreStateResponse;
import com.selnelor.entity.store.StoreStatusEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.StoreDetailFragmentAdapter;
import com.selnelor.ui.view.PagerSlidingTabStrip;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class StoreDetailActivity extends WmhActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
    private final String TAG = StoreDetailActivity.class.getSimpleName();

    private RelativeLayout mPopMoreView;
    private PopupWindow mPopupWindow;
    private ImageButton mMoreBtn;

    /**
     * The store being shown. onCreate finishes the screen when it cannot be found, so the hide
     * request and onStoreInvisible can dereference it without a null check.
     */
    private StoreEntity mStoreEntity;

    /**
     * Index constants for the three tabs; TAB_COUNT also sets the pager's offscreen limit in
     * onCreate.
     */
    public static final int TAB_COUNT = 3;
    public static final int TAB_INDEX_STORE = 0;
    public static final int TAB_INDEX_PROJECT = 1;
    public static final int TAB_INDEX_PRODUCT=2;

    private ImageLoader.ImageContainer mThumbContainer;

    private PagerSlidingTabStrip mTabStrip;
    private ViewPager mStoreDetailPager;
    private StoreDetailFragmentAdapter mStoreDetailAdapter;
    private int mScreenWidth;
    private RelativeLayout mTitleLayout;

    /**
     * Replaced by a new dialog on each showLoadingDlg call, which always runs before
     * startHideRequest, so both response callbacks have a dialog to dismiss.
     */
    private Dialog mLoadingDlg;

    private int mMoreMenuWidth;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same "store_data" key as the launch intent, so onCreate can read either source
        // with one key.
        outState.putParcelable("store_data", mStoreEntity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;

        // The intent extra wins; saved state is read only when the intent carries no entity.
        if (getIntent() != null) {
            mStoreEntity = getIntent().getParcelableExtra("store_data");
        }

        if (mStoreEntity == null && savedInstanceState != null) {
            mStoreEntity = savedInstanceState.getParcelable("store_data");
        }

        // finish() does not return from onCreate, so the else branch is what keeps view setup from
        // running with a null store.
        if (mStoreEntity == null) {
            showMsg(R.string.data_error);
            finish();
        } else {
            mTitleLayout = (RelativeLayout)findViewById(R.id.store_detail_title_layout);
            TextView titleTextView = (TextView) findViewById(R.id.store_detail_title_text);
            titleTextView.setText(mStoreEntity.getName());

            mMoreBtn = (ImageButton)findViewById(R.id.more_btn);
            mMoreBtn.setOnClickListener(this);

            // The adapter gets its own bundle under the key "data", not "store_data".
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", mStoreEntity);
            mStoreDetailAdapter = new StoreDetailFragmentAdapter(getSupportFragmentManager(), StoreDetailActivity.this, bundle);


            ImageButton leftActionBtn = (ImageButton) findViewById(R.id.store_detail_left_action_btn);
            leftActionBtn.setOnClickListener(this);

            mTabStrip = (PagerSlidingTabStrip) findViewById(R.id.store_detail_tab);

            mStoreDetailPager = (ViewPager) findViewById(R.id.store_detail_view_pager);
            // A limit of 4 is more than the two non-current pages, so all three tab pages stay
            // attached once created instead of being rebuilt while swiping.
            mStoreDetailPager.setOffscreenPageLimit(TAB_COUNT + 1);
            mStoreDetailPager.setAdapter(mStoreDetailAdapter);

            mTabStrip.setTextColorResource(R.color.tab_text);
            mTabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.tab_text_size));
            mTabStrip.setViewPager(mStoreDetailPager);

            // Page changes are forwarded to the fragments through onPageSelected below.
            mStoreDetailPager.addOnPageChangeListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The title's left button acts like the back key; the more button opens the hide
        // confirmation directly.
        switch (v.getId()) {
            case R.id.store_detail_left_action_btn:
                goBack();
                break;
            case R.id.more_btn:
                showHideDlg();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back press is consumed (returns true) so the caller gets RESULT_OK with the entity
        // instead of a plain finish with no result.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns the store as it currently is, so a caller always receives data even when nothing
     * changed.
     */
    private void goBack() {
        Intent intent = new Intent();
        intent.putExtra("store_data", mStoreEntity);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the same instance this activity holds.
     */
    public StoreEntity getStoreEntity() {
        return mStoreEntity;
    }

    /**
     * Builds a fresh confirm dialog on each tap; only the OK button leads to a network request.
     */
    private void showHideDlg() {
        final Dialog dialog = new Dialog(this, R.style.SelneLorDialog);
        dialog.setContentView(R.layout.dlg_confirm);

        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // The confirm dialog is dismissed before the loading dialog is created, and
                    // the loading dialog must exist before the request starts because both
                    // callbacks dismiss mLoadingDlg.
                    case R.id.btn_dlg_ok:
                        dialog.dismiss();
                        showLoadingDlg(getString(R.string.store_hiding));
                        try {
                            startHideRequest();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.btn_dlg_cancel:
                        dialog.dismiss();
                        break;
                }
            }
        };

        dialog.setCancelable(true);
        // The back key can still cancel the confirmation, but a touch outside it cannot.
        dialog.setCanceledOnTouchOutside(false);

        TextView contentTxtView = (TextView)dialog.findViewById(R.id.dlg_content_text);
        contentTxtView.setText(R.string.store_hide_notice);


        Button btn = (Button)dialog.findViewById(R.id.btn_dlg_ok);
        btn.setOnClickListener(clickListener);
        // The OK and cancel labels reuse the cache-clean button strings.
        btn.setText(R.string.cache_clean_ok_btn);

        btn = (Button)dialog.findViewById(R.id.btn_dlg_cancel);
        btn.setOnClickListener(clickListener);
        btn.setText(R.string.cache_clean_cancel_btn);

        dialog.show();
    }


    /**
     * Sends a one-element status list that marks only this store as not displayed. The list is
     * serialised to JSON and posted to the store display URL with the device UUID header; results
     * arrive on the two listeners below.
     */
    private synchronized void startHideRequest() throws JSONException{
        final StoreStateRequest stateRequest = new StoreStateRequest(getApplicationContext());
        ArrayList<StoreStatusEntity> arrayList = new ArrayList<StoreStatusEntity>();
        StoreStatusEntity entity = new StoreStatusEntity();
        entity.setDisplay(false);
        entity.setStoreId(mStoreEntity.getStoreId());
        arrayList.add(entity);
        stateRequest.setData(arrayList);
        Log.d(TAG, "startHideRequest : stateRequest = " + stateRequest);
        WMHJsonRequest jsonRequest = new WMHJsonRequest(UrlUtils.getStoreDisplayUrl(), stateRequest.toJsonObj(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObj) {
                mLoadingDlg.dismiss();
                Log.d(TAG, "startHideRequest : onResponse : jsonObj=" + jsonObj);
                StoreStateResponse response = WMHJsonParser.formJson(jsonObj, StoreStateResponse.class);
                // Response codes are compared as strings. For "200", a database failure is only
                // printed, and the preference flag, success message and finish still follow.
                if("200".equals(response.getCode())){
                    try {
                        DBManager.getInstance(getApplicationContext()).updateStoreDisplayState(stateRequest.getData(), stateRequest.getPhone());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PrefManager.getInstance(getApplicationContext()).setStoreVisibleChanged(true);
                    showMsg(R.string.store_hide_success);
                    onStoreInvisible();
                }else if("202".equals(response.getCode())){
                    // "202" hands off to LoginActivity.loginStateError with the phone from the
                    // request; no message is shown here.
                    LoginActivity.loginStateError(StoreDetailActivity.this,104,stateRequest.getPhone());
                }
                else{
                    // Any other code shows the server's message and leaves the screen open.
                    showMsg(response.getMsg());
                    MyLog.d(TAG, "startHideRequest : onResponse : " + jsonObj);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the store is left unchanged and the user stays on this
                // screen.
                mLoadingDlg.dismiss();
                showMsg(R.string.store_hide_error);
                MyLog.d(TAG, "startHideRequest : onErrorResponse : " + error);
                error.printStackTrace();
            }
        });
        // This tag matches the cancelAll call in onDestroy.
        jsonRequest.setTag("store_delete");
        jsonRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getApplicationContext()).getLocalUUID());
        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(jsonRequest);
    }

    private void onStoreInvisible() {
        // The local copy is marked hidden before it is returned, so the caller sees the new
        // display state without reloading.
        mStoreEntity.setDisplay(false);
        Intent intent = new Intent();
        intent.putExtra("store_data", mStoreEntity);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops Volley from delivering a pending hide response to this destroyed
        // activity.
        WMHNetworkLoader.getInstance(getApplicationContext()).cancelAll("store_delete");
    }

    private void showLoadingDlg(String content) {
        mLoadingDlg = new Dialog(this,R.style.SelneLorLoadingDialog);
        mLoadingDlg.setContentView(R.layout.dlg_loding);

        // Non-cancelable blocks the default back-key cancel. The key listener below still
        // dismisses the dialog on the first back press (repeat count 0) without cancelling the
        // request, whose callbacks later dismiss it again.
        mLoadingDlg.setCancelable(false);
        mLoadingDlg.setCanceledOnTouchOutside(false);

        mLoadingDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
                    Log.d(TAG, "showLoadingDlg : onKey");
                    dialog.dismiss();
                }
                return false;
            }
        });

        ImageView imageView = (ImageView)mLoadingDlg.findViewById(R.id.dlg_loading_image);
        imageView.setImageResource(R.drawable.loading);
        // The cast requires R.drawable.loading to be an animation list; any other drawable type
        // would throw ClassCastException here.
        AnimationDrawable animDrawable = (AnimationDrawable)imageView.getDrawable();
        animDrawable.start();

        TextView textView = (TextView)mLoadingDlg.findViewById(R.id.dlg_content_text);
        textView.setText(content);

        mLoadingDlg.show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Tells the adapter's item at the newly selected position that its page is now showing.
        mStoreDetailAdapter.getItem(position).onPageSelected();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
