/*
 * Feeds a ViewPager from a caller-supplied list of BaseFragment instances through
 * FragmentStatePagerAdapter, which may destroy and restore page fragments as the user swipes.
 */
package com.normelia.WaWaAndroid.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.normelia.WaWaAndroid.fragment.BaseFragment;

import java.util.List;

public class HomeRecoTagViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> fragLists;

    public HomeRecoTagViewPagerAdapter(FragmentManager fm, List<BaseFragment> lists) {
        super(fm);
        this.fragLists = lists;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the existing instance at that index rather than creating one, so the list must
        // hold a fragment for every position below getCount.
        return fragLists.get(position);
    }

    @Override
    public int getCount() {
        return fragLists.size();
    }
}
