/*
 * Creates the database for recorded payments. Its payInfo table holds an autoincrement key, user
 * name, time, game order id and amount.
 */
package com.jh.h5game.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RechargeDBHelper extends SQLiteOpenHelper {
	public static final String name = "jyrecharge.db";
	private static final int version = 1;
	public static final String TABLE = "payInfo";

	public RechargeDBHelper(Context context) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database is first created; unlike the OrderCancelDBHelper table, this
		// one has no cancel flag column.
		db.execSQL("create table "+
						TABLE+
						"(_id integer primary key autoincrement"
						+",userName text"
						+",time long"
						+",gameOrderId text"
						+",amount int)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
