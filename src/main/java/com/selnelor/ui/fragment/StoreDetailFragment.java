/*
 * Displays one store's details (description rendered from HTML, phone, opening hours, address,
 * logo and review counts) and opens the map or the review screen. The store comes from the
 * fragment arguments under "data", otherwise from saved state; without one the host activity is
 * finished. Tapping the address opens MapActivity with it, tapping the review totals opens
 * ReviewActivity for a result while the store is not yet reviewed, and a successful result raises
 * the counts and turns reviewing off.
 */
package com.selnelor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.selnelor.R;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.ui.MapActivity;
import com.selnelor.ui.ReviewActivity;
import com.selnelor.ui.StoreDetailActivity;
import com.selnelor.utils.UrlUtils;

/**
 * 门店详情的fragment界面
 */
public class StoreDetailFragment extends WmhPagerFragment implements View.OnClickListener {
    // ==========================================================================
    // Constants
    // ==========================================================================
    private final String TAG = StoreDetailFragment.class.getSimpleName();
    // ==========================================================================
    // Fields
    // ==========================================================================
    //Widget

    private ImageView mImageView;
    private TextView mGoodReviewText;
    private View mTotalReviewLayout;
    private TextView mTotalReviewText;
    private View mArrowView;
    private TextView mContextText;
    private TextView mContactNumText;
    private TextView mBusinessTime;
    private TextView mDetailAddress;
    /**
     * Store shown on screen; a successful review updates its counts and reviewed flag in place.
     */
    private StoreEntity mStoreEntity;

    // ==========================================================================
    // Override Methods
    // ==========================================================================
    @Override
    public void onPageSelected() {
        //什么都不做
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "data" key the arguments use, so onCreate reads either source the
        // same way.
        outState.putParcelable("data", mStoreEntity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments take precedence; saved state is consulted only when they hold no store.
        if (getArguments() != null)
            mStoreEntity = getArguments().getParcelable("data");

        if (mStoreEntity == null && savedInstanceState != null) {
            mStoreEntity = savedInstanceState.getParcelable("data");
        }
        if (null == mStoreEntity && null != this.getActivity()) {
            // With no store, onCreateView skips initView, so the views stay empty while the host
            // closes.
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_detail, container, false);
        // Initialize.
        mImageView = (ImageView) view.findViewById(R.id.store_review_image);
        mGoodReviewText = (TextView) view.findViewById(R.id.store_review_good_text);
        mTotalReviewLayout = view.findViewById(R.id.store_review_total_layout);
        mTotalReviewText = (TextView) view.findViewById(R.id.store_review_total_text);
        mContextText = (TextView) view.findViewById(R.id.store_review_store_des);
        mContactNumText = (TextView) view.findViewById(R.id.store_contact_num);
        mBusinessTime = (TextView) view.findViewById(R.id.store_business_time);
        mDetailAddress = (TextView) view.findViewById(R.id.store_detail_address);
        mArrowView = view.findViewById(R.id.store_review_arrow);
        // Register Listener
        mDetailAddress.setOnClickListener(this);
        if (null != mStoreEntity) {
            initView();
        }
        return view;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.store_review_total_layout:
                startReview();
                break;
            case R.id.store_detail_address:
                startMapAct();
                break;
            default:
                break;
        }
    }


    // ==========================================================================
    // Private Methods
    // ==========================================================================
    private void initView() {
        //网上下载图片,地址
        mContextText.setText(Html.fromHtml(mStoreEntity.getContent()));
        mContactNumText.setText(mStoreEntity.getTel());
        // When closing falls on the next day, the next-day label goes before the end time, giving
        // start time, a dash, the label, then end time.
        if (mStoreEntity.isEndTimeIsNextDay()) {
            mBusinessTime.setText(mStoreEntity.getStartTime() + "-" + getString(R.string.store_next_day) + mStoreEntity.getEndTime());
        } else {
            mBusinessTime.setText(mStoreEntity.getStartTime() + "-" + mStoreEntity.getEndTime());
        }
        mDetailAddress.setText(mStoreEntity.getAddress());

        setReviewState();

        // The default logo is shown while the image loads and also if loading fails.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(mImageView, R.drawable.logo_detail_default, R.drawable.logo_detail_default);
        WMHImageLoader.getInstance(this.getActivity().getApplicationContext()).getImageLoader().get(UrlUtils.getImageUrl(mStoreEntity.getImageUrl()), listener);
    }

    private void setReviewState() {
        mGoodReviewText.setText(String.format(getActivity().getResources().getString(R.string.store_detail_good_review), mStoreEntity.getGoodReview()));
        mTotalReviewText.setText(String.format(getActivity().getResources().getString(R.string.store_detail_total_review), mStoreEntity.getTotalReview()));
        // Once reviewed, the layout stops reacting and the arrow hides; no branch shows the arrow
        // again.
        if (mStoreEntity.isReviewed()) {
            mTotalReviewLayout.setOnClickListener(null);
            mArrowView.setVisibility(View.GONE);
        } else {
            mTotalReviewLayout.setOnClickListener(this);
        }
    }

    private void startMapAct() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), MapActivity.class);
        intent.putExtra("data", mStoreEntity.getAddress());
        startActivity(intent);
    }

    private void startReview() {
        Intent intent = new Intent();
        // Review type 2004 and request code 100 pair with onActivityResult; the store sent is read
        // from the host activity, not from mStoreEntity.
        intent.putExtra("review_type", 2004);
        StoreDetailActivity act = (StoreDetailActivity) getActivity();
        intent.putExtra("store_data", act.getStoreEntity());
        intent.setClass(getActivity(), ReviewActivity.class);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 100:
                // -1 is Activity.RESULT_OK. A missing "review_state" extra counts as a good
                // review, so 10 total with 8 good becomes 11 and 9.
                if (-1 == resultCode) {
                    mStoreEntity.setReviewed(true);
                    mStoreEntity.setTotalReview(mStoreEntity.getTotalReview() + 1);
                    boolean rs = data.getBooleanExtra("review_state", true);
                    if (rs) {
                        mStoreEntity.setGoodReview(mStoreEntity.getGoodReview() + 1);
                    }
                    setReviewState();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
