/*
 * Works like OrderCancelDao but on the payInfo table from RechargeDBHelper, which has no isCancel
 * column. insert records an order for a user, query returns that user's rows, and
 * deleteAllByOrderId removes rows by order id. Each call opens the database again and closes it
 * before returning.
 */
package com.jh.h5game.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jh.h5game.utils.L;

import java.util.ArrayList;

public class PayInfoDao {
	private SQLiteDatabase dataBase;
	private RechargeDBHelper dBaseHelper;
	
	public PayInfoDao(Context context) {
		dBaseHelper = new RechargeDBHelper(context);
		dataBase = dBaseHelper.getWritableDatabase();
	}

	public long insert(String gameOrderId,String username,long time,int amount) {
		L.i("插入数据库："+gameOrderId);
		dataBase = dBaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("gameOrderId", gameOrderId);
		values.put("userName", username);
		values.put("time", time);
		values.put("amount", amount);
		// Returns the new row id, or -1 on failure; inserting the same order id again adds another
		// row.
		long v = dataBase.insert(RechargeDBHelper.TABLE, null, values);
		dataBase.close();
		return v;
	}

	public ArrayList<RechargeDBInfo> query(String username) {
		ArrayList<RechargeDBInfo> list = new ArrayList<RechargeDBInfo>();

		Cursor d_cursor = null;
		try {
			dataBase = dBaseHelper.getReadableDatabase();
			d_cursor = dataBase.query(RechargeDBHelper.TABLE,
					null, "userName=?", new String[] { username }, null, null, null);
			if (d_cursor != null && d_cursor.getCount() > 0) {
				while (d_cursor.moveToNext()) {
					RechargeDBInfo info = new RechargeDBInfo();
					info.setGame_order_id(d_cursor.getString(d_cursor.getColumnIndex("gameOrderId")));
					info.setUser_name(d_cursor.getString(d_cursor.getColumnIndex("userName")));
					info.setTime(d_cursor.getLong(d_cursor.getColumnIndex("time")));
					info.setAmount(d_cursor.getInt(d_cursor.getColumnIndex("amount")));
					list.add(info);
				}
			}
		}catch(Exception e){
			// The error is logged and a partial or empty list is returned, the same as in
			// OrderCancelDao.
			L.e("query err:" + e.getMessage());
		} finally {
			if (d_cursor != null) {
				d_cursor.close();
			}
			dataBase.close();
		}
		return list;
	}



	public void deleteAllByOrderId(String gameOrderId) {
		L.i("删除：");
		dataBase = dBaseHelper.getWritableDatabase();
		// Removes every row with that order id, whatever the user.
		dataBase.delete(RechargeDBHelper.TABLE, "gameOrderId=?",
				new String[] {gameOrderId});
		dataBase.close();
	}
}
