/*
 * Builds the ViewPager pages for one of four fragment groups chosen by type. The titles array sets
 * both the page count and the tab titles. getItem maps each pair of type and position to a new
 * fragment created with two empty strings: type 0 has 3 pages, type 1 has 4, type 2 has 2 and type
 * 3 has 3. Any other pair returns null, so the number of titles must match the number of cases for
 * the given type. FragmentPagerAdapter keeps the created fragments in the FragmentManager and
 * calls getItem only for pages it does not already hold.
 */
package com.selnelor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.fragment.CareFragment;
import com.selnelor.ui.fragment.CashFragment;
import com.selnelor.ui.fragment.CommentAllFragment;
import com.selnelor.ui.fragment.CommentNoReplyFragment;
import com.selnelor.ui.fragment.CommentReplyFragment;
import com.selnelor.ui.fragment.ExclusivePriceFragment;
import com.selnelor.ui.fragment.GiftPimpleFragment;
import com.selnelor.ui.fragment.GiftScoreFragment;
import com.selnelor.ui.fragment.OrderFragment;
import com.selnelor.ui.fragment.OtherFragment;
import com.selnelor.ui.fragment.PrivilegePriceFragment;
import com.selnelor.ui.fragment.RedPacketFragment;

public class SpecialPriceViewPagerAdapter extends FragmentPagerAdapter{

    /**
     * Its length is the page count, and each entry is the title of the page at the same index.
     */
    private String[] mTitles;
    /**
     * Chooses which fragment group getItem builds. Values other than 0 to 3 match no group.
     */
    private int type;

    public SpecialPriceViewPagerAdapter(FragmentManager fm, String[] titles, int type) {
        super(fm);
        this.mTitles = titles;
        this.type = type;
    }

    @Override
    public int getCount() {
        // The count comes from the titles, not from type, so passing more titles than the type has
        // cases yields pages with no fragment.
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null when the pair of type and position matches no case.
        BaseFragment selectedFragment = null;
        // Type 0 pages, in order: PrivilegePriceFragment, ExclusivePriceFragment and
        // RedPacketFragment.
        if(type == 0){
            switch(position) {
                case 0:
                selectedFragment = PrivilegePriceFragment.newInstance("","");
                break;
            case 1:
                selectedFragment = ExclusivePriceFragment.newInstance("","");
                break;
            case 2:
                selectedFragment = RedPacketFragment.newInstance("","");
                break;
            }
        }else if(type == 1){
            switch(position){
                case 0:
                    selectedFragment = CashFragment.newInstance("","");
                    break;
                case 1:
                    selectedFragment = CareFragment.newInstance("","");
                    break;
                case 2:
                    selectedFragment = OrderFragment.newInstance("","");
                    break;
                case 3:
                    selectedFragment = OtherFragment.newInstance("","");
                    break;
            }
        }else if(type == 2){
            switch (position){
                case 0:
                    selectedFragment = GiftScoreFragment.newInstance("","");
                    break;
                case 1:
                    selectedFragment = GiftPimpleFragment.newInstance("","");
                    break;
            }
        }else if(type== 3){
            switch (position){
                case 0:
                    selectedFragment = CommentAllFragment.newInstance("","");
                    break;
                case 1:
                    selectedFragment = CommentNoReplyFragment.newInstance("","");
                    break;
                case 2:
                    selectedFragment = CommentReplyFragment.newInstance("","");
                    break;
            }
        }
        return selectedFragment;
    }
}
