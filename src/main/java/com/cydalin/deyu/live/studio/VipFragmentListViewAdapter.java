/*
 * A list adapter over the caller's VIP user list, one row per entry with the avatar loaded from
 * its URI string and the nick name. Rows are recycled through a holder kept in the view tag, so
 * each row's child views are looked up only once.
 */
package com.cydalin.deyu.live.studio;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obradex.firstlive.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cydalin.deyu.live.bean.GetVipUserListResponse;

import java.util.List;

/**
 * VIP 用户列表：每行头像和昵称，直接绑定调用方的列表。
 */
class VipFragmentListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Held as given, not copied, so changes made by the caller show up after notifyDataSetChanged.
	 */
	private List<GetVipUserListResponse.GetVipUser> list;

	public VipFragmentListViewAdapter(Context context, List<GetVipUserListResponse.GetVipUser> list) {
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
		// The position doubles as the id, so ids follow list order rather than the user.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the layout root's own layout parameters are not
			// applied.
			convertView = inflater.inflate(R.layout.vip_list_item, null);
			holder.headView = (SimpleDraweeView) convertView.findViewById(R.id.vip_list_item_head);
			holder.nameText = (TextView) convertView.findViewById(R.id.vip_list_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String avatar = list.get(position).getAvatar();
		// A null avatar skips Uri.parse and hands null to the view.
		holder.headView.setImageURI(avatar == null ? null : Uri.parse(avatar));
		holder.nameText.setText(list.get(position).getNick_name());
		return convertView;
	}

	static class ViewHolder {
		private SimpleDraweeView headView;// 头像
		private TextView nameText;// 昵称
	}
}
