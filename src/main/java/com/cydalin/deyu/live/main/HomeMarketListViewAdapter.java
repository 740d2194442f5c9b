/*
 * Adapts the fragment's quote list for a ListView, showing one market_list_item row per entry with
 * name, English name, price and a change badge. It reads the list it was given on each call, so
 * the fragment edits that list and then calls notifyDataSetChanged. Row colours follow each
 * entry's market type, and a tap on any badge flips one adapter-wide flag between two badge values
 * and redraws every row.
 */
package com.cydalin.deyu.live.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.bean.GetMarketResponse;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.List;

class HomeMarketListViewAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<GetMarketResponse.GetMarketEntity> ls ;
	/**
	 * Shared by all rows: true shows getDianshu in the badge, false shows getFudu.
	 */
	private boolean isDianshu=false;
	private Context context;
	
	public HomeMarketListViewAdapter(Context context,List<GetMarketResponse.GetMarketEntity> list) {
		super();
		this.ls = list;
		this.context=context;
		this.inflater=LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// Rows are recycled, and the holder cached in the tag saves repeated findViewById calls.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.market_list_item, null);
			holder.nameText=(TextView) convertView.findViewById(R.id.market_list_item_name);
			holder.enNameText=(TextView) convertView.findViewById(R.id.market_list_item_en_name);
			holder.nowPriceText=(TextView) convertView.findViewById(R.id.market_list_item_now_price);
			holder.dianshuText=(TextView) convertView.findViewById(R.id.market_list_item_dianshu);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// Recycled rows keep their old colours, so each of the three cases sets both the price
		// colour and the badge background: rise gets the red badge, fall the green one, and
		// anything else, including null, the white one.
		if (ls.get(position).getMarkettype()!=null&&ls.get(position).getMarkettype().equals("涨")) {
			holder.nowPriceText.setTextColor(context.getResources().getColor(R.color.trad_rose_text));
			holder.dianshuText.setBackgroundResource(R.drawable.red_bg_shape);
		}
		
		if (ls.get(position).getMarkettype()!=null&&ls.get(position).getMarkettype().equals("跌")) {
			holder.nowPriceText.setTextColor(context.getResources().getColor(R.color.trad_fall_text));
			holder.dianshuText.setBackgroundResource(R.drawable.green_bg_four_corenrs_shapge);
		}
		
		if (!"涨".equals(ls.get(position).getMarkettype())&&!"跌".equals(ls.get(position).getMarkettype())) {
			holder.nowPriceText.setTextColor(context.getResources().getColor(R.color.white));
			holder.dianshuText.setBackgroundResource(R.drawable.white_bg_four_corenrs_shapge);
		}
		
		
		holder.nameText.setText(ls.get(position).getFull_name());
		holder.enNameText.setText(ls.get(position).getEn_name());
		
		// A null, empty or "0" price is shown as --.
		if(!TextUtils.isEmpty(ls.get(position).getNow_price())){
			if(ls.get(position).getNow_price().equals("0")){
				holder.nowPriceText.setText("--");
			}else{
				holder.nowPriceText.setText(ls.get(position).getNow_price());
			}
		}else{
			holder.nowPriceText.setText("--");
		}
		
		// Tapping the badge toggles between points and percentage change
		if(isDianshu){
			// A zero price also blanks the badge, whichever value is chosen.
			if("0".equals(ls.get(position).getNow_price())){
				holder.dianshuText.setText("--");
			}else{
				holder.dianshuText.setText(ls.get(position).getDianshu());
			}
		}else{
			if("0".equals(ls.get(position).getNow_price())){
				holder.dianshuText.setText("--");
			}else{
				holder.dianshuText.setText(ls.get(position).getFudu());
			}
		}
		
		// A new listener is attached on every bind; it flips the shared flag, so all rows switch
		// together.
		holder.dianshuText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isDianshu){
					isDianshu=false;
				}else{
					isDianshu=true;
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	static class ViewHolder{
		private TextView nameText,enNameText,nowPriceText,dianshuText;
	}
	
}
