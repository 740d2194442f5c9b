/*
 * Launch screen that waits one second, then routes the user. When the stored launch count is 0 or
 * the stored app version differs from the running one, it opens GuideActivity and records count 1
 * and the current version. Otherwise it tries an automatic login with the saved phone and secret
 * password, and goes to MainActivity directly if either is empty. The login response passes
 * through the handler, which marks the application as logged in before opening MainActivity. A
 * failed login also ends at MainActivity, after a dialog when the connection failed.
 */
package com.cydalin.deyu.live.appstart;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.base.activiy.BaseActivity;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.bean.LoginRequest;
import com.cydalin.deyu.live.bean.LoginResponse;
import com.cydalin.deyu.live.common.asynhttp.service.APPResponseHandler;
import com.cydalin.deyu.live.common.asynhttp.service.APPRestClient;
import com.cydalin.deyu.live.common.util.GsonUtil;
import com.cydalin.deyu.live.common.util.SharedPreferenceUtil;
import com.cydalin.deyu.live.main.GuideActivity;
import com.cydalin.deyu.live.main.MainActivity;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.util.TextUtils;

public class AppStartActivity extends BaseActivity {

	/**
	 * Read from preferences; 0 means the guide has not been shown yet.
	 */
	private int count = 0;
	private String appVersion;
	private String userPhone;
	private String userPwd;
	
	@Override
	@SuppressLint("NewApi")
	protected int getContentLayout() {
		return R.layout.activity_appstart;
	}

	@Override
	protected void initGui() {
		count = SharedPreferenceUtil.getInstance(ctx).getInt("count", 0);
		// Defaults to "1.0" when no version was saved, so any running version other than "1.0"
		// leads to the guide.
		appVersion = SharedPreferenceUtil.getInstance(ctx).getString("appVersion", "1.0");
		// The one-second delay keeps the start screen visible; the runnable is posted to the
		// handler field so onDestroy can cancel it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				if (count == 0) {
					intent.setClass(AppStartActivity.this, GuideActivity.class);
					startActivity(intent);
					// Saved after starting the guide so the next launch skips this branch unless
					// the version changes.
					SharedPreferenceUtil.getInstance(ctx).setInt("count", 1);
					SharedPreferenceUtil.getInstance(ctx).setString("appVersion",MyApplication.getInstance().getApp_version());
					finish();
				} else if (!appVersion.equals(MyApplication.getInstance().getApp_version())) {
						intent.setClass(AppStartActivity.this, GuideActivity.class);
						startActivity(intent);
						SharedPreferenceUtil.getInstance(ctx).setInt("count", 1);
						SharedPreferenceUtil.getInstance(ctx).setString("appVersion",MyApplication.getInstance().getApp_version());
						finish();
				} else {
					userPhone = SharedPreferenceUtil.getInstance(ctx).getString("userName", "");
					userPwd = SharedPreferenceUtil.getInstance(ctx).getSecret("userPwd", "");
					// Login is tried only when both values are non-empty; otherwise the app
					// proceeds without logging in.
					if (!TextUtils.isEmpty(userPhone) && !TextUtils.isEmpty(userPwd)) {
						login(userPhone,userPwd);
					} else {
						intent.setClass(AppStartActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
		}, 1000);
	}

	@Override
	protected void initAction() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending delayed runnable and any queued login message, so nothing navigates
		// after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void initData() {
	}

	/**** 自动登录 ****/
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			LoginResponse entity = (LoginResponse) msg.getData().getSerializable("LoginResponse");
			// A null response leaves the activity on the start screen, since no other path
			// navigates from here.
			if (entity != null) {
				LoginResponse.LoginInfo result = entity.getData();
				switch (msg.what) {
				case 1:
					MyApplication.getInstance().setLogin(true);
					MyApplication.getInstance().setLoginInfo(result);
					Intent intent = new Intent();
					intent.setClass(AppStartActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
					break;
				default:
					break;
				}
			}
		};
	};
	
	/**** 自动登录  ****/
	private void login(String userPhone,String pwd) {
		RequestParams params = new RequestParams();
		LoginRequest entity = new LoginRequest();
		entity.setA("login");
		entity.setC("user");
		entity.setSign(getSign());
		// Same key scheme as other requests: the last five characters of the base class's
		// timestamp, sent alongside its sign.
		entity.setKey(timestamp.substring(timestamp.length() - 5, timestamp.length()));
		entity.setPhone(userPhone);
		entity.setPassword(pwd);
		entity.setDevice_number(MyApplication.getInstance().getUuid());
		params.add("param", GsonUtil.GsonString(entity));
		APPRestClient.post(this, params, new APPResponseHandler<LoginResponse>(LoginResponse.class, this) {
			@Override
			public void onSuccess(LoginResponse result) {
				Message msg = Message.obtain();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putSerializable("LoginResponse", result);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				// On a connection failure the user must confirm the dialog before moving on; any
				// other error goes straight to MainActivity without logging in.
				if (errorCode == CODE_CONNECT_FAIL && !ctx.isFinishing()) {
					new AlertDialog.Builder(AppStartActivity.this).setTitle("提示").setMessage("服务器连接失败！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Intent intent = new Intent();
									intent.setClass(AppStartActivity.this, MainActivity.class);
									startActivity(intent);
									finish();
								}
							}).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(AppStartActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}

			@Override
			public void onFinish() {
			}
		});
	}
	
}
