/*
 * Shows one project of a store: its name as the title, a list driven by a string map, and a
 * swipeable image pager with a page indicator as the list's header. The project and store arrive
 * as parcelable extras; without the project the screen shows an error toast and closes. A
 * project-detail request is prepared with the store and project ids.
 */
package com.selnelor.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.R;
import com.selnelor.entity.store.ProjectDetailRequest;
import com.selnelor.entity.store.ProjectEntity;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.ui.adapter.ImageFragmentPagerAdapter;
import com.selnelor.ui.adapter.StringMapListAdapter;
import com.selnelor.ui.view.CirclePageIndicator;

import java.util.HashMap;
import java.util.Map;

public class ClassicProjectDetailActivity extends FragmentActivity implements View.OnClickListener {

    private final String TAG = ClassicProjectDetailActivity.class.getSimpleName();

    private ProjectEntity mProject;
    private StoreEntity mStoreEntity;

    /**
     * Built in onCreate with the store and project ids.
     */
    private ProjectDetailRequest mPrejectRequest;
    private WMHJsonRequest mJsonRequest;

    private ListView mListView;
    private View mHeaderLayout;
    /**
     * Backing map of the list adapter, created empty in onCreate.
     */
    private Map<String, String> mStringMap;
    private StringMapListAdapter mStringMapAdapter;
    private ViewPager mAdvPager;
    private CirclePageIndicator mPageIndicator;
    private ImageFragmentPagerAdapter mImageAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classic_project_detail);

        if (getIntent() != null) {
            mProject = getIntent().getParcelableExtra("project_data");
            mStoreEntity = getIntent().getParcelableExtra("store_data");
        }
        if (mProject == null) {
            // The toast uses the application's own data-error string, shown before the screen
            // closes.
            showMsg(R.string.data_error);
            finish();
            // Returning here keeps the rest of setup from reading the missing project.
            return;
        }

        TextView titleText = (TextView) findViewById(R.id.project_detail_title_text);
        titleText.setText(mProject.getProjectName());

        ImageButton backBtn = (ImageButton) findViewById(R.id.project_detail_left_action_btn);
        backBtn.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.project_detail_listview);
        mHeaderLayout = findViewById(R.id.image_pager_layout);

        mPrejectRequest = new ProjectDetailRequest(getApplicationContext());
        mPrejectRequest.setStoreId(mStoreEntity.getId());
        mPrejectRequest.setProjectId(mProject.getId());

        mStringMap = new HashMap<String, String>();
        mStringMapAdapter = new StringMapListAdapter(this, mStringMap);
        mListView.setAdapter(mStringMapAdapter);
        // The image pager is shown as the list's header row; it is taken out of the screen's layout
        // first, as a list takes only a view without a parent.
        ((ViewGroup) mHeaderLayout.getParent()).removeView(mHeaderLayout);
        mListView.addHeaderView(mHeaderLayout);

        // The header stays in the list but is hidden when the project has no image URLs; the pager
        // and indicator are set up only when there are images.
        if (mProject.getImageUrls() == null || mProject.getImageUrls().isEmpty()) {
            mHeaderLayout.setVisibility(View.GONE);
        } else {
            mAdvPager = (ViewPager) findViewById(R.id.project_adv_pager);
            mImageAdapter = new ImageFragmentPagerAdapter(getSupportFragmentManager(), mProject.getImageUrls());
            mAdvPager.setAdapter(mImageAdapter);

            mPageIndicator = (CirclePageIndicator) findViewById(R.id.project_adv_indicator);
            mPageIndicator.setViewPager(mAdvPager);
            // Snap mode is passed to the indicator when it is set up.
            mPageIndicator.setSnap(true);
        }
    }

    /**
     * Resolves the string resource and shows it through the text overload as a short toast.
     */
    private void showMsg(int resId) {
        showMsg(getString(resId));
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a request still pending when the screen is destroyed and clears the reference.
        if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
            mJsonRequest.cancel();
            mJsonRequest = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button closes this screen.
            case R.id.project_detail_left_action_btn: {
                finish();
                break;
            }
        }
    }
}
