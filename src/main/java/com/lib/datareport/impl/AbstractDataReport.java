/*
 * Supplies empty bodies for every BaseDataReport callback except init, register and payment, so a
 * concrete subclass must implement those three and overrides only the events it actually reports.
 */
package com.lib.datareport.impl;

import android.app.Activity;

import java.util.Map;

/**
 * 数据上报
 *
 */
public abstract class AbstractDataReport implements BaseDataReport {
    /**
     * Each default here is a no-op, so an event a subclass does not override is silently dropped.
     */
    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onResume(Map<String, Object> mapCache) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void saveData() {

    }

    @Override
    public void login(Map<String, Object> mapCache) {

    }

    @Override
    public void onUpgrade(Map<String, Object> mapCache) {

    }

    @Override
    public void RoleCreate(Map<String, Object> mapCache) {

    }

    @Override
    public void onEnter(Map<String, Object> mapCache) {

    }

    @Override
    public void logout(Map<String, Object> mapCache) {

    }
}
