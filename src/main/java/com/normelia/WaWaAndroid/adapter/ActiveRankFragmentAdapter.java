package com.normelia.WaWaAndroid.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.normelia.WaWaAndroid.fragment.BaseFragment;

import java.util.List;

/**
 * Pages of the rank screen: the given fragments in list order, each titled by the title at the
 * same index (the tab strip shows them).
 */
public class ActiveRankFragmentAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private List<BaseFragment> fragLists;

    public ActiveRankFragmentAdapter(FragmentManager fm, List<String> titles, List<BaseFragment> fragLists) {
        super(fm);
        this.titles = titles;
        this.fragLists = fragLists;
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
        // A missing title (the server sent fewer than there are pages) leaves the tab blank.
        return position < titles.size() ? titles.get(position) : "";
    }
}
