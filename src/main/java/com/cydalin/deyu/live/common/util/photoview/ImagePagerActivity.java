/*
 * Shows a swipeable gallery of image URLs passed in the intent, starting at a given index.
 * initData relies on urls and viewPager, which initGui sets. Its adapter builds one Fresco image
 * view per page and removes it when the page is dropped, then the pager jumps to the start page.
 */
package com.cydalin.deyu.live.common.util.photoview;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obradex.firstlive.R;
import com.cydalin.deyu.live.base.activiy.BaseActivity;

import java.util.ArrayList;

/**
 * 聊天图片浏览：左右滑动查看，从点击的那张开始
 */
public class ImagePagerActivity extends BaseActivity {

	private ViewPager viewPager;
	private ArrayList<String> urls;
	private int index;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_image_pager;
	}

	@Override
	protected void initGui() {
		// Callers must pass image_urls, because getCount reads its size.
		urls = getIntent().getStringArrayListExtra("image_urls");
		index = getIntent().getIntExtra("image_index", 0);
		viewPager = (ViewPager) findViewById(R.id.image_pager_viewpager);
	}

	@Override
	protected void initAction() {
	}

	@Override
	protected void initData() {
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are created fresh each time and removed in destroyItem, so the pager keeps
				// only nearby pages attached.
				SimpleDraweeView imageView = new SimpleDraweeView(ctx);
				imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
				// Each string is parsed as given, so it must be a full URI that Fresco can load.
				imageView.setImageURI(Uri.parse(urls.get(position)));
				container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Set after the adapter so the index refers to real pages; ViewPager clamps an index past
		// the end to the last page.
		viewPager.setCurrentItem(index);
	}
}
