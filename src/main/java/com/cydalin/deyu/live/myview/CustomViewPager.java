/*
 * A ViewPager subclass that adds no behaviour of its own; both constructors pass straight through
 * to ViewPager.
 */
package com.cydalin.deyu.live.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 直播间的页签 ViewPager。
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
