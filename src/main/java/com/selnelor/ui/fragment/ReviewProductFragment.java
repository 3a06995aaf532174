/*
 * Lets the user rate a main product with a star bar and an optional text reason, then posts the
 * review as JSON to the comment URL through the shared request queue. onCreate fills a
 * ReviewRequest with the review id, the store id and the MAIN_PRODUCT type from the hosting
 * ReviewActivity. The rating listener and text watcher keep mRating and the character counter
 * current, and the confirm button checks the input, attaches one ReviewEntity and sends it. A
 * loading dialog covers the request and can cancel it with Back. A success reply shows a dialog
 * whose OK button returns the outcome to the calling activity and finishes it.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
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

public class ReviewProductFragment extends WmhFragment
implements OnClickListener, OnRatingBarChangeListener, TextWatcher{

	private final String TAG = ReviewProductFragment.class.getSimpleName();
	private IReview mReview;
	/**
	 * Whole-star rating last read from the bar. It drives the reason check, the notice text and
	 * the review_state result.
	 */
	private int mRating = 0;
	private ReviewRequest mReviewRequest;
	private TextView mNoticeText;
	private Button mReviewConfirmBtn;
	private TextView mReviewReasonNum;
	private EditText mReviewReasonEdit;
	/**
	 * Request currently in flight, kept so Back on the loading dialog or onDestroy can cancel it.
	 * It is null once cancelled.
	 */
	private WMHJsonRequest mJsonRequest;
	/**
	 * Replaced each time a submission starts. The response and error callbacks dismiss whichever
	 * dialog is stored here at that moment.
	 */
	private Dialog mLoadingDlg;
	private PrefManager mPrefManager;
	
	@Override
	public String tag() {
		return ReviewProductFragment.class.getName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a ReviewActivity, or this cast throws. The review and store it supplies
		// are read once here, so the request's ids stay fixed for this fragment's life.
		mReview = ((ReviewActivity)getActivity()).getReview();
		mReviewRequest = new ReviewRequest(getActivity().getApplicationContext());
		mPrefManager = PrefManager.getInstance(getActivity().getApplicationContext());
		mReviewRequest.setReviewId(mReview.getId());
		mReviewRequest.setStoreId(((ReviewActivity)getActivity()).getStore().getId());
		mReviewRequest.setReviewType(EReviewType.MAIN_PRODUCT);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_review_product, container, false);
		mReviewConfirmBtn = (Button) root.findViewById(R.id.review_confirm_btn);
		mReviewConfirmBtn.setOnClickListener(this);
		RatingBar ratingBar = (RatingBar)root.findViewById(R.id.review_rating_bar);
		ratingBar.setOnRatingBarChangeListener(this);
		// Seeds mRating from the layout's initial rating, and the cast drops any fraction, so 3.5
		// becomes 3. The notice is hidden below whatever that starting value is.
		mRating = (int) ratingBar.getRating();
		mReviewReasonEdit = (EditText)root.findViewById(R.id.review_edit);
		mReviewReasonEdit.addTextChangedListener(this);
		mReviewReasonNum = (TextView)root.findViewById(R.id.review_reason_num_text);
		mNoticeText = (TextView)root.findViewById(R.id.review_notice_text);
		mNoticeText.setVisibility(View.INVISIBLE);
		return root;
	}
	
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// A rating under one star is pushed back to 1. setRating fires this listener again with
		// 1.0, and that second call records the rating and shows the notice.
		if(rating < 1){
			setMinRate(ratingBar);
			return;
		}
		switch (ratingBar.getId()) {
		case R.id.review_rating_bar:
			// Truncates half stars: 2.5 becomes 2, which still counts as a low rating.
			mRating = (int) rating;
			break;
		}
		setNoticeState();
	}
	
	private void setMinRate(RatingBar ratingBar) {
		ratingBar.setRating(1);
	}

	private void setNoticeState() {
		// Ratings of 1 or 2 show the notice asking for a reason, and 3 and up hide it.
		if(mRating < 3){
			mNoticeText.setVisibility(View.VISIBLE);
		}else {
			mNoticeText.setVisibility(View.INVISIBLE);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		
		// Caps the reason at 80 characters. Deleting the tail edits the Editable, so this method
		// runs again with length 80 and takes the else branch. For example, pasting 95 characters
		// leaves 80 and shows "80/80".
		if(s.length() > 80){
			((ReviewActivity)getActivity()).showMsg(R.string.review_notice_more_text);
			s.delete(80, s.length());
			mReviewReasonNum.setText(s.length()+"/"+80);
		}else {
			mReviewReasonNum.setText(s.length()+"/"+80);
		}
		
	}
	private synchronized void startReivew() {
		// A rating below 3 needs a non-empty reason, or the error message is shown and nothing is
		// sent. A rating of 3 or more may go out with an empty reason.
		if(mRating < 3){
			if(mReviewReasonEdit.getText().length() == 0){
				((ReviewActivity)getActivity()).showMsg(R.string.review_parm_error);
				return;
			}
		}
		
		ArrayList<ReviewEntity> reviewEntities = new ArrayList<ReviewEntity>();
		ReviewEntity entity = new ReviewEntity();
		entity.setId(mReview.getId());
		entity.setContentType(EReviewContentType.PRODUCT);
		entity.setStar(mRating);
		entity.setReviewContent(mReviewReasonEdit.getText().toString());
		reviewEntities.add(entity);
		// Each submission replaces the request's review list with a single entity carrying the
		// review id, the PRODUCT content type, the star count and the reason text.
		mReviewRequest.setReviews(reviewEntities);	
		
		// The dialog is shown before the request is queued, so its callbacks find mLoadingDlg set.
		showLoadingDlg(getActivity().getString(R.string.review_confirming));
		try {
			requestReview();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void requestReview() throws JSONException{
		Log.d(TAG, "requestReview : mReviewRequest="+mReviewRequest);
		// Response codes arrive as strings. "200" is success, "202" hands off to the login-state
		// flow with the request's phone number, and any other code shows the server's message.
		mJsonRequest = new WMHJsonRequest(UrlUtils.getCommentUrl(), mReviewRequest.toJsonObj(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				mLoadingDlg.dismiss();
				Log.d(TAG, "requestReview, onResponse : json="+arg0);
				ReviewResponse response = (ReviewResponse) WMHJsonParser.formJson(arg0, ReviewResponse.class);
				if("200".equals(response.getCode())){
 					// Hiding the confirm button stops a second submission after the server has
 					// accepted this one.
 					mReviewConfirmBtn.setVisibility(View.GONE);
 					showSuccessDlg(getString(R.string.review_success));
 				}else if ("202".equals(response.getCode())) {
					LoginActivity.loginStateError(getActivity(), SelneLor.LOGIN_STATE_UNLOGINED, mReviewRequest.getPhone());
				}else{
					((ReviewActivity)getActivity()).showMsg(response.getMsg());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mLoadingDlg.dismiss();
				((ReviewActivity)getActivity()).showMsg(R.string.review_failure);
				MyLog.d(TAG, "requestReview : onErrorResponse : " + arg0);
				arg0.printStackTrace();
			}
		});
		// The locally stored UUID is sent as a header, which must be added before the request is
		// queued.
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID,mPrefManager.getLocalUUID());
		WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).addToRequestQueue(mJsonRequest);
	}

	private void showLoadingDlg(String content) {
		mLoadingDlg = new Dialog(getActivity(), R.style.SelneLorLoadingDialog);
		mLoadingDlg.setContentView(R.layout.dlg_loding);
		// Back and outside touches cannot close this dialog on their own, so the key listener
		// below is the user's only way to abandon the request.
		mLoadingDlg.setCancelable(false);
		mLoadingDlg.setCanceledOnTouchOutside(false);
		mLoadingDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Acts only on the first Back event and ignores key repeats. It cancels the
				// request and clears the field before the dialog closes.
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
					Log.d(TAG, "showLoadingDlg : onKey");
					cancelRequest();
					dialog.dismiss();
				}
				return false;
			}
		});
		ImageView imageView = (ImageView) mLoadingDlg.findViewById(R.id.dlg_loading_image);
		imageView.setImageResource(R.drawable.loading);
		AnimationDrawable animDrawable = (AnimationDrawable) imageView.getDrawable();
		animDrawable.start();
		((TextView)mLoadingDlg.findViewById(R.id.dlg_content_text)).setText(content);
		mLoadingDlg.show();
	}
	
	private void cancelRequest(){
		// The guard means a second call, or a call before any request exists, only clears the
		// field.
		if(mJsonRequest != null && !mJsonRequest.isCanceled()){
			mJsonRequest.cancel();
		}
		mJsonRequest = null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps Volley from delivering the response callbacks, which touch views
		// and the activity, after the fragment is gone.
		cancelRequest();
		if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
			mLoadingDlg.dismiss();
		}
	}
	
	private void showSuccessDlg(String content) {
		final Dialog dialog = new Dialog(getActivity(), R.style.SelneLorDialog);
		dialog.setContentView(R.layout.dlg_order_confirm);
		
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_dlg_ok:
					dialog.dismiss();
					setResult();
					break;
				}
			}
		};
		
		// Not cancelable, so the OK button is the only way out of the success dialog and into
		// setResult.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		((TextView)dialog.findViewById(R.id.dlg_content_text)).setText(content);
		((Button)dialog.findViewById(R.id.btn_dlg_ok)).setOnClickListener(clickListener);
		dialog.show();
	}
	
	private void setResult(){
		Intent intent = new Intent();
		// review_state is true for 3 to 5 stars and false for 1 or 2. The result code is RESULT_OK
		// either way, and the activity then finishes.
		intent.putExtra("review_state", mRating > 2);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}
}
