/*
 * Routes game lifecycle and account events to one reporting backend, chosen at runtime from the
 * "reportType" config value and loaded by class name through reflection. init must run first: it
 * sets up shared preferences, stores the Application and picks the backend, and every other method
 * returns early while no backend exists. The backend, Application, inited flag and monitor
 * listener are static, so all callers share them. The inited flag gates login and the lifecycle
 * calls until logout or onDestroy clears it. onEnter and onUpgrade can also trigger register and
 * role creation when the player reaches a configured level, and use saved user and role records so
 * each is reported once.
 */
package com.lib.datareport;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.lib.datareport.constant.ConfigParam;
import com.lib.datareport.impl.BaseDataReport;
import com.lib.datareport.utils.PropertiesUtil;
import com.lib.datareport.utils.SPUtil;

import java.util.Map;

public class DataReportUtil {

    private String TAG = "datareport_sdk";

    private DataReportUtil(){}
    private volatile static DataReportUtil instance;
    /**
     * Creates the shared instance on first use; later calls return the same object once it is set.
     */
    public static DataReportUtil getInstance(){
        if(instance == null){
            synchronized (DataReportUtil.class){
                instance = new DataReportUtil();
            }
        }
        return instance;
    }

    public interface uploadMonitorLogListener {
        void uploadData(String data);
    }

    /**
     * Static, so a listener added through any instance is seen by all; a second call replaces the
     * first.
     */
    private static uploadMonitorLogListener monitorLogListener;

    public void addMonitorListener(uploadMonitorLogListener listener){
        monitorLogListener = listener;
    }

    /**
     * Forwards a short event tag to the listener; with no listener set, the data is dropped
     * without logging.
     */
    public void setMapData(String data){
        if(monitorLogListener != null){
            Log.i(TAG, "setMapData:"+data);
            monitorLogListener.uploadData(data);
        }
    }

    /**
     * Prefix joined to class names that start with a dot, so ".TTReport" loads
     * com.lib.datareport.bean.TTReport.
     */
    private static final String DEFAULT_PKG_NAME = "com.lib.datareport.bean";
    private static BaseDataReport dataReport;
    private static Application mApplication;
    private static boolean inited = false;


    /**
     * If the config is missing or names an unknown type, dataReport keeps its earlier value; if
     * reportType is empty, the method returns at once. In these cases inited is not set here.
     */
    public void init(Application application, Map<String, Object> initData) {
        SPUtil.initSharePreference(application);
        mApplication = application;
        ConfigParam configParam = PropertiesUtil.getConfigParam(application);
        if(configParam != null){
            String className = configParam.getString("reportType");
            if(TextUtils.isEmpty(className)){
                return ;
            }else{
                Log.d(TAG, "add a monitor listener:"+className);
            }
            // Only "gdt", "toutiao" and "uc" map to a backend; any other value leaves dataReport
            // unchanged.
            switch (className){
                case "gdt":
                    dataReport = newReportInstance(".GdtReport");
                    break;
                case "toutiao":
                    dataReport = newReportInstance(".TTReport");
                    break;
                case "uc":
                    dataReport = newReportInstance(".GismReport");
                    break;
            }
        }
        if (dataReport == null) {
            return ;
        }
        // Set before the backend's own init runs, so later calls are not gated off even if that
        // init returns early.
        inited = true;
        dataReport.init(application, initData);
    }

    /**
     * Sets inited to true whenever an Application is stored, and returns true in every case.
     * Callers that use it as a fallback therefore always go on to report.
     */
    private boolean isReport(Map<String, Object> data, boolean isEnd) {
        if (DataReportUtil.mApplication == null) return true;
        DataReportUtil.inited = true;
        return true;
    }

    /**
     * Unlike register and payment, login has no isReport fallback, so it is skipped while inited
     * is false, such as after logout.
     */
    public void login(Map<String, Object> data) {
        if (dataReport == null || !inited) {
            return;
        }
        dataReport.login(data);
    }

    public void register(Map<String, Object> data) {
        if (dataReport == null) {
            return;
        }
        if (inited || this.isReport(data, false)) {
            dataReport.register(data);
        }
    }

    public void saveMonitorData(){
        if (dataReport == null) {
            return;
        }
        if (inited ) {
            dataReport.saveData();
        }
    }

    public void payment(Map<String, Object> data) {
        if (dataReport == null) {
            return;
        }
        if (inited || this.isReport(data, false)) {
            dataReport.payment(data);
        }
    }

    /**
     * roleId is preferred over roleName as the key: with roleId "r1", "r1" is looked up in shared
     * preferences and the creation is reported only if it is not stored yet.
     */
    public void roleCreate(Map<String, Object> map) {
        if (dataReport == null) {
            return;
        }
        if (inited || this.isReport(map, false)) {
            String roleid = (String) map.get("roleId");
            String rolename = TextUtils.isEmpty(roleid) ? (String) map.get("roleName") : roleid;
            if(!SPUtil.isExistRole(rolename)){
                dataReport.RoleCreate(map);
            }
        }
    }

