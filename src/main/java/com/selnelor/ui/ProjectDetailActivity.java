/*
 * Shows the details of one project passed in as a parcelable: a paged image strip, labelled price
 * and usage fields, and buttons to review or order it. onCreate reads the project and store from
 * the intent, falling back to saved state, and then fills the views through initView and
 * getFormatStr. A review is started for a result. A successful review hides the review button and
 * records the outcome in isDoReview and isGoodReview, which survive recreation through
 * onSaveInstanceState. Both the back key and the title's back button go through goBack, which
 * turns that outcome into this activity's own result.
 */
package com.selnelor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.store.ProjectEntity;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.ui.adapter.ImageFragmentPagerAdapter;
import com.selnelor.ui.view.CirclePageIndicator;
import com.selnelor.utils.WmhTextUtils;

public class ProjectDetailActivity extends FragmentActivity implements View.OnClickListener{
	private final String TAG = ProjectDetailActivity.class.getSimpleName();
	private TextView mNameText;
	private TextView mSingleTimeText;
	private TextView mPriceText;
	private TextView mTimesText;
	private TextView mSinglePriceText;
	private TextView mSingleUsePriceText;
	private RelativeLayout mSingleUsePriceLayout;
	private TextView mIntroText;
	private RelativeLayout mIntroLayout;

	/**
	 * One span shared by every getFormatStr call. It is built in onCreate from the title colour,
	 * before initView first uses it.
	 */
	private ForegroundColorSpan mColorSpan;

	private ProjectEntity mProject;
	private ImageFragmentPagerAdapter mImageAdapter;
	private ViewPager mAdvPager;
	private CirclePageIndicator mPageIndicator;

	private Button mReviewBtn;
	private Button mOrderBtn;
	private View mBtnView;

	private StoreEntity mStoreEntity;

