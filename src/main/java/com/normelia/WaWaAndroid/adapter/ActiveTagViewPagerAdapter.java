/*
 * Feeds a list of fragments to a ViewPager. Page i is the fragment at index i of the list, and the
 * page count is the list's size, read live from the list passed in.
 */
package com.normelia.WaWaAndroid.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.normelia.WaWaAndroid.fragment.BaseFragment;

import java.util.List;

public class ActiveTagViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> fragLists;
    public ActiveTagViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragLists) {
        super(fm);
        this.fragLists=fragLists;
    }

    @Override
    public Fragment getItem(int position) {
        return fragLists.get(position);
    }

    @Override
    public int getCount() {
        return fragLists.size();
    }
}
