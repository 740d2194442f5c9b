/*
 * Adapts a caller-owned list of FnanCalendarResponse items to rows that show each item's des text,
 * reusing recycled row views.
 */
package com.cydalin.deyu.live.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.bean.FnanCalendarResponse;

import java.util.List;

/**
 * 财经资讯列表：每行显示一条描述，直接绑定调用方的列表。
 */
class FnanceInfoListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Kept by reference, not copied; after the caller changes the list, notifyDataSetChanged must
	 * be called before the list view updates.
	 */
	private List<FnanCalendarResponse> list;

	public FnanceInfoListViewAdapter(Context context, List<FnanCalendarResponse> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so layout params on the row XML's root are ignored;
			// recycled rows only get new text.
			convertView = inflater.inflate(R.layout.fnance_info_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.fnance_info_list_item_des)).setText(list.get(position).getDes());
		return convertView;
	}
}
