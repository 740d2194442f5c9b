/*
 * Displays the about-us text stored in shared preferences under the "app_women" key, and shows an
 * empty string when nothing has been saved. The text is read once in initGui, so a value saved
 * later appears only after the screen is created again.
 */
package com.cydalin.deyu.live.person;

import android.widget.TextView;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.base.activiy.BaseActivity;
import com.cydalin.deyu.live.common.util.SharedPreferenceUtil;
import com.cydalin.deyu.live.myview.TopBackView;

public class AboutMeIntrouductActivity extends BaseActivity {
	private TopBackView titleView;
	private TextView introduceText;//内容
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_about_me_introudct;
	}

	@Override
	protected void initGui() {
		titleView = (TopBackView) findViewById(R.id.title);
		introduceText = (TextView) findViewById(R.id.about_me_introudct_text);
		
		titleView.setTitle("关于我们");
		introduceText.setText(SharedPreferenceUtil.getInstance(this).getString("app_women", ""));
	}

	@Override
	protected void initAction() {
		
	}

	@Override
	protected void initData() {
		
	}
}
