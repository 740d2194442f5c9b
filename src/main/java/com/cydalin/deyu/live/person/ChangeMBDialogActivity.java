/*
 * A dialog-style screen with two choices. Call opens MobileActivity with the stored site_tel value
 * (an empty string when none is stored) and closes; cancel just closes. Layout, views and
 * listeners come through BaseActivity's getContentLayout, initGui and initAction hooks. finish is
 * overridden so every close uses the window close animation.
 */
package com.cydalin.deyu.live.person;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.base.activiy.BaseActivity;
import com.cydalin.deyu.live.common.util.SharedPreferenceUtil;
import com.cydalin.deyu.live.main.MobileActivity;

/**
 * 更换绑定手机：提示联系客服，可直接拨打客服电话
 */
public class ChangeMBDialogActivity extends BaseActivity {

	private TextView callText, cancleText;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_change_mb;
	}

	@Override
	protected void initGui() {
		callText = (TextView) findViewById(R.id.change_mb_call);
		cancleText = (TextView) findViewById(R.id.change_mb_cancle);
	}

	@Override
	protected void initAction() {
		callText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, MobileActivity.class);
				// The number is read at tap time, so a value stored after the screen opened is
				// still used.
				intent.putExtra("site_tel", SharedPreferenceUtil.getInstance(ctx).getString("site_tel", ""));
				startActivity(intent);
				finish();
			}
		});
		cancleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
	}

	@Override
	public void finish() {
		super.finish();
		// Must follow super.finish; window_close_anim is the enter animation of the screen
		// underneath, and 0 gives this screen no exit animation.
		overridePendingTransition(R.anim.window_close_anim, 0);
	}
}
