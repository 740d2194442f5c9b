/*
 * Binds advice entries to list rows for the landscape advice screen, with type choosing between a
 * wide and a narrow row layout. Each row shows a time, a teacher name, a product name and a
 * product code. Rows are recycled through a ViewHolder kept in the view's tag, so the view lookups
 * run once per inflated row. The list is held as given, so the owning activity's changes appear
 * after notifyDataSetChanged.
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

class LandTradAdviceListViewAdapter extends BaseAdapter{
	// 数据源
	private List<FormListResponse.FormListEntity> ls;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * 1 selects the wide row layout and 2 the narrow one.
	 */
	private int type;
	
	public LandTradAdviceListViewAdapter(Context context,List<FormListResponse.FormListEntity> list,int type){
		ls = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.type = type;
	}

	@Override
	public int getCount() {
		return ls.size();
	}

	@Override
	public Object getItem(int position) {
		return ls.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when rows shift.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// findViewById runs only when a row is first inflated; recycled rows take their holder
		// back from the tag.
		if(convertView == null){
			
			holder = new ViewHolder();
			if(type == 1){
				convertView = inflater.inflate(R.layout.land_trad_advice_list_item, null);
			}
			if(type == 2){
				convertView = inflater.inflate(R.layout.land_trad_horiz_advice_list_item, null);
			}
			holder.create_timeText = (TextView) convertView.findViewById(R.id.land_trad_advice_list_item_time);
			holder.teacher_nameText = (TextView) convertView.findViewById(R.id.land_trad_advice_list_item_teacher_name);
			holder.productNameText = (TextView) convertView.findViewById(R.id.land_trad_advice_list_item_product_name);
			holder.productTypeText = (TextView) convertView.findViewById(R.id.land_trad_advice_list_item_productid);
			holder.operationdirectionText = (TextView) convertView.findViewById(R.id.land_trad_advice_list_item_operationdirection);
			holder.approachpriceText = (TextView) convertView.findViewById(R.id.land_trad_advice_list_item_approachprice);
			holder.profitpoint_1Text = (TextView) convertView.findViewById(R.id.land_trad_advice_list_item_profitpoint_1);
			holder.zydian1 = (TextView) convertView.findViewById(R.id.land_trad_advice_list_item_zydian1);
			holder.losspointText = (TextView) convertView.findViewById(R.id.land_trad_advice_list_item_losspoint);
			holder.zsdianText = (TextView) convertView.findViewById(R.id.land_trad_advice_list_item_zsdian);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		// create_time is read as whole seconds; a value that is not an integer string makes
		// Integer.valueOf throw NumberFormatException.
		holder.create_timeText.setText(parseTime(Integer.valueOf(ls.get(position).getCreate_time())));
		//导师名
		holder.teacher_nameText.setText(ls.get(position).getTeacher_name());
		//品种名称
		holder.productNameText.setText(ls.get(position).getProduct_name());
		//品种代码
		holder.productTypeText.setText(ls.get(position).getProductid());
		
		return convertView;
	}
	
	/**
	 * 解析时间
	 */
	public String parseTime(int time){
		// Both calls change the default time zone for the whole process, not just for this
		// formatter, and they run on every call.
		System.setProperty("user.timezone", "Asia/Shanghai");
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		// Seconds are widened to long before multiplying, since 1700000000 * 1000 would overflow
		// int; 0 formats as "08:00" in Asia/Shanghai.
		return format.format(new Date((long)time * 1000));
	}

	static class ViewHolder{
		private TextView create_timeText;
		private TextView teacher_nameText;
		private TextView productNameText;
		private TextView productTypeText;
		private TextView operationdirectionText;
		private TextView approachpriceText;
		private TextView profitpoint_1Text;
		private TextView zsdianText;
		private TextView losspointText;
		private TextView zydian1;
		
	}
	
	
}
