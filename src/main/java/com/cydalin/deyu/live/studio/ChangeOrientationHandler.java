/*
 * Applies orientation messages from OrientationSensorListener on the main thread. MSG_ORIENTATION
 * carries the target orientation in arg1, and the activity is asked to turn only if it still
 * exists, is not finishing and currently requests a different orientation.
 */
package com.cydalin.deyu.live.studio;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * @Description：收到 OrientationSensorListener 的方向后切换横竖屏
 */
public class ChangeOrientationHandler extends Handler {
	/** 消息：arg1 为 ActivityInfo.SCREEN_ORIENTATION_* */
	static final int MSG_ORIENTATION = 888;

	private WeakReference<Activity> activityRef;

	public ChangeOrientationHandler(Activity activity) {
		super(Looper.getMainLooper());
		// The weak reference lets the activity be collected even while messages for it are still
		// queued.
		activityRef = new WeakReference<Activity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		Activity activity = activityRef.get();
		if (msg.what != MSG_ORIENTATION || activity == null || activity.isFinishing()) {
			return;
		}
		if (activity.getRequestedOrientation() != msg.arg1) {
			activity.setRequestedOrientation(msg.arg1);
		}
	}
}
