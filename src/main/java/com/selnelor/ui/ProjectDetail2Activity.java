/*
 * Shows a store project's details as a list of title/value rows loaded from the server, with the
 * project's images in a pager used as the list header. onCreate takes the project and store,
 * builds one ProjectDetailRequest from their ids and either sends it or, when a loaded detail was
 * restored, redraws from that. The response fills the shared row list through resetView, sends the
 * user to login on code "202", or shows a reload button that retries. An order button opens
 * OrderActivity for non-agent projects, and review results are kept so that goBack can report them
 * to the caller.
 */
package com.selnelor.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import com.selnelor.entity.store.ProjectDetailEntity;
import com.selnelor.entity.store.ProjectDetailRequest;
import com.selnelor.entity.store.ProjectDetailResponse;
import com.selnelor.entity.store.ProjectEntity;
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

@TargetApi(11)
public class ProjectDetail2Activity extends FragmentActivity implements View.OnClickListener {
    private final String TAG = ProjectDetail2Activity.class.getSimpleName();
    private ProjectEntity mProject;
    private StoreEntity mStoreEntity;
    /**
     * Backing list given to mListAdapter. resetView clears and refills this same list, then
     * notifies the adapter, so the adapter never needs a new list.
     */
    private ArrayList<DetailDataEntity> mDetailDatas;
    /**
     * Built once in onCreate and reused for each retry. onRestart compares its phone with the
     * stored one.
     */
    private ProjectDetailRequest mDetailRequest;
    /**
     * Null until a "200" response arrives or saved state restores it. Non-null means resetView has
     * data to show.
     */
    private ProjectDetailEntity mDetailEntity;
    private PrefManager mPrefManager;
    private Button mOrderBtn;


    // loading view
    private ImageView mLoadingImage;
    /**
     * Created on the first showLoadingView and reused after that.
     */
    private AnimationDrawable mAnimDrawable;
    /**
     * The reload button found inside the stub after it is inflated; it stays null until
     * showReloadView first runs.
     */
    private View mReloadView;
    private ViewStub mReloadViewStub;

    // image
    private ImageFragmentPagerAdapter mImageAdapter;
    private ViewPager mImagePager;
    private CirclePageIndicator mPageIndicator;
    /**
     * Null when the project has no image URLs, and then no list header is added.
     */
    private View mImagePagerView;

    // list view
    private TitleValueListAdapter mListAdapter;
    private ListView mListView;

    // network connection
    private WMHJsonRequest mJsonRequest;

    /**
     * Set by a RESULT_OK review reply; goBack reads it together with isGoodReview to pick the
     * result. Neither flag is written by onSaveInstanceState.
     */
    private boolean isDoReview = false;
    private boolean isGoodReview = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("project_data", mProject);
        outState.putParcelable("store_data", mStoreEntity);
        outState.putParcelable("detail_entity", mDetailEntity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail2);
        if (getIntent() != null) {
            mProject = getIntent().getParcelableExtra("project_data");
            mStoreEntity = getIntent().getParcelableExtra("store_data");
        }

        // Whenever a saved bundle exists, its values replace the intent's values; getParcelable
        // gives null for a missing key.
        if (savedInstanceState != null) {
            mProject = savedInstanceState.getParcelable("project_data");
            mStoreEntity = savedInstanceState.getParcelable("store_data");
            mDetailEntity = savedInstanceState.getParcelable("detail_entity");
        }

