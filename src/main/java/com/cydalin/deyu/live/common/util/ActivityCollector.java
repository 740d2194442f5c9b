/*
 * Keeps a static list of activities in the order they were added, so the newest can be fetched and
 * all can be finished together.
 */
package com.cydalin.deyu.live.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有打开的Activity，用于取得最上层页面和退出程序
 */
public class ActivityCollector {

	private static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 最后加入的Activity，没有时返回null
	 */
	public static Activity getTopActivity() {
		if (activities.isEmpty()) {
			return null;
		}
		return activities.get(activities.size() - 1);
	}

	/**
	 * 关闭所有Activity
	 */
	public static void finishAll() {
		// Loops over a copy, so finish leading to removeActivity mid-loop cannot change the list
		// being iterated.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
