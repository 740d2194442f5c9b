/*
 * Shows the user agreement, whose text is read from shared preferences under app_xieyi when the
 * GUI is built; with nothing stored, the text view stays empty.
 */
package com.cydalin.deyu.live.login;

import android.widget.TextView;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.base.activiy.BaseActivity;
import com.cydalin.deyu.live.common.util.SharedPreferenceUtil;
import com.cydalin.deyu.live.myview.TopBackView;

/**
 * 软件使用协议
 */
public class AgreementActivity extends BaseActivity {

	private TopBackView titleView;
	private TextView agreementText;
	@Override
	protected int getContentLayout() {
		return R.layout.activity_agreement;
	}

	@Override
	protected void initGui() {
		titleView = (TopBackView) findViewById(R.id.title);
		agreementText = (TextView) findViewById(R.id.agreement_text);
		titleView.setTitle("用户协议");
		String agreement = SharedPreferenceUtil
		.getInstance(this).getString(
				"app_xieyi", "");
		agreementText.setText(agreement);
	}

	/**
	 * No listeners or loading are needed, as the text is read locally in initGui.
	 */
	@Override
	protected void initAction() {

	}

	@Override
	protected void initData() {
	}
}
