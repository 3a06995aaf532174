/*
 * Lets the user rate a card with stars and an optional short text, then posts that rating to the
 * comment URL. onCreate builds a ReviewRequest from the hosting ReviewActivity's review. The
 * rating bar and text watcher keep mRating, the low-rating notice and the character counter in
 * step. The confirm button checks the input, fills the request with one ReviewEntity, shows a
 * loading dialog and queues a Volley request. The response either opens a success dialog that
 * finishes the activity with RESULT_OK, sends the user to login on code "202", or shows the
 * server's message.
 */
package com.selnelor.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.card.MyCardEntity;
import com.selnelor.entity.review.EReviewContentType;
import com.selnelor.entity.review.EReviewType;
import com.selnelor.entity.review.IReview;
import com.selnelor.entity.review.ReviewEntity;
import com.selnelor.entity.review.ReviewRequest;
import com.selnelor.entity.review.ReviewResponse;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.LoginActivity;
import com.selnelor.ui.ReviewActivity;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewCardFragment extends WmhFragment implements View.OnClickListener, RatingBar.OnRatingBarChangeListener, TextWatcher{
	private final String TAG = ReviewCardFragment.class.getSimpleName();

	/**
	 * Whole stars, read from the bar in onCreateView and updated by onRatingChanged; a value under
	 * 3 makes the review text mandatory in startReivew.
	 */
	private int mRating = 0;

	private IReview mReview;
	private ReviewRequest mReviewRequest;

	private PrefManager mPrefManager;
	
	private Button mReviewConfirmBtn;
	private EditText mReviewReasonEdit;
	private TextView mReviewReasonNum;
	private TextView mNoticeText;

	private WMHJsonRequest mJsonRequest;
	private Dialog mLoadingDlg;
	@Override
	public String tag() {
		return ReviewCardFragment.class.getName();
	} 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The host must be a ReviewActivity and its review a MyCardEntity (cast below and again in
		// startReivew), or these casts throw ClassCastException.
		mReview = ((ReviewActivity)getActivity()).getReview();
		mReviewRequest = new ReviewRequest(getActivity().getApplicationContext());
		mPrefManager = PrefManager.getInstance(getActivity().getApplicationContext());
		
		mReviewRequest.setReviewId(mReview.getId());
		mReviewRequest.setStoreId(((MyCardEntity)mReview).getStoreId());
		mReviewRequest.setReviewType(EReviewType.MY_CARD);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_review_card, container, false);
		
		mReviewConfirmBtn = (Button) root.findViewById(R.id.review_confirm_btn);
		mReviewConfirmBtn.setOnClickListener(this);
		
		RatingBar ratingBar = (RatingBar)root.findViewById(R.id.review_rating_bar);
		ratingBar.setOnRatingBarChangeListener(this);
		// Captures the layout's starting rating so startReivew has a value even if the user never
		// touches the bar; the listener is not called for this initial value.
		mRating = (int) ratingBar.getRating();
		
		mReviewReasonEdit = (EditText) root.findViewById(R.id.review_edit);
		mReviewReasonEdit.addTextChangedListener(this);
		
		mReviewReasonNum = (TextView) root.findViewById(R.id.review_reason_num_text);
		
		mNoticeText = (TextView)root.findViewById(R.id.review_notice_text);
		mNoticeText.setVisibility(View.INVISIBLE);
		
		return root;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Ratings under one are forced back to one. setRating re-enters this listener with 1.0,
		// which takes the else branch. For example, dragging to 0 leads to setRating(1), then a
		// callback with 1.0, then mRating=1 and the notice is shown.
		if(rating<1.0){
			setMinRate(ratingBar);
		}else{
			switch(ratingBar.getId()){
			case R.id.review_rating_bar:
				// The cast truncates, so a half-step rating such as 3.5 is stored as 3.
				mRating = (int)rating;
				break;
			default:
				break;
			}
			setNoticeState();
		}
	}
	
	private void setMinRate(RatingBar ratingBar){
		ratingBar.setRating(1);
	}
	
	private void setNoticeState(){
		// The notice is shown for 1 or 2 stars, the same range for which startReivew rejects an
		// empty text.
		if(mRating < 3){
			mNoticeText.setVisibility(View.VISIBLE);
		}else{
			mNoticeText.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.review_confirm_btn:
			startReivew();
			break;
		}
	}

	@Override
	public void goBack() {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The review text is limited to 80 characters
		if(s.length() > 80){
			((ReviewActivity)getActivity()).showMsg(R.string.review_notice_more_text);
			// Deleting inside afterTextChanged calls this watcher again, and that second call
			// takes the else branch. Pasting 85 characters shows the message, removes characters
			// 80 to 85, and leaves the counter at "80/80".
			s.delete(80, s.length());
			mReviewReasonNum.setText(s.length() + "/" + 80);
		}else{
			mReviewReasonNum.setText(s.length() + "/" + 80);			
		}
	}

	/**
	 * Below 3 stars with an empty text, only an error message is shown and nothing is sent;
	 * otherwise the request carries a list holding exactly one entity.
	 */
	private synchronized void startReivew(){
		if(mRating<3 && mReviewReasonEdit.getText().length()==0){
			((ReviewActivity)getActivity()).showMsg(R.string.review_parm_error);
		}else{
			ArrayList<ReviewEntity> reviewEntities = new ArrayList<ReviewEntity>();
			ReviewEntity reviewEntity = new ReviewEntity();
			reviewEntity.setId(mReview.getId());
			reviewEntity.setContentType(EReviewContentType.CARD);
			reviewEntity.setStar(mRating);
			reviewEntity.setReviewContent(mReviewReasonEdit.getText().toString());
			reviewEntity.setCardType(((MyCardEntity)mReview).getCardType());
			reviewEntities.add(reviewEntity);
			
			mReviewRequest.setReviews(reviewEntities);
			
			// The dialog is created before the request is queued, because both Volley callbacks
			// dismiss mLoadingDlg.
			showLoadingDlg(getActivity().getString(R.string.review_confirming));
			try {
				requestReview();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void requestReview() throws JSONException{
        Log.d(TAG, "requestReview : mReviewRequest=" + mReviewRequest);
       
        // toJsonObj may throw JSONException, which propagates to startReivew and is only printed
        // there.
        mJsonRequest = new WMHJsonRequest(UrlUtils.getCommentUrl(), mReviewRequest.toJsonObj(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
            	mLoadingDlg.dismiss();
                Log.d(TAG, "requestReview, onResponse : json=" + json);
                ReviewResponse response = (ReviewResponse) WMHJsonParser.formJson(json,
                        ReviewResponse.class);
                // Response codes are compared as strings. On "200" the confirm button is hidden so
                // the same review cannot be resent. On "202" the login flow is started with the
                // request's phone.
                if("200".equals(response.getCode())){
                	mReviewConfirmBtn.setVisibility(View.GONE);
                	showSuccessDlg(getString(R.string.review_success));
    			}else if("202".equals(response.getCode())){
					 LoginActivity.loginStateError(getActivity(), SelneLor.LOGIN_STATE_UNLOGINED, mReviewRequest.getPhone());
				 }else {
					 ((ReviewActivity)getActivity()).showMsg(response.getMsg());
				 }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	mLoadingDlg.dismiss();
            	((ReviewActivity)getActivity()).showMsg(R.string.review_failure);
            	MyLog.d(TAG, "requestReview : onErrorResponse : " + error);
            	error.printStackTrace();
            }
        });
        
        // Every request carries the locally stored UUID as a header before it is queued.
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
        WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).addToRequestQueue(mJsonRequest);
    }
	
	private void showLoadingDlg(String content){
		mLoadingDlg = new Dialog(getActivity(), R.style.SelneLorLoadingDialog);
		mLoadingDlg.setContentView(R.layout.dlg_loding);
		mLoadingDlg.setCancelable(false);
		mLoadingDlg.setCanceledOnTouchOutside(false);
		mLoadingDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only the first back-key event cancels the request and closes the dialog.
				// Returning false leaves the event unconsumed.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					Log.d(TAG, "showLoadingDlg : onKey");
					cancelRequest();
					dialog.dismiss();
				}
				return false;
			}
		});
		ImageView loading = (ImageView)mLoadingDlg.findViewById(R.id.dlg_loading_image);
		loading.setImageResource(R.drawable.loading);
		AnimationDrawable anim = (AnimationDrawable)loading.getDrawable();
		anim.start();
		final TextView contentText = (TextView) mLoadingDlg.findViewById(R.id.dlg_content_text);
		contentText.setText(content);
		mLoadingDlg.show();
	}
	
	private void cancelRequest(){
		// Safe to call repeatedly: it cancels only a live, uncancelled request and then clears the
		// field.
		if(mJsonRequest !=null && !mJsonRequest.isCanceled()){
			mJsonRequest.cancel();
		}
		mJsonRequest = null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Cancelling here means Volley does not deliver the response or error after destruction,
		// so those callbacks never touch a detached fragment.
		cancelRequest();
		if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
			mLoadingDlg.dismiss();
		}
	}
	
	private void showSuccessDlg(String content) {
		final Dialog dialog = new Dialog(getActivity(), R.style.SelneLorDialog);
		dialog.setContentView(R.layout.dlg_order_confirm);
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_dlg_ok:
					dialog.dismiss();
					// Dismissing and then calling setResult closes the review activity with
					// RESULT_OK and an empty intent.
					setResult();
					break;

				default:
					break;
				}

			}
		};
		// The success dialog cannot be closed with back or an outside touch, so the OK button is
		// the only way out.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		final TextView contentText = (TextView) dialog.findViewById(R.id.dlg_content_text);
		contentText.setText(content);
		((Button) dialog.findViewById(R.id.btn_dlg_ok)).setOnClickListener(clickListener);
		dialog.show();
	}
	
	private void setResult(){
		Intent intent = new Intent();
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}
}
