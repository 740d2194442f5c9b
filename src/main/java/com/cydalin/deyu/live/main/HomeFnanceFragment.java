package com.cydalin.deyu.live.main;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obradex.firstlive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-page pager: calendar at index 0, info at index 1. A half-width indicator line slides under
 * the two tabs.
 */
public class HomeFnanceFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	private Activity context;
	private List<Fragment> mFragmentList = new ArrayList<>();
	private FnanceCalendarFragment mCalendarFg;
	private FnanceInfoFragment mInfoFg;
	private FragmentAdapter mFragmentAdapter;
	private ViewPager mPageVp;
	private ImageView mTabLineIv;
	private int currentIndex;
	private TextView calendarText;
	private TextView infoText;
	private TextView title;
	private LinearLayout calendarLin;
	private LinearLayout infoLin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_home_fnance, null);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		calendarText = (TextView) rootView.findViewById(R.id.fnance_calendar_top_text);
		infoText = (TextView) rootView.findViewById(R.id.fnance_info_top_text);
		title = (TextView) rootView.findViewById(R.id.home_fnance_title);
		mTabLineIv = (ImageView) rootView.findViewById(R.id.fnance_calendar_top_inditor);
		mPageVp = (ViewPager) rootView.findViewById(R.id.home_fnance_viewpage);
		calendarLin = (LinearLayout) rootView.findViewById(R.id.fnance_calendar_top);
		infoLin = (LinearLayout) rootView.findViewById(R.id.fnance_info_top);
		init();
		initTabLineWidth();
		calendarLin.setOnClickListener(this);
		infoLin.setOnClickListener(this);
	}

	private void init() {
		mInfoFg = new FnanceInfoFragment();
		mCalendarFg = new FnanceCalendarFragment();
		// The order of these adds fixes the page indexes that onClick and onPageSelected rely on.
		// A view built again starts from an empty list.
		mFragmentList.clear();
		mFragmentList.add(mCalendarFg);
		mFragmentList.add(mInfoFg);
		mFragmentAdapter = new FragmentAdapter(getFragmentManager(), mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);
		// The change listener is set only after this call, so the starting title and colours come
		// from the layout, not from onPageSelected.
		mPageVp.setCurrentItem(0);
		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float rate, int positionOffsetPixels) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
				// With two pages, position stays 0 during any swipe, and rate runs from 0 to 1.
				// For screenWidth 1080 at rate 0.5, both branches give 270: 0.5*540 + 0 and
				// -0.5*540 + 540.
				if (currentIndex == 0 && position == 0)// 0->1
				{
					// screenWidth / 2 is integer division, so an odd width of 1081 gives 540.
					lp.leftMargin = (int) (rate * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 2));
				} else if (currentIndex == 1 && position == 0) // 1->0
				{
					lp.leftMargin = (int) (-(1 - rate) * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 2));
				}
				mTabLineIv.setLayoutParams(lp);
			}

			@Override
			public void onPageSelected(int position) {
				// Both tabs go back to black before the selected one is highlighted.
				resetTextView();
				switch (position) {
				case 0:
					title.setText("财经日历");
					calendarText.setTextColor(Color.parseColor("#10B8F6"));
					break;
				case 1:
					title.setText("财经资讯");
					infoText.setTextColor(Color.parseColor("#10B8F6"));
					break;
				}
				// onPageScrolled reads this value to tell which way the swipe runs.
				currentIndex = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
	}

	/**
	 * This is 0 until initTabLineWidth() runs. That happens after the listener is attached, so any
	 * earlier scroll sets a zero margin.
	 */
	private int screenWidth;

	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		context.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
		// The indicator is one tab wide, which is half the screen.
		lp.width = screenWidth / 2;
		mTabLineIv.setLayoutParams(lp);
	}

	/**
	 * 重置颜色
	 */
	private void resetTextView() {
		calendarText.setTextColor(Color.BLACK);
		infoText.setTextColor(Color.BLACK);
	}

	@Override
	public void onClick(View v) {
		// setCurrentItem triggers onPageSelected when the page changes, which updates the title
		// and tab colours.
		switch (v.getId()) {
		case R.id.fnance_calendar_top:
			mPageVp.setCurrentItem(0);
			break;
		case R.id.fnance_info_top:
			mPageVp.setCurrentItem(1);
			break;
		}
	}

}
