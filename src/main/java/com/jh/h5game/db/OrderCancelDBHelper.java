/*
 * Creates the SQLite database for cancelled orders. It has one table with an autoincrement key,
 * user name, time, game order id, amount and an isCancel flag, at schema version 1.
 */
package com.jh.h5game.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OrderCancelDBHelper extends SQLiteOpenHelper {
	public static final String name = "jyordercancel.db";
	private static final int version = 1;
	public static final String TABLE = "orderinfo";

	public OrderCancelDBHelper(Context context) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database is first created; an existing database keeps the columns it
		// was created with.
		db.execSQL("create table "+
				TABLE+
				"(_id integer primary key autoincrement"
				+",userName text"
				+",time long"
				+",gameOrderId text"
				+",amount int"
				+",isCancel int)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
