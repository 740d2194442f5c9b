/*
 * Shows an intro pager and opens the main screen from a button on its last page. initGui inflates
 * the pages once into a list, each with a background and a caption. initAction wires the button
 * found on the last page. initData attaches an adapter that adds and removes those same page
 * views.
 */
package com.cydalin.deyu.live.main;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.base.activiy.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：三页，最后一页的按钮进入主界面
 */
public class GuideActivity extends BaseActivity {

	/**
	 * Parallel to PAGE_TEXTS: page i uses PAGE_BGS[i] and PAGE_TEXTS[i], so both arrays need the
	 * same length.
	 */
	private static final int[] PAGE_BGS = { R.drawable.guide_page_one_bg,
			R.drawable.guide_page_two_bg, R.drawable.guide_page_three_bg };
	private static final String[] PAGE_TEXTS = { "名师直播，在线互动",
			"实时行情，随时掌握", "交易建议，及时跟踪" };

	private ViewPager viewPager;
	private List<View> pages = new ArrayList<View>();
	private Button startBtn;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_guide;
	}

	@Override
	protected void initGui() {
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		for (int i = 0; i < PAGE_BGS.length; i++) {
			// attachToRoot is false, so the pager supplies layout params without the page being
			// added; the adapter adds it later.
			View page = getLayoutInflater().inflate(R.layout.guide_page, viewPager, false);
			page.setBackgroundResource(PAGE_BGS[i]);
			((TextView) page.findViewById(R.id.guide_page_text)).setText(PAGE_TEXTS[i]);
			pages.add(page);
		}
		// Every page is inflated from the same layout, but only the last page's button is made
		// visible here.
		startBtn = (Button) pages.get(pages.size() - 1).findViewById(R.id.guide_page_btn);
		startBtn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initAction() {
		startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ctx, MainActivity.class));
				// Finishing takes the guide off the back stack, so Back from the main screen does
				// not return here.
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same view objects are reused, and destroyItem detaches them, so a page must
				// be removed before it can be added again.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
