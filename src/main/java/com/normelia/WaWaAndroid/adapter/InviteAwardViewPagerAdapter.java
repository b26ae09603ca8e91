/*
 * Serves a fixed list of fragments to a ViewPager by index; the page count equals the list size,
 * and the list passed in is kept by reference rather than copied.
 */
package com.normelia.WaWaAndroid.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class InviteAwardViewPagerAdapter extends FragmentPagerAdapter
{
	private List<Fragment> fragLists;
	
	public InviteAwardViewPagerAdapter(FragmentManager fm, List<Fragment> lists)
	{
		super(fm);
		this.fragLists = lists;
	}
	
	@Override
	public Fragment getItem(int position)
	{
		return fragLists.get(position);
	}
	
	@Override
	public int getCount()
	{
		return fragLists.size();
	}
	
}
