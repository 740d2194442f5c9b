/*
 * List adapter that turns each advice entry into a row showing product name, type, remark and
 * creation time. It reads straight from the list passed in, so the owner's edits appear after
 * notifyDataSetChanged. Rows are recycled through a ViewHolder kept in the view tag. parseTime
 * turns an entry's creation time, given in seconds, into display text.
 */
package com.cydalin.deyu.live.advice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.bean.FormListResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

class TradAdviceListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied; the activity changes this same list.
	 */
	private List<FormListResponse.FormListEntity> list;
	private Context context;

	public TradAdviceListViewAdapter(Context context, List<FormListResponse.FormListEntity> list) {
		super();
		this.list = list;
		this.context = context;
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
		// The position doubles as the id, so an id does not follow its entry when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is no recycled view; its looked-up TextViews are
		// stored in the tag so later calls skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.trad_advice_list_item, null);
			holder.productNameText = (TextView) convertView.findViewById(R.id.trad_advice_list_item_product_name);
			holder.productTypeText = (TextView) convertView.findViewById(R.id.trad_advice_list_item_type);
			holder.operationdirectionText = (TextView) convertView.findViewById(R.id.trad_advice_list_item_operationdirection);
			holder.approachpriceText = (TextView) convertView.findViewById(R.id.trad_advice_list_item_approachprice);
			holder.profitpoint_1Text = (TextView) convertView.findViewById(R.id.trad_advice_list_item_profitpoint_1);
			holder.zydian1 = (TextView) convertView.findViewById(R.id.trad_advice_list_item_zydian1);
			holder.profitpoint_2Text = (TextView) convertView.findViewById(R.id.trad_advice_list_item_profitpoint_2);
			holder.zydian2 = (TextView) convertView.findViewById(R.id.trad_advice_list_item_zydian2);
			holder.profitpoint_3Text = (TextView) convertView.findViewById(R.id.trad_advice_list_item_profitpoint_3);
			holder.zydian3 = (TextView) convertView.findViewById(R.id.trad_advice_list_item_zydian3);
			holder.losspointText = (TextView) convertView.findViewById(R.id.trad_advice_list_item_losspoint);
			holder.zsdianText = (TextView) convertView.findViewById(R.id.trad_advice_list_item_zsdian);
			holder.teacher_nameText = (TextView) convertView.findViewById(R.id.trad_advice_list_item_teacher_name);
			holder.remarkText = (TextView) convertView.findViewById(R.id.trad_advice_list_item_remark);
			holder.create_timeText = (TextView) convertView.findViewById(R.id.trad_advice_list_item_create_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.productNameText.setText(list.get(position).getProduct_name());
		holder.productTypeText.setText("类型：" + list.get(position).getProduct_type());
		holder.remarkText.setText("备注：" + list.get(position).getRemark());
		// create_time must be a numeric string of seconds; a non-numeric value makes
		// Integer.valueOf throw NumberFormatException.
		holder.create_timeText.setText(parseTime(Integer.valueOf(list.get(position).getCreate_time())));
		return convertView;
	}

	public String parseTime(int time) {
		// Sets the process-wide default time zone to Asia/Shanghai on every call, which affects
		// all later default-zone date formatting, then formats in that zone.
		System.setProperty("user.timezone", "Asia/Shanghai");
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Multiplying by 1000L widens to long so the milliseconds don't overflow int; e.g. time 60
		// gives 60000 ms, formatted as 1970-01-01 08:01 in Shanghai time.
		return format.format(new Date(time * 1000L));
	}
	
	/**
	 * Static, so it holds no reference to the adapter; each inflated row gets its own instance.
	 */
	static class ViewHolder {
		private TextView productNameText;// 产品名称
		private TextView productTypeText;// 产品类型
		private TextView operationdirectionText;// 操作方向
		private TextView approachpriceText;// 进场价位
		private TextView profitpoint_1Text;// 止盈点1
		private TextView profitpoint_2Text;// 止盈点2
		private TextView profitpoint_3Text;// 止盈点3
		private TextView losspointText;// 止损点
		private TextView zsdianText;// 止损点
		private TextView teacher_nameText;// 分析师
		private TextView remarkText;// 备注
		private TextView create_timeText;// 创建时间
		
		private TextView zydian1;// 止盈点
		private TextView zydian2;// 止盈点
		private TextView zydian3;// 止盈点
	}

}
