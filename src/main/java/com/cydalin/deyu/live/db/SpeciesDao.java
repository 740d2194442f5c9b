/*
 * Runs inserts, updates, deletes and queries on the channel table through the shared helper. Rows
 * come back as column-name to string maps rather than objects. whereClause and whereArgs go
 * straight to SQLite, so a null clause matches every row. The helper opens the database lazily on
 * the first get call.
 */
package com.cydalin.deyu.live.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydalin.deyu.live.bean.ChannelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 栏目缓存表的增删改查
 */
public class SpeciesDao implements SpeciesDaoInface {

	private SQLHelper helper;

	public SpeciesDao(SQLHelper helper) {
		this.helper = helper;
	}

	@Override
	public boolean addCache(ChannelItem item) {
		ContentValues values = new ContentValues();
		values.put(SQLHelper.ID, item.getId());
		values.put(SQLHelper.NAME, item.getName());
		values.put(SQLHelper.ORDERID, item.getOrderId());
		values.put(SQLHelper.SNAME, item.getSname());
		values.put(SQLHelper.SELECTED, item.getSelected());
		SQLiteDatabase db = helper.getWritableDatabase();
		// insert returns -1 on failure, which becomes false; nothing is thrown.
		return db.insert(SQLHelper.TABLE_CHANNEL, null, values) != -1;
	}

	@Override
	public boolean updateCache(ContentValues values, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// True only if at least one row changed; a clause that matches nothing gives false, not an
		// error.
		return db.update(SQLHelper.TABLE_CHANNEL, values, whereClause, whereArgs) > 0;
	}

	@Override
	public boolean deleteCache(String whereClause, String[] whereArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		return db.delete(SQLHelper.TABLE_CHANNEL, whereClause, whereArgs) > 0;
	}

	@Override
	public List<Map<String, String>> listCache(String whereClause, String[] whereArgs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// A null column list selects every column, and no orderBy is given, so rows come back in
		// whatever order SQLite returns.
		Cursor cursor = db.query(SQLHelper.TABLE_CHANNEL, null, whereClause, whereArgs, null, null, null);
		try {
			while (cursor.moveToNext()) {
				list.add(readRow(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	@Override
	public Map<String, String> viewCache(String whereClause, String[] whereArgs) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// The last argument is the LIMIT, so only the first matching row is read.
		Cursor cursor = db.query(SQLHelper.TABLE_CHANNEL, null, whereClause, whereArgs, null, null, null, "1");
		try {
			if (cursor.moveToFirst()) {
				return readRow(cursor);
			}
		} finally {
			cursor.close();
		}
		// An empty map, never null, means no row matched.
		return new HashMap<String, String>();
	}

	@Override
	public void clearFeedTable() {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(SQLHelper.TABLE_CHANNEL, null, null);
	}

	// 一行转成 列名->值 的字符串表
	private Map<String, String> readRow(Cursor cursor) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			// getString turns integer columns into text, e.g. 3 into "3"; SQL NULL becomes an
			// empty string, so callers never get null.
			String value = cursor.getString(i);
			map.put(cursor.getColumnName(i), value == null ? "" : value);
		}
		return map;
	}
}
