/*
 * Supplies the two pages of the card screen, each a MyCardListFragment created with its own state
 * value.
 */
package com.selnelor.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.fragment.MyCardListFragment;

public class MyCardPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = MyCardPagerAdapter.class.getSimpleName();

    private long storeId = -1;

    public MyCardPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment for the position is already held by
     * the FragmentManager.
     */
    @Override
    public BaseFragment getItem(int position) {

        MyCardListFragment fragment = null;
        int state;

        // Position 0 maps to state 0 and position 1 to state 1; any other position falls back to
        // state 0.
        switch (position) {
            case 0:
                state = 0;
                fragment =  MyCardListFragment.newInstance(state);
                break;
            case 1:
                state = 1;
                fragment =  MyCardListFragment.newInstance(state);
                break;
            default:
                state = 0;
                fragment =  MyCardListFragment.newInstance(state);
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Must stay in step with the cases in getItem.
        return 2;
    }

}
