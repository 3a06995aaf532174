/*
 * Shows one treatment card: fixed fields come from the MyCardEntity supplied by the hosting
 * MyCardDetailActivity, and project details are fetched from the server. onCreate restores or
 * obtains the card and builds the detail request. onCreateView then either starts that request
 * behind a loading animation or, when project data survived a restart, renders it at once. A
 * successful response stores the ProjectEntity and fills the image pager and info texts; a failure
 * shows a reload button that repeats the request. mProjectEntity and mImageUrls are kept through
 * instance-state saves, so a recreated fragment that already had data makes no network call.
 */
package com.selnelor.ui.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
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
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.card.CardDetailRequest;
import com.selnelor.entity.card.MyCardEntity;
import com.selnelor.entity.card.TreatmentCardResponse;
import com.selnelor.entity.store.ProjectEntity;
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

/**
 * Handles clicks from three views: the reload button, the intro layout and the expand/collapse
 * button.
 */
public class CardTreatmentFragment extends Fragment implements View.OnClickListener {

    private final String TAG = CardTreatmentFragment.class.getSimpleName();
    private View mContentView;
    private View mReloadView;
    private View mDetailLayout;
    private View mImageLayout;
    private View mIntroView;
    private ImageView mLoadingImage;
    private ViewStub mReloadViewStub;

    private ViewPager mAdvPager;
    private CirclePageIndicator mPageIndicator;

    private TextView mCardInfoNameText;
    private TextView mCardInfoPriceText;
    private TextView mCardInfoTimesText;
    private TextView mCardInfoSinglePriceText;
    private TextView mCardInfoExperiencePriceText;
    private TextView mCardInfoIntroText;

    private ImageButton mExpandBtn;

    private ImageFragmentPagerAdapter mImageAdapter;
    private AnimationDrawable mAnimDrawable;
    private WMHJsonRequest mJsonRequest;
    private ProjectEntity mProjectEntity;
    private MyCardEntity mMyCardEntity;
    private CardDetailRequest mCardDetailRequest;

    private ArrayList<String> mImageUrls;
    private ForegroundColorSpan mColorSpan;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is read first, so a restored card takes precedence over the one held by the
        // activity.
        if (null != savedInstanceState) {
            mImageUrls = savedInstanceState.getStringArrayList("image_urls");
            mProjectEntity = savedInstanceState.getParcelable("project_data");
            mMyCardEntity = savedInstanceState.getParcelable("card_data");
        }
        // The cast assumes the host is a MyCardDetailActivity.
        if (mMyCardEntity == null) {
            mMyCardEntity = ((MyCardDetailActivity) getActivity()).getCardEntity();
        }
        // With no card the activity closes and no request is built, so onCreateView returns null
        // and onStart skips its phone check.
        if (mMyCardEntity == null) {
            getActivity().finish();
            return;
        }

        // Guarantees a non-null list, because setImagePager calls isEmpty on it.
        if (null == mImageUrls) {
            mImageUrls = new ArrayList<String>();
        }

        // The request carries the card id, and its phone value is what onStart compares against
        // the stored login phone.
        mCardDetailRequest = new CardDetailRequest(getActivity());
        mCardDetailRequest.setCardId(mMyCardEntity.getId());

