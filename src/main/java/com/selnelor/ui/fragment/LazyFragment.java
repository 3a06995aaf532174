package com.selnelor.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.selnelor.ui.BaseFragment;

/**
 * BaseFragment that calls onFirstUserVisible once, the first time the fragment is visible to the
 * user after its view is built (in a ViewPager only the current page is). A recreated view starts
 * over.
 */
public abstract class LazyFragment extends BaseFragment {

    private boolean isPrepared;
    private boolean isFirstVisible = true;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        if (getUserVisibleHint()) {
            firstVisible();
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (isPrepared) {
            firstVisible();
        }
    }

    private void firstVisible() {
        if (isFirstVisible) {
            isFirstVisible = false;
            onFirstUserVisible();
        }
    }

    /**
     * 第一次对用户可见时加载数据
     */
    public void onFirstUserVisible() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isPrepared = false;
        isFirstVisible = true;
    }
}
