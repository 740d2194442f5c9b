package com.cydalin.deyu.live.base.application;

import android.app.Application;
import android.content.pm.PackageManager;

import com.cydalin.deyu.live.bean.LoginResponse;
import com.cydalin.deyu.live.common.util.SharedPreferenceUtil;
import com.cydalin.deyu.live.db.SQLHelper;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.UUID;

/**
 * 全局数据：登录状态、用户信息、站点信息、房间地址
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	private boolean login;
	private LoginResponse.LoginInfo loginInfo;
	private String app_version;
	private String site_logo;
	private String site_name;
	private String site_http;
	private String share_tishi;
	private String roomIp;
	private String roomPort;
	private SQLHelper sqlHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Fresco.initialize(this);
		try {
			app_version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			app_version = "1.0";
		}
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public LoginResponse.LoginInfo getLoginInfo() {
		return loginInfo;
	}

	public void setLoginInfo(LoginResponse.LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}

	/**
	 * 退出登录：清除用户信息和保存的账号密码
	 */
	public void clearLoginData() {
		login = false;
		loginInfo = null;
		SharedPreferenceUtil.getInstance(this).setString("userName", "");
		SharedPreferenceUtil.getInstance(this).setString("userPwd", "");
	}

	/**
	 * 设备号，第一次生成后保存在本地
	 */
	public String getUuid() {
		String uuid = SharedPreferenceUtil.getInstance(this).getString("uuid", "");
		if (uuid.length() == 0) {
			uuid = UUID.randomUUID().toString();
			SharedPreferenceUtil.getInstance(this).setString("uuid", uuid);
		}
		return uuid;
	}

	public String getApp_version() {
		return app_version;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public String getAppName() {
		return getApplicationInfo().loadLabel(getPackageManager()).toString();
	}

	/**
	 * 状态栏高度（像素）
	 */
	public int getStatusBarHeight() {
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
	}

	public String getSite_logo() {
		return site_logo;
	}

	public void setSite_logo(String site_logo) {
		this.site_logo = site_logo;
	}

	public String getSite_name() {
		return site_name;
	}

	public void setSite_name(String site_name) {
		this.site_name = site_name;
	}

	public String getSite_http() {
		return site_http;
	}

	public void setSite_http(String site_http) {
		this.site_http = site_http;
	}

	public String getShare_tishi() {
		return share_tishi;
	}

	public void setShare_tishi(String share_tishi) {
		this.share_tishi = share_tishi;
	}

	public String getRoomIp() {
		return roomIp;
	}

	public void setRoomIp(String roomIp) {
		this.roomIp = roomIp;
	}

	public String getRoomPort() {
		return roomPort;
	}

	public void setRoomPort(String roomPort) {
		this.roomPort = roomPort;
	}

	public SQLHelper getSQLHelper() {
		if (sqlHelper == null) {
			sqlHelper = new SQLHelper(this);
		}
		return sqlHelper;
	}
}
