/*
 * Shows the user's channels and the other channels in two lists loaded from SpeciesManage; tapping
 * a row moves its item to the end of the opposite list. After each move, save renumbers both
 * lists, rewrites their selected flags, stores both and refreshes both adapters, so the database
 * and the screen match after every tap.
 */
package com.cydalin.deyu.live.market;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obradex.firstlive.R;
import com.cydalin.deyu.live.base.activiy.BaseActivity;
import com.cydalin.deyu.live.base.application.MyApplication;
import com.cydalin.deyu.live.bean.ChannelItem;
import com.cydalin.deyu.live.db.SpeciesManage;

import java.util.List;

/**
 * 品种选择：点我的品种移到其他品种，点其他品种加入我的品种
 */
public class SpeciesActivity extends BaseActivity {

	private TextView backText;
	private ListView userListView, otherListView;
	/**
	 * The adapters hold these same list objects, so a move made here is what they show after
	 * notifyDataSetChanged.
	 */
	private List<ChannelItem> userList, otherList;
	private ChannelAdapter userAdapter, otherAdapter;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_species;
	}

	@Override
	protected void initGui() {
		backText = (TextView) findViewById(R.id.species_back);
		userListView = (ListView) findViewById(R.id.species_user_list);
		otherListView = (ListView) findViewById(R.id.species_other_list);
	}

	@Override
	protected void initAction() {
		backText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The removed item is appended, so it ends up last; e.g. tapping the second of
				// A,B,C leaves A,C and adds B at the end of the other list.
				otherList.add(userList.remove(position));
				save();
			}
		});
		otherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				userList.add(otherList.remove(position));
				save();
			}
		});
	}

	@Override
	protected void initData() {
		SpeciesManage manage = SpeciesManage.getManage(MyApplication.getInstance().getSQLHelper());
		userList = manage.getUserChannel();
		otherList = manage.getOtherChannel();
		userAdapter = new ChannelAdapter(userList);
		otherAdapter = new ChannelAdapter(otherList);
		userListView.setAdapter(userAdapter);
		otherListView.setAdapter(otherAdapter);
	}

	// 重排 orderId、selected 后保存两个列表
	private void save() {
		// orderId becomes the 1-based position, e.g. A,C get 1 and 2, so the sort in SpeciesManage
		// gives the same order on the next load.
		for (int i = 0; i < userList.size(); i++) {
			userList.get(i).setOrderId(i + 1);
			// Set before saving because SpeciesManage writes each item's own flag while it deletes
			// rows by the list's flag.
			userList.get(i).setSelected(1);
		}
		for (int i = 0; i < otherList.size(); i++) {
			otherList.get(i).setOrderId(i + 1);
			otherList.get(i).setSelected(0);
		}
		SpeciesManage manage = SpeciesManage.getManage(MyApplication.getInstance().getSQLHelper());
		// Each save first deletes rows with its own flag, so both lists are saved: the moved item
		// must leave the old flag's rows and join the new.
		manage.saveUserChannel(userList);
		manage.saveOtherChannel(otherList);
		userAdapter.notifyDataSetChanged();
		otherAdapter.notifyDataSetChanged();
	}

	private class ChannelAdapter extends BaseAdapter {

		private List<ChannelItem> list;

		ChannelAdapter(List<ChannelItem> list) {
			this.list = list;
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
				// The row's root is cast to TextView below, so species_list_item must be a bare
				// TextView.
				convertView = getLayoutInflater().inflate(R.layout.species_list_item, parent, false);
			}
			((TextView) convertView).setText(list.get(position).getName());
			return convertView;
		}
	}
}
