/*
 * Mutable holder for one order row, with its game order id, user name, time, amount and cancel
 * flag each read and written through a plain getter and setter pair whose setters accept any value
 * without checks, so callers decide what is valid.
 */
package com.jh.h5game.db;

/**
 * One stored order, from the recharge table or the cancel table (isCancel 1).
 */
public class RechargeDBInfo {
    private String game_order_id;
    private String user_name;
    private long time;
    private int amount;
    private int isCancel;

    public String getGame_order_id() {
        return game_order_id;
    }

    public void setGame_order_id(String game_order_id) {
        this.game_order_id = game_order_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(int isCancel) {
        this.isCancel = isCancel;
    }
}
