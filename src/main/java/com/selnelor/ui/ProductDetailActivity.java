/*
 * Shows one product's details handed over by the calling screen, lets the user start a review of
 * it, and tells the caller whether a review was finished. onCreate takes the product and store
 * from the intent, or from saved state, binds the views and builds an image pager when the product
 * has detail image URLs; initView then writes each labelled row. A successful result from
 * ReviewActivity sets the two review flags, which onSaveInstanceState keeps across recreation and
 * which goBack turns into the activity result. The title-bar back button and the hardware back key
 * both end through goBack.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.store.ProductEntity;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.ui.adapter.ImageFragmentPagerAdapter;
import com.selnelor.ui.view.CirclePageIndicator;
import com.selnelor.utils.WmhTextUtils;

public class ProductDetailActivity extends FragmentActivity implements View.OnClickListener {
    private final String TAG = ProductDetailActivity.class.getSimpleName();
    private ProductEntity mProduct;
    private StoreEntity mStoreEntity;
    private ImageFragmentPagerAdapter mImageAdapter;

    private ViewPager mAdvPager;
    private CirclePageIndicator mPageIndicator;
    private TextView mNameText;
    private TextView mSpecifications;
    private TextView mUnitText;
    private TextView mPositionText;
    private TextView mServiceDateText;
    private TextView mPriceText;
    private TextView mFitPeopleText;
    private TextView mProductIntroText;
    private View mIntroLayout;
    private View mFitPeopleLayout;
    private View mPositionLayout;
    private View mUnitLayout;
    private View mSpecificationsLayout;
    private Button mReviewBtn;

    /**
     * Set once ReviewActivity returns RESULT_OK for this product. It decides whether initView
     * hides the review button and whether goBack reports RESULT_OK with data.
     */
    private boolean isDoReview = false;
    /**
     * Holds the review_state extra from the review result, or true when that extra is absent.
     * goBack passes it on only when isDoReview is true.
     */
    private boolean isGoodReview = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("product_data", mProduct);
        outState.putParcelable("store_data", mStoreEntity);
        outState.putBoolean("is_do_review", isDoReview);
        outState.putBoolean("is_good_review", isGoodReview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        if (getIntent() != null) {
            mProduct = getIntent().getParcelableExtra("product_data");
            mStoreEntity = getIntent().getParcelableExtra("store_data");
        }

        // The product is read from saved state only when the intent gave no product, and the store
        // then comes from the same bundle as the product.
        if (mProduct == null && savedInstanceState != null) {
            mProduct = savedInstanceState.getParcelable("product_data");
            mStoreEntity = savedInstanceState.getParcelable("store_data");
        }
        // The review flags are restored whenever a saved bundle exists, whichever source supplied
        // the product, and default to false.
        if (savedInstanceState != null) {
            isDoReview = savedInstanceState.getBoolean("is_do_review", false);
            isGoodReview = savedInstanceState.getBoolean("is_good_review", false);
        }

        // With no product nothing can be shown, so the activity toasts and finishes; initView is
        // not called and the view fields stay null.
        if (mProduct == null) {
            showMsg(R.string.product_notice_data_error);
            finish();
        } else {
            Log.d(TAG,""+mProduct);
            TextView titleText = (TextView) findViewById(R.id.product_detail_title_text);
            titleText.setText(mProduct.getProductName());

            ImageButton backBtn = (ImageButton) findViewById(R.id.product_detail_left_action_btn);
            backBtn.setOnClickListener(this);
            mReviewBtn = (Button) findViewById(R.id.product_review_btn);
            mReviewBtn.setOnClickListener(this);

            mNameText = (TextView) findViewById(R.id.product_detail_name_text);
            mSpecifications = (TextView) findViewById(R.id.product_specifications_text);
            mUnitText = (TextView) findViewById(R.id.product_unit_text);
            mPositionText = (TextView) findViewById(R.id.product_position_text);
            mServiceDateText = (TextView) findViewById(R.id.product_use_date_text);
            mPriceText = (TextView) findViewById(R.id.product_price_text);
            mFitPeopleText = (TextView) findViewById(R.id.product_fit_people_text);
            mProductIntroText = (TextView) findViewById(R.id.product_intro_text);
            mIntroLayout = findViewById(R.id.product_intro_layout);
            mFitPeopleLayout = findViewById(R.id.product_fit_people_layout);
            mPositionLayout = findViewById(R.id.product_position_layout);
            mUnitLayout = findViewById(R.id.product_unit_layout);
            mSpecificationsLayout = findViewById(R.id.product_specifications_layout);

            // A null or empty URL list removes the whole image area with GONE, and mAdvPager,
            // mImageAdapter and mPageIndicator then stay null.
            if (mProduct.getDetailUrls() == null || mProduct.getDetailUrls().isEmpty()) {
                findViewById(R.id.product_adv_layout).setVisibility(View.GONE);
            } else {
                mAdvPager = (ViewPager) findViewById(R.id.product_adv_pager);
                // The adapter gets the activity's support fragment manager and the product's
                // detail URL list; the indicator is bound to the pager only after the adapter is
                // set.
                mImageAdapter = new ImageFragmentPagerAdapter(getSupportFragmentManager(), mProduct.getDetailUrls());
                mAdvPager.setAdapter(mImageAdapter);
                mPageIndicator = (CirclePageIndicator) findViewById(R.id.product_adv_indicator);
                mPageIndicator.setViewPager(mAdvPager);
                mPageIndicator.setSnap(true);
            }

            initView();
        }
    }

    /**
     * Builds every row with WmhTextUtils.getSpanText from a string-resource title, the product
     * value and one shared colour span taken from the project_title_text colour. Each value goes
     * to its TextView, and several optional rows collapse when their value is missing.
     */
    private void initView() {
        int color = getResources().getColor(R.color.project_title_text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        String title = getString(R.string.product_title_name);
        SpannableString value = WmhTextUtils.getSpanText(title, mProduct.getProductName(), colorSpan);
        mNameText.setText(value);

        // TextUtils.isEmpty is true for both null and "", so a missing specification hides the
        // whole row with GONE and takes no space.
        if (TextUtils.isEmpty(mProduct.getSpecification())) {
            mSpecificationsLayout.setVisibility(View.GONE);
        } else {
            title = getString(R.string.product_title_specifications);
            value = WmhTextUtils.getSpanText(title, mProduct.getSpecification(), colorSpan);
            mSpecifications.setText(value);
        }

        if (TextUtils.isEmpty(mProduct.getUnitName())) {
            mUnitLayout.setVisibility(View.GONE);
        } else {
            title = getString(R.string.product_title_unit);
            value = WmhTextUtils.getSpanText(title, mProduct.getUnitName(), colorSpan);
            mUnitText.setText(value);
        }

        if (TextUtils.isEmpty(mProduct.getPosition())) {
            mPositionLayout.setVisibility(View.GONE);
        } else {
            title = getString(R.string.product_title_position);
            value = WmhTextUtils.getSpanText(title, mProduct.getPosition(), colorSpan);
            mPositionText.setText(value);
        }

        // The service date and price rows have no empty check and are always filled.
        title = getString(R.string.product_title_use_date);
        value = WmhTextUtils.getSpanText(title, mProduct.getServiceDate(), colorSpan);
        mServiceDateText.setText(value);

        title = getString(R.string.product_title_price);
        // getPrice must hold numeric text: for example "12.5" is parsed to 12.5f by
        // Float.parseFloat and then formatted by getPriceString. Non-numeric text makes parseFloat
        // throw NumberFormatException.
        value = WmhTextUtils.getSpanText(title, WmhTextUtils.getPriceString(Float.parseFloat(mProduct.getPrice())), colorSpan);

        mPriceText.setText(value);

        if (TextUtils.isEmpty(mProduct.getFitPeople())) {
            mFitPeopleLayout.setVisibility(View.GONE);
        } else {
            title = getString(R.string.product_title_fit_people);
            value = WmhTextUtils.getSpanText(title, mProduct.getFitPeople(), colorSpan);
            mFitPeopleText.setText(value);
        }

        if (TextUtils.isEmpty(mProduct.getProductIntro())) {
            mIntroLayout.setVisibility(View.GONE);
        } else {
            title = getString(R.string.product_title_intro);
            value = WmhTextUtils.getSpanText(title, mProduct.getProductIntro(), colorSpan);
            mProductIntroText.setText(value);
        }

        // A review done before the activity was recreated hides the button. Otherwise it is only
        // made visible here, so an already reviewed product keeps the visibility set in the layout.
        if (isDoReview) {
            mReviewBtn.setVisibility(View.GONE);
        } else if (!mProduct.isReviewed()) {
            mReviewBtn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Resolves the resource id to text and shows it through the String overload as a short toast.
     */
    private void showMsg(int msgId) {
        showMsg(getString(msgId));
    }

    private void showMsg(final String msg) {
        Toast.makeText(ProductDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Both listened views are registered in onCreate; any other id is ignored.
        switch (v.getId()) {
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

    /**
     * Sends the review type, store and product to ReviewActivity. The request code
     * REQ_PRODUCT_REVIEW is what onActivityResult matches to recognise the reply.
     */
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
        // Only a RESULT_OK reply to this request changes state; a cancelled review leaves the
        // button and flags as they were. Other request codes go to the superclass.
        if (requestCode == ReviewActivity.REQ_PRODUCT_REVIEW) {
            if (Activity.RESULT_OK == resultCode) {
                isDoReview = true;
                // Hides the button at once, because the check in initView runs only at creation.
                mReviewBtn.setVisibility(View.GONE);
                isGoodReview = data.getBooleanExtra("review_state", true);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Consumes the back key on ACTION_DOWN and routes it through goBack, so the result is set
        // before finishing; every other key keeps its default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * After a finished review it returns RESULT_OK with the product id and review_state; otherwise
     * it returns RESULT_CANCELED. It finishes in both cases.
     */
    private void goBack() {
        if (isDoReview) {
            Intent intent = new Intent();
            intent.putExtra("product_id", mProduct.getId());
            intent.putExtra("review_state", isGoodReview);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }

        finish();
    }
}
