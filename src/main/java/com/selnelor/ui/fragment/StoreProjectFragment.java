/*
 * Shows a store's projects on one pager page: a scrolling banner of agent projects above a list of
 * classic projects that loads further pages as the user pulls up. The first selection of the page
 * sends a project request whose start offset is the number of classic projects already held. Each
 * successful response goes to a background loader that marks every project with the praise state
 * saved in the local database, then fills the banner and appends to the list. Praise buttons send
 * a toggle request and, on success, update the count and record the new state locally. The project
 * lists survive recreation through the saved state bundle, and pending work is cancelled when the
 * view is destroyed.
 */
package com.selnelor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.selnelor.R;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.review.EReviewType;
import com.selnelor.entity.review.PraiseRequest;
import com.selnelor.entity.review.PraiseResponse;
import com.selnelor.entity.store.ProjectEntity;
import com.selnelor.entity.store.ProjectRequest;
import com.selnelor.entity.store.ProjectResponse;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.entity.store.StoreProjectEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.LoginActivity;
import com.selnelor.ui.ProjectDetail2Activity;
import com.selnelor.ui.adapter.ProjectBanner;
import com.selnelor.ui.adapter.StoreProjectListAdapter;
import com.selnelor.ui.fragment.share.ShareProjectDetailFragment;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wxapi.WXEntryActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the reload and praise buttons, the item listener for the list and
 * the load-more listener for the list view. Without a store entity every lifecycle method returns
 * early and the host activity is finished.
 */
