/*
 * Serializes any object to JSON with a default-configured Gson instance.
 */
package com.cydalin.deyu.live.common.util;

import com.google.gson.Gson;

public class GsonUtil {

	/**
	 * 对象转成json字符串
	 */
	public static String GsonString(Object object) {
		return new Gson().toJson(object);
	}
}
