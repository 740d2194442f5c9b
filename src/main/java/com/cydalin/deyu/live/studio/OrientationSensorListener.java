/*
 * Turns accelerometer readings into portrait or one of two landscape orientations, and posts to
 * the handler only when the result differs from the one last posted. Near-flat and upside-down
 * readings post nothing, so the last orientation stays in force.
 */
package com.cydalin.deyu.live.studio;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

/**
 * @Description：由加速度算出手机的方向，方向变了才通知 handler
 */
public class OrientationSensorListener implements SensorEventListener {

	private Handler handler;
	/** 上次通知的方向，-1 表示还没有 */
	private int lastOrientation = -1;

	public OrientationSensorListener(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = -event.values[0];
		float y = -event.values[1];
		float z = -event.values[2];
		// 手机平放时算不出方向
		if ((x * x + y * y) * 4 < z * z) {
			return;
		}
		// 0 度为竖直向上，顺时针转到 90 度时屏幕顶端朝右
		int angle = 90 - (int) Math.round(Math.toDegrees(Math.atan2(-y, x)));
		// Brings the angle into 0 to 359; -30 becomes 330.
		angle = (angle % 360 + 360) % 360;
		int orientation;
		// Each accepted range is 90 degrees wide and centred on 0, 90 or 270; 135 to 224 is the
		// upside-down range.
		if (angle >= 315 || angle < 45) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if (angle < 135) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		} else if (angle >= 225) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			// 倒过来拿时不切换
			return;
		}
		if (orientation != lastOrientation) {
			lastOrientation = orientation;
			// arg1 carries the orientation, which is where ChangeOrientationHandler reads it.
			handler.obtainMessage(ChangeOrientationHandler.MSG_ORIENTATION, orientation, 0)
					.sendToTarget();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