public class StoreProjectFragment extends WmhPagerFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private final String TAG = StoreProjectFragment.class.getSimpleName();

    private AnimationDrawable mAnimDrawable;
    private ViewStub mReloadViewStub;
    private ViewStub mNoDataViewStub;
    private ViewStub mLoadingViewStub;

    private View mBannerView;
    private ProjectBanner mBanner;
    private XListView mProjectListView;
    private StoreProjectListAdapter mProjectAdapter;

    private View mNoDataView;
    private View mReloadView;
    private ImageView mLoadingView;

    /**
     * Agent projects shown in the banner; onClick and the banner click listener index into this
     * list by position.
     */
    private ArrayList<ProjectEntity> mAgentProjects;
    /**
     * Rows backing the list adapter; rebuilt from mProjects whenever the view is recreated.
     */
    private ArrayList<StoreProjectListAdapter.Row> mProjectItems;
    /**
     * Classic projects loaded so far. Its size is the start offset of the next page request.
     */
    private ArrayList<ProjectEntity> mProjects;

    private StoreEntity mStoreEntity;
    private WMHJsonRequest mJsonRequest;
    private PrefManager mPrefManager;
    private ProjectRequest mProjectRequest;
    private DBManager mDBManager;

    /**
     * Request code for the project detail activity; onActivityResult only handles results sent
     * back under this code.
     */
    private final int REQ_DETAIL = 500;
    private int mScreenWidth;
    /**
     * True from the moment a project request is sent until the praise loader for its response
     * finishes, so that a second page cannot be requested in the meantime.
     */
    private boolean isLoading = false;
    /**
     * Page size sent with each project request. A response with fewer than this many classic
     * projects turns off load-more.
     */
    private final int REQ_FETCH = 10;

    /**
     * Praise loaders still running; onDestroyView cancels them and each one removes itself when it
     * finishes.
     */
    private ArrayList<ProjectPraiseLoader> mLoaderList;

    /**
     * Cleared after the first onPageSelected, so the first page is only loaded once automatically.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDBManager = DBManager.getInstance(getActivity().getApplicationContext());
        mPrefManager = PrefManager.getInstance(getActivity().getApplicationContext());
        if (getArguments() != null) {
            mStoreEntity = getArguments().getParcelable("data");
            mScreenWidth = getArguments().getInt("data1");
        }

        // Saved state is read after the arguments, so after recreation the bundled store, width
        // and project lists take precedence over the arguments.
        if (savedInstanceState != null) {
            mStoreEntity = savedInstanceState.getParcelable("data");
            mScreenWidth = savedInstanceState.getInt("data1");
            mProjects = savedInstanceState.getParcelableArrayList("projects");
            mAgentProjects = savedInstanceState.getParcelableArrayList("agent_projects");
        }

        if (mStoreEntity == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            if (mProjects == null) {
                mProjects = new ArrayList<>();
            }
            if (mAgentProjects == null) {
                mAgentProjects = new ArrayList<>();
            }
            // The adapter receives this fragment as its praise click listener, so praise buttons
            // in its rows call onClick here.
            mLoaderList = new ArrayList<>();
            mProjectItems = new ArrayList<>();
            mProjectAdapter = new StoreProjectListAdapter(getActivity(), mProjectItems);
            mProjectAdapter.setOnPraseListener(this);
            mProjectAdapter.setStroeProjectFragment(this);
            mProjectRequest = new ProjectRequest(getActivity().getApplicationContext());
            mProjectRequest.setFetch(REQ_FETCH);
            mProjectRequest.setStoreId(mStoreEntity.getStoreId());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys must match the ones read in onCreate; both project lists are saved, so rows and
        // banner can be rebuilt without a new request.
        super.onSaveInstanceState(outState);
        outState.putParcelable("data", mStoreEntity);
        outState.putInt("data1", mScreenWidth);
        outState.putParcelableArrayList("projects", mProjects);
        outState.putParcelableArrayList("agent_projects", mAgentProjects);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mStoreEntity == null) {
            return;
        }
        // Every praise request is tagged "project_praise", so one call drops all of them. The
        // requesting flags are then cleared because a dropped request never runs the callback that
        // would clear them, and the button would stay blocked.
        WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).cancelAll("project_praise");
        for (ProjectEntity entity : mAgentProjects) {
            entity.setRequesting(false);
        }
        for (ProjectEntity entity : mProjects) {
            entity.setRequesting(false);
        }
        // Also resets isLoading, so the next startRequestProject is not blocked by a request that
        // will never answer.
        cancelRequest();
        for (ProjectPraiseLoader loader : mLoaderList) {
            if (loader != null && !loader.isCancelled()) {
                loader.cancel(true);
            }
        }
        // Loaders are cancelled before the views go away; doInBackground checks isCancelled after
        // each project and stops.
        mLoaderList.clear();

        mNoDataView = null;
        mReloadView = null;
        mLoadingView = null;
    }

    private void addItems(ArrayList<ProjectEntity> projects) {
        for (ProjectEntity entity : mProjects) {
            mProjectItems.add(new StoreProjectListAdapter.ProjectItem(entity));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mStoreEntity == null) {
            return;
        }
        // the logged-in user changed since this screen was opened
        if (!TextUtils.equals(mPrefManager.getPhone(), mProjectRequest.getPhone())) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_store_project, container, false);
        mReloadViewStub = (ViewStub) root.findViewById(R.id.project_reload_btn);
        mNoDataViewStub = (ViewStub) root.findViewById(R.id.project_nodate_text);
        mLoadingViewStub = (ViewStub) root.findViewById(R.id.project_loading_image);
        mBannerView = root.findViewById(R.id.project_banner_layout);
        mBanner = (ProjectBanner) root.findViewById(R.id.project_banner);
        mProjectListView = (XListView) root.findViewById(R.id.store_project_listview);
        mProjectListView.setPullLoadEnable(true);
        mProjectListView.setPullRefreshEnable(false);
        mProjectListView.setXListViewListener(this);
        mProjectListView.setOnItemClickListener(this);
        mProjectListView.setAdapter(mProjectAdapter);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mStoreEntity == null) {
            return;
        }
        // Rebuilds the list rows from data kept across view recreation: the banner is filled from
        // the agent projects and the rows from the classic projects, with no network call.
        mProjectItems.clear();
        if (!mAgentProjects.isEmpty()) {
            resetItems(mAgentProjects);
        }
        if (!mProjects.isEmpty()) {
            addProjectItems(mProjects);
        }


    }

    private void cancelRequest() {
        // Clearing the reference and the flag makes the next startRequestProject send a fresh
        // request.
        if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
            mJsonRequest.cancel();
        }
        mJsonRequest = null;
        isLoading = false;
    }

    private void resetItems(final ArrayList<ProjectEntity> agentProjects) {
        // Clears the list rows as well as filling the banner, so callers add the classic project
        // rows afterwards.
        mProjectItems.clear();
        if (!agentProjects.isEmpty()) {
            mBannerView.setVisibility(View.VISIBLE);
            mBanner.setSource(agentProjects).startScroll();
            // The listener reads mAgentProjects at click time rather than the list passed in, so
            // it works when onPostExecute calls this before refilling mAgentProjects.
            mBanner.setOnItemClickL(new BaseBanner.OnItemClickL() {
                @Override
                public void onItemClick(int position) {
                    ProjectEntity entity = mAgentProjects.get(position);
                    startProjectDetailAct(entity);
                }
            });
        } else {
            mBannerView.setVisibility(View.GONE);
        }
    }


    private void addProjectItems(ArrayList<ProjectEntity> projects) {
        for (ProjectEntity entity : projects) {
            mProjectItems.add(new StoreProjectListAdapter.ProjectItem(entity));
        }
    }

    /**
     * Shows the loading animation before the request; resetView hides it when the response or
     * error arrives.
     */
    private void reloadProject() {
        showLoadingView();
        startRequestProject(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload_btn:
                reloadProject();
                break;
            case R.id.agent_project_praise_btn: {
                // The button tag holds the index of the project in mAgentProjects.
                ProjectEntity entity = mAgentProjects.get((Integer) v.getTag());
                // The requesting flag blocks a second praise toggle for the same project while one
                // is in flight; the request callbacks clear it.
                if (!entity.isRequesting()) {
                    entity.setRequesting(true);
                    startPraise(entity, v);
                }
            }
            break;
            case R.id.project_praise_btn: {
                // Here the tag is an adapter position, so the row is looked up through the adapter
                // rather than in mProjects.
                StoreProjectListAdapter.ProjectItem item = (StoreProjectListAdapter.ProjectItem) mProjectAdapter.getItem((Integer) v.getTag());
                ProjectEntity entity = item.project;
                if (!entity.isRequesting()) {
                    startPraise(entity, v);
                    entity.setRequesting(true);
                }
            }
            break;
            default:
                break;
        }

    }


    /**
     * Does nothing while a request or its praise loader is running. The start offset is the number
     * of projects already held, so with 20 classic projects loaded the next request asks for 10
     * from offset 20.
     */
    private synchronized void startRequestProject(boolean refresh) {
        if (!isLoading) {
            isLoading = true;
            mProjectRequest.setStart(mProjects.size());
            try {
                requestProject(refresh);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void requestProject(boolean refresh) throws JSONException {
        Log.d(TAG, "requestProject : request=" + mProjectRequest);
        // The response listener and the error listener both call resetView, which stops the
        // loading animation and ends the list view's refresh and load-more states.
        mJsonRequest = new WMHJsonRequest(UrlUtils.getProjectNewUrl(), mProjectRequest.toJsonObj(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        Log.d(TAG, "requestProject : onResponse : obj=" + json);
                        // The flag is set true again below while the praise loader runs; only
                        // onPostExecute releases it on success.
                        isLoading = false;
                        mProjectListView.setRefreshTime(TimeUtils.formatDateTime(System.currentTimeMillis()));
                        resetView();
                        ProjectResponse response = (ProjectResponse) WMHJsonParser.formJson(json, ProjectResponse.class);
                        if ("200".equals(response.getCode())) {
                            // The loader is told this is the first page when the request started
                            // at offset 0. Only then may it replace the banner projects.
                            ProjectPraiseLoader loader = new ProjectPraiseLoader(mProjectRequest.getStart() == 0);
                            mLoaderList.add(loader);
                            isLoading = true;
                            loader.execute(response.getData());
                            // A page of fewer than 10 classic projects, or none, is treated as the
                            // last page; with 7 returned, pull-to-load is turned off.
                            if (response.getData().getClassicProjects() == null
                                    || response.getData().getClassicProjects().size() < 10) {
                                mProjectListView.setPullLoadEnable(false);
                            }
                        } else {
                            // Code "202" sends the user to the login flow. On any failure the
                            // reload button appears only when no classic project is held yet, so a
                            // failed later page leaves the loaded list in place.
                            if ("202".equals(response.getCode())) {
                                if (mProjects.isEmpty()) {
                                    showReloadView();
                                }
                                LoginActivity.loginStateError(getActivity(), 105, mProjectRequest.getPhone());
                            } else {
                                MyLog.d(TAG, "requestProject : onResponse : " + json);
                                if (mProjects.isEmpty()) {
                                    showReloadView();

                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.d(TAG, "requestProject : onErrorResponse : " + error);
                error.printStackTrace();
                isLoading = false;
                resetView();
                if (mProjects.isEmpty()) {
                    showReloadView();
                }
            }
        });
        // Every project and praise request carries the device UUID header.
        mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getActivity().getApplicationContext()).getLocalUUID());
        WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).addToRequestQueue(mJsonRequest);
    }

    private void resetView() {
        // Only a visible loading image is hidden. The list view's stopRefresh and stopLoadMore run
        // either way, so its pull indicators end after a success or a failure.
        if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
            if (mAnimDrawable != null) {
                mAnimDrawable.stop();
            }
            mLoadingView.setVisibility(View.GONE);

        }
        mProjectListView.stopRefresh();
        mProjectListView.stopLoadMore();
    }

    /**
     * Hides the loading, reload and no-data views that have been inflated; onPostExecute calls it
     * when there is something to show.
     */
    private void hideView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
            if (mAnimDrawable != null) {
                mAnimDrawable.stop();
            }
        }
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }
        if (mNoDataView != null) {
            mNoDataView.setVisibility(View.GONE);
        }
    }

    private void showReloadView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (mReloadView == null) {
            // A ViewStub can only be inflated once, so the inflated view is kept. The field then
            // holds the inner reload button, which becomes the click target and the list's empty
            // view.
            mReloadView = mReloadViewStub.inflate();
            mReloadView = mReloadView.findViewById(R.id.reload_btn);
        }
        mReloadViewStub.setVisibility(View.VISIBLE);
        mProjectListView.setEmptyView(mReloadView);
        mReloadView.setOnClickListener(this);

    }

    private void showNoDataView(){
        if(mLoadingView !=null){
            mLoadingView.setVisibility(View.GONE);
        }
        if(mReloadView != null){
            mReloadView.setVisibility(View.GONE);
        }
        // Inflated once and then reused; its text and image are set on every call.
        if(mNoDataView == null){
            mNoDataView = mNoDataViewStub.inflate();
        }
        ((TextView)mNoDataView.findViewById(R.id.nodata_notice_text)).setText(R.string.store_project_nodata);
        ((ImageView)mNoDataView.findViewById(R.id.nodata_image)).setImageResource(R.drawable.nodata_project);
        mNoDataView.setVisibility(View.VISIBLE);
        mProjectListView.setEmptyView(mNoDataView);
    }


    private void showLoadingView() {
        if (mReloadView != null) {
            mReloadView.setVisibility(View.GONE);
        }
        // The animation drawable is taken from the image on first inflation only, so later calls
        // restart the same animation.
        if (mLoadingView == null) {
            mLoadingView = (ImageView) mLoadingViewStub.inflate().findViewById(R.id.loading_image);
            mLoadingView.setImageResource(R.drawable.loading);
            mAnimDrawable = (AnimationDrawable) mLoadingView.getDrawable();
        }
        mAnimDrawable.start();
        mLoadingView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        startRequestProject(false);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is shifted down by one before indexing the adapter, so tapping list
        // position 1 opens adapter item 0.
        StoreProjectListAdapter.ProjectItem item = (StoreProjectListAdapter.ProjectItem) mProjectAdapter.getItem(position - 1);
        ProjectEntity entity = item.project;
        startProjectDetailAct(entity);
    }

    public void startProjectDetailAct(ProjectEntity entity) {
        Intent data = new Intent();

        // A project without a link URL opens the detail activity for a result. One with a link
        // opens a share fragment through the host activity, which must therefore be a
        // WXEntryActivity.
        if (TextUtils.isEmpty(entity.getLinkUrl())) {
            data.setClass(getActivity(), ProjectDetail2Activity.class);
            data.putExtra("store_data", mStoreEntity);
            data.putExtra("project_data", entity);
            startActivityForResult(data, REQ_DETAIL);

        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("data1", mStoreEntity);
            bundle.putParcelable("data2", entity);
            bundle.putInt("data3", mScreenWidth);
            ShareProjectDetailFragment fragment = new ShareProjectDetailFragment();
            fragment.setArguments(bundle);
            ((WXEntryActivity) getActivity()).addFragment(fragment);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from the detail screen carries the reviewed project's id. The first classic
        // project with that id is marked reviewed and, for a good review, its good count goes up
        // by one; agent projects are not searched.
        if (REQ_DETAIL == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                boolean isGoodReview = data.getBooleanExtra("review_state", false);
                long id = data.getLongExtra("project_id", -1);

                for (ProjectEntity entity : mProjects) {
                    if (id != entity.getId()) {
                        continue;
                    }
                    entity.setReviewed(true);
                    if (isGoodReview) {
                        entity.setGoodCommentTimesProject(entity.getGoodCommentTimesProject() + 1);
                    }
                    break;
                }
                mProjectAdapter.notifyDataSetChanged();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    private synchronized void startPraise(final ProjectEntity projectEntity, final View v) {
        PraiseRequest praiseRequest = new PraiseRequest(getActivity().getApplicationContext());
        praiseRequest.setReviewId(projectEntity.getId());
        praiseRequest.setStoreId(mStoreEntity.getId());
        praiseRequest.setReviewType(EReviewType.CLASSIC_PROJECT);
        // The request asks for the opposite of the current praise state, so tapping a praised
        // project sends an un-praise.
        praiseRequest.setPraise(!projectEntity.isPraised());
        try {
            requestPraise(praiseRequest, projectEntity, v);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void requestPraise(final PraiseRequest request, final ProjectEntity projectEntity, final View v) throws JSONException {
        Log.d(TAG, "requestPraise : request=" + request);
        WMHJsonRequest jsonRequest = new WMHJsonRequest(UrlUtils.getPraiseUrl(), request.toJsonObj(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        // The flag is cleared before parsing, so even a response that cannot be
                        // parsed releases the button.
                        projectEntity.setRequesting(false);
                        Log.d(TAG, "requestPraise, onResponse : json = " + json);
                        PraiseResponse response = (PraiseResponse) WMHJsonParser.formJson(json, PraiseResponse.class);
                        if (response == null) {
                            return;
                        }
                        if ("200".equals(response.getCode())) {
                            // The local flag flips only after the server accepts. The count moves
                            // one step with it and is kept at zero or above; un-praising a project
                            // with count 0 leaves it at 0.
                            projectEntity.setPraised(!projectEntity.isPraised());
                            if (projectEntity.isPraised()) {
                                projectEntity.setGoodCommentTimesProject(projectEntity.getGoodCommentTimesProject() + 1);
                            } else {
                                int times = projectEntity.getGoodCommentTimesProject() - 1;
                                projectEntity.setGoodCommentTimesProject(times < 0 ? 0 : times);
                            }
                            mProjectAdapter.setPraiseBtnState(v, projectEntity);
                            // The new state is stored under the phone, store id and project id.
                            // doInBackground reads it back with the same store id,
                            // mStoreEntity.getId(), to mark projects on later loads.
                            mDBManager.addProjectPraise(request.getPhone(), request.getStoreId(), projectEntity.getId(), projectEntity.isPraised() ? 1 : 0);

                        } else {
                            if ("202".equals(response.getCode())) {
                                LoginActivity.loginStateError(getActivity(), 105, request.getPhone());
                            }
                        }
                        return;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                projectEntity.setRequesting(false);
                MyLog.d(TAG, "requestPraise : onErrorResponse : " + error);
                error.printStackTrace();
            }
        });
        jsonRequest.setTag("project_praise");
        jsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
        WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).addToRequestQueue(jsonRequest);
    }

    @Override
    public void onPageSelected() {
        // Only the first selection of this page starts a load; later selections keep what is
        // already shown.
        if (isFirst) {
            reloadProject();
        }
        isFirst = false;
    }

    /**
     * Marks each loaded project with the praise state stored locally, then adds the projects to the list.
     */
    private class ProjectPraiseLoader extends AsyncTask<StoreProjectEntity, Void, StoreProjectEntity> {
        /**
         * True when the response is the first page, which allows the banner projects to be
         * replaced.
         */
        private boolean isStart = false;

        public ProjectPraiseLoader(boolean isStart) {
            this.isStart = isStart;
        }

        @Override
        protected StoreProjectEntity doInBackground(StoreProjectEntity... params) {
            StoreProjectEntity entity = params[0];
            // Runs off the main thread and does one database lookup per project. An exception for
            // one project is printed and the loop goes on with the next.
            String phone = mPrefManager.getPhone();
            long storeId = mStoreEntity.getId();
            if (entity.getAgentProjects() != null) {
                for (ProjectEntity projectEntity : entity.getAgentProjects()) {
                    try {
                        projectEntity.setPraised(mDBManager.isProjectPraised(phone, storeId, projectEntity.getId()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isCancelled()) {
                        break;
                    }
                }
            }


            if (entity.getClassicProjects() != null) {
                for (ProjectEntity projectEntity : entity.getClassicProjects()) {
                    try {
                        projectEntity.setPraised(mDBManager.isProjectPraised(phone, storeId, projectEntity.getId()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isCancelled()) {
                        break;
                    }
                }
            }

            return entity;
        }

        @Override
        protected void onPostExecute(StoreProjectEntity storeProject) {
            // Banner projects are replaced only on the first page and only when the response has
            // some, so an empty list leaves the current banner as it is. Classic projects are
            // always appended, to both the adapter rows and mProjects.
            if (isStart && storeProject.getAgentProjects() != null && (!storeProject.getAgentProjects().isEmpty())) {
                resetItems(storeProject.getAgentProjects());
                mAgentProjects.clear();
                mAgentProjects.addAll(storeProject.getAgentProjects());
            }

            if (storeProject.getClassicProjects() != null) {
                addProjectItems(storeProject.getClassicProjects());
                mProjects.addAll(storeProject.getClassicProjects());
            }
            // Releases the guard set in requestProject, so load-more can fetch the next page from
            // here on.
            isLoading = false;
            mProjectAdapter.notifyDataSetChanged();
            // The no-data view appears only when both lists are empty after this page; otherwise
            // the loading, reload and no-data views are hidden.
            if (mAgentProjects.isEmpty() && mProjects.isEmpty()) {
                showNoDataView();
            } else {
                hideView();
            }
            mLoaderList.remove(this);
        }
    }
}
