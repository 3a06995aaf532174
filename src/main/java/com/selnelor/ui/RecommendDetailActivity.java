/*
 * Shows the details of one store recommendation. With the TYPE_DATA message type, a
 * RecommendEntity from the intent is drawn at once. With any other type, the intent holds a
 * PushMessage whose id is looked up first in the local database on a RecommendLoader task and, if
 * not found, over the network. A network success stores the first returned entity through
 * DBManager and draws it. A failure hides the spinner and shows a reload button that starts the
 * network request again. onDestroy cancels whichever request or task is still pending.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.WMHSqlException;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.push.PushMessage;
import com.selnelor.entity.recommend.RecommendEntity;
import com.selnelor.entity.recommend.RecommendListRequest;
import com.selnelor.entity.recommend.RecommendListResponse;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.WmhTextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店推荐详情界面
 */
public class RecommendDetailActivity extends Activity implements
        View.OnClickListener {

    private final String TAG = RecommendDetailActivity.class.getSimpleName();

    /**
     * Inflated only on the first failure; mReloadView keeps the reload button found inside it and
     * stays null until then, which the null checks in showLoadingView and showReloadView rely on.
     */
    private ViewStub mReloadViewStub;
    private View mReloadView;
    private View mRecommendView;
    private View mReplyView;
    private ImageView mLoadingImage;
    private TextView mStoreNameText;
    private TextView mAddrText;
    private TextView mContactNameText;
    private TextView mContactPhoneText;
    private TextView mContactPositionText;
    private TextView mTimeText;
    private TextView mStatusText;
    private TextView mReplyText;
    /**
     * Created lazily in showLoadingView, so it is null until the first network load or reload, and
     * hideLoadingView has to check for that.
     */
    private AnimationDrawable mAnimDrawable;
    private DBManager mDbManager;
    private PrefManager mPrefManager;
    private WMHJsonRequest mJsonRequest;
    /**
     * Set only on the push path; startReqRecommendMsg and RecommendLoader read its id, so they
     * must not run when the type is TYPE_DATA.
     */
    private PushMessage mPushMessage;
    /**
     * Either taken from the intent or filled later by the database or the network; initViewData
     * dereferences it, so it must be non-null before that call.
     */
    private RecommendEntity mRecommend;
    /**
     * Defaults to -1 when the extra is missing, and any value other than SelneLor.TYPE_DATA takes
     * the push-message path.
     */
    private int mType;
    /**
     * Kept so onDestroy can cancel a lookup that is still running.
     */
    private RecommendLoader mRecommendLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_detail);
        if (getIntent() != null) {
            mType = getIntent().getIntExtra("message_type", -1);
            if (mType == SelneLor.TYPE_DATA) {
                // Both cases read the same "message_data" key; only mType decides which class the
                // parcelable is read as.
                mRecommend = getIntent().getParcelableExtra("message_data");
            } else {
                mPushMessage = getIntent().getParcelableExtra("message_data");
            }
        }
        // With neither object there is nothing to draw or look up, so the activity closes, and the
        // return keeps the view setup below from running.
        if (mRecommend == null && mPushMessage == null) {
            finish();
            showMsg(R.string.order_detail_data_error);
            return;
        }
        Log.d(TAG, "mRecommend = " + mRecommend);
        mDbManager = DBManager.getInstance(getApplicationContext());
        mPrefManager = PrefManager.getInstance(getApplicationContext());
        mReloadViewStub = (ViewStub) findViewById(R.id.recommend_detail_reload_btn);
        mLoadingImage = (ImageView) findViewById(R.id.recommend_detail_loading_image);
        mRecommendView = findViewById(R.id.recommend_view);
        ImageButton leftActionBtn = (ImageButton) findViewById(R.id.recommend_detail_left_action_btn);
        leftActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mStoreNameText = (TextView) findViewById(R.id.recommend_detail_store_name_text);
        mAddrText = (TextView) findViewById(R.id.recommend_detail_addr_text);
        mContactNameText = (TextView) findViewById(R.id.recommend_detail_contact_name_text);
        mContactPhoneText = (TextView) findViewById(R.id.recommend_detail_contact_number_text);
        mContactPositionText = (TextView) findViewById(R.id.recommend_detail_post_text);
        mTimeText = (TextView) findViewById(R.id.recommend_detail_time_text);
        mStatusText = (TextView) findViewById(R.id.recommend_detail_status_text);
        mReplyText = (TextView) findViewById(R.id.recommend_reply_text);
        mReplyView = findViewById(R.id.recommend_reply_layout);

        // Data passed in can be drawn at once; otherwise the detail area stays hidden until the
        // loader or the network supplies mRecommend.
        if (SelneLor.TYPE_DATA == mType) {
            initViewData();
        } else {
            mRecommendView.setVisibility(View.INVISIBLE);
            mRecommendLoader = new RecommendLoader();
            mRecommendLoader.execute();
        }
    }

    /**
     * 初始化界面数据
     */
    private void initViewData() {
        // A single color span is built once and passed with every title and value pair to
        // WmhTextUtils.getSpanText.
        int color = getResources().getColor(R.color.data_detail_title_text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // Needed on the push path, where onCreate hid this area while the data was loading.
        mRecommendView.setVisibility(View.VISIBLE);
        String title = getString(R.string.store_recommend_detail_name_text);
        SpannableString spannableString = WmhTextUtils.getSpanText(title, mRecommend.getStoreName(),colorSpan);
        mStoreNameText.setText(spannableString);
        title = getString(R.string.store_recommend_detail_addr_text);
        spannableString = WmhTextUtils.getSpanText(title, mRecommend.getStoreAddress(),colorSpan);
        mAddrText.setText(spannableString);
        title = getString(R.string.store_recommend_detail_contact_name_text);
        spannableString = WmhTextUtils.getSpanText(title, mRecommend.getContactName(),colorSpan);
        mContactNameText.setText(spannableString);
        title = getString(R.string.store_recommend_detail_contact_number);
        spannableString = WmhTextUtils.getSpanText(title, mRecommend.getContactPhone(),colorSpan);
        mContactPhoneText.setText(spannableString);
        title = getString(R.string.store_recommend_detail_post);
        spannableString = WmhTextUtils.getSpanText(title, mRecommend.getContactPosition(),colorSpan);
        mContactPositionText.setText(spannableString);
        title = getString(R.string.store_recommend_detail_time);
        spannableString = WmhTextUtils.getSpanText(title, TimeUtils.formatDate(mRecommend.getCreateTime()),colorSpan);
        mTimeText.setText(spannableString);
        // Status codes map 0 to in progress, 1 to refused, 2 to done and 3 to signed; any other
        // value keeps this default, so a status of 5 reads the same as 0.
        int textId = R.string.recommend_doing;
        switch (mRecommend.getStatus()) {
            case 0:
                textId = R.string.recommend_doing;
                break;
            case 1:
                textId = R.string.recommend_refused;
                break;
            case 2:
                textId = R.string.recommend_did;
                break;
            case 3:
                textId = R.string.recommend_signed;
                break;
        }
        title = getString(R.string.store_recommend_detail_status);
        spannableString = WmhTextUtils.getSpanText(title,getString(textId),colorSpan);
        mStatusText.setText(spannableString);
        // TextUtils.isEmpty is true for both null and "", so the whole reply row is removed when
        // there is no reply text.
        if (TextUtils.isEmpty(mRecommend.getReply())) {
            mReplyView.setVisibility(View.GONE);
        } else {
            title = getString(R.string.store_recommend_detail_reply);
            spannableString = WmhTextUtils.getSpanText(title, mRecommend.getReply(),colorSpan);
            mReplyText.setText(spannableString);
        }
    }

    private void showMsg(int msgId) {
        showMsg(getString(msgId));
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 请求获取推荐详情
     */
    private void startReqRecommendMsg() {
        // The single-record detail is fetched through the list endpoint, with only the push
        // message's id set on the request.
        RecommendListRequest recommendReq = new RecommendListRequest(getApplicationContext());
        recommendReq.setId(mPushMessage.getId());
        // If the request body can't be serialized, the stack trace is printed and nothing is
        // queued.
        try {
            requestRecommend(recommendReq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The request is final because the response listener reads its phone both for the database
     * write and for the login-state error.
     */
    private void requestRecommend(final Request request) throws JSONException {
        Log.d(TAG, "requestRecommend: request=" + request);
        mJsonRequest = new WMHJsonRequest(UrlUtils.getRecommendListUrl(), request.toJsonObj(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // Every server response, whatever its code, first stops the spinner.
                        hideLoadingView();
                        Log.d(TAG, "requestRecommend : onResponse : obj=" + jsonObject);
                        RecommendListResponse friendListResponse
                                = WMHJsonParser.formJson(jsonObject, RecommendListResponse.class);
                        // "200" is success and "202" is handled as a logged-out state; any other
                        // code is only logged.
                        if ("200".equals(friendListResponse.getCode())) {
                            if (friendListResponse.getData() != null
                                    && friendListResponse.getData().size() > 0) {
                                try {
                                    // Only the first element is used, and it is saved keyed by the
                                    // request's phone so that a later RecommendLoader can find it
                                    // without a network call.
                                    mRecommend = friendListResponse.getData().get(0);
                                    mDbManager.addRecommend(
                                            friendListResponse.getData().get(0),
                                            request.getPhone());
                                    // The view is filled whether or not the database write
                                    // succeeds, since mRecommend is already set.
                                    initViewData();
                                    // Returning here skips the showReloadView call at the end of
                                    // the listener.
                                    return;
                                } catch (WMHSqlException e) {
                                    e.printStackTrace();
                                    MyLog.d(TAG, "requestRecommend : " + e);
                                    initViewData();
                                    return;
                                }
                            }
                        } else if ("202".equals(friendListResponse.getCode())) {
                            LoginActivity.loginStateError(RecommendDetailActivity.this,
                                    SelneLor.LOGIN_STATE_UNLOGINED,request.getPhone());
                        } else {
                            MyLog.d(TAG, "requestRecommend : " + jsonObject);
                        }
                        // Reached for an empty result or any code other than 200.
                        showReloadView();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or transport failure is handled like a bad response: the spinner is
                // replaced by the reload button.
                hideLoadingView();
                showReloadView();
                MyLog.d(TAG, "requestRecommend : " + volleyError.getMessage());
                volleyError.printStackTrace();
            }
        }
        );
        // Every request carries the locally stored UUID header and goes through the shared
        // WMHNetworkLoader queue.
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
        WMHNetworkLoader.getInstance(getApplicationContext())
                .addToRequestQueue(mJsonRequest);
    }

    private void hideLoadingView() {
        mLoadingImage.setVisibility(View.INVISIBLE);
        if (mAnimDrawable != null) {
            mAnimDrawable.stop();
        }
    }

    /**
     * Hides the reload button, starts the spinner animation and shows the spinner image; it is
     * used before each network fetch.
     */
    private void showLoadingView() {
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }
        // The loading drawable is set and cast only on first use; the cast requires
        // R.drawable.loading to be an AnimationDrawable.
        if (mAnimDrawable == null) {
            mLoadingImage.setImageResource(R.drawable.loading);
            mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
        }
        mAnimDrawable.start();
        mLoadingImage.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the spinner with the reload button, inflating the stub only once and reusing it on
     * later failures.
     */
    private void showReloadView() {
        if (mLoadingImage != null) {
            mLoadingImage.setVisibility(View.GONE);
        }
        if (mReloadView == null) {
            // A ViewStub can be inflated only once, so the button found in the inflated layout is
            // cached for later calls.
            mReloadView = mReloadViewStub.inflate().findViewById(R.id.reload_btn);
        }
        // After inflation, setting the stub's visibility applies to the inflated layout, so this
        // shows it again on repeated failures.
        mReloadViewStub.setVisibility(View.VISIBLE);
        mReloadView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload_btn:
                showLoadingView();
                // A reload goes straight to the network and skips the database lookup.
                startReqRecommendMsg();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Volley does not deliver a response for a cancelled request, so the callbacks can't touch
        // this activity's views after it is destroyed.
        if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
            mJsonRequest.cancel();
            mJsonRequest = null;
        }
        if (mRecommendLoader != null) {
            // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so initViewData and
            // startReqRecommendMsg are not reached afterwards.
            mRecommendLoader.cancel(true);
            mRecommendLoader = null;
        }
    }

    /**
     * Reads the cached recommendation off the main thread, then on the UI thread either draws it
     * or falls back to the network.
     */
    private class RecommendLoader extends AsyncTask<Void, Void, RecommendEntity> {

        @Override
        protected RecommendEntity doInBackground(Void... params) {
            RecommendEntity recommend = null;
            // The lookup uses the phone stored in preferences; any exception is printed and
            // treated as not found, so it leads to a network fetch.
            String phone = mPrefManager.getPhone();
            try {
                recommend = mDbManager.getRecommendDetail(phone, mPushMessage.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return recommend;
        }

        @Override
        protected void onPostExecute(RecommendEntity recommendEntity) {
            Log.d(TAG, "onPostExecute : recommendEntity = "  + recommendEntity);
            mRecommend = recommendEntity;
            // A database miss shows the spinner and starts the request; a hit is drawn without any
            // network call.
            if (mRecommend == null) {
                showLoadingView();
                startReqRecommendMsg();
            } else {
                initViewData();
            }
        }
    }

}
