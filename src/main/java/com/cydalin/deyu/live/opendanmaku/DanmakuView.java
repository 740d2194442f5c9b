/*
 * Runs a right-to-left comment overlay. Items queue in waitingItems; each frame, onDraw moves
 * running items by the elapsed time, drops those fully past the left edge, then fills free rows
 * from the head of the queue. A row counts as free when every item overlapping it has cleared the
 * right edge by the gap. Drawing keeps scheduling itself only while showing and while some item is
 * waiting or running. show restarts the loop; hide stops movement and queueing but keeps the
 * items.
 */
package com.cydalin.deyu.live.opendanmaku;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * @Description：弹幕层，弹幕从右向左飘过，每条占一行中空出来的位置
 */
public class DanmakuView extends View {
	/** 同一行前后两条弹幕的最小间距（dp） */
	private static final int GAP_DP = 20;
	/** 一帧最多走的时间（毫秒），隐藏后再出现时不补走停下的时间 */
	private static final long MAX_FRAME_MS = 100;

	/** 等待出场的弹幕 */
	private final LinkedList<DanmakuItem> waitingItems = new LinkedList<DanmakuItem>();
	/** 正在飘的弹幕 */
	private final List<DanmakuItem> runningItems = new ArrayList<DanmakuItem>();
	private boolean showing;
	private long lastFrameTime;
	/**
	 * Largest item height seen so far; rows are laid out in steps of it, and it only grows.
	 */
	private int rowHeight;
	private int gap;

	public DanmakuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, GAP_DP,
				context.getResources().getDisplayMetrics());
	}

	public void show() {
		showing = true;
		// Zero means there is no previous frame, so the first frame after show moves nothing
		// instead of jumping by the time spent hidden.
		lastFrameTime = 0;
		invalidate();
	}

	public void hide() {
		showing = false;
	}

	public void clear() {
		showing = false;
		waitingItems.clear();
		runningItems.clear();
		invalidate();
	}

	/**
	 * 放到等待队列的最前面，下一条出场
	 */
	public void addItemToHead(DanmakuItem item) {
		waitingItems.addFirst(item);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showing) {
			long now = SystemClock.uptimeMillis();
			// Example: frames 16 ms apart move an item by 16 × speed pixels; a 5 s pause is capped
			// at a 100 ms step.
			long elapsed = lastFrameTime == 0 ? 0 : Math.min(now - lastFrameTime, MAX_FRAME_MS);
			lastFrameTime = now;
			Iterator<DanmakuItem> it = runningItems.iterator();
			while (it.hasNext()) {
				DanmakuItem item = it.next();
				item.x -= item.speed * elapsed;
				// 完全移出左边后去掉
				if (item.x + item.getWidth() < 0) {
					it.remove();
				}
			}
			// Placing after moving lets rows cleared in this frame take waiting items at once.
			placeWaitingItems();
		}
		for (DanmakuItem item : runningItems) {
			item.draw(canvas);
		}
		if (showing && !(runningItems.isEmpty() && waitingItems.isEmpty())) {
			ViewCompat.postInvalidateOnAnimation(this);
		} else {
			// Reset whenever the loop stops, so the next frame after it restarts begins with a
			// zero step.
			lastFrameTime = 0;
		}
	}

	/**
	 * 按顺序把等待的弹幕放进空出来的行，没有空行就等下一帧
	 */
	private void placeWaitingItems() {
		while (!waitingItems.isEmpty()) {
			DanmakuItem item = waitingItems.getFirst();
			rowHeight = Math.max(rowHeight, item.getHeight());
			// Example: view height 500, startY 100 and rowHeight 40 give 10 rows; at least one row
			// is tried even when the item is taller than the space left.
			int rows = Math.max(1, (getHeight() - item.startY) / rowHeight);
			int row = 0;
			while (row < rows && !isRowFree(item.startY + row * rowHeight)) {
				row++;
			}
			// No free row: the head item stays queued and the loop ends, so later items cannot
			// overtake it.
			if (row == rows) {
				return;
			}
			waitingItems.removeFirst();
			item.y = item.startY + row * rowHeight;
			// 弹幕层还没量过尺寸时起点是 0，改从右边出场
			if (item.x <= 0) {
				item.x = getWidth();
			}
			runningItems.add(item);
		}
	}

	/**
	 * 这一行里的弹幕都已离开右边一段距离时，这一行是空的
	 */
	private boolean isRowFree(int top) {
		for (DanmakuItem other : runningItems) {
			// Compares vertical spans instead of exact y values, so taller items still block every
			// row they cover.
			boolean sameRow = other.y < top + rowHeight && top < other.y + other.getHeight();
			// Example: width 1080 and gap 40: an item at x 900 with width 150 reaches 1090, past
			// 1080, so the row is busy.
			if (sameRow && other.x + other.getWidth() + gap > getWidth()) {
				return false;
			}
		}
		return true;
	}
}
