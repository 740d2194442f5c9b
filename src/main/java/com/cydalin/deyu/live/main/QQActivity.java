/*
 * Shows the number passed in the intent extra "qq", with chat and cancel actions. Chat opens a
 * chat URI for that number when the app's package is installed, and otherwise shows a toast. Both
 * actions close the screen through finish, which adds a closing animation.
 */
package com.cydalin.deyu.live.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.base.activiy.BaseActivity;

/**
 * QQ交谈界面
 */
public class QQActivity extends BaseActivity {

	private String qq;
	private TextView qqNo, chatText, cancleText;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_qq;
	}

	@Override
	protected void initGui() {
		if (getIntent() != null) {
			qq = getIntent().getStringExtra("qq");
		}
		qqNo = (TextView) findViewById(R.id.qq_num);
		chatText = (TextView) findViewById(R.id.qq_chat);
		cancleText = (TextView) findViewById(R.id.qq_cancle);
	}

	@Override
	protected void initAction() {
		cancleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		chatText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isQQInstalled()) {
					// The extra becomes the uin parameter, e.g. 12345 gives a URI ending in
					// uin=12345.
					String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					finish();
				} else {
					Toast.makeText(ctx, "没有安装手机QQ", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void initData() {
		qqNo.setText(qq);
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish, so the exit uses the close animation with no enter animation
		// for the screen underneath.
		overridePendingTransition(R.anim.window_close_anim, 0);
	}

	private boolean isQQInstalled() {
		try {
			// getPackageInfo throws NameNotFoundException when the package is missing, and that
			// exception is how a missing app is detected.
			getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
