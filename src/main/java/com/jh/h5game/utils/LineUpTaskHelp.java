/*
 * Keeps a first-in, first-out queue of recharge records keyed by game order id, shared through one
 * lazily created instance, and hands one record at a time to an OnTaskListener. addTask ignores a
 * record whose order id is already queued. When the queue was empty, addTask calls exNextTask with
 * the new record before appending it, so the first record starts at once. The listener reports
 * completion through exOk, which removes that record and then either hands over the new head or
 * calls noTask when none remain. deletePlanNoAll and deleteTaskNoAll drop queued records by user
 * name or order id without notifying the listener.
 */
package com.jh.h5game.utils;

import android.text.TextUtils;

import com.jh.h5game.db.RechargeDBInfo;

import java.util.Iterator;
import java.util.LinkedList;

public class LineUpTaskHelp<T extends RechargeDBInfo> {
    private static final String TAG = "-----jhsdk-----";

    /**
     * In the normal flow the head is the record the listener is working on, and it stays queued
     * until exOk removes it.
     */
    private LinkedList<T> lineUpBeans;

    /**
     * Single listener slot: setOnTaskListener replaces any earlier listener and returns this for
     * chaining.
     */
    private OnTaskListener onTaskListener;

    public LineUpTaskHelp<T> setOnTaskListener(OnTaskListener<T> onTaskListener) {
        this.onTaskListener = onTaskListener;
        return this;
    }

    private LineUpTaskHelp() {
        lineUpBeans = new LinkedList<>();
    }

    private static LineUpTaskHelp lineUpTaskHelp;

    public static LineUpTaskHelp getInstance() {
        if (lineUpTaskHelp == null) {
            lineUpTaskHelp = new LineUpTaskHelp();
        }
        return lineUpTaskHelp;
    }

    /**
     * Add the task to the end of the queue
     */
    public void addTask(T lineUpBean) {
        try{
            if (lineUpBeans != null) {
                for (int i = 0; i < lineUpBeans.size(); i++) {
                    T thisLine = lineUpBeans.get(i);
                    // Order ids are compared with equals, so a new record with a null game order
                    // id throws here, is caught below, and the add is logged as failed.
                    if (lineUpBean.getGame_order_id().equals(thisLine.getGame_order_id())) {
                        L.i("任务已存在");
                        return;
                    }
                }
                L.e(TAG, "任务加入排队中");
                // checkTask is read before addLast, so it reports whether the queue was empty
                // before this record; e.g. with A queued, adding B only appends, and B waits until
                // exOk(A).
                if (!checkTask()) {
                    //执行第一个任务
                    if (onTaskListener != null) {
                        onTaskListener.exNextTask(lineUpBean);
                    }
                }
                lineUpBeans.addLast(lineUpBean);
            }
        }catch (Exception e){
            e.printStackTrace();
            L.i(TAG," 添加失败");
        }


    }

    /**
     * Check Tasks
     */
    public boolean checkTask() {
        if (lineUpBeans != null) {
            if (lineUpBeans.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Querying the first task
     */
    public RechargeDBInfo getFirst() {
        if (lineUpBeans != null) {
            // LinkedList.getFirst throws NoSuchElementException when the list is empty, so call
            // this only after checkTask returns true.
            return lineUpBeans.getFirst();
        }
        return null;
    }

    /**
     * Delete the task with the same game order id
     */
    private void deleteTask(T lineUpBean) {
        if (lineUpBeans != null) {
            for (int i = 0; i < lineUpBeans.size(); i++) {
                T thisLine = lineUpBeans.get(i);
                if (lineUpBean.getGame_order_id().equals(thisLine.getGame_order_id())) {
                    L.i(TAG,"删除队列");
                    // Only the first match is removed; addTask keeps order ids unique, so there is
                    // at most one.
                    lineUpBeans.remove(thisLine);
                    return;
                }
            }
        }
    }

    /**
     * Delete all tasks of the given user
     */
    public void  deletePlanNoAll(String username){
        if(null!=lineUpBeans){
            Iterator<T> iterator = lineUpBeans.iterator();
            if(TextUtils.isEmpty(username)){

            }else {
                // An empty username removes nothing; otherwise every record whose user name equals
                // it is removed.
                while (iterator.hasNext()){
                    T next = iterator.next();
                    if(next.getUser_name().equals(username)){
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Delete the first task with the given game order id
     */
    public void deleteTaskNoAll(String gameOrderId) {
        if (null != lineUpBeans) {
            Iterator<T> iterator = lineUpBeans.iterator();
            if (TextUtils.isEmpty(gameOrderId)) {
                return;
            }
            while (iterator.hasNext()) {
                T next = iterator.next();
                if (next.getGame_order_id().equals(gameOrderId)) {
                    iterator.remove();
                    return;
                }
            }
        }
    }

    public void exOk(T lineUpBean) {
        // The finished record is matched by order id, so any record carrying the same id works
        // here.
        deleteTask(lineUpBean);
        if (lineUpBeans != null) {
            if (checkTask()) {
                if (onTaskListener != null) {
                    //执行下一个任务
                    onTaskListener.exNextTask(lineUpBeans.getFirst());
                }
            } else {
                if (onTaskListener != null) {
                    //执行完回调
                    onTaskListener.noTask();
                }
            }
        }
    }

    public interface OnTaskListener<T extends RechargeDBInfo> {
        void exNextTask(T t);

        void noTask();
    }
}
