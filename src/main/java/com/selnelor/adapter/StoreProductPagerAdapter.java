/*
 * Supplies the store page's tabs: titles come from a string-array resource, and each page builds a
 * fragment for the same store entity passed in at construction. The number of tabs follows the
 * number of titles, so any position other than 1 gets the first fragment type.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selnelor.R;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.fragment.CardProjectFragment;
import com.selnelor.ui.fragment.ProductFragment;

public class StoreProductPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = StoreProductPagerAdapter.class.getSimpleName();
    private String[] mPagerTitles;
    private StoreEntity storeEntity;

    public StoreProductPagerAdapter(Context context, FragmentManager fm,StoreEntity storeEntity) {
        super(fm);
        this.storeEntity = storeEntity;
        // The length of this array is the tab count returned by getCount.
        mPagerTitles = context.getResources().getStringArray(R.array.store_product_tab);
    }

    @Override
    public BaseFragment getItem(int position) {
        BaseFragment fragment;
        // Position 1 gives ProductFragment, while 0 and every other position give
        // CardProjectFragment.
        switch (position) {
            case 0:
                fragment = CardProjectFragment.newInstance(storeEntity);
                break;
            case 1:
                fragment = ProductFragment.newInstance(storeEntity);
                break;
            default:
                fragment = CardProjectFragment.newInstance(storeEntity);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mPagerTitles == null ? 0 : mPagerTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPagerTitles[position];
    }
}
