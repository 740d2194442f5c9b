/*
 * Shows an about screen with the app version, name and logo read from the MyApplication singleton,
 * and opens one of two detail screens when a row is tapped. initGui binds every view field, and
 * initAction and initData then use those fields, so initGui has to run before either of them or
 * they hit null views. Taps on both rows go through the single onClick, which picks the target
 * activity by view id.
 */
package com.cydalin.deyu.live.person;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obradex.firstlive.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cydalin.deyu.live.base.activiy.BaseActivity;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.myview.TopBackView;

/**
 * 显示版本号，"关于我们"单独界面显示 ，"功能介绍"单独界面显示
 */
public class AboutMeActivity extends BaseActivity implements View.OnClickListener{
	private TopBackView titleView;
	private TextView appVersion,appName;
	private RelativeLayout aboutMeRel,functionRel;
	private SimpleDraweeView logoImage;
	
	@Override
	protected int getContentLayout() {
		return R.layout.activity_about_me;
	}

	@Override
	protected void initGui() {
		titleView = (TopBackView) findViewById(R.id.title);
		appVersion = (TextView) findViewById(R.id.about_me_app_version);
		aboutMeRel = (RelativeLayout) findViewById(R.id.about_me_rel);
		functionRel = (RelativeLayout) findViewById(R.id.about_me_function_rel);
		logoImage = (SimpleDraweeView) findViewById(R.id.about_me_app_logo);
		appName = (TextView) findViewById(R.id.about_me_app_name);
		
		titleView.setTitle("关于我们");
		// The version is prefixed with a capital V, so a stored value of 1.0 is shown as V1.0.
		appVersion.setText("V"+MyApplication.getInstance().getApp_version());
	}

	@Override
	protected void initAction() {
		aboutMeRel.setOnClickListener(this);
		functionRel.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The logo is loaded by Fresco's SimpleDraweeView straight from the URI string kept in the
		// application object.
		logoImage.setImageURI(Uri.parse(MyApplication.getInstance().getSite_logo()));
		appName.setText(MyApplication.getInstance().getAppName());
	}

	@Override
	public void onClick(View v) {
		// One Intent serves both branches; only its target class differs.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.about_me_rel://跳到关于我们
			intent.setClass(this, AboutMeIntrouductActivity.class);
			startActivity(intent);
			break;
		case R.id.about_me_function_rel://跳到功能介绍
			intent.setClass(this, FunctionIntroduceActivity.class);
			startActivity(intent);
			break;
		// Only the two rows registered in initAction reach this method, so other ids are ignored.
		default:
			break;
		}
	}
}
