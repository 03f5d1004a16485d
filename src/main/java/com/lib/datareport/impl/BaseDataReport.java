package com.lib.datareport.impl;

import android.app.Activity;
import android.app.Application;

import java.util.Map;

/**
 * 数据上报的接口
 */
public interface BaseDataReport {
    /**
     * 数据上报 sdk初始化
     *
     */
    void init(Application application, Map<String, Object> mapCache);

    /**
     * Activity 创建时调用
     *
     * @param activity
     */
    void onCreate(Activity activity);

    /**
     * 用户活动统计
     *
     * @param mapCache
     */
    void onResume(Map<String, Object> mapCache);

    /**
     * These lifecycle callbacks take no arguments, unlike the event methods that receive their
     * values in mapCache. AbstractDataReport implements each of them as a no-op.
     */
    void onPause();

    void onStart();

    void onStop();

    void onDestroy();

    /**
     * saveData also takes no data, and it does nothing unless an implementation overrides the
     * AbstractDataReport version.
     */
    void saveData();

    /**
     * 用户注册
     *
     * @param mapCache
     */
    void register(Map<String, Object> mapCache);

    /**
     * 用户登录
     *
     * @param mapCache
     */
    void login(Map<String, Object> mapCache);

    /**
     * 角色升级
     *
     * @param mapCache
     */
    void onUpgrade(Map<String, Object> mapCache);

    /**
     * 角色创建
     *
     * @param mapCache
     */
    void RoleCreate(Map<String, Object> mapCache);

    /**
     * 进入区服
     *
     * @param mapCache
     */
    void onEnter(Map<String, Object> mapCache);

    /**
     * 支付调用
     *
     * @param mapCache
     */
    void payment(Map<String, Object> mapCache);

    /**
     * 退出登录
     *
     * @param mapCache
     */
    void logout(Map<String, Object> mapCache);

}
