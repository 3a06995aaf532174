/*
 * Backs a two-page pager of card fragments. Page 0 holds the not-exhausted cards and page 1 the
 * exhausted ones, and the page titles come from string resources. If the FragmentManager already
 * holds fragments, its first two are reused in page order. Otherwise both fragments are created
 * with the same arguments Bundle. getItem serves pages from this fixed list.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selnelor.R;
import com.selnelor.ui.fragment.MyCardExhaustedFragment;
import com.selnelor.ui.fragment.MyCardNotExhaustedFragment;
import com.selnelor.ui.fragment.WmhPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCardFragmentAdapter extends FragmentPagerAdapter
{

    private ArrayList<WmhPagerFragment> mFragments;
    private Context mContext;

    public MyCardFragmentAdapter(FragmentManager fm, Context context, Bundle args)
    {
        super(fm);
        mContext = context;
        mFragments = new ArrayList<>();
        // Reusing the fragments the manager already holds avoids adding a second pair next to
        // them.
        List<Fragment> cacheFs = fm.getFragments();
        if (null != cacheFs && !cacheFs.isEmpty())
        {
            // Assumes the first two cached fragments are WmhPagerFragment instances in page order;
            // the cast throws ClassCastException for any other type.
            mFragments.add((WmhPagerFragment) cacheFs.get(0));
            mFragments.add((WmhPagerFragment) cacheFs.get(1));
        }
        else
        {
            MyCardNotExhaustedFragment fragment = new MyCardNotExhaustedFragment();
            // Both pages get the same Bundle instance.
            fragment.setArguments(args);
            mFragments.add(fragment);

            MyCardExhaustedFragment f = new MyCardExhaustedFragment();
            f.setArguments(args);
            mFragments.add(f);
        }
    }

    @Override
    public WmhPagerFragment getItem(int position)
    {
        // An out-of-range position is rethrown as an IllegalStateException that names the
        // position.
        try
        {
            return mFragments.get(position);
        }
        catch (IndexOutOfBoundsException e)
        {
            e.printStackTrace();
            throw new IllegalStateException("No fragment at position " + position);
        }
    }

    @Override
    public int getCount()
    {
        // Fixed at two, matching the two entries the constructor always adds.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // Returned for any position other than 0 or 1.
        String pageTitle = "unknow";
        switch (position)
        {
            case 0:
                pageTitle = mContext.getResources().getString(R.string.my_card_not_exhausted);
                break;
            case 1:
                pageTitle = mContext.getResources().getString(R.string.my_card_exhausted);
                break;
            default:
                break;
        }
        return pageTitle;
    }

}
