/*
 * Builds a scrolling grid of face images plus one delete cell and adds it to the given panel,
 * which must be a ViewGroup. Tapping a face passes its marker, already rendered as an image span,
 * to the listener; tapping the last cell reports a delete. The number of faces comes from the
 * MsgFaceUtils arrays, so the grid grows with them.
 */
package com.cydalin.deyu.live.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * @Description：表情选择面板，在 toolView 中放一个 50 个表情加一个删除键的表格
 */
public class SelectFaceHelper {

	private static final int COLUMNS = 7;

	private Context context;
	private OnFaceOprateListener mFaceOprateListener;
	/**
	 * One cell height, 40dp converted to pixels once, is shared by every cell and by the panel
	 * height.
	 */
	private int cellHeight;

	public SelectFaceHelper(Context context, View toolView) {
		this.context = context;
		cellHeight = dp2px(40);
		GridView grid = new GridView(context);
		grid.setNumColumns(COLUMNS);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new FaceAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 to faceImgs.length-1 are faces and the last position is the delete
				// key, matching FaceAdapter's count of length+1.
				if (position < MsgFaceUtils.faceImgs.length) {
					mFaceOprateListener.onFaceSelected(ParseEmojiMsgUtil.getExpressionString(
							SelectFaceHelper.this.context, MsgFaceUtils.faceImgNames[position]));
				} else {
					mFaceOprateListener.onFaceDeleted();
				}
			}
		});
		// 面板高度四行半，其余上下滑动
		((ViewGroup) toolView).addView(grid, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, cellHeight * 9 / 2));
	}

	/**
	 * Must be called before the grid can be tapped, because the click handler calls the listener
	 * directly.
	 */
	public void setFaceOpreateListener(OnFaceOprateListener listener) {
		this.mFaceOprateListener = listener;
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * 前 50 格是表情，最后一格是删除键
	 */
	private class FaceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Adds one cell for delete; e.g. 20 faces give 21 cells, which fill three rows of
			// seven.
			return MsgFaceUtils.faceImgs.length + 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep a recycled delete TextView from being handed to a face position,
			// where the ImageView cast would fail.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position < MsgFaceUtils.faceImgs.length ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (getItemViewType(position) == 1) {
				if (convertView == null) {
					TextView delete = new TextView(context);
					delete.setText("删除");
					delete.setGravity(Gravity.CENTER);
					delete.setLayoutParams(new AbsListView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
					convertView = delete;
				}
				return convertView;
			}
			// Recycled views of type 0 are always ImageViews created below, so the cast holds.
			ImageView face = (ImageView) convertView;
			if (face == null) {
				face = new ImageView(context);
				face.setScaleType(ImageView.ScaleType.FIT_CENTER);
				int padding = dp2px(6);
				face.setPadding(padding, padding, padding, padding);
				face.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
			}
			// Set on every call, because a recycled view still shows the face it had before.
			face.setImageResource(MsgFaceUtils.faceImgs[position]);
			return face;
		}
	}

	public interface OnFaceOprateListener {
		void onFaceSelected(SpannableString spanEmojiStr);

		void onFaceDeleted();
	}
}
