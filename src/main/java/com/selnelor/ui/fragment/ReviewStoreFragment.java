/*
 * Lets the user rate a store from one to five stars, write up to 80 characters of comment and post
 * the review to the server. onCreate takes the item under review from the hosting ReviewActivity
 * and seeds a ReviewRequest. The rating bar and text box keep mRating and the text current, and
 * startReivew packs them into one ReviewEntity. requestReview then queues the request while a
 * blocking loading dialog is shown. A "200" reply updates the stored store counters and opens a
 * success dialog, whose OK button returns the result and finishes the activity.
 */
package com.selnelor.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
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

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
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
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.LoginActivity;
import com.selnelor.ui.ReviewActivity;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点评门店
 *
 */
public class ReviewStoreFragment extends WmhFragment implements OnClickListener,
														OnRatingBarChangeListener, TextWatcher{
	private final String TAG = ReviewStoreFragment.class.getSimpleName();
	/**
	 * Star count from the rating bar; onRatingChanged never stores a value below 1. Below 3 counts
	 * as a poor rating, which shows the notice and makes the comment text mandatory.
	 */
	private int mRating = 0;
	
	private ReviewRequest mReviewRequest;
	private IReview mReview;
	
	private Button mReviewConfirmBtn;
	private EditText mReviewReasonEdit;
	private TextView mReviewReasonNum;
	private TextView mNoticeText;
	
	private PrefManager mPrefManager;
	private DBManager mDBManager;
	/**
	 * Request currently in flight, kept so the back key on the loading dialog and onDestroy can
	 * cancel it; cancelRequest resets it to null.
	 */
	private WMHJsonRequest mJsonRequest;
	
	/**
	 * A new dialog is built for each submit; both response callbacks and the back key dismiss it.
	 */
	private Dialog mLoadingDlg;
	
	@Override
	public String tag() {
		return ReviewStoreFragment.class.getName();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrefManager = PrefManager.getInstance(getActivity().getApplicationContext());
		mDBManager = DBManager.getInstance(getActivity().getApplicationContext());

		// The casts here and in the callbacks require the host to be a ReviewActivity.
		mReview = ((ReviewActivity)getActivity()).getReview();
		mReviewRequest = new ReviewRequest(getActivity().getApplicationContext());
		mReviewRequest.setReviewId(mReview.getId());
		mReviewRequest.setStoreId(mReview.getId());
		mReviewRequest.setReviewType(EReviewType.MY_STORE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_review_store, container, false);
		
		mReviewConfirmBtn = (Button)view.findViewById(R.id.review_confirm_btn);
		mReviewConfirmBtn.setOnClickListener(this);
		
		RatingBar ratingBar = (RatingBar)view.findViewById(R.id.review_rating_bar);
		ratingBar.setOnRatingBarChangeListener(this);
		// Reads the layout's starting rating so mRating is set before the user touches the bar;
		// the notice stays hidden until a change arrives.
		mRating = (int)ratingBar.getRating();
		
		mReviewReasonEdit = (EditText)view.findViewById(R.id.review_edit);
		mReviewReasonEdit.addTextChangedListener(this);
		
		mReviewReasonNum = (TextView)view.findViewById(R.id.review_reason_num_text);
		
		mNoticeText = (TextView)view.findViewById(R.id.review_notice_text);
		mNoticeText.setVisibility(View.INVISIBLE);
		
		return view;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// A rating under one star, such as dragging to zero, is pushed back to 1, so mRating is
		// not changed on this path.
		if(rating < 1) {
			setMinRate(ratingBar);
		} else {
			switch(ratingBar.getId()) {
			case R.id.review_rating_bar:
				mRating = (int)rating;
				break;
			}
			setNoticeState();
		}
	}

	private void setMinRate(RatingBar ratingBar) {
		ratingBar.setRating(1);
	}
	
	private void setNoticeState() {
		// Same threshold as startReivew: 1 or 2 stars shows the notice that a reason is required.
		if(mRating < 3) {
			mNoticeText.setVisibility(View.VISIBLE);
		} else {
			mNoticeText.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void goBack() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.review_confirm_btn:	//点评确定
			startReivew();
			break;
		}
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
		// Caps the text at 80 characters. Pasting 100 characters shows the warning, deletes the
		// last 20 and sets the counter to "80/80". Deleting inside afterTextChanged calls the
		// watcher again, and with 80 characters that call takes the else branch.
		if (s.length() > 80) {
			((ReviewActivity)getActivity()).showMsg(R.string.review_notice_more_text);
			s.delete(80, s.length());
			mReviewReasonNum.setText(new StringBuilder(String.valueOf(s.length())).append("/").append(80).toString());
		} else {
			mReviewReasonNum.setText(new StringBuilder(String.valueOf(s.length())).append("/").append(80).toString());
		}
	}

	private synchronized void startReivew() {
		// Rejects a poor rating with no text. For example, 2 stars with an empty box only shows an
		// error and sends nothing.
		if(mRating < 3 && mReviewReasonEdit.getText().length() == 0) {
			((ReviewActivity)getActivity()).showMsg(R.string.review_parm_error);
			return;
		}
		
		ArrayList<ReviewEntity> reviewEntities = new ArrayList<ReviewEntity>();
		ReviewEntity entity = new ReviewEntity();
		entity.setId(mReview.getId());
		entity.setContentType(EReviewContentType.STORE);
		entity.setStar(mRating);
		entity.setReviewContent(mReviewReasonEdit.getText().toString());
		reviewEntities.add(entity);
		mReviewRequest.setReviews(reviewEntities);
		
		// The dialog cannot be cancelled by a touch. It closes only when a response arrives or on
		// the back key, which also cancels the request.
		showLoadingDlg(getActivity().getString(R.string.review_confirming));
		
		try {
			requestReview();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void requestReview() throws JSONException {
		Log.d(TAG, "requestReview : mReviewRequest="+mReviewRequest.toJson());
		// Volley delivers both callbacks on the main thread, so they can touch views and dialogs
		// directly.
		mJsonRequest = new WMHJsonRequest(UrlUtils.getCommentUrl(), mReviewRequest.toJsonObj(), new Listener<JSONObject>(){
			@Override
			public void onResponse(JSONObject json) {
				mLoadingDlg.dismiss();
				Log.d(TAG, "requestReview, onResponse : json="+json);
				ReviewResponse response = (ReviewResponse)WMHJsonParser.formJson(json, ReviewResponse.class);
				// The code is compared as a string. "200" is success, "202" sends the user to
				// login with the request's phone, and any other code shows the server's message.
				if("200".equals(response.getCode())) {
					mReviewConfirmBtn.setVisibility(View.GONE);
					
					// The counters are updated in memory and then saved. A rating above 2 also
					// counts as a good review, the same rule setResult reports.
					StoreEntity storeEntity = (StoreEntity)mReview;
					storeEntity.setReviewed(true);
					storeEntity.setTotalReview(storeEntity.getTotalReview()+1);
					if(mRating > 2) {
						storeEntity.setGoodReview(storeEntity.getGoodReview()+1);
					}
					try {
						// A database failure is only printed, and the success dialog is still
						// shown.
						mDBManager.updateStoreReviewState(storeEntity, mReviewRequest.getPhone());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					showSuccessDlg(getString(R.string.review_success));
				} else if("202".equals(response.getCode())) {
					LoginActivity.loginStateError(getActivity(), SelneLor.LOGIN_STATE_UNLOGINED, mReviewRequest.getPhone());
				} else {
					((ReviewActivity)getActivity()).showMsg(response.getMsg());
				}
			}
		}, new ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDlg.dismiss();
				((ReviewActivity)getActivity()).showMsg(R.string.review_failure);
				MyLog.d(TAG, "requestReview : onErrorResponse : "+error);
				error.printStackTrace();
			}
		});
		// The UUID header must be set before the request is queued.
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
		WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).addToRequestQueue(mJsonRequest);
	}
	
	private void showLoadingDlg(String content) {
		mLoadingDlg = new Dialog(getActivity(), R.style.SelneLorLoadingDialog);
		mLoadingDlg.setContentView(R.layout.dlg_loding);
		mLoadingDlg.setCancelable(false);
		mLoadingDlg.setCanceledOnTouchOutside(false);
		mLoadingDlg.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// A repeat count of 0 makes a held back key act once. The dialog is dismissed here
				// by hand because it is not cancelable.
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					Log.d(TAG, "showLoadingDlg : onKey");
					cancelRequest();
					dialog.dismiss();
				}
				return false;
			}
			
		});
		
		ImageView loadingImage = (ImageView)mLoadingDlg.findViewById(R.id.dlg_loading_image);
		loadingImage.setImageResource(R.drawable.loading);
		AnimationDrawable animDrawable = (AnimationDrawable)loadingImage.getDrawable();
		animDrawable.start();
		
		((TextView)mLoadingDlg.findViewById(R.id.dlg_content_text)).setText(content);
		
		mLoadingDlg.show();
	}
	
	/**
	 * Clearing the field means a later call, such as from onDestroy after the back key, does
	 * nothing.
	 */
	private void cancelRequest() {
		if(mJsonRequest != null && !mJsonRequest.isCanceled()) {
			mJsonRequest.cancel();
		}
		mJsonRequest = null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelRequest();
		// Closes a loading dialog that is still open, so it does not outlive the fragment.
		if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
			mLoadingDlg.dismiss();
		}
	}
	
	/**
	 * The dialog cannot be cancelled, so its OK button is the only way out, and that button calls
	 * setResult.
	 */
	private void showSuccessDlg(String content) {
		final Dialog dialog = new Dialog(getActivity(), R.style.SelneLorDialog);
		dialog.setContentView(R.layout.dlg_order_confirm);
		OnClickListener clickListener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(v.getId()) {
				case R.id.btn_dlg_ok:
					dialog.dismiss();
					setResult();
					break;
				}
			}
		};
		
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		((TextView)dialog.findViewById(R.id.dlg_content_text)).setText(content);
		((Button)dialog.findViewById(R.id.btn_dlg_ok)).setOnClickListener(clickListener);
		dialog.show();
	}
	
	private void setResult() {
		Intent data = new Intent();
		// "review_state" is true for 3 to 5 stars. For example, 4 stars gives true and 2 gives
		// false.
		data.putExtra("review_state", mRating > 2);
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}
}
