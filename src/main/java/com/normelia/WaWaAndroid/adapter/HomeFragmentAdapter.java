package com.normelia.WaWaAndroid.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.normelia.WaWaAndroid.domain.HomeH5TagItem;
import com.normelia.WaWaAndroid.fragment.BaseFragment;

import java.util.List;

/**
 * Pages of the home tab: the recommended page, then one page per machine tag, each titled with its
 * tag's name (the first tag is the home page's own). A state adapter, so the adapter a pull to
 * refresh sets shows its own new fragments rather than the ones the fragment manager still holds.
 */
public class HomeFragmentAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> fragmentList;
    private List<HomeH5TagItem> tagList;

    public HomeFragmentAdapter(FragmentManager fm, List<BaseFragment> fragmentList, List<HomeH5TagItem> tagList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.tagList = tagList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tagList.get(position).getName();
    }
}
