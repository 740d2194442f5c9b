/*
 * Holds one scrolling comment. The constructor lays the text out in a StaticLayout as wide as its
 * unwrapped text, using the given colour, size and shadow, and turns a speed factor into pixels
 * per millisecond. DanmakuView then owns the x, y and startY fields: it sets y when placing the
 * item, moves x each frame and draws the layout at that spot.
 */
package com.cydalin.deyu.live.opendanmaku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * @Description：一条弹幕，文字可以带表情图片（ImageSpan）
 */
public class DanmakuItem {
	/** 速度系数为 1 时每秒移动的距离（dp） */
	private static final int BASE_SPEED_DP = 100;

	private StaticLayout layout;
	/** 每毫秒移动的像素 */
	float speed;
	float x;
	int y;
	/**
	 * Top of the area this item may be placed in; DanmakuView sets y to startY plus a whole number
	 * of rows.
	 */
	int startY;

	/**
	 * @param textColorResId 文字颜色的资源 id
	 */
	public DanmakuItem(Context context, CharSequence content, int startX, int startY,
			int textColorResId, int textSizeSp, float speedFactor) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(context.getResources().getColor(textColorResId));
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, dm));
		// 加一层阴影，浅色画面上也看得清
		paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
		// Width is the unwrapped text width rounded up, so text without line breaks stays on one
		// line.
		int width = (int) Math.ceil(Layout.getDesiredWidth(content, paint));
		layout = new StaticLayout(content, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
		x = startX;
		this.startY = startY;
		// Example: at density 2, 100 dp is 200 px; with speedFactor 1.5 that is 300 px per second,
		// stored as 0.3 px per millisecond.
		speed = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, BASE_SPEED_DP, dm)
				* speedFactor / 1000f;
	}

	int getWidth() {
		return layout.getWidth();
	}

	int getHeight() {
		return layout.getHeight();
	}

	void draw(Canvas canvas) {
		canvas.save();
		// Translating lets StaticLayout draw from its own origin; save and restore keep the shift
		// from reaching later drawing.
		canvas.translate(x, y);
		layout.draw(canvas);
		canvas.restore();
	}
}
