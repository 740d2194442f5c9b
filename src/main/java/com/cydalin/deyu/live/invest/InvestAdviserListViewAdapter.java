/*
 * Binds adviser rows into list items from the list given at construction, so changes the activity
 * makes to that list appear after notifyDataSetChanged. Each row shows a head picture, a name and
 * an introduction. Its QQ and phone labels open QQActivity or MobileActivity with that adviser's
 * value. ToSBC converts the ASCII characters of a string to full-width form.
 */
package com.cydalin.deyu.live.invest;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obradex.firstlive.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cydalin.deyu.live.bean.AdviserReponse;
import com.cydalin.deyu.live.main.MobileActivity;
import com.cydalin.deyu.live.main.QQActivity;

import java.util.List;

class InvestAdviserListViewAdapter extends BaseAdapter {
	private Context context;
	private List<AdviserReponse.AdviserEntity> ls;
	private LayoutInflater inflater;
	 public InvestAdviserListViewAdapter(Context context, List<AdviserReponse.AdviserEntity> ls) {
		 this.ls = ls;
		 this.context = context;
		 this.inflater = LayoutInflater.from(context);
	 }
	
	public int getCount() {
		return ls.size();
	}

	public Object getItem(int position) {
		return ls.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so it does not follow a row when rows are inserted or
		// cleared.
		return position;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflate and look up child views only for a new row; a recycled row brings its ViewHolder
		// back through the tag, saving repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.invest_advieser_list_item, null);
			holder.headView = (SimpleDraweeView) convertView.findViewById(R.id.invest_advieser_list_item_head);
			holder.nameText = (TextView) convertView.findViewById(R.id.invest_advieser_list_item_name);
			holder.introduceText = (TextView) convertView.findViewById(R.id.invest_advieser_list_item_introduce);
			holder.qqText = (TextView) convertView.findViewById(R.id.invest_advieser_list_item_qq);
			holder.telText = (TextView) convertView.findViewById(R.id.invest_advieser_list_item_tel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.headView.setImageURI(Uri.parse(ls.get(position).getHeadpic()));
		holder.nameText.setText("姓名："+ls.get(position).getName());
		holder.introduceText.setText(ls.get(position).getIntroduce());
		// Listeners are set again on each bind so a recycled row opens the adviser now at this
		// position, not the one it showed before.
		holder.qqText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,QQActivity.class);
				intent.putExtra("qq", ls.get(position).getQq());
				context.startActivity(intent);
			}
		});
		holder.telText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//显示拨打电话界面
				Intent intent=new Intent(context,MobileActivity.class);
				intent.putExtra("site_tel", ls.get(position).getMobile());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	//半角转换为全角   
	public static String ToSBC(String input) {   
		//半角转全角：   
		char[] c = input.toCharArray();   
		// Maps ASCII to full width. A space (32) becomes 12288. Any other code from 33 to 126 is
		// shifted by 65248, for example 'A' 65 becomes 65313 and '1' 49 becomes 65297. Control
		// codes below 32 and codes 127 and above are left as they are.
		for (int i = 0; i < c.length; i++) {  
			if (c[i] == 32) {   
				c[i] = (char) 12288;   
				continue;   
			}     
			if (c[i]>32 && c[i]<127)   
				c[i] = (char) (c[i] + 65248);   
		}   
		// Only the array from toCharArray is changed; input itself is left as it was, since Java
		// strings cannot be modified.
		return new String(c);   
	}

	/**
	 * Holds one row's child views and is stored as that row view's tag.
	 */
	static class ViewHolder {
		private SimpleDraweeView headView;
		private TextView nameText;
		private TextView introduceText;
		private TextView qqText;
		private TextView telText;
	}
}
