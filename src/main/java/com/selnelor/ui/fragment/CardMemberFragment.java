/*
 * Shows the detail of one member card: the store, start time, bought score and remaining score
 * come from the card entity supplied by the hosting MyCardDetailActivity, while the images,
 * discounts and intro come from a member card request sent over Volley. onCreate restores or
 * fetches the card and builds the request, and onCreateView either starts the loading animation
 * and sends it or renders a detail kept from saved state. The response callback renders the detail
 * or shows a reload button, and clicks either resend the request or expand and collapse the intro.
 * onStart closes the activity when the request's phone no longer matches the stored one, and
 * onDestroy cancels any pending request.
 */
package com.selnelor.ui.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.card.CardDetailRequest;
import com.selnelor.entity.card.MemberCardEntity;
import com.selnelor.entity.card.MemberCardResponse;
import com.selnelor.entity.card.MyCardEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.LoginActivity;
import com.selnelor.ui.MyCardDetailActivity;
import com.selnelor.ui.adapter.ImageFragmentPagerAdapter;
import com.selnelor.ui.view.CirclePageIndicator;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.WmhTextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CardMemberFragment extends Fragment implements View.OnClickListener {

	private final String TAG = CardMemberFragment.class.getSimpleName();
	private ImageFragmentPagerAdapter mImageAdapter;
	/**
	 * URLs handed to the image pager adapter; kept in saved state so a recreated fragment reuses
	 * the same list instead of refilling it.
	 */
	private ArrayList<String> mImageUrls;
	private ViewPager mAdvPager;
	private CirclePageIndicator mPageIndicator;

	private ImageView mLoadingImage;
	private AnimationDrawable mAnimDrawable;
	private ViewStub mReloadViewStub;
	private View mReloadView;
	private View mContentView;
	private View mDetailLayout;
	private View mImageLayout;
	
	private TextView mCardInfoNameText;
	private TextView mCardInfoPriceText;
	private TextView mCardInfoIntroText;
	
	private TextView mCardProjectDiscountText;
	private TextView mCardClassicProjectDiscountText;
	private TextView mCardProductDiscountText;
	private TextView mGiftMoneyText;
	
	private View mIntroView;
	private ImageButton mExpandBtn;

	/**
	 * Card summary the fragment cannot work without: when it is still null after restore and the
	 * activity lookup, onCreate finishes the activity and the view methods bail out.
	 */
	private MyCardEntity mMyCardEntity;
	/**
	 * Detail returned by the server; it stays null until a "200" response, and onCreateView uses
	 * that null to decide whether a request must be sent.
	 */
	private MemberCardEntity mMemberCardEntity;
	/**
	 * One span instance shared by every labelled text this fragment builds.
	 */
	private ForegroundColorSpan mColorSpan;
	private CardDetailRequest mCardDetailRequest;
	/**
	 * The request last queued, kept so onDestroy can cancel it before its callbacks touch views
	 * that no longer exist.
	 */
	private WMHJsonRequest mJsonRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restore data from a previous instance so a rotation does not trigger a second network
		// request.
		if (savedInstanceState != null) {
			mImageUrls = savedInstanceState.getStringArrayList("image_urls");
			mMemberCardEntity = savedInstanceState
					.getParcelable("member_card_data");
			mMyCardEntity = savedInstanceState
					.getParcelable("project_data");
		}
		
		// The cast assumes the host is MyCardDetailActivity; any other host throws
		// ClassCastException here.
		if (mMyCardEntity == null) {
			mMyCardEntity = ((MyCardDetailActivity) getActivity())
					.getCardEntity();
		}
		// Finishing alone does not stop this method, so return before the request is built;
		// onCreateView and onStart then see the null fields and do nothing.
		if (mMyCardEntity == null) {
			getActivity().finish();
			return;
		}
		
		if (mImageUrls == null) {
			mImageUrls = new ArrayList<String>();
		}

		// Only the card id is set here; the JSON body is built later, each time requestDetail
		// runs.
		mCardDetailRequest = new CardDetailRequest(getActivity());
		mCardDetailRequest.setCardId(mMyCardEntity.getId());

		int color = getActivity().getResources().getColor(
				R.color.map_string_lsit_title_text);
		mColorSpan = new ForegroundColorSpan(color);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("member_card_data", mMemberCardEntity);
		outState.putStringArrayList("image_urls", mImageUrls);
		outState.putParcelable("project_data", mMyCardEntity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Matches the early return in onCreate, where the activity is already finishing.
		if (mMyCardEntity == null) {
			return null;
		}
		View rootView = inflater.inflate(R.layout.fragment_card_member,
				container, false);
		// Store
		String storeString = String.format(
				getString(R.string.card_detail_store),
				mMyCardEntity.getStoreName());
		Spannable text = WmhTextUtils.getSpanText(storeString, mColorSpan);
		((TextView) rootView.findViewById(R.id.member_card_detail_store_text))
				.setText(text);
		
		// CardInfo
		String createTimeString = String.format(
				getString(R.string.card_detail_start_time),
				mMyCardEntity.getCreateTime());
		text = WmhTextUtils.getSpanText(createTimeString, mColorSpan);
		((TextView) rootView.findViewById(R.id.card_detail_start_time_text))
				.setText(text);

		String buyScoreString = String.format(
				getString(R.string.card_detail_buy_score),
				WmhTextUtils.getPriceString(mMyCardEntity.getBuyMoney()));
		text = WmhTextUtils.getSpanText(buyScoreString, mColorSpan);
		((TextView) rootView.findViewById(R.id.card_detail_buy_score_text))
				.setText(text);

		String leftScoreString = String.format(
				getString(R.string.card_detail_left_score), WmhTextUtils
						.getPriceString(mMyCardEntity.getRemainScore()));
		text = WmhTextUtils.getSpanText(leftScoreString, mColorSpan);
		((TextView) rootView.findViewById(R.id.card_detail_left_score_text))
				.setText(text);
		// Detail
		mReloadViewStub = (ViewStub) rootView
				.findViewById(R.id.card_detail_reload_btn);
		mLoadingImage = (ImageView) rootView
				.findViewById(R.id.card_detail_loading_image);
		mContentView = rootView.findViewById(R.id.card_content_layout);
		mImageLayout = rootView.findViewById(R.id.card_adv_layout);
		mDetailLayout = rootView.findViewById(R.id.card_detail_info_layout);

		mAdvPager = (ViewPager) rootView.findViewById(R.id.card_image_pager);
		mPageIndicator = (CirclePageIndicator) rootView
				.findViewById(R.id.card_image_indicator);
		// InfoDetail

		
		mCardInfoNameText = (TextView) rootView.findViewById(R.id.card_info_name_text);
		mCardInfoPriceText = (TextView) rootView.findViewById(R.id.card_info_price_text);
		mCardProjectDiscountText = (TextView) rootView.findViewById(R.id.card_info_project_discount_text);
		mCardClassicProjectDiscountText = (TextView) rootView.findViewById(R.id.card_info_classic_project_discount_text);
		mCardProductDiscountText = (TextView) rootView.findViewById(R.id.card_info_product_discount_text);
		mGiftMoneyText = (TextView) rootView.findViewById(R.id.card_info_gift_money_text);
		mCardInfoIntroText = (TextView) rootView.findViewById(R.id.card_info_intro_text);
	
		mIntroView = rootView.findViewById(R.id.card_info_intro_layout);
		mIntroView.setOnClickListener(this);

		mExpandBtn = (ImageButton) rootView.findViewById(R.id.expand_collapse);
		mExpandBtn.setOnClickListener(this);

		// With no detail yet (first creation, or a restore after a failed request) the loading
		// animation starts and a request goes out; otherwise the saved detail is drawn with no
		// network call.
		if (mMemberCardEntity == null) {
			mLoadingImage.setImageResource(R.drawable.loading);
			// mAnimDrawable is assigned only in this branch, and showLoadingView depends on it
			// being set.
			mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
			mAnimDrawable.start();
			try {
				requestDetail();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			hideLoadingView();
			setImagePager();
			setProjectView();
		}
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// A null request means onCreate bailed out early, so there is no phone to compare.
		if (getActivity() == null || mCardDetailRequest == null) {
			return;
		}
		PrefManager prefManager = PrefManager
				.getInstance(getActivity().getApplicationContext());
		// If the stored phone differs from the one captured in the request (for example after
		// logging out or switching account while away), the screen closes rather than show another
		// account's card.
		if (!TextUtils.equals(mCardDetailRequest.getPhone(),
				prefManager.getPhone())) {
			getActivity().finish();
		}
	}

	private void showLoadingView() {
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}
		// Reached only from the reload button, which appears only after a request sent from the
		// branch that set mAnimDrawable.
		mAnimDrawable.start();
		mLoadingImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A request that is already cancelled is skipped; the field is cleared either way.
		if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
			mJsonRequest.cancel();
		}
		mJsonRequest = null;
	}

	private void setImagePager() {
		// A card with no images hides the whole image section rather than leaving an empty pager.
		if (mMemberCardEntity.getImageUrls().isEmpty()) {
			mImageLayout.setVisibility(View.GONE);
		} else {
			mImageLayout.setVisibility(View.VISIBLE);
			// The list is filled only while empty, so a second call does not append the same URLs
			// again. The adapter is attached whenever the pager has none.
			if (mAdvPager.getAdapter() == null) {
				if (mImageUrls.isEmpty()) {
					mImageUrls.addAll(mMemberCardEntity.getImageUrls());
				}
				mImageAdapter = new ImageFragmentPagerAdapter(
						getChildFragmentManager(), mImageUrls);
				mAdvPager.setAdapter(mImageAdapter);
				mPageIndicator.setViewPager(mAdvPager);
				mPageIndicator.setSnap(true);
			}
		}
	}

	/**
	 * Fills the discount and intro texts from the detail; the intro row is made visible only when
	 * the intro is non-empty, otherwise it keeps the visibility set in the layout.
	 */
	private void setProjectView() {
		Log.d(TAG, "setProjectView:" + mMemberCardEntity.toString());
		mContentView.setVisibility(View.VISIBLE);
		hideLoadingView();
		mDetailLayout.setVisibility(View.VISIBLE);
		mCardInfoNameText.setText(WmhTextUtils.getSpanText(String.format(
				getString(R.string.card_info_name_4),
				mMemberCardEntity.getProjectName()), mColorSpan));
		mCardInfoPriceText.setText(WmhTextUtils.getSpanText(String.format(
				getString(R.string.card_info_price_4),
				WmhTextUtils.getPriceString(mMemberCardEntity
						.getProjectPrice())), mColorSpan));
		mCardProjectDiscountText.setText(WmhTextUtils.getSpanText(String.format(
				getString(R.string.card_project_discount),
				mMemberCardEntity.getProjectDiscount()), mColorSpan));
		mCardClassicProjectDiscountText.setText(WmhTextUtils.getSpanText(String.format(
				getString(R.string.card_classic_project_discount),
				mMemberCardEntity.getClassicProjectDiscount()), mColorSpan));
		mCardProductDiscountText.setText(WmhTextUtils.getSpanText(String.format(
				getString(R.string.card_product_project_discount),
				mMemberCardEntity.getProductDiscount()), mColorSpan));
	
		mCardProjectDiscountText.setVisibility(View.VISIBLE);
		mCardClassicProjectDiscountText.setVisibility(View.VISIBLE);
		mCardProductDiscountText.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(mMemberCardEntity.getProjectIntro())) {
			mIntroView.setVisibility(View.VISIBLE);
			mCardInfoIntroText
					.setText(WmhTextUtils.getSpanText(String.format(
							getString(R.string.card_info_intro),
							mMemberCardEntity.getProjectIntro()), mColorSpan));
		}
	}

	private void hideLoadingView() {
		mLoadingImage.setVisibility(View.INVISIBLE);
		if (mAnimDrawable != null) {
			mAnimDrawable.stop();
		}
	}

	/**
	 * Posts the card request's JSON body, with the local UUID header, to the member card URL
	 * through the shared queue; toJsonObj can throw JSONException, which both callers only print.
	 * Response codes are compared as strings: "200" renders the detail, "202" sends the user to
	 * login, and any other code or a network error shows the reload button.
	 */
	private void requestDetail() throws JSONException {
		Log.d(TAG, "requestDetail : request = " + mCardDetailRequest);
		mJsonRequest = new WMHJsonRequest(UrlUtils.getMemberCardUrl(),
				mCardDetailRequest.toJsonObj(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						hideLoadingView();
						Log.d(TAG, "requestDetail : onResponse : json=" + json);
						// The parsed result is cast to MemberCardResponse; its code decides which
						// branch runs.
						final MemberCardResponse response = (MemberCardResponse) WMHJsonParser
								.formJson(json, MemberCardResponse.class);

						if ("200".equals(response.getCode())) {
							mMemberCardEntity = response.getData();
							// The pager is set up before the texts, and both read
							// mMemberCardEntity, so it must be assigned first.
							setImagePager();
							setProjectView();

							if (!mMyCardEntity.isReviewed()) { // 未查看的卡请求详情后就设置为已查看
								((MyCardDetailActivity) getActivity())
										.setReviewState(0);
							}
						} else if ("202".equals(response.getCode())) {
							// 未登陆，跳转到登陆界面
							showReloadView();
							// The reload button is already showing, so a user who comes back from
							// login without signing in can retry.
							LoginActivity.loginStateError(getActivity(),
									SelneLor.LOGIN_STATE_UNLOGINED,
									mCardDetailRequest.getPhone());
						} else {
							showReloadView();
							MyLog.d(TAG, "requestDetail : onResponse : "
									+ response.getCode());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors stop the animation, then show the retry button in its place.
						hideLoadingView();
						showReloadView();
						MyLog.d(TAG, "requestDetail : onErrorResponse : "
								+ error);

					}
				});
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager
				.getInstance(getActivity().getApplicationContext())
				.getLocalUUID());
		WMHNetworkLoader.getInstance(getActivity().getApplicationContext())
				.addToRequestQueue(mJsonRequest);
	}

	/**
	 * Hides the spinner and shows the retry button. A ViewStub can be inflated only once, so the
	 * button is inflated on the first call and the stored reference is reused afterwards.
	 */
	private void showReloadView() {
		if (mLoadingImage != null) {
			mLoadingImage.setVisibility(View.GONE);
		}

		if (mReloadView == null) {
			mReloadView = mReloadViewStub.inflate().findViewById(
					R.id.reload_btn);
		}
		// After inflation, setting the stub's visibility is applied to the inflated layout, which
		// brings back a layout hidden by an earlier call.
		mReloadViewStub.setVisibility(View.VISIBLE);
		mReloadView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reload_btn:
			// A retry restarts the animation and sends a fresh request; mJsonRequest then points
			// to the new request, so onDestroy cancels only that one.
			showLoadingView();
			try {
				requestDetail();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.card_info_intro_layout:
		case R.id.expand_collapse:
			// The expanded state is kept as the string tag "false" or "true" on the intro row, so
			// the row must carry a non-null tag before the first click. "false" expands the text
			// to unlimited lines; any other tag collapses it to two lines.
			if (mIntroView.getTag().equals("false")) {
				mIntroView.setTag("true");
				mCardInfoIntroText.setMaxLines(Integer.MAX_VALUE);
				mExpandBtn
						.setImageResource(R.drawable.ic_expand_small_holo_light);
			} else {
				mIntroView.setTag("false");
				mCardInfoIntroText.setMaxLines(2);
				mExpandBtn
						.setImageResource(R.drawable.ic_collapse_small_holo_light);
			}
			break;
		default:
			break;
		}

	}
}