        if (mProject == null) {
            showMsg(R.string.data_error);
            finish();
        } else {
            mDetailDatas = new ArrayList<DetailDataEntity>();
            mDetailRequest = new ProjectDetailRequest(getApplicationContext());
            mDetailRequest.setProjectId(mProject.getId());
            // The store must be present together with the project, because its id is read here
            // without a null check.
            mDetailRequest.setStoreId(mStoreEntity.getId());
            mPrefManager = PrefManager.getInstance(getApplicationContext());
            TextView titleText = (TextView) findViewById(R.id.project_detail_title_text);
            titleText.setText(mProject.getProjectName());

            ImageButton backBtn = (ImageButton) findViewById(R.id.project_detail_left_action_btn);
            backBtn.setOnClickListener(this);

            mReloadViewStub = (ViewStub) findViewById(R.id.project_reload_btn);
            mLoadingImage = (ImageView) findViewById(R.id.project_loading_image);

            mOrderBtn = (Button) findViewById(R.id.project_order_btn);
            mOrderBtn.setOnClickListener(this);

            // project detail images, shown as the list header
            if (mProject.getImageUrls() != null && !mProject.getImageUrls().isEmpty()) {
                // Inflated without a parent so that it can be added as a list header further down.
                mImagePagerView = LayoutInflater.from(this).inflate(R.layout.image_pager_layout, null);
                mImagePager = (ViewPager) mImagePagerView.findViewById(R.id.image_pager);
                mPageIndicator = (CirclePageIndicator) mImagePagerView.findViewById(R.id.image_indicator);

                mImageAdapter = new ImageFragmentPagerAdapter(getSupportFragmentManager(), mProject.getImageUrls());
                mImagePager.setAdapter(mImageAdapter);
                mPageIndicator.setViewPager(mImagePager);
                mPageIndicator.setSnap(true);

                // The header stays hidden until detail data exists; resetView makes it visible
                // again.
                if (mDetailEntity == null) {
                    mImagePagerView.setVisibility(View.GONE);
                }
            }

            // For an agent project ("1"), the order button is hidden and the flag is sent with the
            // request. For any other value, null included, the button shows and the request flag
            // is cleared.
            if (TextUtils.equals(mProject.getIsAgent(), "1")) {
                mOrderBtn.setVisibility(View.GONE);
                mDetailRequest.setIsAgent(mProject.getIsAgent());
            } else {
                mOrderBtn.setVisibility(View.VISIBLE);
                mDetailRequest.setIsAgent(null);
            }

            mListAdapter = new TitleValueListAdapter(this, mDetailDatas);
            mListView = (ListView) findViewById(R.id.project_detail_listview);
            if (mImagePagerView != null) {
                // The header is added before setAdapter, as ListView needs on older platform
                // versions.
                mListView.addHeaderView(mImagePagerView);
            }
            mListView.setAdapter(mListAdapter);

            // Restored detail is redrawn directly; otherwise the loading animation starts and the
            // request is sent. A JSONException from building the request body is only printed,
            // which leaves the animation running.
            if (mDetailEntity == null) {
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

    /**
     * Shows the image header, shows the order button again unless the project is an agent one, and
     * copies the detail rows into the shared list before notifying the adapter. It requires
     * mDetailEntity to be non-null.
     */
    private void resetView() {
        if (mImagePagerView != null) {
            mImagePagerView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.equals(mProject.getIsAgent(), "1")) {
            mOrderBtn.setVisibility(View.VISIBLE);
        }
        mDetailDatas.clear();
        mDetailDatas.addAll(mDetailEntity.getDetail());

        mListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // check login state,if the user not login or not login this user,finish this activity
        if (!TextUtils.equals(mPrefManager.getPhone(),mDetailRequest.getPhone())) {
            finish();
        }
    }

    /**
     * INVISIBLE keeps the image's layout space, while showReloadView uses GONE to free it.
     */
    private void hideLoadingView() {
        mLoadingImage.setVisibility(View.INVISIBLE);
        if (mAnimDrawable != null) {
            mAnimDrawable.stop();
        }
    }

    /**
     * The stub is inflated once and later calls reuse mReloadView. Setting it as the list's empty
     * view lets ListView show the button while there are no rows.
     */
    private void showReloadView() {
        if (mLoadingImage != null) {
            mLoadingImage.setVisibility(View.GONE);
        }

        if (mReloadView == null) {
            mReloadView = mReloadViewStub.inflate().findViewById(R.id.reload_btn);
        }

        mReloadViewStub.setVisibility(View.VISIBLE);

        mListView.setEmptyView(mReloadView);

        mReloadView.setOnClickListener(this);
    }

    /**
     * The first call loads the loading drawable into the image and casts it to AnimationDrawable,
     * so that resource must be an animation list. Later calls only restart it.
     */
    private void showLoadingView() {
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }
        if (mAnimDrawable == null) {
            mLoadingImage.setImageResource(R.drawable.loading);
            mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
        }
        mAnimDrawable.start();
        mLoadingImage.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.project_detail_left_action_btn:
                goBack();
                break;
            // This id belongs to the button inflated from the reload stub; showReloadView attaches
            // this listener to it.
            case R.id.reload_btn:
                showLoadingView();
                try {
                    requestDetail();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.review_btn:
                startReview();
                break;
            case R.id.project_order_btn:
                startOrder();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the request JSON to the project detail URL with the local UUID header, through the
     * shared request queue. Volley delivers both callbacks on the main thread, so they can touch
     * views directly. Each reply hides the loading image first.
     */
    private void requestDetail() throws JSONException {
        Log.d(TAG, "requestDetail: request="+mDetailRequest.toJson());
        mJsonRequest = new WMHJsonRequest(UrlUtils.getProjectDetailUrl(), mDetailRequest.toJsonObj(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject obj) {
                Log.d(TAG,"requestDetail : onResponse : obj="+obj);
                hideLoadingView();
                // Maps the reply JSON onto ProjectDetailResponse; the code field is compared as a
                // string.
                ProjectDetailResponse response = (ProjectDetailResponse) WMHJsonParser.formJson(obj, ProjectDetailResponse.class);
                if ("200".equals(response.getCode())) {
                    mDetailEntity = response.getData();
                    resetView();
                } else if ("202".equals(response.getCode())) {
                    showReloadView();
                    LoginActivity.loginStateError(ProjectDetail2Activity.this, SelneLor.LOGIN_STATE_UNLOGINED, mDetailRequest.getPhone());
                } else {
                    showMsg(response.getMsg());
                    showReloadView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or HTTP failure gives no message; it only swaps the loading image for
                // the reload button.
                hideLoadingView();
                showReloadView();
                MyLog.d(TAG, "requestDetail : onErrorResponse : " + volleyError);
                volleyError.printStackTrace();
            }
        });
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
        WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
    }

    /**
     * Opens the order screen with the store and project and expects no result.
     */
    private void startOrder() {
        Intent intent = new Intent();
        intent.putExtra("store_data",mStoreEntity);
        intent.putExtra("project_data",mProject);
        intent.setClass(ProjectDetail2Activity.this, OrderActivity.class);
        startActivity(intent);
    }

    /**
     * Sends the review type, project and store. REQ_PROJECT_REVIEW lets onActivityResult recognise
     * the reply.
     */
    private void startReview() {
        Intent intent = new Intent();
        intent.putExtra("review_type",SelneLor.REVIEW_TYPE_PROJECT);
        intent.putExtra("project_data",mProject);
        intent.putExtra("store_data",mStoreEntity);
        intent.setClass(ProjectDetail2Activity.this, ReviewActivity.class);
        ProjectDetail2Activity.this.startActivityForResult(intent, ReviewActivity.REQ_PROJECT_REVIEW);
    }

    private void showMsg(int msgId) {
        showMsg(getString(msgId));
    }

    private void showMsg(final String msg) {
        Toast.makeText(ProjectDetail2Activity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK reply only records the flags, with review_state defaulting to true; nothing
        // on screen changes here. Other request codes go to the superclass.
        if (requestCode == ReviewActivity.REQ_PROJECT_REVIEW) {
            if (Activity.RESULT_OK == resultCode) {
                isDoReview = true;
                isGoodReview = data.getBooleanExtra("review_state", true);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Consumes the back key on ACTION_DOWN so that goBack sets the result; every other key
        // keeps its default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * After a finished review it returns RESULT_OK with the project id and review_state; otherwise
     * it returns RESULT_CANCELED. It finishes in both cases.
     */
    private void goBack() {
        if (isDoReview) {
            Intent intent = new Intent();
            intent.putExtra("project_id", mProject.getId());
            intent.putExtra("review_state", isGoodReview);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }

        finish();
    }

}
