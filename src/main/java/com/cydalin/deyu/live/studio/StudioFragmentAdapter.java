package com.cydalin.deyu.live.studio;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 页签适配器：离开的页面只解除关联、不销毁，回来时复用。
 */
public class StudioFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragmentList;

	public StudioFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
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
}
