/*
 * Binds market quote entries to list rows for TradMarketActivity, which passes in its quoteList
 * and a row type. Type 1 inflates trad_market_list_item and type 2 trad_horiz_market_list_item.
 * getView reuses recycled rows through a ViewHolder, recolours the price and time fields from the
 * entry's markettype, and fills them with the entry's text.
 */
package com.cydalin.deyu.live.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.bean.GetMarketResponse;

import java.util.List;

/**
 * 交易行情ListView适配器
 */
class TradMarketListViewAdapter extends BaseAdapter {
	/**
	 * Caches the nine TextViews of a row so a recycled view skips the findViewById lookups.
	 */
	static class ViewHolder {
		private TextView get_timeText;
		private TextView nameText;
		private TextView now_priceText;
		private TextView dianshuText;
		private TextView fuduText;
		private TextView open_priceText;
		private TextView height_priceText;
		private TextView low_priceText;
		private TextView yc_priceText;
	}

	private LayoutInflater inflater;
	/**
	 * The same list object the activity clears and refills, so getCount reflects changes after
	 * notifyDataSetChanged.
	 */
	private List<GetMarketResponse.GetMarketEntity> ls;
	private Context context;
	/**
	 * 1 or 2 as passed by TradMarketActivity; it chooses which row layout getView inflates.
	 */
	private int type;

	public TradMarketListViewAdapter(Context context, List<GetMarketResponse.GetMarketEntity> list,int type) {
		ls = list;
		this.context = context;
		inflater=LayoutInflater.from(context);
		this.type=type;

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
		// Uses the row position as the id, so ids are not stable across refreshes that reorder the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Both row layouts must contain every trad_market_list_item id looked up below, since
			// the same lookups run for either type.
			if(type==1){
				convertView=inflater.inflate(R.layout.trad_market_list_item, null);
			}
			if(type==2){
				convertView=inflater.inflate(R.layout.trad_horiz_market_list_item, null);
			}
			holder.nameText = (TextView) convertView.findViewById(R.id.trad_market_list_item_name);
			holder.now_priceText = (TextView) convertView.findViewById(R.id.trad_market_list_item_now_price);
			holder.dianshuText = (TextView) convertView.findViewById(R.id.trad_market_list_item_dianshu);
			holder.fuduText = (TextView) convertView.findViewById(R.id.trad_market_list_item_fudu);
			holder.open_priceText = (TextView) convertView.findViewById(R.id.trad_market_list_item_open_price);
			holder.height_priceText = (TextView) convertView.findViewById(R.id.trad_market_list_item_height_price);
			holder.low_priceText = (TextView) convertView.findViewById(R.id.trad_market_list_item_low_price);
			holder.yc_priceText = (TextView) convertView.findViewById(R.id.trad_market_list_item_yc_price);
			holder.get_timeText = (TextView) convertView.findViewById(R.id.trad_market_list_item_get_time);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps the colours and text it last had, so every branch below must
			// set them again.
			holder = (ViewHolder) convertView.getTag();
		}
		// Rises use the rise colour, falls the fall colour, and "持平" uses white, as does a null or
		// unmatched markettype. The name text is never recoloured.
		if (ls.get(position).getMarkettype()!=null && ls.get(position).getMarkettype().equals("涨")) {
			int color = context.getResources().getColor(
					R.color.trad_rose_text);
			holder.now_priceText.setTextColor(color);
			holder.dianshuText.setTextColor(color);
			holder.fuduText.setTextColor(color);
			holder.open_priceText.setTextColor(color);
			holder.height_priceText.setTextColor(color);
			holder.low_priceText.setTextColor(color);
			holder.yc_priceText.setTextColor(color);
			holder.get_timeText.setTextColor(color);
		}
		if (ls.get(position).getMarkettype()!=null && ls.get(position).getMarkettype().equals("跌")) {
			int color = context.getResources().getColor(
					R.color.trad_fall_text);
			holder.now_priceText.setTextColor(color);
			holder.dianshuText.setTextColor(color);
			holder.fuduText.setTextColor(color);
			holder.open_priceText.setTextColor(color);
			holder.height_priceText.setTextColor(color);
			holder.low_priceText.setTextColor(color);
			holder.yc_priceText.setTextColor(color);
			holder.get_timeText.setTextColor(color);
		}
		if (!"涨".equals(ls.get(position).getMarkettype()) && !"跌".equals(ls.get(position).getMarkettype())) {
			int color = context.getResources().getColor(
					R.color.white);
			holder.now_priceText.setTextColor(color);
			holder.dianshuText.setTextColor(color);
			holder.fuduText.setTextColor(color);
			holder.open_priceText.setTextColor(color);
			holder.height_priceText.setTextColor(color);
			holder.low_priceText.setTextColor(color);
			holder.yc_priceText.setTextColor(color);
			holder.get_timeText.setTextColor(color);
		}
		holder.nameText.setText(ls.get(position).getFull_name());

		// A now_price of the string "false" is shown as "--"; any other value, including null, is
		// passed to setText as is.
		if("false".equals(ls.get(position).getNow_price())){
			holder.now_priceText.setText("--");
		}else {
			holder.now_priceText.setText(ls.get(position).getNow_price());
		}
		// The remaining fields are shown as received, without formatting.
		holder.dianshuText.setText(ls.get(position).getDianshu());
		holder.fuduText.setText(ls.get(position).getFudu());
		holder.open_priceText.setText(ls.get(position).getOpen_price());
		holder.height_priceText.setText(ls.get(position).getHeight_price());
		holder.low_priceText.setText(ls.get(position).getLow_price());
		holder.yc_priceText.setText(ls.get(position).getYc_price());
		holder.get_timeText.setText(ls.get(position).getGet_time());

		return convertView;
	}
}
