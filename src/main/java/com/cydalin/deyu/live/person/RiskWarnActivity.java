/*
 * Shows a read-only risk notice whose text is the "app_room_tishi" preference, read once when the
 * screen is built.
 */
package com.cydalin.deyu.live.person;

import android.widget.TextView;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.base.activiy.BaseActivity;
import com.cydalin.deyu.live.common.util.SharedPreferenceUtil;
import com.cydalin.deyu.live.myview.TopBackView;

public class RiskWarnActivity extends BaseActivity{
    private TopBackView titleView;
    private TextView riskText;
    @Override
    protected int getContentLayout() {
        return R.layout.activity_risk_warn;
    }

    @Override
    protected void initGui() {
        titleView = (TopBackView) findViewById(R.id.title);
        riskText = (TextView) findViewById(R.id.risk_warn_text);
        titleView.setTitle("风险提示");
        // A missing key yields an empty string, leaving only the title visible.
        riskText.setText(SharedPreferenceUtil.getInstance(this).getString("app_room_tishi", ""));
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {

    }
}
