/*
 * Gives a Float animation an overshoot-and-settle curve: evaluate runs progress through a
 * back-ease-out polynomial, so values pass the end before settling on it.
 */
package com.cydalin.deyu.live.myview;

import android.animation.TypeEvaluator;

/**
 * 回弹估值器：先冲过终点，再退回终点停住。
 */
public class KickBackAnimator implements TypeEvaluator<Float> {
	// 冲过终点的幅度，约 10%
	private final float s = 1.70158f;

	/**
	 * 时长由动画本身掌握；曲线只看进度，与时长无关。
	 */
	public void setDuration(long duration) {
	}

	@Override
	public Float evaluate(float fraction, Float startValue, Float endValue) {
		// Worked example: at fraction 0, t is -1 and the factor is 0, giving startValue; at
		// fraction 1, t is 0 and the factor is 1, giving exactly endValue.
		float t = fraction - 1;
		return startValue + (endValue - startValue) * (t * t * ((s + 1) * t + s) + 1);
	}
}
