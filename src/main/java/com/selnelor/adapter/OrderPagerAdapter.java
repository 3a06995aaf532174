/*
 * Supplies the two tabs of an order screen as fragments: position 0 builds an all-projects
 * fragment and position 1 a purchased-cards fragment, each created with the same store id and
 * project list passed to the constructor.
 */
package com.selnelor.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selnelor.entity.AllProListBean;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.fragment.AllProjectFragment;
import com.selnelor.ui.fragment.PurchasedCardFragment;

import java.util.ArrayList;

public class OrderPagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = "OrderPagerAdapter";

    private long storeId;
    private ArrayList<AllProListBean> mOrderProjects;

    public OrderPagerAdapter(FragmentManager fm, long storeId, ArrayList<AllProListBean> orderProjects) {
        super(fm);
        this.storeId = -1;
        this.storeId = storeId;
        mOrderProjects = orderProjects;
    }

    @Override
    public BaseFragment getItem(int position) {
        BaseFragment fragment;
        switch (position) {
            case 0:
                fragment = AllProjectFragment.newInstance(storeId, mOrderProjects);
                break;
            case 1:
                fragment = PurchasedCardFragment.newInstance(storeId, mOrderProjects);
                break;
            // Positions other than 0 and 1 fall back to the all-projects fragment; with getCount
            // fixed at 2 the pager does not request them.
            default:
                fragment = AllProjectFragment.newInstance(storeId, mOrderProjects);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

}
