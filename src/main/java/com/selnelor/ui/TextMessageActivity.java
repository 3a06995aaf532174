/*
 * Shows the title, time and body of a notice handed over as a PushMessage. onCreate takes the
 * message from the intent, or from saved state when present. For the TEXT_MESSAGE type it fetches
 * the full detail from the server; other types are shown straight from the push fields. The
 * request path switches between the spinner, the filled text views and a reload button. onRestart
 * closes the screen when the account changes, and onDestroy cancels any pending request.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.notice.MessageDetailRequest;
import com.selnelor.entity.notice.MessageDetailResponse;
import com.selnelor.entity.notice.TextMessageEntity;
import com.selnelor.entity.push.PushMessage;
import com.selnelor.entity.push.WmhMessageType;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文字通知详情
 */
public class TextMessageActivity extends Activity implements View.OnClickListener {
    private final String TAG = TextMessageActivity.class.getSimpleName();
    private TextView mTitleText;
    private TextView mTimeText;
    private TextView mContentText;
    private ImageView mLoadingImage;
    private AnimationDrawable mAnimDrawable;
    private View mReloadView;
    private ViewStub mReloadViewStub;

    /**
     * The message being shown. It is also saved in onSaveInstanceState, so a recreated screen does
     * not need the intent.
     */
    private PushMessage mPushMessage;
    private WMHJsonRequest mJsonRequest;
    /**
     * Holds the message id sent to the server and the phone that onRestart compares.
     */
    private MessageDetailRequest mMessageRequest;
    private PrefManager mPrefManager;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("message_data", mPushMessage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_message);

        if (getIntent() != null) {
            mPushMessage = getIntent().getParcelableExtra("message_data");
        }
        // A saved copy, when present, replaces the intent extra. mPushMessage must be non-null
        // here, because its id and type are read next.
        if (savedInstanceState != null) {
            mPushMessage = savedInstanceState.getParcelable("message_data");
        }
        mPrefManager = PrefManager.getInstance(getApplicationContext());
        mMessageRequest = new MessageDetailRequest(getApplicationContext());
        mMessageRequest.setMessageId(mPushMessage.getId());

        findViewById(R.id.message_detail_left_action_btn).setOnClickListener(this);
        mTitleText = (TextView) findViewById(R.id.notice_title_text);
        mTimeText = (TextView) findViewById(R.id.notice_time_text);
        mContentText = (TextView) findViewById(R.id.notice_content_text);
        mReloadViewStub = (ViewStub) findViewById(R.id.reload_btn);
        mLoadingImage = (ImageView) findViewById(R.id.loading_image);

        // Only TEXT_MESSAGE triggers a server fetch. Every other type fills the views from the
        // push's own title, time and text.
        if (WmhMessageType.TEXT_MESSAGE == mPushMessage.getMessageType()) {
            startRequest();
        } else {
            setViewData(mPushMessage);
        }
    }

    /**
     * Hides any reload button and creates the loading animation on first use, so repeated reloads
     * reuse the same drawable.
     */
    private void showLoadingView() {
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }
        if (mAnimDrawable == null) {
            mLoadingImage.setImageResource(R.drawable.loading);
            mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
        }
        mAnimDrawable.start();
        mLoadingImage.setVisibility(View.VISIBLE);
    }

    private void hideLoadingView() {
        // INVISIBLE keeps the spinner's layout space, unlike the GONE used in showReloadView.
        mLoadingImage.setVisibility(View.INVISIBLE);
        if (mAnimDrawable != null) {
            mAnimDrawable.stop();
        }
    }

    /**
     * Inflates the reload stub only on the first failure and wires its button back to onClick,
     * which restarts the request.
     */
    private void showReloadView() {
        if (mLoadingImage != null) {
            mLoadingImage.setVisibility(View.GONE);
        }

        if (mReloadView == null) {
            mReloadView = mReloadViewStub.inflate().findViewById(R.id.reload_btn);
        }
        mReloadViewStub.setVisibility(View.VISIBLE);
        mReloadView.setOnClickListener(this);
    }

    /**
     * Cancels any pending detail request and drops the reference, so a later call finds nothing to
     * cancel.
     */
    private void cancelRequest() {
        if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
            mJsonRequest.cancel();
        }
        mJsonRequest = null;
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	// Closes the detail screen if the phone in preferences no longer matches the phone held by
    	// the request.
    	if(!TextUtils.equals(mPrefManager.getPhone(), mMessageRequest.getPhone())){
    		finish();
    	}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.reload_btn:
            startRequest();
            break;
        case R.id.message_detail_left_action_btn:
            finish();
            break;
        }
    }

    /**
     * Shows the spinner, then sends the request. A JSONException raised while building the body is
     * only printed.
     */
    private void startRequest() {
        showLoadingView();
        try {
            requestMessageDetail();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the message-id body to the text-detail URL with the device UUID header. Both the
     * success listener and the error listener hide the spinner first.
     */
    private void requestMessageDetail() throws JSONException {
        Log.d(TAG, "requestMessageDetail: request=" + mMessageRequest.toJson());
        mJsonRequest = new WMHJsonRequest(UrlUtils.getTextDetailUrl(), mMessageRequest.toJsonObj(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject obj) {
                        hideLoadingView();
                        Log.d(TAG, "requestMessageDetail : onResponse : " + obj);
                        MessageDetailResponse response = (MessageDetailResponse) WMHJsonParser
                                .formJson(obj, MessageDetailResponse.class);
                        // Code 200 fills the views from the returned TextMessageEntity. Code 202
                        // reports the logged-out state for the request's phone and offers reload.
                        // Any other code shows the server message as a toast and offers reload.
                        if ("200".equals(response.getCode())) {
                            setViewData(response.getData());
                        } else if ("202".equals(response.getCode())) {
                            LoginActivity.loginStateError(TextMessageActivity.this,
                                    SelneLor.LOGIN_STATE_UNLOGINED, mMessageRequest.getPhone());
                            showReloadView();
                        } else {
                            showMsg(response.getMsg());
                            MyLog.d(TAG, "requestMessageDetail : " + obj);
                            showReloadView();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoadingView();
                        showReloadView();
                        MyLog.d(TAG, "requestMessageDetail : " + error.getMessage());
                        error.printStackTrace();
                    }
                });
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
    }

    /**
     * The two overloads read different field names: a PushMessage supplies getMessageTime and
     * getText, while a TextMessageEntity supplies getTime and getContent.
     */
    private void setViewData(PushMessage pushMessage) {
        mTitleText.setText(pushMessage.getTitle());
        mTimeText.setText(pushMessage.getMessageTime());
        mContentText.setText(pushMessage.getText());
    }

    private void setViewData(TextMessageEntity messageEntity) {
        mTitleText.setText(messageEntity.getTitle());
        mTimeText.setText(messageEntity.getTime());
        mContentText.setText(messageEntity.getContent());
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

}
