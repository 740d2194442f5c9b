/*
 * Gives the current time as text in the yyyy-MM-dd HH:mm:ss form that Message.time uses, in the
 * device's default time zone.
 */
package com.cydalin.deyu.live.emoji;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description：聊天用的工具方法
 */
public class Util {

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
