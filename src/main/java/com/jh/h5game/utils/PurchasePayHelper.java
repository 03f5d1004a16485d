/*
 * Polls the server for a game order's reporting state and reports the outcome through
 * JHOrderCallback. purchasePay waits the given delay on a Handler, stores the delay and retry
 * limit in the instance, then calls checkOrderState, which posts an HTTP request through
 * JHMainHandler. While the server answers wait, the response handler calls purchasePay again with
 * the stored values until requestCount reaches maxCount, then calls onCancel. A need answer
 * reports pay_money through onSucceed, and any other state or an unparseable response calls
 * onFinish.
 */
package com.jh.h5game.utils;

import android.content.Context;
import android.os.Handler;

import com.jh.h5game.callback.IHttpCallback;
import com.jh.h5game.callback.JHOrderCallback;
import com.jh.h5game.constant.JHHttpConstant;
import com.jh.h5game.net.HttpClient;
import com.jh.h5game.net.JHMainHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchasePayHelper {

    private static final String TAG = "-----jhsdk-----";
    /**
     * Held per instance, and getInstance returns a new instance on each call, so a polling run
     * started on a fresh instance counts from 0.
     */
    private int requestCount = 0;
    private int maxCount = 8;
    /**
     * Delay in milliseconds between checks; stays 10000 only when checkOrderState runs before any
     * purchasePay on this instance.
     */
    private long requstTimes = 10000;
    private PurchasePayHelper() {
    }

    public static final PurchasePayHelper getInstance() {
        return new PurchasePayHelper();
    }

    public void checkOrderState(Context context, String gameOrderId, JHOrderCallback callback) {
        HttpClient.Builder builder = new HttpClient.Builder();

        Map<String, Object> map = new HashMap<>();
        map.put("ext", gameOrderId);
        builder.setUrl(JHHttpConstant.CHECK_ORDER_STATE())
                .setParam(map)
                .setRequestType(202)
                .setCallback(new IHttpCallback() {
                    @Override
                    public void finish(int type, String response) {
                        try {
                            JSONObject dataObject = new JSONObject(response).getJSONObject("data");
                            String state = dataObject.getString("need_report");
                            //需要等待
                            if ("wait".equals(state)) {
                                // With maxCount 8 and the server always answering wait, checks run
                                // at requestCount 0 through 8, nine requests in all, and the ninth
                                // wait calls onCancel.
                                if (requestCount < maxCount) {
                                    requestCount++;
                                    L.i("次数：" + requestCount);
                                    purchasePay(context, gameOrderId, requstTimes, maxCount, callback);
                                } else {
                                    L.i("超次数");
                                    if (null != callback) {
                                        callback.onCancel(gameOrderId);
                                    }
                                }
                            } else if ("need".equals(state)) {//需上报
                                // getInt throws JSONException when pay_money is missing or not a
                                // number, and the catch below turns that into onFinish.
                                String pay_money = String.valueOf(dataObject.getInt("pay_money"));
                                if (null != callback) {
                                    callback.onSucceed(pay_money);
                                }
                            } else {
                                L.i("订单查询 noNeed");
                                if (null != callback) {
                                    callback.onFinish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (null != callback) {
                                callback.onFinish();
                            }
                        }
                    }
                });
        JHMainHandler.instance(context).post(builder);
    }

    public void purchasePay(final Context context, final String gameOrderId, final long times, final int count, final JHOrderCallback callback) {
        // new Handler() binds to the calling thread's Looper, so purchasePay needs a thread that
        // has one; the delay also applies before the first request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Overwriting the fields here makes later retries from the response handler reuse
                // the same delay and limit.
                maxCount = count;
                requstTimes = times;
                checkOrderState(context, gameOrderId, callback);
            }
        }, times);
    }
}
