/*
 * Shows the detail of one time-limited card: a list whose header holds an image pager, labelled
 * store, purchase, expiry, name, validity and intro texts, and whose rows are a divider plus the
 * card's projects. onCreate takes the card from saved state or from the hosting
 * MyCardDetailActivity and closes the activity when there is none. onCreateView either redraws
 * from restored detail data or shows a loading animation and posts a JSON request. The response
 * fills the header and rows; a failure shows a reload button that sends the request again. Loaded
 * data is saved in the bundle so that recreation does not fetch again.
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
import com.selnelor.entity.card.MyCardEntity;
import com.selnelor.entity.card.TimeLimitCardEntity;
import com.selnelor.entity.card.TimeLimtCardResponse;
import com.selnelor.entity.store.ProjectEntity;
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

public class CardTimeLimitFragment extends Fragment implements View.OnClickListener {

	private final String TAG = CardTimeLimitFragment.class.getSimpleName();

	/**
	 * Stub for the reload button; mReloadView caches the button found inside it once the stub is
	 * inflated in showReloadView.
	 */
	private ViewStub mReloadViewStub;
	private View mReloadView;

	private ListView mListView;
	private ImageView mLoadingImage;
	private AnimationDrawable mAnimDrawable;

	// list data
	private ArrayList<CardDetailListAdapter.Row> mDetailListItems;
	/**
	 * Wraps the same list object as mDetailListItems, so rows appended to that list show after
	 * notifyDataSetChanged.
	 */
	private CardDetailListAdapter mCardDetailListAdapter;

	// card image pager
	private View mHeaderView;
	/**
	 * Parent layout of the pager and indicator; it is hidden when the card has no images.
	 */
	private View mCardImagePagerView;
	private ViewPager mImagePager;
	private CirclePageIndicator mPageIndicator;

	// header views
	private TextView mCardStoreText;
	private TextView mCardBuyTimeText;
	private TextView mCardEndTimeText;
	private TextView mCardNameText;
	private TextView mExpiryDateText;
	private TextView mCardInfoIntroText;
	private ImageButton mExpandBtn;
	private View mIntroView;

	/**
	 * One span instance is passed to every header label's text.
	 */
	private ForegroundColorSpan mColorSpan;

	// network
	private WMHJsonRequest mJsonRequest;
	/**
	 * Carries the card id and a phone number; onStart compares that phone with the one stored in
	 * preferences.
	 */
	private CardDetailRequest mCardDetailRequest;

	private PrefManager mPrefManager;
	private MyCardEntity mMyCardEntity;

	private ImageFragmentPagerAdapter mImageAdapter;
	private ArrayList<String> mImageUrls;
	/**
	 * Stays null until a successful response or a restore, and onCreateView treats null as "fetch
	 * needed".
	 */
	private TimeLimitCardEntity mCardDetailEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These keys must match the ones written in onSaveInstanceState.
		if (savedInstanceState != null) {
			mImageUrls = savedInstanceState.getStringArrayList("image_urls");
			mCardDetailEntity = savedInstanceState.getParcelable("card_data");
			mDetailListItems = savedInstanceState.getParcelableArrayList("items");
			mMyCardEntity = savedInstanceState.getParcelable("project_data");
		}

		if (mImageUrls == null) {
			mImageUrls = new ArrayList<String>();
		}

		if (mDetailListItems == null) {
			mDetailListItems = new ArrayList<CardDetailListAdapter.Row>();
		}

		if (mMyCardEntity == null) {
			// Casts the host, so this fragment only works inside MyCardDetailActivity.
			mMyCardEntity = ((MyCardDetailActivity) getActivity()).getCardEntity();
		}

		// Returns early with the other fields unset; onCreateView checks the same field and
		// returns no view in that case.
		if (mMyCardEntity == null) {
			getActivity().finish();
			return;
		}

		mPrefManager = PrefManager.getInstance(getActivity().getApplicationContext());
		mCardDetailRequest = new CardDetailRequest(getActivity());
		mCardDetailRequest.setCardId(mMyCardEntity.getId());
		mCardDetailListAdapter = new CardDetailListAdapter(getActivity(), mDetailListItems);

		int color = getActivity().getResources().getColor(R.color.map_string_lsit_title_text);
		mColorSpan = new ForegroundColorSpan(color);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("card_data", mCardDetailEntity);
		outState.putStringArrayList("image_urls", mImageUrls);
		outState.putParcelableArrayList("items", mDetailListItems);
		outState.putParcelable("project_data", mMyCardEntity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mMyCardEntity == null) {
			return null;
		}
		// Inflated without a parent because it is attached below as a list header, not placed in a
		// container.
		mHeaderView = inflater.inflate(R.layout.card_time_limit_header, null);

		// header view
		mCardImagePagerView = mHeaderView.findViewById(R.id.card_image_layout);

		mImagePager = (ViewPager) mHeaderView.findViewById(R.id.card_image_pager);
		mPageIndicator = (CirclePageIndicator) mHeaderView.findViewById(R.id.card_image_indicator);

		mCardStoreText = (TextView) mHeaderView.findViewById(R.id.card_detail_store_text);
		mCardBuyTimeText = (TextView) mHeaderView.findViewById(R.id.card_detail_start_time_text);
		mCardEndTimeText = (TextView) mHeaderView.findViewById(R.id.card_detail_end_time_text);
		mCardNameText = (TextView) mHeaderView.findViewById(R.id.card_name);
		mExpiryDateText = (TextView) mHeaderView.findViewById(R.id.card_expiry_date);
		mCardInfoIntroText = (TextView) mHeaderView.findViewById(R.id.card_info_intro_text);
		mIntroView = mHeaderView.findViewById(R.id.card_info_intro_layout);
		mExpandBtn = (ImageButton) mHeaderView.findViewById(R.id.expand_collapse);

		View view = inflater.inflate(R.layout.fragment_card_time_limit, container, false);

		// loading
		mReloadViewStub = (ViewStub) view.findViewById(R.id.card_detail_reload_btn);
		mLoadingImage = (ImageView) view.findViewById(R.id.card_detail_loading_image);

		mListView = (ListView) view.findViewById(R.id.card_detail_list);
		// On older Android versions a ListView only accepts header views before setAdapter, so
		// this order matters.
		mListView.addHeaderView(mHeaderView);
		mListView.setAdapter(mCardDetailListAdapter);

		// The adapter gets the mImageUrls list, which setHeaderView fills after the detail
		// arrives.
		mImageAdapter = new ImageFragmentPagerAdapter(getChildFragmentManager(), mImageUrls);
		mImagePager.setAdapter(mImageAdapter);

		// image indicator
		mPageIndicator = (CirclePageIndicator) view.findViewById(R.id.card_image_indicator);
		mPageIndicator.setViewPager(mImagePager);
		mPageIndicator.setSnap(true);

		// Restored state already holds the list rows, so this branch only redraws the header and
		// does not call resetListItems, which would append the rows a second time.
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

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Closes the screen when the phone in the request differs from the stored one, so a card
		// requested under one number is not left showing under another.
		if ((getActivity() != null) && (mCardDetailRequest != null) && (!TextUtils.equals(
				mCardDetailRequest.getPhone(),
				PrefManager.getInstance(getActivity().getApplicationContext()).getPhone()))) {
			if (getActivity() != null) {
				getActivity().finish();
			}
		}
	}

	/**
	 * Expects mAnimDrawable to have been set in onCreateView; it only starts the animation again.
	 */
	private void showLoadingView() {
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}
		mAnimDrawable.start();
		mLoadingImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a request still in flight so its callbacks do not touch views of a destroyed
		// fragment.
		if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
			mJsonRequest.cancel();
		}
		mJsonRequest = null;
	}

	private void setHeaderView() {
		// With an empty image list the pager is hidden. Otherwise URLs are copied only while
		// mImageUrls is empty, so a second call, for example after a restore that brought back 3
		// URLs, does not add them again.
		if (mCardDetailEntity.getImageUrls().isEmpty()) {
			mCardImagePagerView.setVisibility(View.GONE);
		} else {
			mCardImagePagerView.setVisibility(View.VISIBLE);
			if (mImageUrls.isEmpty()) {
				mImageUrls.addAll(mCardDetailEntity.getImageUrls());
				mImageAdapter.notifyDataSetChanged();
			}
		}

		// Each label formats a string resource with one value and then applies mColorSpan through
		// WmhTextUtils.
		mCardStoreText.setText(WmhTextUtils.getSpanText(
				String.format(getString(R.string.card_detail_store), mMyCardEntity.getStoreName()),
				mColorSpan));

		mCardBuyTimeText.setText(WmhTextUtils
				.getSpanText(String.format(
						getString(R.string.card_detail_start_time),
						mMyCardEntity.getCreateTime()),
						mColorSpan));

		mCardEndTimeText.setText(WmhTextUtils.getSpanText(String.format(
				getString(R.string.left_expiry_date_title),
				mMyCardEntity.getExpiryDate()),
				mColorSpan));

		mCardNameText.setText(WmhTextUtils.getSpanText(
				String.format(getString(R.string.card_info_name), mMyCardEntity.getName()),
				mColorSpan));

		mExpiryDateText.setText(WmhTextUtils.getSpanText(
				String.format(getString(R.string.card_expiry_date),
						mCardDetailEntity.getValidTime()),
				mColorSpan));

		// When the intro is empty the intro layout keeps the visibility the layout file gives it.
		if (!TextUtils.isEmpty(mCardDetailEntity.getIntro())) {
			mIntroView.setVisibility(View.VISIBLE);
			mCardInfoIntroText.setText(WmhTextUtils.getSpanText(
					String.format(getString(R.string.card_info_intro),
							mCardDetailEntity.getIntro()),
					mColorSpan));
			// The Handler is bound to the calling thread's looper, here the main thread. The
			// expand and collapse click listeners are only attached 100 ms later, so taps before
			// then do nothing.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "mCardInfoIntroText  " + mCardInfoIntroText.getLineCount());
					mExpandBtn.setOnClickListener(CardTimeLimitFragment.this);
					mIntroView.setOnClickListener(CardTimeLimitFragment.this);
				}
			}, 100);
		}
	}

	private void resetListItems() {
		// A card with no projects gets no divider either. Otherwise one divider and then one row
		// per project are appended; for example, 2 projects give 3 rows. The list is never cleared
		// here.
		if (mCardDetailEntity.getProjects().isEmpty()) {
			return;
		}
		mDetailListItems.add(new CardDetailListAdapter.DividerItem(getActivity()
				.getString(R.string.card_project_divider)));
		for (ProjectEntity entity : mCardDetailEntity.getProjects()) {
			mDetailListItems.add(new CardDetailListAdapter.ProjectItem(entity));
		}
	}

	private void resetListView() {
		hideLoadingView();
		mListView.setVisibility(View.VISIBLE);
	}

	private void hideLoadingView() {
		// INVISIBLE keeps the image's space in the layout, while showReloadView uses GONE.
		mLoadingImage.setVisibility(View.INVISIBLE);

		if (mAnimDrawable != null) {
			mAnimDrawable.stop();
		}
	}

	/**
	 * Builds the request from the card id's JSON body, adds the device UUID header from
	 * preferences and queues it on the shared loader. The result arrives later on the listeners;
	 * toJsonObj is the source of the JSONException.
	 */
	private void requestDetail() throws JSONException {
		Log.d(TAG, "requestDetail : request = " + mCardDetailRequest);

		mJsonRequest = new WMHJsonRequest(UrlUtils.getTimeLimitCardUrl(),
				mCardDetailRequest.toJsonObj(), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						hideLoadingView();
						Log.d(TAG, "requestDetail : onResponse : json=" + arg0);
						TimeLimtCardResponse response = (TimeLimtCardResponse) WMHJsonParser
								.formJson(arg0, TimeLimtCardResponse.class);
						// Codes are compared as strings. "200" loads the data, "202" shows the
						// reload button and hands the login-state error to LoginActivity, and any
						// other code shows the reload button and only logs.
						if ("200".equals(response.getCode())) {
							mCardDetailEntity = response.getData();
							setHeaderView();
							resetListItems();
							mCardDetailListAdapter.notifyDataSetChanged();
							resetListView();
							// Only for a card not yet reviewed, the activity is told review state
							// 0.
							if (!mMyCardEntity.isReviewed()) {
								((MyCardDetailActivity) getActivity()).setReviewState(0);
							}
						} else if ("202".equals(response.getCode())) {
							showReloadView();
							LoginActivity.loginStateError(getActivity(),
									SelneLor.LOGIN_STATE_UNLOGINED, mCardDetailRequest.getPhone());
						} else {
							showReloadView();
							MyLog.d(TAG, "requestDetail : onResponse : " + response.getCode());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Transport failures are handled the same way as an unknown response code.
						hideLoadingView();
						showReloadView();
						MyLog.d(TAG, "requestDetail : onErrorResponse : " + arg0);
					}
				});
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
		WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).addToRequestQueue(
				mJsonRequest);
	}

	private void showReloadView() {
		if (mLoadingImage != null) {
			mLoadingImage.setVisibility(View.GONE);
		}
		// A ViewStub can be inflated only once, so the button found after the first inflation is
		// kept and reused.
		if (mReloadView == null) {
			mReloadView = mReloadViewStub.inflate().findViewById(R.id.reload_btn);
		}
		// After inflation the stub forwards setVisibility to the inflated view, so this shows the
		// reload layout again on later failures.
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

		case R.id.card_info_intro_layout:
		case R.id.expand_collapse:
			// Uses the intro view's tag as a string flag and needs the layout to give it an
			// initial string tag. "false" expands the text to unlimited lines and "true" collapses
			// it to 2 lines, and the icon is swapped each time.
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

		default:
			break;
		}
	}

}
