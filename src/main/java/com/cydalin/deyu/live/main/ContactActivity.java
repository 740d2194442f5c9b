/*
 * Shows a contact choice for the site: QQ chat, phone, or dismiss. The QQ number and phone number
 * arrive in initGui as the "qq" and "site_tel" intent extras. Choosing QQ opens a chat through the
 * QQ URL scheme, but only when isAvailable finds the QQ package installed. Choosing phone passes
 * site_tel on to MobileActivity and closes this screen.
 */
package com.cydalin.deyu.live.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.base.activiy.BaseActivity;

import java.util.List;

public class ContactActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView qqTextView;
	private TextView mobileTextView;
	private TextView dismissTextView;
	private String qq;
	private String site_tel;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_contact;
	}

	@Override
	protected void initGui() {
		if(getIntent()!=null){
			qq = getIntent().getStringExtra("qq");
			site_tel = getIntent().getStringExtra("site_tel");
		}
		qqTextView = (TextView) findViewById(R.id.contact_qq_text);
		mobileTextView = (TextView) findViewById(R.id.contact_mobile_text);
		dismissTextView = (TextView) findViewById(R.id.contact_dismiss_text);
	}

	@Override
	protected void initAction() {
		qqTextView.setOnClickListener(this);
		mobileTextView.setOnClickListener(this);
		dismissTextView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		
	}
	
	@Override
	public void finish() {
		super.finish();
		// Unlike the login screen, this screen applies the close animation on every API level.
		overridePendingTransition(R.anim.window_close_anim, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_qq_text:
			if (isAvailable(this, "com.tencent.mobileqq")) {
				// The uin parameter carries the qq extra taken from the intent.
				String url = "mqqwpa://im/chat?chat_type=wpa&uin="+qq;
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} else {
				Toast.makeText(this, "没有安装手机QQ", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.contact_mobile_text:
			Intent intent = new Intent(this,MobileActivity.class);
			intent.putExtra("site_tel", site_tel);
			startActivity(intent);
			// Finishing after MobileActivity starts means Back from that screen skips this one.
			finish();
			break;
		case R.id.contact_dismiss_text:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Searches the installed packages one by one, comparing names without regard to case. Returns
	 * false when nothing matches, which includes an empty list.
	 */
	private boolean isAvailable(Context context, String packageName) {
		// 获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}

}
