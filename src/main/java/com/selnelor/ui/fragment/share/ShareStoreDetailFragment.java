/*
 * Shows one store's details as a titled, three-tab pager, with a "more" popup offering share,
 * point and hide actions. The store entity, a data type and the screen width come from the
 * arguments, or from saved state, under the keys "data", "data1" and "data2". onCreateView then
 * builds the tabs and asks Volley's ImageLoader for the store logo, with this fragment as the
 * listener; the returned container is kept so sharing can send a small thumbnail. Hiding posts a
 * display=false status for the store; on a 200 code it updates the local database and a preference
 * flag, then finishes the activity and returns the changed entity.
 */
package com.selnelor.ui.fragment.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.selnelor.entity.EShareType;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.entity.store.StoreStateRequest;
import com.selnelor.entity.store.StoreStateResponse;
import com.selnelor.entity.store.StoreStatusEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.LoginActivity;
import com.selnelor.ui.StorePointActivity;
import com.selnelor.ui.adapter.StoreDetailFragmentAdapter;
import com.selnelor.ui.view.PagerSlidingTabStrip;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wxapi.WXEntryActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareStoreDetailFragment extends BaseShareFragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    private final String TAG = ShareStoreDetailFragment.class
            .getSimpleName();

    public static final int TAB_INDEX_STORE = 0;
    public static final int TAB_INDEX_PROJECT = 1;
    public static final int TAB_INDEX_PRODUCT = 2;
    public static final int TAB_COUNT = 3;

    private int mDataType;
    /**
     * Shared by the title, the share getters, the hide request and the activity result; it must be
     * non-null by the time onCreateView runs, since the title line dereferences it.
     */
    private StoreEntity mStoreEntity;
    /**
     * Passed on to the tab adapter and used to right-align the popup menu in showMoreMenu.
     */
    private int mScreenWidth;

    private RelativeLayout mTitleLayout;
    private PagerSlidingTabStrip mTabStrip;
    private ViewPager mStoreDetailPager;
    private StoreDetailFragmentAdapter mStoreDetailAdapter;

    private ImageButton mMoreBtn;
    private PopupWindow mPopupWindow;
    private Dialog mLoadingDlg;
    private RelativeLayout mPopMoreView;
    /**
     * Popup width in pixels, read from a dimension in initPopupMenu; showMoreMenu subtracts it
     * from the screen width.
     */
    private int mMoreMenuWidth;
    /**
     * Filled by the image-loader callback and null until the first response arrives; getThumb
     * checks for that.
     */
    private ImageLoader.ImageContainer mThumbContainer;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the argument keys, so onCreate reads either source the same way.
        outState.putInt("data", mDataType);
        outState.putParcelable("data1", mStoreEntity);
        outState.putInt("data2", mScreenWidth);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mDataType = getArguments().getInt("data");
            mStoreEntity = getArguments().getParcelable("data1");
            mScreenWidth = getArguments().getInt("data2");
        }

        // Saved state is read after the arguments, so after a recreation the saved values win over
        // the original arguments.
        if (savedInstanceState != null) {
            mDataType = savedInstanceState.getInt("data");
            mStoreEntity = savedInstanceState.getParcelable("data1");
            mScreenWidth = savedInstanceState.getInt("data2");

            Log.d(TAG, "======onCreate====mDataType=" + mDataType
                    + ", mStoreEntity=" + mStoreEntity + ", mScreenWidth=" + mScreenWidth);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_share_store_detail, container,
                false);

        // title
        mTitleLayout = (RelativeLayout) root.findViewById(R.id.store_detail_title_layout);
        final TextView titleText = (TextView) root.findViewById(R.id.store_detail_title_text);
        titleText.setText(mStoreEntity.getName());

        mMoreBtn = (ImageButton) root.findViewById(R.id.more_btn);
        mMoreBtn.setOnClickListener(this);

        // ViewPager's adapter
        Bundle bundle = new Bundle();
        // The child adapter's keys differ from this fragment's: the entity goes under "data" and
        // the width under "data1".
        bundle.putParcelable("data", mStoreEntity);
        bundle.putInt("data1", mScreenWidth);
        mStoreDetailAdapter = new StoreDetailFragmentAdapter(getChildFragmentManager(),
                getActivity(), bundle);
        // left back button
        final ImageButton leftBackBtn = (ImageButton) root
                .findViewById(R.id.store_detail_left_action_btn);
        leftBackBtn.setOnClickListener(this);

        mTabStrip = (PagerSlidingTabStrip) root.findViewById(R.id.store_detail_tab);

        mStoreDetailPager = (ViewPager) root.findViewById(R.id.store_detail_view_pager);
        // With only three tabs, a limit of 3 keeps every page alive, so switching tabs does not
        // destroy and rebuild the page fragments.
        mStoreDetailPager.setOffscreenPageLimit(3);
        mStoreDetailPager.setAdapter(mStoreDetailAdapter);

        mTabStrip.setTextColorResource(R.color.tab_text);
        mTabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.tab_text_size));
        mTabStrip.setViewPager(mStoreDetailPager);
        // Registered so onPageSelected can show the more button only on the first tab.
        mStoreDetailPager.addOnPageChangeListener(this);

        initPopupMenu();

        // Volley's ImageLoader calls onResponse at once, with a cached bitmap or a null one, and
        // again when the download finishes; each call replaces mThumbContainer.
        WMHImageLoader.getInstance(getActivity().getApplicationContext()).getImageLoader()
                .get(getImageUrl(), this);
       
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending hide request carrying the "store_delete" tag, so its callbacks, which
        // call getActivity(), are not delivered after the view is gone.
        WMHNetworkLoader.getInstance(getActivity().getApplicationContext())
                .cancelAll(
                        "store_delete");
    }

    private void initPopupMenu() {
        // Visible at first because the pager opens on tab 0, the only tab where onPageSelected
        // keeps this button shown.
        mMoreBtn.setVisibility(View.VISIBLE);
        mPopMoreView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.store_more_pop_menu, null);
        Button shareBtn = (Button) mPopMoreView.findViewById(R.id.pop_share_btn);
        shareBtn.setOnClickListener(this);

        Button pointBtn = (Button) mPopMoreView.findViewById(R.id.pop_point_btn);
        pointBtn.setOnClickListener(this);

        Button hideBtn = (Button) mPopMoreView.findViewById(R.id.pop_hide_btn);
        hideBtn.setOnClickListener(this);

        mMoreMenuWidth = getResources().getDimensionPixelSize(R.dimen.message_more_popmenu_width);
        mPopupWindow = new PopupWindow(mPopMoreView, mMoreMenuWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopupWindow.setFocusable(true);
        // 点击空白区域消失
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable must be set for outside touches to dismiss a PopupWindow on older
        // Android versions, even with setOutsideTouchable(true).
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    private void showMoreMenu() {
        int[] location = new int[2];
        mTitleLayout.getLocationOnScreen(location);
        // For example, a screen width of 1080 and a menu width of 300 give xoff 780, so the menu's
        // right edge lines up with the right edge of a title bar that starts at x 0.
        int xoff = mScreenWidth - mMoreMenuWidth;
        int yoff = 0;
        mPopupWindow.showAsDropDown(mTitleLayout, xoff, yoff);
    }

    /**
     * Asks for confirmation before hiding; on OK it shows the loading dialog first, because both
     * request callbacks dismiss mLoadingDlg.
     */
    private void showHideDlg() {
        final Dialog dialog = new Dialog(getActivity(), R.style.SelneLorDialog);
        dialog.setContentView(R.layout.dlg_confirm);

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_dlg_ok: {
                        dialog.dismiss();
                        showLoadingDlg(getString(R.string.store_hiding));
                        try {
                            startHideRequest();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                    case R.id.btn_dlg_cancel: {
                        dialog.dismiss();
                        break;
                    }

                    default:
                        break;
                }
            }
        };

        dialog.setCancelable(true);
        // The back key can cancel the dialog, but a touch outside it cannot.
        dialog.setCanceledOnTouchOutside(false);
        final TextView textView = (TextView) dialog.findViewById(R.id.dlg_content_text);
        textView.setText(R.string.store_hide_notice);

        final Button okBtn = (Button) dialog.findViewById(R.id.btn_dlg_ok);
        okBtn.setOnClickListener(clickListener);
        okBtn.setText(R.string.cache_clean_ok_btn);

        final Button cancelBtn = (Button) dialog.findViewById(R.id.btn_dlg_cancel);
        cancelBtn.setOnClickListener(clickListener);
        cancelBtn.setText(R.string.cache_clean_cancel_btn);
        dialog.show();
    }

    /**
     * Builds a one-entry status list that marks this store as not displayed, then queues it as a
     * tagged JSON POST with the device UUID header.
     */
    private synchronized void startHideRequest() throws JSONException {

        final StoreStateRequest stateRequest = new StoreStateRequest(
                getActivity().getApplicationContext());
        ArrayList<StoreStatusEntity> arrayList = new ArrayList<StoreStatusEntity>();
        StoreStatusEntity entity = new StoreStatusEntity();
        entity.setDisplay(false);
        entity.setStoreId(mStoreEntity.getStoreId());

        arrayList.add(entity);
        stateRequest.setData(arrayList);
        Log.d(TAG, "startHideRequest : stateRequest = " + stateRequest);

        WMHJsonRequest jsonRequest = new WMHJsonRequest(UrlUtils.getStoreDisplayUrl(),
                stateRequest.toJsonObj(), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObj) {
                        // Dismissed before the code is checked, so the loading dialog closes on
                        // every server reply.
                        mLoadingDlg.dismiss();

                        Log.d(TAG, "startHideRequest : onResponse : jsonObj=" + jsonObj);
                        StoreStateResponse response = (StoreStateResponse) WMHJsonParser
                                .formJson(jsonObj, StoreStateResponse.class);

                        // On code "200", a failed database update is only printed, so the
                        // preference flag, the toast and the finish still happen.
                        if ("200".equals(response.getCode())) {
                            try {
                                DBManager.getInstance(getActivity().getApplicationContext())
                                        .updateStoreDisplayState(stateRequest.getData(),
                                                stateRequest.getPhone());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            PrefManager.getInstance(getActivity().getApplicationContext())
                                    .setStoreVisibleChanged(true);
                            showMsg(R.string.store_hide_success);

                            onStoreInvisible();
                        } else if ("202".equals(response.getCode())) {
                            // On code "202" the login-state handler gets the code 104 and the
                            // request's phone; any other code shows the server's message.
                            LoginActivity.loginStateError(getActivity(), 104,
                                    stateRequest.getPhone());
                        } else {
                            showMsg(response.getMsg());
                            MyLog.d(TAG, "startHideRequest : onResponse : "
                                    + jsonObj);
                        }

                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or parse failures close the loading dialog and show a fixed
                        // error text; the store stays visible and the activity stays open.
                        mLoadingDlg.dismiss();
                        showMsg(R.string.store_hide_error);
                        MyLog.d(TAG, "startHideRequest : onErrorResponse : "
                                + error);
                        error.printStackTrace();
                    }
                });

        // Must match the tag that onDestroyView cancels.
        jsonRequest.setTag("store_delete");
        jsonRequest.addHeader(WMHttpHeader.KEY_UUID,
                PrefManager.getInstance(getActivity().getApplicationContext())
                        .getLocalUUID());
        WMHNetworkLoader.getInstance(
                getActivity().getApplicationContext()).addToRequestQueue(
                jsonRequest);
    }

    private void showLoadingDlg(String content) {
        // Each call creates a new dialog and overwrites the field, so the callbacks dismiss
        // whichever dialog was shown last.
        mLoadingDlg = new Dialog(getActivity(), R.style.SelneLorLoadingDialog);
        mLoadingDlg.setContentView(R.layout.dlg_loding);
        mLoadingDlg.setCancelable(false);
        mLoadingDlg.setCanceledOnTouchOutside(false);

        mLoadingDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The dialog is not cancelable, but the first back-key press still dismisses it by
                // hand; returning false lets the event go on to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    Log.d(TAG, "showLoadingDlg : onKey");
                    dialog.dismiss();
                }
                return false;
            }
        });

        final ImageView loadingImage = (ImageView) mLoadingDlg
                .findViewById(R.id.dlg_loading_image);
        loadingImage.setImageResource(R.drawable.loading);
        // The cast holds only while R.drawable.loading is an animation-list resource.
        final AnimationDrawable animDrawable = (AnimationDrawable) loadingImage.getDrawable();
        animDrawable.start();

        TextView textView = (TextView) mLoadingDlg.findViewById(R.id.dlg_content_text);
        textView.setText(content);
        mLoadingDlg.show();
    }

    private void onStoreInvisible() {
        // The local copy is marked hidden, then returned to the caller under "store_data" with
        // RESULT_OK before the activity finishes.
        mStoreEntity.setDisplay(false);

        // data
        Intent intent = new Intent();
        intent.putExtra("store_data", mStoreEntity);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        Log.d(TAG, "=======onResponse===ImageContainer===" + response);
        // On an immediate cache miss the container's bitmap is null; getThumb falls back to the
        // default logo in that case.
        mThumbContainer = response;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    String getShareTitle() {
        return mStoreEntity.getName();
    }

    @Override
    String getShareUrl() {
        // Picks the generalize URL when it is non-empty, otherwise the detail URL, otherwise null;
        // for example, an empty generalize URL with a set detail URL shares the detail URL.
        return !TextUtils.isEmpty(mStoreEntity.getGeneralizeUrl()) ? mStoreEntity.getGeneralizeUrl() : !TextUtils.isEmpty(mStoreEntity.getDetailUrl()) ?mStoreEntity.getDetailUrl() : null;
    }

    @Override
    String getBrief() {
        return null;
    }

    @Override
    String getImageUrl() {
        return UrlUtils.getImageUrl(mStoreEntity.getLogoUrl());
    }

    @Override
    Bitmap getThumb() {
        // Falls back to the bundled default logo while there is no container, no bitmap yet, or
        // the bitmap has been recycled.
        if (mThumbContainer == null || mThumbContainer.getBitmap() == null || mThumbContainer.getBitmap().isRecycled()) {
            return BitmapFactory.decodeResource(getResources(), R.drawable.logo_icon_default);
        }
        // extractThumbnail scales and center-crops the logo to 80x80 pixels, so a 200x100 logo
        // loses its left and right edges.
        return ThumbnailUtils.extractThumbnail(mThumbContainer.getBitmap(), 80, 80);
    }

    @Override
    String getReportUrl() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 左上角actionbar按钮， 返回键
            case R.id.store_detail_left_action_btn: {
                ((WXEntryActivity)getActivity()).goBack(0, null);
                break;
            }
            case R.id.more_btn: {
                showMoreMenu();
                break;
            }
            case R.id.pop_share_btn: {
                // The popup is dismissed before its action runs, so it is not left open over the
                // dialog or the new screen.
                mPopupWindow.dismiss();
                ((WXEntryActivity)getActivity()).share(
                        ShareStoreDetailFragment.this,
                        getShareUrl(), getShareTitle(), getBrief(), getImageUrl(), getThumb());
                break;
            }
            case R.id.pop_point_btn: {
                mPopupWindow.dismiss();
                startPointActivity();
                break;
            }
            case R.id.pop_hide_btn: {
                mPopupWindow.dismiss();
                showHideDlg();
                break;
            }
            default:
                break;
        }
    }

    private void startPointActivity() {
        final Intent intent = new Intent();
        intent.setClass(getActivity(), StorePointActivity.class);
        // StorePointActivity receives the entity under the same "data" key this fragment reads
        // from its own arguments.
        intent.putExtra("data", mStoreEntity);
        startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Tells the selected page it is now showing, then sets the more button's visibility for
        // that tab.
        mStoreDetailAdapter.getItem(position).onPageSelected();
        // Position 0 is TAB_INDEX_STORE; INVISIBLE rather than GONE keeps the title layout from
        // shifting when tabs change.
        if (position == 0) {
            mMoreBtn.setVisibility(View.VISIBLE);
        } else {
            mMoreBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onShareSuccess(EShareType shareType) {
        // A successful share is only logged; the fragment and its data stay unchanged.
        Log.d(TAG, "==============onShareSuccess=============");
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "==============onKeyDown=============");
        // Logs the key event, then returns whatever the base fragment decides.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String tag() {
        // Returns the same simple class name that TAG holds.
        return ShareStoreDetailFragment.class.getSimpleName();
    }

}
