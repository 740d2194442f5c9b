package com.cydalin.deyu.live.base.activiy;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cydalin.deyu.live.common.util.ActivityCollector;
import com.cydalin.deyu.live.common.util.Md5Util;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有页面的基类：设置布局后依次调用initGui、initAction、initData
 */
public abstract class BaseActivity extends FragmentActivity {

	protected Activity ctx;
	//打开页面时是否有网络
	protected boolean isNetenable;
	protected static String sign = "";
	protected static String timestamp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		ActivityCollector.addActivity(this);
		isNetenable = checkNet(this);
		setContentView(getContentLayout());
		initGui();
		initAction();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
	}

	/**
	 * 页面布局
	 */
	protected abstract int getContentLayout();

	/**
	 * 初始化控件
	 */
	protected abstract void initGui();

	/**
	 * 设置监听
	 */
	protected abstract void initAction();

	/**
	 * 加载数据
	 */
	protected abstract void initData();

	/**
	 * 获取加密之后的SIGN
	 */
	public static String getSign() {
		timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		sign = Md5Util.MD5(timestamp + "SIGN_SALT_PLACEHOLDER");
		return sign;
	}

	/**
	 * 判断网络是否可用
	 */
	public boolean checkNet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 退出程序，保留登录账号以便下次自动登录
	 */
	public void exitClient() {
		MobclickAgent.onKillProcess(this);
		ActivityCollector.finishAll();
	}
}
