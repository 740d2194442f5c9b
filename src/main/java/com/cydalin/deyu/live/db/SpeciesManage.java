/*
 * Splits the cached channel table into user and other lists by the selected flag. It rebuilds
 * ChannelItem objects from the DAO's string maps and sorts them by orderId. Saving replaces only
 * the rows with the same flag, so the two lists are stored independently.
 */
package com.cydalin.deyu.live.db;

import com.cydalin.deyu.live.bean.ChannelItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 行情品种管理：用户品种（selected=1）和其他品种（selected=0）
 */
public class SpeciesManage {

	private static SpeciesManage speciesManage;
	private SpeciesDao speciesDao;

	private SpeciesManage(SQLHelper helper) {
		speciesDao = new SpeciesDao(helper);
	}

	/**
	 * The helper is used only on the first call; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static synchronized SpeciesManage getManage(SQLHelper helper) {
		if (speciesManage == null) {
			speciesManage = new SpeciesManage(helper);
		}
		return speciesManage;
	}

	// 用户品种，按 orderId 排序
	public List<ChannelItem> getUserChannel() {
		return getChannel("1");
	}

	// 其他品种，按 orderId 排序
	public List<ChannelItem> getOtherChannel() {
		return getChannel("0");
	}

	public void saveUserChannel(List<ChannelItem> userList) {
		saveChannel(userList, "1");
	}

	public void saveOtherChannel(List<ChannelItem> otherList) {
		saveChannel(otherList, "0");
	}

	// 用户品种的 sname 按 orderId 用逗号连接，如 "2,4,6"；没有时为 ""
	public String getDefaultUserData() {
		StringBuilder types = new StringBuilder();
		for (ChannelItem item : getUserChannel()) {
			// Items with a null or empty sname are skipped, so no empty entries or double commas
			// appear; e.g. snames A, empty, B give "A,B".
			if (item.getSname() == null || item.getSname().length() == 0) {
				continue;
			}
			if (types.length() > 0) {
				types.append(",");
			}
			types.append(item.getSname());
		}
		return types.toString();
	}

	// 只删除同一 selected 标记的行，再逐条写入
	private void saveChannel(List<ChannelItem> list, String selected) {
		// The flag only chooses which old rows to delete; addCache writes each item's own selected
		// value, so the items must already carry this flag.
		speciesDao.deleteCache(SQLHelper.SELECTED + "=?", new String[] { selected });
		for (ChannelItem item : list) {
			speciesDao.addCache(item);
		}
	}

	private List<ChannelItem> getChannel(String selected) {
		List<ChannelItem> list = new ArrayList<ChannelItem>();
		for (Map<String, String> row : speciesDao.listCache(SQLHelper.SELECTED + "=?", new String[] { selected })) {
			ChannelItem item = new ChannelItem();
			// Numbers come back as text and are parsed here; an empty string from a NULL column
			// would throw NumberFormatException.
			item.setId(Integer.parseInt(row.get(SQLHelper.ID)));
			item.setName(row.get(SQLHelper.NAME));
			item.setOrderId(Integer.parseInt(row.get(SQLHelper.ORDERID)));
			item.setSname(row.get(SQLHelper.SNAME));
			item.setSelected(Integer.parseInt(row.get(SQLHelper.SELECTED)));
			list.add(item);
		}
		Collections.sort(list, new Comparator<ChannelItem>() {
			@Override
			public int compare(ChannelItem lhs, ChannelItem rhs) {
				// Sorts ascending by orderId: for 3 and 1 the result is 2, which is positive, so 1
				// comes first.
				return lhs.getOrderId() - rhs.getOrderId();
			}
		});
		return list;
	}
}
