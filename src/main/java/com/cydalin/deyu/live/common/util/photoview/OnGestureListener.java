package com.cydalin.deyu.live.common.util.photoview;

/**
 * Receives drag, fling and scale callbacks from a GestureDetector it is registered with.
 */
public interface OnGestureListener {
	/**
	 * 按下移动
	 * 
	 * @param dx x轴移动的距离
	 * @param dy  y轴移动的距离
	 */
	public void onDrag(float dx, float dy);

	/**
	 * 按下移动的动画
	 * 
	 * @param startX
	 * @param startY
	 * @param velocityX
	 * @param velocityY
	 */
	public void onFling(float startX, float startY, float velocityX, float velocityY);

	/**
	 * 放大缩小
	 * 
	 * @param scaleFactor 缩放
	 * @param focusX 缩放中心点坐标
	 * @param focusY 缩放中心点坐标
	 */
	public void onScale(float scaleFactor, float focusX, float focusY);

}
