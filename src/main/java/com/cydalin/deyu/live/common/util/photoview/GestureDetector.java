/*
 * Contract that takes touch events, reports whether scaling is in progress, and accepts an
 * OnGestureListener.
 */
package com.cydalin.deyu.live.common.util.photoview;

import android.view.MotionEvent;

public interface GestureDetector {

	public boolean onTouchEvent(MotionEvent ev);

	public boolean isScaling();

	public void setOnGestureListener(OnGestureListener listener);

}
