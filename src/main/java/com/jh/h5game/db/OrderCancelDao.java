/*
 * Reads and writes the cancelled-order table from OrderCancelDBHelper. insert adds a row marked as
 * cancelled, query returns every row as a RechargeDBInfo, and deleteAllByOrderId removes the rows
 * for one order id. Each method opens the database from the helper itself and closes it before
 * returning, so calls never share an open handle.
 */
package com.jh.h5game.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jh.h5game.utils.L;

import java.util.ArrayList;

public class OrderCancelDao {
    private SQLiteDatabase dataBase;
    private OrderCancelDBHelper dBaseHelper;

    public OrderCancelDao(Context context) {
        dBaseHelper = new OrderCancelDBHelper(context);
        // Opening a writable database here creates the table on first use; each method opens it
        // again anyway.
        dataBase = dBaseHelper.getWritableDatabase();
    }

    public long insert(String gameOrderId, String username, long time, int amount) {
        L.i("插入cancel数据库：" + gameOrderId);
        dataBase = dBaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("gameOrderId", gameOrderId);
        values.put("userName", username);
        values.put("time", time);
        values.put("amount", amount);
        values.put("isCancel", 1);
        // Returns the new row id, or -1 if the insert fails. A repeated order id is stored as
        // another row, because the column has no uniqueness rule.
        long v = dataBase.insert(OrderCancelDBHelper.TABLE, null, values);
        dataBase.close();
        return v;
    }

    public ArrayList<RechargeDBInfo> query() {
        ArrayList<RechargeDBInfo> list = new ArrayList<RechargeDBInfo>();

        Cursor d_cursor = null;
        try {
            dataBase = dBaseHelper.getReadableDatabase();
            // With every filter argument null, the query returns all rows in no set order.
            d_cursor = dataBase.query(OrderCancelDBHelper.TABLE,
                    null, null, null, null, null, null);
            if (d_cursor != null && d_cursor.getCount() > 0) {
                while (d_cursor.moveToNext()) {
                    RechargeDBInfo info = new RechargeDBInfo();
                    info.setGame_order_id(d_cursor.getString(d_cursor.getColumnIndex("gameOrderId")));
                    info.setUser_name(d_cursor.getString(d_cursor.getColumnIndex("userName")));
                    info.setTime(d_cursor.getLong(d_cursor.getColumnIndex("time")));
                    info.setAmount(d_cursor.getInt(d_cursor.getColumnIndex("amount")));
                    // isCancel is set to 1 directly instead of being read from the column; insert
                    // always writes 1 there.
                    info.setIsCancel(1);
                    list.add(info);
                }
            }
        } catch (Exception e) {
            // Errors are only logged, and the rows read so far are returned, so an empty list can
            // mean either no rows or a failure.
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
        L.i("删除cancel订单：" + gameOrderId);
        dataBase = dBaseHelper.getWritableDatabase();
        // Removes every row with that order id.
        dataBase.delete(OrderCancelDBHelper.TABLE, "gameOrderId=?", new String[]{gameOrderId});
        dataBase.close();
    }
}
