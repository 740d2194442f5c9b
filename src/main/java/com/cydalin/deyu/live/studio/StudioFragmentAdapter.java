/*
 * Adds nothing to FragmentAdapter; the constructor passes the fragment manager and the caller's
 * fragment list straight up to it.
 */
package com.cydalin.deyu.live.studio;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cydalin.deyu.live.main.FragmentAdapter;

import java.util.List;

/**
 * 直播间的页签适配器，与首页财经页签相同：离开的页面不销毁（聊天连接保持）。
 */
public class StudioFragmentAdapter extends FragmentAdapter {

	public StudioFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm, fragmentList);
	}
}
