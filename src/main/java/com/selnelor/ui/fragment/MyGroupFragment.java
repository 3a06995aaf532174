/*
 * Group page that inflates its layout and prepares loading and empty views. onCreateLoader picks a
 * StoreLoader, a GroupLoader or an AdvertLoader by loader id. onLoadFinished dismisses the loading
 * dialog and destroys the finished loader. Like the other pager pages, its view is shown or hidden
 * in setMenuVisibility.
 */
package com.selnelor.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnelor.R;
import com.selnelor.adapter.ProfitGroupAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.entity.response.TotalProfitEntity;
import com.selnelor.loader.AdvertLoader;
import com.selnelor.loader.GroupLoader;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.StoreLoader;
import com.selnelor.ui.BaseFragment;

/**
 * 群组页面
 */
public class MyGroupFragment extends BaseFragment implements IBaseView.InitUI,
        View.OnClickListener, LoaderManager.LoaderCallbacks<String>, ProfitGroupAdapter.OnGroupListener {

    /**
     * Keys under which newInstance stores the two string arguments and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private ProfitGroupAdapter mGroupAdapter;

    public MyGroupFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MyGroupFragment.
     */
    public static MyGroupFragment newInstance(String param1, String param2) {
        // Stores both strings in the arguments so they survive the fragment being recreated.
        MyGroupFragment fragment = new MyGroupFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View v) {

    }


    @Override
    protected void destroyViewAndThing() {

    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Here the content layout is shown before the loading and empty views are initialised, the
        // reverse of the friends page.
        showContentView(R.layout.fragment_my_group, this);
        initLoadingView();
        initEmptyView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void initUi() {

    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle bundle) {
        // LOADER_STORE_LIST gives a StoreLoader and LOADER_PROFIT_CHECK a GroupLoader. Every other
        // id falls through to an AdvertLoader.
        if (id == LoaderId.LOADER_STORE_LIST) {
            return new StoreLoader(id, mContext, bundle);
        } else if (id == LoaderId.LOADER_PROFIT_CHECK) {
            return new GroupLoader(id, mContext, bundle);
        }
        return new AdvertLoader(id, mContext, bundle);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        // The dialog is dismissed before the id is read, so any finished loader closes it.
        dismissLoadingDialog();
        int id = loader.getId();
        // Destroying the loader keeps its result from being delivered again.
        getLoaderManager().destroyLoader(id);
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // When the menu is not visible the whole view is set to GONE. Before the view exists the
        // call returns early.
        super.setMenuVisibility(menuVisible);
        if (getView() == null)
            return;
        getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDelete(int position, TotalProfitEntity deleteCell) {
    }

    @Override
    public void onEdit(int position, TotalProfitEntity entity) {
    }

    @Override
    public void onItem(int position, TotalProfitEntity entity) {

    }
}