        // A single span instance is reused for every label text in this fragment.
        int color = getActivity().getResources().getColor(R.color.map_string_lsit_title_text);
        mColorSpan = new ForegroundColorSpan(color);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("project_data", mProjectEntity);
        outState.putStringArrayList("image_urls", mImageUrls);
        outState.putParcelable("card_data", mMyCardEntity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Matches the early finish in onCreate, so no view is built for a missing card.
        if (mMyCardEntity == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_card_treatment, container, false);
        ((TextView) view.findViewById(R.id.card_detail_times_text)).setText(WmhTextUtils.getSpanText(
                String.format(getString(R.string.card_detail_times),
                        WmhTextUtils.getTimesString(mMyCardEntity.getBuyTimes())), mColorSpan));
        ((TextView) view.findViewById(R.id.card_detail_start_time_text)).setText(WmhTextUtils.getSpanText(
                String.format(getString(R.string.card_detail_start_time), mMyCardEntity.getCreateTime()), mColorSpan));
        ((TextView) view.findViewById(R.id.card_detail_left_times_text)).setText(WmhTextUtils.getSpanText(
                String.format(getString(R.string.card_detail_left_times),
                        WmhTextUtils.getTimesString(mMyCardEntity.getRemainTimes())), mColorSpan));
        ((TextView) view.findViewById(R.id.card_detail_store_text)).setText(WmhTextUtils.getSpanText(
                String.format(getString(R.string.card_detail_store), mMyCardEntity.getStoreName()), mColorSpan));
        // The stub is inflated lazily by showReloadView, only when a request fails.
        mReloadViewStub = (ViewStub) view.findViewById(R.id.card_detail_reload_btn);
        mLoadingImage = (ImageView) view.findViewById(R.id.card_detail_loading_image);
        mContentView = view.findViewById(R.id.card_content_layout);
        mImageLayout = view.findViewById(R.id.card_adv_layout);
        mDetailLayout = view.findViewById(R.id.card_detail_info_layout);
        mAdvPager = (ViewPager) view.findViewById(R.id.card_image_pager);
        mPageIndicator = (CirclePageIndicator) view.findViewById(R.id.card_image_indicator);
        mCardInfoNameText = (TextView) view.findViewById(R.id.card_info_name_text);
        mCardInfoPriceText = (TextView) view.findViewById(R.id.card_info_price_text);
        mCardInfoTimesText = (TextView) view.findViewById(R.id.card_info_times_text);
        mCardInfoSinglePriceText = (TextView) view.findViewById(R.id.card_info_single_price_text);
        mCardInfoExperiencePriceText = (TextView) view.findViewById(R.id.card_info_experience_price_text);
        mCardInfoIntroText = (TextView) view.findViewById(R.id.card_info_intro_text);
        mIntroView = view.findViewById(R.id.card_info_intro_layout);
        mIntroView.setOnClickListener(this);
        mExpandBtn = (ImageButton)view.findViewById(R.id.expand_collapse);
        mExpandBtn.setOnClickListener(this);
        
        // A null entity means no data has arrived yet. mAnimDrawable is assigned only here, and
        // showLoadingView starts it without a null check. That holds because the reload button
        // that calls showLoadingView appears only after a request begun from this branch.
        if (null == mProjectEntity) {
            mLoadingImage.setImageResource(R.drawable.loading);
            mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
            mAnimDrawable.start();
            try {
                // The JSONException comes from building the request body with toJsonObj.
                requestDetail();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Restored data is drawn directly, with no loading animation and no request.
            mContentView.setVisibility(View.VISIBLE);
            hideLoadingView();
            setImagePager();
            setProjectView();
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the phone held by the request no longer equals the phone in PrefManager, the
        // activity is closed rather than showing this card.
        if (getActivity() != null && mCardDetailRequest != null && !TextUtils.equals(mCardDetailRequest.getPhone(), PrefManager.getInstance(getActivity().getApplicationContext()).getPhone())) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    private void showLoadingView() {
        if (null != mReloadView) {
            mReloadView.setVisibility(View.GONE);
        }
        mAnimDrawable.start();
        mLoadingImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled Volley request does not deliver its callbacks, so no response touches the
        // views after destruction.
        if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
            mJsonRequest.cancel();
        }
        mJsonRequest = null;
    }

    /**
     * URLs are copied only while mImageUrls is empty, so repeated calls do not add the same URLs
     * twice. The adapter is attached whenever the pager has none.
     */
    private void setImagePager() {
        if (mProjectEntity.getImageUrls().isEmpty()) {
            mImageLayout.setVisibility(View.GONE);
        } else {
            mImageLayout.setVisibility(View.VISIBLE);
            // After the view is rebuilt, the new pager has no adapter. If mImageUrls was restored,
            // for example with three URLs, the adapter is built over those three and nothing is
            // copied again.
            if (mAdvPager.getAdapter() == null) {
                if (mImageUrls.isEmpty()) {
                    mImageUrls.addAll(mProjectEntity.getImageUrls());
                }
                // The adapter is given mImageUrls itself, the same list that onSaveInstanceState
                // stores.
                mImageAdapter = new ImageFragmentPagerAdapter(getChildFragmentManager(), mImageUrls);
                mAdvPager.setAdapter(mImageAdapter);
                mPageIndicator.setViewPager(mAdvPager);
                mPageIndicator.setSnap(true);
            }
        }
    }

    private void setProjectView() {
        // Repeats the visibility changes from onCreateView because this method is also reached
        // from the response callback.
        mContentView.setVisibility(View.VISIBLE);
        hideLoadingView();
        mDetailLayout.setVisibility(View.VISIBLE);
        mCardInfoNameText.setText(WmhTextUtils.getSpanText(String.format(getString(R.string.card_info_name_4), mProjectEntity.getProjectName()), mColorSpan));
        mCardInfoPriceText.setText(WmhTextUtils.getSpanText(String.format(getString(R.string.card_info_price_4),
                WmhTextUtils.getPriceString(mProjectEntity.getProjectPrice().floatValue())), mColorSpan));
        mCardInfoTimesText.setText(WmhTextUtils.getSpanText(String.format(getString(R.string.card_info_times), mProjectEntity.getAdviceTimes()), mColorSpan));
        mCardInfoSinglePriceText.setText(WmhTextUtils.getSpanText(String.format(getString(R.string.card_info_single_price),
                WmhTextUtils.getPriceString(mProjectEntity.getDanciPrice().floatValue())), mColorSpan));
        // The experience price is shown only when the string is non-empty and parses to a non-zero
        // float. For example, "0.00" parses to 0.0 and is hidden, while "58" is shown.
        if (!TextUtils.isEmpty(mProjectEntity.getDanciTiyanPrice()) && Float.compare(0.0f, Float.valueOf(mProjectEntity.getDanciTiyanPrice())) != 0) {
            mCardInfoExperiencePriceText.setText(WmhTextUtils.getSpanText(String.format(getString(R.string.card_info_experience_price),
                    WmhTextUtils.getPriceString(Float.valueOf(mProjectEntity.getDanciTiyanPrice()))), mColorSpan));
        } else {
            mCardInfoExperiencePriceText.setVisibility(View.GONE);
        }
        // Without an intro, the intro layout keeps whatever visibility the layout file gives it.
        if (!TextUtils.isEmpty(mProjectEntity.getProjectIntro())) {
            mIntroView.setVisibility(View.VISIBLE);
            mCardInfoIntroText.setText(WmhTextUtils.getSpanText(String.format(getString(R.string.card_info_intro), mProjectEntity.getProjectIntro()), mColorSpan));
        }

    }

    private void hideLoadingView() {
        // INVISIBLE keeps the image's layout space, whereas showReloadView removes it with GONE.
        mLoadingImage.setVisibility(View.INVISIBLE);
        if (null != mAnimDrawable) {
            mAnimDrawable.stop();
        }
    }

    private void requestDetail() throws JSONException {
        Log.d(TAG, "requestDetail : request = " + mCardDetailRequest);
        // Posts the card request body to the treatment-card URL. Volley delivers both listeners on
        // the main thread, so they can update views directly.
        mJsonRequest = new WMHJsonRequest(UrlUtils.getTreatmentCardUrl(), mCardDetailRequest.toJsonObj(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject arg0) {
                hideLoadingView();
                Log.d(TAG, "requestDetail : onResponse : json=" + arg0);
                TreatmentCardResponse response = (TreatmentCardResponse) WMHJsonParser.formJson(arg0, TreatmentCardResponse.class);
                // Code "200" is success and "202" is passed on as a login-state error. Any other
                // code only shows the reload button and logs the code.
                if ("200".equals(response.getCode())) {
                    mProjectEntity = response.getData();
                    setImagePager();
                    setProjectView();
                    // For a card not yet reviewed, passes 0 to the activity's setReviewState.
                    if (!mMyCardEntity.isReviewed()) {
                        ((MyCardDetailActivity) getActivity()).setReviewState(0);
                    }
                } else if ("202".equals(response.getCode())) {
                    showReloadView();
                    LoginActivity.loginStateError(getActivity(), SelneLor.LOGIN_STATE_UNLOGINED, mCardDetailRequest.getPhone());
                } else {
                	showReloadView();
                	MyLog.d(TAG, "requestDetail : onResponse : " + response.getCode());
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                hideLoadingView();
                showReloadView();
                MyLog.d(TAG, "requestDetail : onErrorResponse : " + arg0);
            }
        });
        // Every detail request carries the locally stored UUID header.
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getActivity().getApplicationContext()).getLocalUUID());
        WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).addToRequestQueue(mJsonRequest);
    }

    private void showReloadView() {
        if (null != mLoadingImage) {
            mLoadingImage.setVisibility(View.GONE);
        }

        // A ViewStub can be inflated only once, so the reload button found in the first inflation
        // is kept and reused on later failures.
        if (null == mReloadView) {
            mReloadView = mReloadViewStub.inflate().findViewById(R.id.reload_btn);
        }
        // After inflation, setVisibility on the stub is applied to the inflated view.
        mReloadViewStub.setVisibility(View.VISIBLE);
        mReloadView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload_btn:
                // Hides the reload view and restarts the animation before the same request is sent
                // again.
                showLoadingView();
                try {
                    requestDetail();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.card_info_intro_layout:
            case R.id.expand_collapse:
                // the intro layout's tag holds the expanded state as "true"/"false"
                if(mIntroView.getTag().equals("false")){
                    mIntroView.setTag("true");
                    mCardInfoIntroText.setMaxLines(Integer.MAX_VALUE);
                    mExpandBtn.setImageResource(R.drawable.ic_expand_small_holo_light);
                }else{
                    mIntroView.setTag("false");
                    mCardInfoIntroText.setMaxLines(2);
                    mExpandBtn.setImageResource(R.drawable.ic_collapse_small_holo_light);
                }
                break;
        }
    }
}