    /**
     * Both the Application and the backend are required, because the level threshold is read from
     * config at call time.
     */
    public void onEnter(Map<String, Object> map) {

        if (dataReport == null || DataReportUtil.mApplication == null) {
            return;
        }
        if (inited || this.isReport(map, false)) {
            ConfigParam configParam = PropertiesUtil.getConfigParam(DataReportUtil.mApplication.getApplicationContext());
            String passLev = configParam.getString("LEVEL");
            String curLev = (String) map.get("level");
            // An empty LEVEL or "0" disables the threshold. With LEVEL "5", map level "5" and an
            // unsaved username, the map gains isSucc=true and type="account", and register runs
            // before login. Both values must parse as integers, or parseInt throws
            // NumberFormatException.
            if (!TextUtils.isEmpty(passLev) && !passLev.equals("0")) {
                if (!TextUtils.isEmpty(curLev) && Integer.parseInt(passLev) == Integer.parseInt(curLev) && !SPUtil.isExistUser((String) map.get("username"))) {
                    map.put("isSucc", true);
                    map.put("type", "account");
                    this.register(map);
                }
            }
            // login runs on every enter, after the optional register, and the backend's onEnter
            // runs last.
            this.login(map);
            dataReport.onEnter(map);
        }
    }

    public void onUpgrade(Map<String, Object> map) {
        if (dataReport == null || DataReportUtil.mApplication == null) {
            return;
        }
        if (inited || this.isReport(map, false)) {
            ConfigParam configParam = PropertiesUtil.getConfigParam(DataReportUtil.mApplication.getApplicationContext());
            String passLev = configParam.getString("LEVEL");
            String curLev = (String) map.get("level");
            if (!TextUtils.isEmpty(passLev) && !passLev.equals("0")) {
                // At the threshold level, register and role creation each run only if the username
                // or role key is not already saved; the upgrade is then reported after them.
                if (!TextUtils.isEmpty(curLev) && Integer.parseInt(passLev) == Integer.parseInt(curLev)) {
                    if (!SPUtil.isExistUser((String) map.get("username"))) {
                        map.put("isSucc", true);
                        map.put("type", "account");
                        this.register(map);
                    }
                    String roleid = (String) map.get("roleId");
                    String rolename = TextUtils.isEmpty(roleid) ? (String) map.get("roleName") : roleid;
                    if (!SPUtil.isExistRole(rolename)) {
                        dataReport.RoleCreate(map);
                    }
                }
            }
            dataReport.onUpgrade(map);
        }
    }

    /**
     * Clears inited after the backend's logout, so login and the onStart to onDestroy calls are
     * skipped until init, or a call that goes through isReport, sets it again.
     */
    public void logout(Map<String, Object> map) {
        if (dataReport == null || !DataReportUtil.inited) {
            return;
        }
        dataReport.logout(map);
        DataReportUtil.inited = false;
    }

    /**
     * Unlike the other lifecycle calls, onCreate does not check inited, so the backend can store
     * the Activity before init completes.
     */
    public void onCreate(Activity activity){
        if (dataReport == null) {
            return;
        }
        dataReport.onCreate(activity);
    }
    public void onStart(){
        if (dataReport == null || !DataReportUtil.inited) {
            return;
        }
        dataReport.onStart();
    }
    public void onResume(Map<String, Object> initData) {
        if (dataReport == null || !DataReportUtil.inited) {
            return;
        }
        dataReport.onResume(initData);
    }

    public void onPause() {
        if (dataReport == null || !DataReportUtil.inited) {
            return;
        }
        dataReport.onPause();
    }
    public void onStop(){
        if (dataReport == null || !DataReportUtil.inited) return;
        dataReport.onStop();
    }
    /**
     * Like logout, clears inited after forwarding, which gates the later lifecycle calls.
     */
    public void onDestroy() {
        if (dataReport == null || !DataReportUtil.inited) {
            return;
        }
        dataReport.onDestroy();
        DataReportUtil.inited = false;
    }

    /**
     * Returns null when the name is empty, the class is not found, or it cannot be built with a
     * public no-arg constructor. A class that is not a BaseDataReport throws ClassCastException,
     * which is not caught here.
     */
    private BaseDataReport newReportInstance(String reportClassName) {
        if (reportClassName != null && !reportClassName.isEmpty()) {
            if (reportClassName.startsWith(".")) {
                reportClassName = DEFAULT_PKG_NAME + reportClassName;
            }
            try {
                Class<?> reportClass = Class.forName(reportClassName);
                return (BaseDataReport) reportClass.newInstance();
            } catch (ClassNotFoundException |
                    InstantiationException |
                    IllegalAccessException ignored) {
            }
        }
        return null;
    }

}
