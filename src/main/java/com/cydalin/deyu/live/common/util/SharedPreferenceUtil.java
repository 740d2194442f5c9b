package com.cydalin.deyu.live.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的配置，所有数据存在同一个文件中（SharedPreferences由系统缓存）
 */
public class SharedPreferenceUtil {

	private static final String FILE_NAME = "deyulive_config";
	private SharedPreferences sp;

	private SharedPreferenceUtil(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferenceUtil getInstance(Context context) {
		return new SharedPreferenceUtil(context);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	/**
	 * value为null时删除该项
	 */
	public void setString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}
}
