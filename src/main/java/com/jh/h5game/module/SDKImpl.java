/*
 * Reports game events (registration, role actions, payments) to a report endpoint and to
 * DataReportUtil, and replays locally stored orders through PurchasePayHelper. Stored pay orders
 * (PayInfoDao, read per account) and cancel records (OrderCancelDao) are pushed onto the shared
 * LineUpTaskHelp queue. The listener that init installs hands each queued record to exTask, which
 * calls purchasePay. From the callback, exTask deletes or moves the record and calls exOk on the
 * queue. checkOrderInfo sets the account and starts a 60-second heartbeat that rescans pay orders
 * until removeHeart, so init should run first so that queued records reach exTask.
 */
package com.jh.h5game.module;

import android.content.Context;
import android.text.TextUtils;

import com.jh.h5game.bean.JHGameAction;
import com.jh.h5game.bean.RoleInfo;
import com.jh.h5game.callback.IHttpCallback;
import com.jh.h5game.callback.JHOrderCallback;
import com.jh.h5game.constant.JHHttpConstant;
import com.jh.h5game.db.OrderCancelDao;
import com.jh.h5game.db.PayInfoDao;
import com.jh.h5game.db.RechargeDBInfo;
import com.jh.h5game.net.HttpClient;
import com.jh.h5game.net.JHMainHandler;
import com.jh.h5game.utils.L;
import com.jh.h5game.utils.LineUpTaskHelp;
import com.jh.h5game.utils.MessageManager;
import com.jh.h5game.utils.PurchasePayHelper;
import com.jh.h5game.utils.YLUtil;
import com.lib.datareport.DataReportUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDKImpl {
    /**
     * volatile makes the reference visible to other threads only after construction has finished,
     * which the double-checked lock in getInstance relies on.
     */
    private volatile static SDKImpl instance;
    private String mAccount;
    /**
     * Delay between heartbeat scans: 60 * 1000 ms, which is 60 seconds.
     */
    private static long HEARTBEATINTERVAL = 60 *1000;
    /**
     * Set by addListener to the shared queue; the callbacks in exTask call exOk on it, so it has
     * to be set before any task runs, which holds once init has run.
     */
    private static LineUpTaskHelp lineUpTaskHelp;

    private SDKImpl() {
    }

    /**
     * The unsynchronised first test skips locking after creation; the second test inside the lock
     * stops two threads that both saw null from each building an instance.
     */
    public static SDKImpl getInstance() {
        if (instance == null) {
            synchronized (SDKImpl.class) {
                if (instance == null) {
                    instance = new SDKImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Each run queues the stored pay orders for mAccount, then reposts itself, so scans repeat
     * every HEARTBEATINTERVAL until removeHeart. mAccount is whatever checkOrderInfo or
     * registerStatus last set, and it is null before either runs.
     */
    private Runnable heartRunnable = new Runnable() {
        @Override
        public void run() {
            checkOrderIdStatus(YLUtil.getContext(), mAccount);
            MessageManager.getInstance().getHandler().postDelayed(heartRunnable, HEARTBEATINTERVAL);
        }
    };

    /**
     * Each monitor message becomes a reportLog call with the message as type and status
     * "tt_finish", so it goes to REPORT_CLICK_LOG() + "_" + message; addListener then wires the
     * order queue to exTask.
     */
    public void init() {
        L.i("SDKImpl init");
        DataReportUtil.getInstance().addMonitorListener(new DataReportUtil.uploadMonitorLogListener() {
            @Override
            public void uploadData(String message) {
                reportLog(message, "tt_finish", "", "");
            }
        });
        addListener();

    }

    /**
     * Removing before posting keeps at most one pending heartbeat, so repeated calls restart the
     * 60-second wait instead of stacking extra scans.
     */
    public void reportHeart() {
        if (heartRunnable != null) {
            MessageManager.getInstance().getHandler().removeCallbacks(heartRunnable);
            MessageManager.getInstance().getHandler().postDelayed(heartRunnable, HEARTBEATINTERVAL);
        }
    }


    public void removeHeart() {
        if (heartRunnable != null) {
            MessageManager.getInstance().getHandler().removeCallbacks(heartRunnable);
        }
    }

    /**
     * Records the account that the heartbeat scans use. Cancel records are queued at once, while
     * stored pay orders are first scanned only when the heartbeat fires 60 seconds later.
     */
    public void checkOrderInfo(String account) {
        L.d("checkOrderInfo");
        mAccount = account;
        getInstance().reportHeart();
        getInstance().checkOrderCancelStatus();
    }

    /**
     * Sends the role fields to DataReportUtil under the event that matches the action. Create and
     * enter also send a reportLog "start" event, level-up sends only the DataReportUtil call, and
     * any other action sends nothing.
     */
    public void submitRoleInfo(JHGameAction loginRole, RoleInfo roleInfo) {
        L.i("jh=========submitRoleInfo===========" + loginRole);
        Map<String, Object> map = new HashMap<>();
        map.put("level", roleInfo.gameLevel);
        map.put("roleId", roleInfo.roleId);
        map.put("roleName", roleInfo.roleName);
        map.put("username", roleInfo.userName);
        if (loginRole == JHGameAction.CREATE_ROLE) {
            reportLog("create_role", "start", roleInfo.userName, "");
            DataReportUtil.getInstance().roleCreate(map);
        } else if (loginRole == JHGameAction.ENTER_SERVER) {
            reportLog("enter_server", "start", roleInfo.userName, "");
            DataReportUtil.getInstance().onEnter(map);
        } else if (loginRole == JHGameAction.LEVEL_UP) {
            DataReportUtil.getInstance().onUpgrade(map);
        }
    }

    /**
     * 检查本地是否有之前未执行完成的cancel订单
     */
    public void checkOrderCancelStatus() {
        try {
            // Without a context nothing is queued; unlike checkOrderIdStatus, the cancel table is
            // read without filtering by account.
            if (YLUtil.getContext() == null) {
                return;
            }
            OrderCancelDao dao = new OrderCancelDao(YLUtil.getContext());
            List<RechargeDBInfo> mLocalOrders = dao.query();
            L.d("cancel数量" + mLocalOrders.size());
            for (RechargeDBInfo orderInfo : mLocalOrders) {
                LineUpTaskHelp.getInstance().addTask(orderInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e("order err:" + e.getMessage());
        }
    }

    /**
     * 检查本地是否有之前未执行完成的order订单
     */
    private void checkOrderIdStatus(Context context, String account) {
        try {
            PayInfoDao dao = new PayInfoDao(context);
            List<RechargeDBInfo> mLocalOrders = dao.query(account);
            L.d("数量" + mLocalOrders.size());
            for (RechargeDBInfo orderInfo : mLocalOrders) {
                LineUpTaskHelp.getInstance().addTask(orderInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e("order err:" + e.getMessage());
        }
    }

    /**
     * 队列的执行回调
     */
    private void addListener(){
        L.d("addListener");
        lineUpTaskHelp = LineUpTaskHelp.getInstance();
        lineUpTaskHelp.setOnTaskListener(new LineUpTaskHelp.OnTaskListener() {
            @Override
            public void exNextTask(RechargeDBInfo orderInfo) {
                L.d("addListener....");
                exTask(orderInfo);
            }

            @Override
            public void noTask() {
                L.d("noTask....");
            }
        });
    }

    /**
     * 对具体的cancel和orderid的任务执行
     */
    private void exTask(final RechargeDBInfo task) {
            try {
                final PayInfoDao payInfoDao = new PayInfoDao(YLUtil.getContext());
                final OrderCancelDao orderCancelDao = new OrderCancelDao(YLUtil.getContext());
                int promotion = 8;
                long money = 10000;
                if (task.getIsCancel() == 1) {
                    promotion = 0;
                    money = 100;
                }
                // Each callback removes the record from the table it came from and then calls exOk
                // on the queue with the same task.
                PurchasePayHelper.getInstance().purchasePay(YLUtil.getContext(),
                        task.getGame_order_id(),
                        money,
                        promotion,
                        new JHOrderCallback() {
                            @Override
                            public void onSucceed(String msg) {
                                L.d("需要上报");
                                // On success the payment is reported, using the callback's msg as
                                // the amount, before the row is deleted.
                                subChannelPay(task.getUser_name(), msg, task.getGame_order_id());
                                if (task.getIsCancel() == 0) {
                                    payInfoDao.deleteAllByOrderId(task.getGame_order_id());
                                } else {
                                    orderCancelDao.deleteAllByOrderId(task.getGame_order_id());
                                }
                                lineUpTaskHelp.exOk(task);
                            }

                            @Override
                            public void onCancel(String msg) {
                                L.d("不上报");
                                // A cancelled pay order is moved into the cancel table, so the
                                // next checkOrderCancelStatus requeues it with the cancel
                                // arguments; a cancelled cancel record is simply dropped.
                                if (task.getIsCancel() == 0) {
                                    payInfoDao.deleteAllByOrderId(task.getGame_order_id());
                                    orderCancelDao.insert(task.getGame_order_id(), task.getUser_name(), task.getTime(), task.getAmount());
                                } else {
                                    orderCancelDao.deleteAllByOrderId(task.getGame_order_id());
                                }
                                lineUpTaskHelp.exOk(task);
                            }

                            @Override
                            public void onFinish() {
                                L.d("onFinish");
                                // onFinish deletes the row in the same way as success but sends no
                                // payment report.
                                if (task.getIsCancel() == 0) {
                                    payInfoDao.deleteAllByOrderId(task.getGame_order_id());
                                } else {
                                    orderCancelDao.deleteAllByOrderId(task.getGame_order_id());
                                }
                                lineUpTaskHelp.exOk(task);
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
                L.e("task err:" + e.getMessage());
            }
    }

    /**
     * Sends a "pay"/"finish" log with the order id, then a successful payment to DataReportUtil
     * whose amount is the msg string from purchasePay's success callback.
     */
    private void subChannelPay(String userName, String msg, String orderId) {
        reportLog("pay", "finish", userName, orderId);
        Map<String, Object> map = new HashMap<>();
        map.put("isSucc", true);
        map.put("amount", msg);
        map.put("username", userName);
        DataReportUtil.getInstance().payment(map);
    }

    public void registerStatus(String account) {
        try {
            // A null or empty account sends nothing and leaves mAccount unchanged.
            if (TextUtils.isEmpty(account)) {
                return;
            }
            // Registration also sets the account that later heartbeat scans use, and it is
            // reported with level "1".
            mAccount = account;
            reportLog("register", "finish", account, "");
            Map<String, Object> map = new HashMap<>();
            map.put("level", "1");
            map.put("username", account);
            map.put("isSucc", true);
            map.put("type", "account");
            DataReportUtil.getInstance().register(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends type and status, plus userName and orderId only when they are non-empty, to the report
     * URL suffixed with the type; for example, type "pay" goes to REPORT_CLICK_LOG() + "_pay".
     */
    public void reportLog(String type, String status, String userName, String orderId) {
        L.i("reportLog:" + type);
        HttpClient.Builder requestBuide = new HttpClient.Builder();
        Map<String, Object> param = new HashMap<>();
        param.put("type", type);
        param.put("status", status);
        if (!TextUtils.isEmpty(userName)) {
            param.put("userName", userName);
        }
        if (!TextUtils.isEmpty(orderId)) {
            param.put("orderId", orderId);
        }
        // The callback ignores the status code and the body, so a failed report is not retried or
        // surfaced.
        requestBuide.setUrl(JHHttpConstant.REPORT_CLICK_LOG() + "_" + type)
                .setParam(param)
                .setRequestType(201)
                .setCallback(new IHttpCallback() {
                    @Override
                    public void finish(int httpStatusCode, String msg) {
                    }
                });
        // The request is handed to JHMainHandler for the current context, and reportLog returns
        // without waiting for it.
        JHMainHandler.instance(YLUtil.getContext()).post(requestBuide);

    }


}
