/*
 * Shows the detail of one integrated card inside MyCardDetailActivity. A header holds an image
 * pager, store, purchase time, name, remaining score, discount and a collapsible intro, and it
 * sits above a list of project and product rows. onCreate restores saved state or takes the card
 * from the activity. onCreateView puts the header into the list and then either requests the
 * detail from the server or redraws from saved detail. A successful response fills
 * mCardDetailEntity, after which setHeaderView, resetListItems and resetListView redraw the
 * screen. Failures show a reload button that runs the request again.
 */
package com.selnelor.ui.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.card.CardDetailRequest;
import com.selnelor.entity.card.CardProductEntity;
import com.selnelor.entity.card.CardProjectEntity;
import com.selnelor.entity.card.IntegratedCardEntity;
import com.selnelor.entity.card.IntegratedCardResponse;
import com.selnelor.entity.card.MyCardEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.LoginActivity;
import com.selnelor.ui.MyCardDetailActivity;
import com.selnelor.ui.adapter.CardDetailListAdapter;
import com.selnelor.ui.adapter.ImageFragmentPagerAdapter;
import com.selnelor.ui.view.CirclePageIndicator;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.WmhTextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CardIntegratedFragment extends Fragment implements
		View.OnClickListener {
	private final String TAG = CardIntegratedFragment.class
			.getSimpleName();
	private View mCardImagePagerView;
	private ViewPager mImagePager;
	private CirclePageIndicator mPageIndicator;
	/**
	 * The same list instance is shared with mImageAdapter and filled in place, so the adapter sees
	 * new URLs after notifyDataSetChanged.
	 */
	private ArrayList<String> mImageUrls;
	private ImageFragmentPagerAdapter mImageAdapter;

	private View mHeaderView;
	private TextView mCardStoreText;
	private TextView mCardBuyTimeText;

	private TextView mCardNameText;
	private TextView mCardRemainScoreText;
	private TextView mCardDiscountText;

	private TextView mCardInfoIntroText;
	private ListView mListView;

	private View mIntroView;

	/**
	 * mCardDetailListAdapter is built over this list, so rows are appended to it in place rather
	 * than the list being replaced.
	 */
	private ArrayList<CardDetailListAdapter.Row> mDetailListItems;
	private CardDetailListAdapter mCardDetailListAdapter;

	private PrefManager mPrefManager;
	private CardDetailRequest mCardDetailRequest;
	private WMHJsonRequest mJsonRequest;

	/**
	 * Server detail for the card. It stays null until a successful response or a restore, and in
	 * onCreateView its presence decides whether a request is sent.
	 */
	private IntegratedCardEntity mCardDetailEntity;

	private AnimationDrawable mAnimDrawable;
	private ImageView mLoadingImage;

	private ViewStub mReloadViewStub;
	private View mReloadView;

	private ForegroundColorSpan mColorSpan;

	private MyCardEntity mMyCardEntity;

	private ImageButton mExpandBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restored values take priority. Only fields still null afterwards fall back to empty
		// lists or to the activity's card.
		if (savedInstanceState != null) {
			mImageUrls = savedInstanceState.getStringArrayList("image_urls");
			mCardDetailEntity = savedInstanceState
					.getParcelable("integrated_card_data");
			mDetailListItems = savedInstanceState.getParcelableArrayList("items");
			
			mMyCardEntity = savedInstanceState.getParcelable("project_data");
		}

		if (mImageUrls == null) {
			mImageUrls = new ArrayList<String>();
		}
		
		if(mDetailListItems == null){
			mDetailListItems = new ArrayList<CardDetailListAdapter.Row>();
		}
		
		
		if (mMyCardEntity == null) {
			// The cast requires the host activity to be MyCardDetailActivity.
			mMyCardEntity = ((MyCardDetailActivity) getActivity())
					.getCardEntity();
		}
		
		// Without a card there is nothing to request, so the activity closes. Because of the early
		// return, mPrefManager, mCardDetailRequest and the adapter stay null; onCreateView and
		// onStart check for this.
		if (mMyCardEntity == null) {
			getActivity().finish();
			return;
		}

		mPrefManager = PrefManager.getInstance(getActivity()
				.getApplicationContext());
		mCardDetailRequest = new CardDetailRequest(getActivity());
		mCardDetailRequest.setCardId(mMyCardEntity.getId());

		mCardDetailListAdapter = new CardDetailListAdapter(getActivity(),
				mDetailListItems);
		// After a restore no response arrives to set the project-limit flag, so it is taken from
		// the saved entity here.
		if (mCardDetailEntity != null) {
			mCardDetailListAdapter
					.setProjectLimit(mCardDetailEntity.isProjectLimit());
		}

		int titleColor = getActivity().getResources().getColor(
				R.color.map_string_lsit_title_text);
		mColorSpan = new ForegroundColorSpan(titleColor);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("integrated_card_data", mCardDetailEntity);
		outState.putStringArrayList("image_urls", mImageUrls);
		outState.putParcelableArrayList("items", mDetailListItems);

		outState.putParcelable("project_data", mMyCardEntity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Mirrors the early return in onCreate: with no card, no view is built.
		if (mMyCardEntity == null) {
			return null;
		}

		mHeaderView = inflater
				.inflate(R.layout.card_integrated_header, null);
		mCardImagePagerView = mHeaderView
				.findViewById(R.id.card_image_layout);
		mImagePager = (ViewPager) mHeaderView
				.findViewById(R.id.card_image_pager);
		mPageIndicator = (CirclePageIndicator) mHeaderView
				.findViewById(R.id.card_image_indicator);
		mCardStoreText = (TextView) mHeaderView
				.findViewById(R.id.card_detail_store_text);
		mCardBuyTimeText = (TextView) mHeaderView
				.findViewById(R.id.card_detail_start_time_text);

		mCardNameText = (TextView) mHeaderView.findViewById(R.id.card_name);
		mCardRemainScoreText = (TextView) mHeaderView
				.findViewById(R.id.card_remain_score);

		mCardDiscountText = (TextView) mHeaderView
				.findViewById(R.id.card_discount);
		mCardInfoIntroText = (TextView) mHeaderView
				.findViewById(R.id.card_info_intro_text);

		mIntroView = mHeaderView
				.findViewById(R.id.card_info_intro_layout);
		mExpandBtn = (ImageButton) mHeaderView.findViewById(R.id.expand_collapse);

		View rootView = inflater.inflate(R.layout.fragment_card_integrated,
				container, false);
		mReloadViewStub = (ViewStub) rootView
				.findViewById(R.id.card_detail_reload_btn);

		mLoadingImage = (ImageView) rootView
				.findViewById(R.id.card_detail_loading_image);
		mListView = (ListView) rootView
				.findViewById(R.id.card_detail_integrated_list);

		// The header is added before setAdapter because ListView expects header views to be added
		// before an adapter is set.
		mListView.addHeaderView(mHeaderView);
		mListView.setAdapter(mCardDetailListAdapter);

		mImageAdapter = new ImageFragmentPagerAdapter(
				getChildFragmentManager(), mImageUrls);

		mImagePager.setAdapter(mImageAdapter);
		// The indicator is looked up again in the root view, and this reference replaces the one
		// found in the header. This is the one bound to the pager.
		mPageIndicator = (CirclePageIndicator) rootView
				.findViewById(R.id.card_image_indicator);
		mPageIndicator.setViewPager(mImagePager);
		mPageIndicator.setSnap(true);

		// With no saved detail, the loading animation starts and the detail is fetched. With saved
		// detail, the screen is redrawn at once; restored rows are already in mDetailListItems, so
		// resetListItems is not called on this path.
		if (mCardDetailEntity == null) {
			mLoadingImage.setImageResource(R.drawable.loading);
			mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
			mAnimDrawable.start();
			try {
				requestDetail();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			mCardImagePagerView.setVisibility(View.VISIBLE);
			hideLoadingView();
			setHeaderView();
			resetListView();
		}

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// mCardDetailRequest is null when onCreate returned early, and getActivity is null once
		// the fragment is detached.
		if (getActivity() == null || mCardDetailRequest == null) {
			return;
		}
		// The request keeps the phone it was built with. If the phone now stored in preferences
		// differs, the activity closes instead of showing this card's detail.
		if (!TextUtils.equals(mCardDetailRequest.getPhone(), PrefManager
				.getInstance(getActivity().getApplicationContext()).getPhone())) {
			if (getActivity() != null) {
				getActivity().finish();
			}
		}
	}

	private void showLoadingView() {
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}
		// mAnimDrawable is assigned in onCreateView before the first request. This method is
		// reached only from the reload button, which appears only after that request has finished.
		mAnimDrawable.start();
		mLoadingImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling a pending Volley request stops its listeners from running after the fragment
		// is destroyed.
		if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
			mJsonRequest.cancel();
		}
		mJsonRequest = null;
	}

	private void setHeaderView() {
		// The whole pager area is hidden when the card has no images.
		if (mCardDetailEntity.getImageUrls().isEmpty()) {
			mCardImagePagerView.setVisibility(View.GONE);
		} else {
			mCardImagePagerView.setVisibility(View.VISIBLE);

			// URLs are copied only into an empty list, so a restored list or a repeated call does
			// not duplicate images.
			if (mImageUrls.isEmpty()) {
				mImageUrls.addAll(mCardDetailEntity.getImageUrls());
				mImageAdapter.notifyDataSetChanged();
			}
		}
		
		// Each header line fills a format string resource with one value and is styled with
		// mColorSpan through WmhTextUtils.getSpanText.
		mCardStoreText.setText(WmhTextUtils.getSpanText(
				String.format(getString(R.string.card_detail_store),
						mMyCardEntity.getStoreName()), mColorSpan));

		mCardBuyTimeText
				.setText(WmhTextUtils
						.getSpanText(
								String.format(
										getString(R.string.card_detail_start_time),
										mMyCardEntity.getCreateTime()),
								mColorSpan));

		mCardNameText.setText(WmhTextUtils.getSpanText(
				String.format(getString(R.string.card_info_name),
						mMyCardEntity.getName()), mColorSpan));

		// The remaining score goes through WmhTextUtils.getPriceString before it is placed in the
		// format string.
		mCardRemainScoreText
				.setText(WmhTextUtils.getSpanText(String.format(
						getString(R.string.card_info_remain_score),
						WmhTextUtils.getPriceString(mMyCardEntity
								.getRemainScore())), mColorSpan));

		mCardDiscountText.setVisibility(View.VISIBLE);
		mCardDiscountText
				.setText(WmhTextUtils.getSpanText(String.format(
						getString(R.string.card_info_discount),
						mCardDetailEntity.getDiscount()), mColorSpan));

		// The intro block and its expand/collapse handling are set up only when the card has intro
		// text.
		if (!TextUtils.isEmpty(mCardDetailEntity.getColligateIntro())) {
			mIntroView.setVisibility(View.VISIBLE);
			mCardInfoIntroText
					.setText(WmhTextUtils
							.getSpanText(
									String.format(
											getString(R.string.card_info_intro),
											mCardDetailEntity
													.getColligateIntro()),
									mColorSpan));

			// The click listeners for the intro and the expand button are attached 100 ms after
			// the text is set, and the posted task logs the text's line count. Until it runs, taps
			// on the intro do nothing.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					Log.d(TAG,"mCardInfoIntroText  " + mCardInfoIntroText.getLineCount());
					mExpandBtn.setOnClickListener(CardIntegratedFragment.this);
					mIntroView.setOnClickListener(CardIntegratedFragment.this);
				}
			}, 100);
			
		}
	}

	/**
	 * Only appends and never clears. Each non-empty section adds one divider row followed by one
	 * row per entity, with projects before products. For example, 2 projects and no products give
	 * 3 rows.
	 */
	private void resetListItems() {

		if (!mCardDetailEntity.getProjectList().isEmpty()) {
			mDetailListItems.add(new CardDetailListAdapter.DividerItem(getActivity().getString(
					R.string.card_project_divider)));

			for (CardProjectEntity itemEntity : mCardDetailEntity
					.getProjectList()) {
				mDetailListItems.add(new CardDetailListAdapter.CardProjectItem(itemEntity));
			}
		}

		if (!mCardDetailEntity.getProductList().isEmpty()) {

			mDetailListItems.add(new CardDetailListAdapter.DividerItem(getActivity().getString(
					R.string.card_product_divider)));

			for (CardProductEntity entity : mCardDetailEntity.getProductList()) {
				mDetailListItems.add(new CardDetailListAdapter.ProductItem(entity));
			}
		}
	}

	private void resetListView() {
		hideLoadingView();
		mListView.setVisibility(View.VISIBLE);
	}

	private void hideLoadingView() {
		mLoadingImage.setVisibility(View.INVISIBLE);
		if (mAnimDrawable != null) {
			mAnimDrawable.stop();
		}
	}

	/**
	 * Sends the card request as JSON to the integrated-card URL with the local UUID header and
	 * queues it on the shared network loader. mJsonRequest keeps the request so that onDestroy can
	 * cancel it.
	 */
	private void requestDetail() throws JSONException {
		Log.d(TAG, "requestDetail : request = " + mCardDetailRequest);
		mJsonRequest = new WMHJsonRequest(UrlUtils.getIntegratedCardUrl(),
				mCardDetailRequest.toJsonObj(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						hideLoadingView();

						Log.d(TAG, "requestDetail : onResponse : json=" + arg0);
						IntegratedCardResponse response = (IntegratedCardResponse) WMHJsonParser
								.formJson(arg0, IntegratedCardResponse.class);

						// On code "200", the project limit is set on the adapter before rows are
						// built, and then the header, the rows and the list visibility are
						// refreshed.
						if ("200".equals(response.getCode())) {
							mCardDetailEntity = response.getData();
							mCardDetailListAdapter.setProjectLimit(mCardDetailEntity.isProjectLimit());
							setHeaderView();
							resetListItems();
							mCardDetailListAdapter.notifyDataSetChanged();
							resetListView();
							
							// For a card not yet reviewed, the activity is told to set review
							// state 0.
							if(!mMyCardEntity.isReviewed()){
								((MyCardDetailActivity)getActivity()).setReviewState(0);
							}
						} else if ("202".equals(response.getCode())) {
							// On code "202", the reload button is shown and LoginActivity is
							// called with the not-logged-in state and the request's phone.
							showReloadView();
							// 105 is the request code for the login screen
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
					public void onErrorResponse(VolleyError arg0) {
						// A network error stops the animation and offers the reload button.
						hideLoadingView();
						showReloadView();
						MyLog.d(TAG, "requestDetail : onErrorResponse : "
								+ arg0);
					}
				});
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
		WMHNetworkLoader.getInstance(getActivity().getApplicationContext())
				.addToRequestQueue(mJsonRequest);
	}

	private void showReloadView() {
		if(mLoadingImage != null){
			mLoadingImage.setVisibility(View.GONE);
		}
		// A ViewStub can inflate only once, so the reload button is kept after the first inflation
		// and reused by later calls.
		if (mReloadView == null) {
			mReloadView = mReloadViewStub.inflate().findViewById(
					R.id.reload_btn);
		}
		mReloadViewStub.setVisibility(View.VISIBLE);
		mReloadView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reload_btn:
			showLoadingView();
			try {
				requestDetail();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.expand_collapse:
		case R.id.card_info_intro_layout:
			// The intro layout's tag holds "true" when expanded and "false" when collapsed.
			// Because getTag is read before this code ever sets it, the tag must already hold a
			// value before the first tap. Expanding removes the line cap; collapsing limits the
			// text to 2 lines.
			if (mIntroView.getTag().equals("false")) {
				mIntroView.setTag("true");
				mCardInfoIntroText.setMaxLines(Integer.MAX_VALUE);
				mExpandBtn.setImageResource(R.drawable.ic_expand_small_holo_light);
			} else {
				mIntroView.setTag("false");
				mCardInfoIntroText.setMaxLines(2);
				mExpandBtn.setImageResource(R.drawable.ic_collapse_small_holo_light);
			}
			break;
		}
	}
}
