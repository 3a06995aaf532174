/*
 * Shows one product's detail rows in a list, with an optional swipeable image header, and lets the
 * user start a review of it. The product and store come from the launching intent, or from saved
 * state, which takes precedence. Detail rows are fetched from the server only when none were
 * restored. Small helpers switch between the loading animation and the reload button around that
 * request, and the reload button sends it again. A review done here is recorded in isDoReview and
 * isGoodReview, kept across recreation, and returned to the caller with the product id when the
 * user leaves by the back key or back button.
 */
package com.selnelor.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.store.DetailDataEntity;
import com.selnelor.entity.store.ProductDetailRequest;
import com.selnelor.entity.store.ProductDetailResponse;
import com.selnelor.entity.store.ProductEntity;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.ImageFragmentPagerAdapter;
import com.selnelor.ui.adapter.TitleValueListAdapter;
import com.selnelor.ui.view.CirclePageIndicator;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ProductDetail2Activity extends FragmentActivity implements View.OnClickListener {
	private final String				TAG				= ProductDetail2Activity.class.getSimpleName();

	private ListView					mListView;
	private ViewPager					mImagePager;
	private ImageFragmentPagerAdapter	mImageAdapter;
	private CirclePageIndicator			mPageIndicator;
	private View						mImagePagerView;

	private View						mReloadView;
	private ViewStub					mReloadViewStub;
	private ImageView					mLoadingImage;
	private AnimationDrawable			mAnimDrawable;

	private Button						mReviewBtn;

	private TitleValueListAdapter		mListAdapter;

	private WMHJsonRequest				mJsonRequest;

	private ProductEntity				mProduct;
	private ProductDetailRequest		mDetailRequest;
	private ArrayList<DetailDataEntity>	mDetailDatas;

	private StoreEntity					mStoreEntity;

	private PrefManager					mPrefManager;

	/**
	 * Set only after ReviewActivity returns RESULT_OK. It keeps the review button hidden and makes
	 * goBack report RESULT_OK.
	 */
	private boolean						isDoReview		= false;
	private boolean						isGoodReview	= false;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreate. Saving the detail rows lets a
		// recreated screen show them without asking the server again.
		outState.putParcelable("product_data", mProduct);
		outState.putParcelable("store_data", mStoreEntity);
		outState.putParcelableArrayList("detail_datas", mDetailDatas);
		outState.putBoolean("is_do_review", isDoReview);
		outState.putBoolean("is_good_review", isGoodReview);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail2);

		if (getIntent() != null) {
			mProduct = getIntent().getParcelableExtra("product_data");
			mStoreEntity = getIntent().getParcelableExtra("store_data");
		}

		// Read after the intent, so saved values override the extras when the activity is
		// recreated.
		if (savedInstanceState != null) {
			mProduct = savedInstanceState.getParcelable("product_data");
			mStoreEntity = savedInstanceState.getParcelable("store_data");
			mDetailDatas = savedInstanceState.getParcelableArrayList("detail_datas");
			isDoReview = savedInstanceState.getBoolean("is_do_review", false);
			isGoodReview = savedInstanceState.getBoolean("is_good_review", false);
		}

		// Without a product nothing can be shown, so the screen shows a notice and finishes before
		// any view is wired.
		if (mProduct == null) {
			showMsg(R.string.product_notice_data_error);
			finish();
		} else {
			if (mDetailDatas == null) {
				mDetailDatas = new ArrayList<DetailDataEntity>();
			}
			mDetailRequest = new ProductDetailRequest(getApplicationContext());
			mDetailRequest.setProductId(mProduct.getId());
			mDetailRequest.setStoreId(mStoreEntity.getId());
			mPrefManager = PrefManager.getInstance(getApplicationContext());

			TextView titleText = (TextView) findViewById(R.id.product_detail_title_text);
			titleText.setText(mProduct.getProductName());

			final ImageButton backBtn = (ImageButton) findViewById(R.id.product_detail_left_action_btn);
			backBtn.setOnClickListener(this);

			mReloadViewStub = (ViewStub) findViewById(R.id.product_reload_btn);
			mLoadingImage = (ImageView) findViewById(R.id.product_loading_image);

			mReviewBtn = (Button) findViewById(R.id.product_review_btn);
			mReviewBtn.setOnClickListener(this);

			// setup viewpager
			if (mProduct.getDetailUrls() != null && !mProduct.getDetailUrls().isEmpty()) {
				mImagePagerView = LayoutInflater.from(this).inflate(R.layout.image_pager_layout, null);
				mImagePager = (ViewPager) mImagePagerView.findViewById(R.id.image_pager);
				mPageIndicator = (CirclePageIndicator) mImagePagerView.findViewById(R.id.image_indicator);
				mImageAdapter = new ImageFragmentPagerAdapter(getSupportFragmentManager(), mProduct.getDetailUrls());
				mImagePager.setAdapter(mImageAdapter);
				mPageIndicator.setViewPager(mImagePager);
				mPageIndicator.setSnap(true);
				if (mDetailDatas.isEmpty()) {
					mImagePagerView.setVisibility(View.GONE);
				}
			}

			// review button show
			if (TextUtils.equals("1", mProduct.getIsAgent())) {
				mReviewBtn.setVisibility(View.GONE);
				mDetailRequest.setIsAgent(mProduct.getIsAgent());
			} else {
				mReviewBtn.setVisibility(isDoReview ? View.GONE : View.VISIBLE);
				mDetailRequest.setIsAgent(null);
			}

			mListAdapter = new TitleValueListAdapter(this, mDetailDatas);
			mListView = (ListView) findViewById(R.id.product_detail_listview);
			if (mImagePagerView != null) {
				mListView.addHeaderView(mImagePagerView);
			}
			mListView.setAdapter(mListAdapter);

			// Restored rows are shown at once. Otherwise the loading animation runs until a
			// listener of the request stops it.
			if (mDetailDatas.isEmpty()) {
				showLoadingView();
				try {
					requestDetail();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				resetView();
			}

		}

	}

	private void requestDetail() throws JSONException {
		// On "200" the rows are replaced inside the same list the adapter holds, so notifying the
		// adapter is enough to refresh the view.
		mJsonRequest = new WMHJsonRequest(UrlUtils.getProductDetailUrl(), mDetailRequest.toJsonObj(), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject obj) {
				Log.d(TAG, "requestDetail : onResponse : obj=" + obj);

				hideLoadingView();
				ProductDetailResponse response = (ProductDetailResponse) WMHJsonParser.formJson(obj, ProductDetailResponse.class);
				if ("200".equals(response.getCode())) {
					mDetailDatas.clear();
					mDetailDatas.addAll(response.getData());

					mListAdapter.notifyDataSetChanged();
					resetView();

				} else if ("202".equals(response.getCode())) {
					// Not logged in: the reload button is shown and the login flow starts for the
					// phone the request was built with.
					showReloadView();
					LoginActivity.loginStateError(ProductDetail2Activity.this, SelneLor.LOGIN_STATE_UNLOGINED, mDetailRequest.getPhone());
				} else {
					showMsg(response.getMsg());
					showReloadView();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure stops the loading animation and offers the reload button; the
				// error is only logged.
				hideLoadingView();
				showReloadView();
				MyLog.d(TAG, "requestDetail : onErrorResponse : " + error);
				error.printStackTrace();
			}
		});

		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
		WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
	}

	/**
	 * Only ever shows views. The review button becomes visible when the product is not yet
	 * reviewed, is not an agent product and was not reviewed during this visit, and is never
	 * hidden here.
	 */
	private void resetView() {
		// Runs after rows arrive or are restored; this is where the image header hidden in
		// onCreate becomes visible.
		if (mImagePagerView != null) {
			mImagePagerView.setVisibility(View.VISIBLE);
		}

		if (!mProduct.isReviewed() && !isDoReview && !TextUtils.equals("1", mProduct.getIsAgent())) {
			mReviewBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// If a different phone is logged in when the user returns, the request was built for
		// another user's phone, so the screen closes.
		if (!TextUtils.equals(mPrefManager.getPhone(), mDetailRequest.getPhone())) {
			finish();
		}
	}

	private void hideLoadingView() {
		mLoadingImage.setVisibility(View.INVISIBLE);
		if (mAnimDrawable != null) {
			mAnimDrawable.stop();
		}
	}

	private void showReloadView() {
		if (mLoadingImage != null) {
			mLoadingImage.setVisibility(View.GONE);
		}

		// A ViewStub can be inflated only once, so the reload button found in its layout is cached
		// and reused on later failures.
		if (mReloadView == null) {
			mReloadView = mReloadViewStub.inflate().findViewById(R.id.reload_btn);
		}

		mReloadViewStub.setVisibility(View.VISIBLE);
		mListView.setEmptyView(mReloadView);
		// Clicks reach onClick under reload_btn, which shows the loading view and sends the
		// request again.
		mReloadView.setOnClickListener(this);
	}

	private void showLoadingView() {
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}

		// The loading drawable is set once and its animation reused; the cast expects
		// R.drawable.loading to be an animation drawable.
		if (mAnimDrawable == null) {
			mLoadingImage.setImageResource(R.drawable.loading);
			mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
		}
		mAnimDrawable.start();
		mLoadingImage.setVisibility(View.VISIBLE);
	}

	private void showMsg(int resId) {
		showMsg(getString(resId));
	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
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
			case R.id.product_detail_left_action_btn:
				goBack();
				break;
			case R.id.product_review_btn:
				startReview();
				break;
			default:
				break;
		}

	}

	private void startReview() {
		Intent intent = new Intent();
		intent.putExtra("review_type", SelneLor.REVIEW_TYPE_PRODUCT);
		intent.putExtra("store_data", mStoreEntity);
		intent.putExtra("product_data", mProduct);
		intent.setClass(this, ReviewActivity.class);
		startActivityForResult(intent, ReviewActivity.REQ_PRODUCT_REVIEW);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful review changes state. review_state is taken as true when the extra is
		// missing.
		if (requestCode == ReviewActivity.REQ_PRODUCT_REVIEW) {
			if (RESULT_OK == resultCode) {
				isDoReview = true;
				mReviewBtn.setVisibility(View.GONE);
				isGoodReview = data.getBooleanExtra("review_state", true);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFinished = false;
		// The back key is consumed here so goBack can set the activity result before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			isFinished = true;
			goBack();
			return isFinished;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		// The caller gets the product id and whether the review was good only if a review was
		// completed this visit; otherwise it gets RESULT_CANCELED.
		if (isDoReview) {
			Intent intent = new Intent();
			intent.putExtra("product_id", mProduct.getId());
			intent.putExtra("review_state", isGoodReview);
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED);
		}

		finish();
	}
}
