package com.normelia.WaWaAndroid.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.normelia.WaWaAndroid.fragment.BaseFragment;

import java.util.List;

/**
 * The room's info pages: the machine's weekly rank, who caught the doll and the doll's pictures,
 * in the order of the given list, with the tab titles in the same order.
 */
public class WwjPickupInfoFragmentAdapter2 extends FragmentPagerAdapter {

    private static final String[] TITLES = {"本周排行", "抓中记录", "娃娃详情"};

    private List<BaseFragment> fragLists;

    public WwjPickupInfoFragmentAdapter2(FragmentManager fm, List<BaseFragment> lists) {
        super(fm);
        this.fragLists = lists;
    }

    @Override
    public Fragment getItem(int position) {
        return fragLists.get(position);
    }

    @Override
    public int getCount() {
        return fragLists.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < TITLES.length ? TITLES[position] : "";
    }
}