	/**
	 * Set only when ReviewActivity returns RESULT_OK. It keeps the review button hidden and makes
	 * goBack return RESULT_OK with the project id.
	 */
	private boolean isDoReview = false;
	/**
	 * Review outcome taken from the review_state extra. It only matters while isDoReview is true.
	 */
	private boolean isGoodReview = false;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves both entities and the review flags under the same keys onCreate reads, so a
		// recreated activity keeps its data and still reports a finished review on exit.
		super.onSaveInstanceState(outState);
		outState.putParcelable("project_data", mProject);
		outState.putParcelable("store_data", mStoreEntity);
		outState.putBoolean("is_do_review", isDoReview);
		outState.putBoolean("is_good_review", isGoodReview);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_detail);

		// Intent extras come first. Saved state is read only when the intent gave no project, and
		// in that case the store also comes from saved state.
		if(getIntent() != null){
			mProject = getIntent().getParcelableExtra("project_data");
			mStoreEntity = getIntent().getParcelableExtra("store_data");
		}

		if(mProject == null && savedInstanceState != null){
			mProject = savedInstanceState.getParcelable("project_data");
			mStoreEntity = savedInstanceState.getParcelable("store_data");
		}

		// Nothing can be shown without a project, so a toast appears and the activity closes; the
		// return skips all the view setup below.
		if(mProject == null){
			showMsg(R.string.data_error);
			finish();
			return;
		}
		int titleColor = getResources().getColor(R.color.project_title_text);
		mColorSpan = new ForegroundColorSpan(titleColor);

		TextView titleText = (TextView) findViewById(R.id.project_detail_title_text);
		titleText.setText(mProject.getProjectName());

		ImageButton leftBtn = (ImageButton) findViewById(R.id.project_detail_left_action_btn);
		leftBtn.setOnClickListener(this);

		mNameText = (TextView) findViewById(R.id.project_name_text);
		mSingleTimeText = (TextView) findViewById(R.id.project_single_time_text);
		mPriceText = (TextView) findViewById(R.id.project_price_text);
		mTimesText = (TextView) findViewById(R.id.project_times_text);
		mSinglePriceText = (TextView) findViewById(R.id.project_single_price_text);
		mSingleUsePriceText = (TextView) findViewById(R.id.project_single_use_price_text);
		mSingleUsePriceLayout = (RelativeLayout) findViewById(R.id.project_single_use_price_layout);
		mIntroText = (TextView) findViewById(R.id.project_intro_text);
		mIntroLayout = (RelativeLayout) findViewById(R.id.project_intro_layout);
		mReviewBtn = (Button) findViewById(R.id.review_btn);
		mReviewBtn.setOnClickListener(this);
		mOrderBtn = (Button) findViewById(R.id.project_order_btn);
		mOrderBtn.setOnClickListener(this);
		mBtnView = findViewById(R.id.project_btn_layout);
		// The pager and indicator are set up only when there is at least one image URL. Otherwise
		// the whole image area is removed and mAdvPager and mPageIndicator stay null.
		if(mProject.getImageUrls() != null && !mProject.getImageUrls().isEmpty()){
			mAdvPager = (ViewPager) findViewById(R.id.project_adv_pager);
			mImageAdapter = new ImageFragmentPagerAdapter(getSupportFragmentManager(), mProject.getImageUrls());
			mAdvPager.setAdapter(mImageAdapter);
			mPageIndicator = (CirclePageIndicator) findViewById(R.id.project_adv_indicator);
			mPageIndicator.setViewPager(mAdvPager);
			mPageIndicator.setSnap(true);
		}else{
			findViewById(R.id.project_adv_layout).setVisibility(View.GONE);
		}
		initView();
		// The review flags are restored after initView, and the review button is hidden again if a
		// review had already finished before recreation.
		if(savedInstanceState != null){
			isDoReview = savedInstanceState.getBoolean("is_do_review", false);
			isGoodReview = savedInstanceState.getBoolean("is_good_review", false);
			if(isDoReview){
				mReviewBtn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Formats text into the string resource and colours its leading label. The span end is taken
	 * from the unformatted pattern, so the label must come before the placeholder. For a pattern
	 * made of a four-character label, the full-width colon and %s, the colon is at index 4, end is
	 * 5, and characters 0 to 4 of the result are coloured.
	 */
	private SpannableString getFormatStr(int resId, String text){
		String format = getString(resId);
		SpannableString ss = new SpannableString(String.format(format, text));
		// colour the title part up to and including the full-width colon
		int end = format.indexOf("\uff1a") + 1;
		ss.setSpan(mColorSpan, 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}
    
	/**
	 * Writes each project field through getFormatStr. Prices are converted to float and formatted
	 * by WmhTextUtils.getPriceString before insertion.
	 */
	private void initView(){
		mNameText.setText(getFormatStr(R.string.project_item_title_name, mProject.getProjectName()));

		mSingleTimeText.setText(getFormatStr(R.string.project_item_title_sigle_time, mProject.getDanciShijian()));
		mPriceText.setText(getFormatStr(R.string.project_item_title_price, WmhTextUtils.getPriceString(mProject.getProjectPrice().floatValue())));
		mTimesText.setText(getFormatStr(R.string.project_item_title_times, String.valueOf(mProject.getAdviceTimes())));
		mSinglePriceText.setText(getFormatStr(R.string.project_item_title_sigle_price, WmhTextUtils.getPriceString(mProject.getDanciPrice().floatValue())));
		// The trial price is held as a string. Its row is removed when the string is empty or
		// parses to zero, so "0" and "0.00" both hide it; any other value is parsed again for
		// display.
		if(TextUtils.isEmpty(mProject.getDanciTiyanPrice()) || Float.compare(Float.parseFloat(mProject.getDanciTiyanPrice()), 0) == 0){
			mSingleUsePriceLayout.setVisibility(View.GONE);
		}else{
			mSingleUsePriceText.setText(getFormatStr(R.string.project_item_title_sigle_use_price, WmhTextUtils.getPriceString(Float.parseFloat(mProject.getDanciTiyanPrice()))));
		}
		if(TextUtils.isEmpty(mProject.getProjectIntro())){
			mIntroLayout.setVisibility(View.GONE);
		}else{
			mIntroText.setText(getFormatStr(R.string.project_item_title_intro, mProject.getProjectIntro()));
		}
		
		// The button area is only ever made visible here, for projects not yet reviewed. Otherwise
		// its visibility is whatever the layout declares.
		if (!mProject.isReviewed()) {
			mBtnView.setVisibility(View.VISIBLE);
		}
	}
	private void showMsg(int resId){
		showMsg(getString(resId));
	}

	private void showMsg(String text){
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.project_detail_left_action_btn:
			goBack();
			break;
		case R.id.review_btn:
			startReview();
			break;
		case R.id.project_order_btn:
			startOrder();
			break;
		}
	}

	private void startOrder(){
		Intent intent = new Intent();
		intent.putExtra("store_data", mStoreEntity);
		intent.putExtra("project_data", mProject);
		intent.setClass(this, OrderActivity.class);
		startActivity(intent);
	}

	/**
	 * Passes the review type, project and store, and waits for the result under
	 * REQ_PROJECT_REVIEW, which onActivityResult handles.
	 */
	private void startReview() {
		Intent intent = new Intent();
		intent.putExtra("review_type", SelneLor.REVIEW_TYPE_PROJECT);
		intent.putExtra("project_data", mProject);
		intent.putExtra("store_data", mStoreEntity);
		intent.setClass(this, ReviewActivity.class);
		startActivityForResult(intent, ReviewActivity.REQ_PROJECT_REVIEW);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode  == ReviewActivity.REQ_PROJECT_REVIEW){
			// Only RESULT_OK counts as a finished review, so a cancelled review leaves the flags
			// unchanged. A missing review_state extra counts as a good review.
			if(RESULT_OK == resultCode){
				isDoReview = true;
				mReviewBtn.setVisibility(View.GONE);
				isGoodReview = data.getBooleanExtra("review_state", true);
			}
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key press so the activity always leaves through goBack, which sets the
		// result before finishing.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void goBack(){
		// after a review, return the project id and review state to the caller
		if(isDoReview){
			Intent intent = new Intent();
			intent.putExtra("project_id", mProject.getId());
			intent.putExtra("review_state", isGoodReview);
			setResult(RESULT_OK, intent);
		}else{
			// Without a finished review the caller gets RESULT_CANCELED and no data.
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
