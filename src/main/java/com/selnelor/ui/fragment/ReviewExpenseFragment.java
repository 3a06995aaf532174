/*
 * Runs the review form for one expense, with a store rating, a project rating and, when the nurse
 * has any project with a non-empty employee list, a technician rating. Each rating has an optional
 * reason box capped at 80 characters. onCreate builds a ReviewRequest holding ReviewEntity
 * defaults of 5 stars, and the rating callbacks write stars into those entries by position. On
 * confirm, startReivew copies the box text into the entries and checks that every rating below 3
 * has a reason. It then shows a non-cancelable loading dialog and queues a Volley JSON request. A
 * "200" reply hides the confirm button and shows a success dialog whose OK button finishes the
 * activity with RESULT_OK.
 */
package com.selnelor.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.expense.ExpenseEntity;
import com.selnelor.entity.expense.NurseEntity;
import com.selnelor.entity.expense.NurseProjectEntity;
import com.selnelor.entity.review.EReviewContentType;
import com.selnelor.entity.review.EReviewType;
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
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewExpenseFragment extends WmhFragment implements View.OnClickListener,
		RatingBar.OnRatingBarChangeListener {
	/**
	 * Short class name used only as the log tag; tag() below returns the fully qualified name
	 * instead.
	 */
	private final String TAG = ReviewExpenseFragment.class.getSimpleName();
	private EditText mReviewStoreReasonEdit;
	private EditText mReviewProjectReasonEdit;
	private View mReviewStoreLayout;
	private View mReviewProjectLayout;
	private ImageButton mStoreExpandBtn;
	private ImageButton mProjectExpandBtn;
	private TextView mStoreNoticeText;
	private TextView mProjectNoticeText;
	private Button mReviewConfirmBtn;
	private TextView mReviewStoreReasonNum;
	private TextView mReviewProjectReasonNum;
	private ReviewRequest mReviewRequest;
	/**
	 * Entries sit at fixed positions: 0 is the store, 1 the project, and 2 the technician, which
	 * exists only when hasTechnicial is true. onRatingChanged, checkParms and startReivew all
	 * index by this order.
	 */
	private ArrayList<ReviewEntity> mReviews;
	private ExpenseEntity mExpenseEntity;
	private NurseEntity mNurseEntity;
	private PrefManager mPrefManager;
	/**
	 * Holds the most recently queued request so the loading dialog's back key or onDestroy can
	 * cancel it; cancelRequest resets it to null.
	 */
	private WMHJsonRequest mJsonRequest;
	/**
	 * A new dialog is created on each submission; the response and error callbacks dismiss it, so
	 * it must be shown before requestReview queues the request.
	 */
	private Dialog mLoadingDlg;
	/**
	 * Set in onCreate and never changed afterwards; it decides whether a third entry exists and
	 * whether the technician section is shown.
	 */
	private boolean hasTechnicial = false;
	private View mReviewTechLayout;
	private EditText mReviewTechReasonEdit;
	private TextView mTechNoticeText;
	private ImageButton mTechExpandBtn;
	private TextView mReviewTechReasonNum;

	@Override
	public String tag() {
		return ReviewExpenseFragment.class.getName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrefManager = PrefManager.getInstance(getActivity()
				.getApplicationContext());
		// The host must be a ReviewActivity, and getReview must return an ExpenseEntity with a
		// non-null store, because the id and store id are read from it on the next lines.
		mExpenseEntity = (ExpenseEntity) ((ReviewActivity) getActivity())
				.getReview();
		mNurseEntity = ((ReviewActivity) getActivity()).getNurse();
		mReviewRequest = new ReviewRequest(getActivity()
				.getApplicationContext());
		mReviewRequest.setReviewId(mExpenseEntity.getId());
		mReviewRequest.setStoreId(mExpenseEntity.getNurseStore().getId());
		mReviewRequest.setReviewType(EReviewType.MY_EXPENSE);
		mReviews = new ArrayList<ReviewEntity>();
		// A null nurse leaves hasTechnicial false. Otherwise the loop stops at the first project
		// whose employee list is not empty.
		if (null != mNurseEntity) {
			for (NurseProjectEntity nurseProject : mNurseEntity
					.getNurseProjectList()) {
				if (!nurseProject.getEmployeePoList().isEmpty()) {
					hasTechnicial = true;
					break;
				}
			}
		}
		// Every entry starts at 5 stars, so a bar the user never touches passes checkParms without
		// any text. The order of the adds fixes the indexes used everywhere else.
		ReviewEntity review = new ReviewEntity();
		review.setStar(5);
		review.setContentType(EReviewContentType.STORE);
		mReviews.add(review);
		review = new ReviewEntity();
		review.setStar(5);
		review.setContentType(EReviewContentType.PROJECT);
		mReviews.add(review);
		if (hasTechnicial) {
			review = new ReviewEntity();
			review.setStar(5);
			review.setContentType(EReviewContentType.TECHNICIAL);
			mReviews.add(review);
		}
		mReviewRequest.setReviews(mReviews);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_review_expense,
				container, false);
		mReviewConfirmBtn = (Button) view
				.findViewById(R.id.review_confirm_btn);
		mReviewConfirmBtn.setOnClickListener(this);
		// style for store
		mReviewStoreReasonEdit = (EditText) view
				.findViewById(R.id.review_store_edit);
		// Any text past 80 characters is cut off. The delete inside afterTextChanged triggers this
		// watcher again, and that second pass sees exactly 80 characters and only updates the
		// counter. For example, pasting 95 characters deletes range 80–95 and shows "80/80", while
		// typing 12 shows "12/80".
		mReviewStoreReasonEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 80) {
					s.delete(80, s.length());
					mReviewStoreReasonNum.setText(new StringBuilder()
							.append(s.length()).append("/").append(80)
							.toString());
				} else {
					mReviewStoreReasonNum.setText(new StringBuilder()
							.append(s.length()).append("/").append(80)
							.toString());
				}
			}
		});
		mReviewStoreReasonNum = (TextView) view
				.findViewById(R.id.review_store_reason_num_text);
		mStoreNoticeText = (TextView) view
				.findViewById(R.id.review_store_notice_text);
		mReviewStoreLayout = view.findViewById(R.id.review_store_text_layout);
		mStoreExpandBtn = (ImageButton) view
				.findViewById(R.id.review_store_expand);
		mStoreExpandBtn.setOnClickListener(this);
		// This fragment listens to all three bars and tells them apart by view id in
		// onRatingChanged.
		RatingBar storeRatingBar = (RatingBar) view
				.findViewById(R.id.review_store_rating_bar);
		storeRatingBar.setOnRatingBarChangeListener(this);
		// style for project
		mReviewProjectReasonEdit = (EditText) view
				.findViewById(R.id.review_project_edit);
		// The project box uses the same 80-character cap and counter as the store box.
		mReviewProjectReasonEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 80) {
					s.delete(80, s.length());
					mReviewProjectReasonNum.setText(new StringBuilder()
							.append(s.length()).append("/").append(80)
							.toString());
				} else {
					mReviewProjectReasonNum.setText(new StringBuilder()
							.append(s.length()).append("/").append(80)
							.toString());
				}
			}
		});
		mReviewProjectReasonNum = (TextView) view
				.findViewById(R.id.review_project_reason_num_text);
		mProjectNoticeText = (TextView) view
				.findViewById(R.id.review_project_notice_text);
		mReviewProjectLayout = view
				.findViewById(R.id.review_project_text_layout);
		mProjectExpandBtn = (ImageButton) view
				.findViewById(R.id.review_project_expand);
		mProjectExpandBtn.setOnClickListener(this);
		RatingBar projectRatingBar = (RatingBar) view
				.findViewById(R.id.review_project_rating_bar);
		projectRatingBar.setOnRatingBarChangeListener(this);
		// style for technical
		mReviewTechReasonEdit = (EditText) view
				.findViewById(R.id.review_tech_edit);
		// The technician box uses the same 80-character cap and counter, and it is wired even when
		// the technician section is never shown.
		mReviewTechReasonEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 80) {
					s.delete(80, s.length());
					mReviewTechReasonNum.setText(new StringBuilder()
							.append(s.length()).append("/").append(80)
							.toString());
				} else {
					mReviewTechReasonNum.setText(new StringBuilder()
							.append(s.length()).append("/").append(80)
							.toString());
				}
			}
		});
		mReviewTechReasonNum = (TextView) view
				.findViewById(R.id.review_tech_reason_num_text);
		mTechNoticeText = (TextView) view
				.findViewById(R.id.review_tech_notice_text);
		mReviewTechLayout = view.findViewById(R.id.review_tech_text_layout);
		mTechExpandBtn = (ImageButton) view
				.findViewById(R.id.review_tech_expand);
		mTechExpandBtn.setOnClickListener(this);
		RatingBar techRatingBar = (RatingBar) view
				.findViewById(R.id.review_tech_rating_bar);
		techRatingBar.setOnRatingBarChangeListener(this);

		// judge has technical info
		if (hasTechnicial) {
			view.findViewById(R.id.review_tech_layout).setVisibility(
					View.VISIBLE);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// Each expand button toggles its reason layout based on the layout's current visibility.
		// The confirm button starts submission.
		switch (v.getId()) {
		case R.id.review_confirm_btn:
			startReivew();
			break;
		case R.id.review_store_expand:
			if (mReviewStoreLayout.getVisibility() == View.VISIBLE) {
				hideStoreReview();
			} else {
				expandStoreReview();
			}
			break;
		case R.id.review_project_expand:
			if (mReviewProjectLayout.getVisibility() == View.VISIBLE) {
				hideProjectReview();
			} else {
				expandProjectReview();
			}
			break;
		case R.id.review_tech_expand:
			if (mReviewTechLayout.getVisibility() == View.VISIBLE) {
				hideTechReview();
			} else {
				expandTechReview();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The arrow icon is swapped together with the layout so the icon always matches the open or
	 * closed state; the store and project pairs below follow the same pattern.
	 */
	private void hideTechReview() {
		mTechExpandBtn.setImageResource(R.drawable.item_arrow);
		mReviewTechLayout.setVisibility(View.GONE);
	}

	private void expandTechReview() {
		mTechExpandBtn.setImageResource(R.drawable.item_arrow_down);
		mReviewTechLayout.setVisibility(View.VISIBLE);
	}

	private void showTechNotice() {
		mTechNoticeText.setVisibility(View.VISIBLE);
	}

	private void hideTechNotice() {
		mTechNoticeText.setVisibility(View.GONE);
	}

	private void hideStoreReview() {
		mStoreExpandBtn.setImageResource(R.drawable.item_arrow);
		mReviewStoreLayout.setVisibility(View.GONE);
	}

	private void expandStoreReview() {
		mStoreExpandBtn.setImageResource(R.drawable.item_arrow_down);
		mReviewStoreLayout.setVisibility(View.VISIBLE);
	}

	private void showStoreNotice() {
		mStoreNoticeText.setVisibility(View.VISIBLE);
	}

	private void hideStoreNotice() {
		mStoreNoticeText.setVisibility(View.GONE);
	}

	private void hideProjectReview() {
		mProjectExpandBtn.setImageResource(R.drawable.item_arrow);
		mReviewProjectLayout.setVisibility(View.GONE);
	}

	private void expandProjectReview() {
		mProjectExpandBtn.setImageResource(R.drawable.item_arrow_down);
		mReviewProjectLayout.setVisibility(View.VISIBLE);
	}

	private void showProjectNotice() {
		mProjectNoticeText.setVisibility(View.VISIBLE);
	}

	private void hideProjectNotice() {
		mProjectNoticeText.setVisibility(View.GONE);
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// A rating below 1, such as 0 from sliding fully left, is raised to 1 and not recorded in
		// this call. The entry keeps its previous star value from this path.
		if (rating < 1) {
			setMinRate(ratingBar);
			return;
		}
		switch (ratingBar.getId()) {
		case R.id.review_store_rating_bar:
			// The cast drops any fraction, so a half-step rating of 2.5 is stored as 2. A rating
			// below 3 opens the reason box and shows the notice. A rating of 3 or more hides the
			// notice but leaves the box in whatever state it was.
			mReviews.get(0).setStar((int) rating);
			if (rating < 3) {
				expandStoreReview();
				showStoreNotice();
			} else {
				hideStoreNotice();
			}
			break;
		case R.id.review_project_rating_bar:
			mReviews.get(1).setStar((int) rating);
			if (rating < 3) {
				expandProjectReview();
				showProjectNotice();
			} else {
				hideProjectNotice();
			}
			break;
		case R.id.review_tech_rating_bar:
			// The technician bar can report a change even when no third entry exists, so index 2
			// is read only when the flag is set.
			if (hasTechnicial) {
				mReviews.get(2).setStar((int) rating);
				if (rating < 3) {
					expandTechReview();
					showTechNotice();
				} else {
					hideTechNotice();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Raises the bar to the one-star floor used by onRatingChanged.
	 */
	private void setMinRate(RatingBar ratingBar) {
		ratingBar.setRating(1);
	}

	/**
	 * Returns false as soon as any rating below 3 has empty content. TextUtils.isEmpty treats null
	 * and "" the same way. For example, a 2-star store rating with an empty box fails, while a
	 * 4-star project rating with an empty box passes.
	 */
	private boolean checkParms() {
		if (mReviews.get(0).getStar() < 3) {
			if (TextUtils.isEmpty(mReviews.get(0).getReviewContent())) {
				return false;
			}
		}
		if (mReviews.get(1).getStar() < 3) {
			if (TextUtils.isEmpty(mReviews.get(1).getReviewContent())) {
				return false;
			}
		}
		if (hasTechnicial && mReviews.get(2).getStar() < 3) {
			if (TextUtils.isEmpty(mReviews.get(2).getReviewContent())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Text is copied into the entries first because checkParms reads entity content, not the edit
	 * boxes. Text typed into a box that is later collapsed still counts.
	 */
	private synchronized void startReivew() {
		mReviews.get(0).setReviewContent(
				mReviewStoreReasonEdit.getText().toString());
		mReviews.get(1).setReviewContent(
				mReviewProjectReasonEdit.getText().toString());
		if (hasTechnicial) {
			mReviews.get(2).setReviewContent(
					mReviewTechReasonEdit.getText().toString());
		}
		// On a failed check the user sees an error and nothing is sent, so the confirm button
		// stays usable.
		if (!checkParms()) {
			((ReviewActivity) getActivity()).showMsg(R.string.review_parm_error);
		} else {
			// The dialog is created before the request is queued because both Volley callbacks
			// call dismiss on mLoadingDlg.
			showLoadingDlg(getActivity().getString(R.string.review_confirming));
			// A JSONException from serializing the request is only printed to the stack trace.
			try {
				requestReview();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void requestReview() throws JSONException {
		Log.d(TAG, "requestReview : mReviewRequest=" + mReviewRequest.toJson());
		// Posts the request's JSON object to the comment URL. Both listeners run on the main
		// thread, as Volley delivers responses there.
		mJsonRequest = new WMHJsonRequest(UrlUtils.getCommentUrl(),
				mReviewRequest.toJsonObj(), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						mLoadingDlg.dismiss();
						Log.d(TAG, "requestReview, onResponse : json=" + arg0);
						ReviewResponse response = (ReviewResponse) WMHJsonParser.formJson(arg0,
								ReviewResponse.class);
						// Code "200" means success, "202" sends the user through LoginActivity's
						// not-logged-in handling with the request's phone, and any other code
						// shows the server's message.
						if ("200".equals(response
								.getCode())) {
							mReviewConfirmBtn.setVisibility(View.GONE);
							showSuccessDlg(getString(R.string.review_success));
						} else if ("202"
								.equals(response.getCode())) {
							LoginActivity
									.loginStateError(
											getActivity(),
											SelneLor.LOGIN_STATE_UNLOGINED,
											mReviewRequest.getPhone());
						} else {
							((ReviewActivity) getActivity()).showMsg(response.getMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network or HTTP failures show a generic failure message instead of the
						// server's text.
						mLoadingDlg.dismiss();
						((ReviewActivity) getActivity()).showMsg(R.string.review_failure);
						MyLog.d(TAG, "requestReview : onErrorResponse : "
								+ arg0);
						arg0.printStackTrace();
					}
				});
		// The locally stored UUID header is added before the request is queued.
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
		WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).addToRequestQueue(mJsonRequest);
	}

	private void showLoadingDlg(String content) {
		mLoadingDlg = new Dialog(getActivity(), R.style.SelneLorLoadingDialog);
		mLoadingDlg.setContentView(R.layout.dlg_loding);
		// Touches and the normal cancel path cannot close this dialog. Only the key listener below
		// closes it, and it cancels the request first.
		mLoadingDlg.setCancelable(false);
		mLoadingDlg.setCanceledOnTouchOutside(false);
		mLoadingDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// The repeat count check makes a held back key act only once. Returning false
				// leaves the key event unconsumed.
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& event.getRepeatCount() == 0) {
					Log.d(TAG, "showLoadingDlg : onKey");
					cancelRequest();
					dialog.dismiss();
				}
				return false;
			}
		});
		ImageView imageView = (ImageView) mLoadingDlg
				.findViewById(R.id.dlg_loading_image);
		imageView.setImageResource(R.drawable.loading);
		// The cast requires R.drawable.loading to be an animation drawable; otherwise this throws
		// ClassCastException.
		AnimationDrawable animDrawable = (AnimationDrawable) imageView
				.getDrawable();
		animDrawable.start();

		TextView contentText = (TextView) mLoadingDlg
				.findViewById(R.id.dlg_content_text);
		contentText.setText(content);
		mLoadingDlg.show();
	}

	/**
	 * Safe to call repeatedly: a null or already cancelled request is skipped. In Volley, a
	 * cancelled request delivers no callback.
	 */
	private void cancelRequest() {
		if (null != mJsonRequest && !mJsonRequest.isCanceled()) {
			mJsonRequest.cancel();
		}
		mJsonRequest = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any pending request and closes the loading dialog, so no callback later runs
		// against the destroyed fragment.
		cancelRequest();
		if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
			mLoadingDlg.dismiss();
		}
	}

	/**
	 * The success dialog cannot be dismissed by back or an outside touch. Only its OK button
	 * closes it and finishes the activity.
	 */
	private void showSuccessDlg(String content) {
		final Dialog dialog = new Dialog(getActivity(),
				R.style.SelneLorDialog);
		dialog.setContentView(R.layout.dlg_order_confirm);
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.btn_dlg_ok:
					dialog.dismiss();
					setResult();
					break;
				}
			}
		};
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		TextView contentText = (TextView) dialog
				.findViewById(R.id.dlg_content_text);
		contentText.setText(content);
		Button ok = (Button) dialog.findViewById(R.id.btn_dlg_ok);
		ok.setOnClickListener(clickListener);
		dialog.show();
	}

	/**
	 * Returns an empty Intent with RESULT_OK to whatever started the activity, then closes it.
	 */
	private void setResult() {
		Intent result = new Intent();
		getActivity().setResult(Activity.RESULT_OK, result);
		getActivity().finish();
	}

	@Override
	public void goBack() {
	}
}
