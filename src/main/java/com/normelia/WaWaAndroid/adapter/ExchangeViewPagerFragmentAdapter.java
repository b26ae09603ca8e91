package com.normelia.WaWaAndroid.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.normelia.WaWaAndroid.domain.ExchangeDollTitleItem;
import com.normelia.WaWaAndroid.fragment.BaseFragment;

import java.util.List;

/**
 * Pages of the exchange tab: one fragment per category, titled with the category's name. A state
 * adapter, so a new adapter set after a refresh shows its own new fragments rather than the ones
 * the fragment manager still holds from the last one.
 */
public class ExchangeViewPagerFragmentAdapter extends FragmentStatePagerAdapter {
    private List<ExchangeDollTitleItem> titleList;
    private List<BaseFragment> fragmentList;

    public ExchangeViewPagerFragmentAdapter(FragmentManager fm, List<ExchangeDollTitleItem> titleList, List<BaseFragment> fragmentList) {
        super(fm);
        this.titleList = titleList;
        this.fragmentList = fragmentList;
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
        return titleList.get(position).getName();
    }
}
