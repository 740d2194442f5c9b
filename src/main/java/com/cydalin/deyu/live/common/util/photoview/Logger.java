/*
 * Logging contract with v, d, i, w and e levels, each returning an int. Note that the message
 * comes before the tag, and each level has an overload that also takes a Throwable.
 */
package com.cydalin.deyu.live.common.util.photoview;

/**
 * Log接口类
 * <p>
 * 
 */
public interface Logger {
	int v(String msg, String tag);

	int v(String msg, String tag, Throwable tr);

	int d(String msg, String tag);

	int d(String msg, String tag, Throwable tr);

	int i(String msg, String tag);

	int i(String msg, String tag, Throwable tr);

	int w(String msg, String tag);

	int w(String msg, String tag, Throwable tr);

	int e(String msg, String tag);

	int e(String msg, String tag, Throwable tr);
}
