/*
 * Opens the species.db SQLite file and defines the single channel table; the DAO and the manager
 * reuse its column name constants.
 */
package com.cydalin.deyu.live.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：行情品种（栏目）表，一行一个 ChannelItem
 */
public class SQLHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "species.db";
	public static final int VERSION = 1;

	public static final String TABLE_CHANNEL = "channel";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String ORDERID = "orderId";
	public static final String SNAME = "sname";
	public static final String SELECTED = "selected";

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// There is no primary key or unique constraint, so the same id can be stored twice;
		// callers delete rows before writing them again.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CHANNEL + " ("
				+ ID + " INTEGER, "
				+ NAME + " TEXT, "
				+ ORDERID + " INTEGER, "
				+ SNAME + " TEXT, "
				+ SELECTED + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table with all cached rows and recreates it empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHANNEL);
		onCreate(db);
	}
}
