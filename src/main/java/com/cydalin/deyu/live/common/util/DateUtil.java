/*
 * Formats a Date with a caller-given pattern, using a new SimpleDateFormat on each call so no
 * formatter is shared between threads.
 */
package com.cydalin.deyu.live.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * 按格式输出日期，如 "HH:mm"
	 */
	public static String dateFormat(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
