/*
 * Stand-in for the ad-attribution SDK's AppLog. It keeps the config, the observers, the user id
 * and the device ids it makes at init, and hands each event with its values to the event
 * observers. Nothing leaves the device.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {

    private static final List<IEventObserver> eventObservers = new CopyOnWriteArrayList<>();
    private static final List<IDataObserver> dataObservers = new CopyOnWriteArrayList<>();
    private static InitConfig config;
    private static IOaidObserver oaidObserver;
    private static boolean encryptAndCompress = true;
    private static String userUniqueId;
    private static String did = "";
    private static String iid = "";
    private static String ssid = "";

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        did = UUID.randomUUID().toString();
        iid = UUID.randomUUID().toString();
        ssid = UUID.randomUUID().toString();
        log("init appId=" + config.getAppId() + ", channel=" + config.getChannel());
        for (IDataObserver observer : dataObservers) {
            observer.onIdLoaded(did, iid, ssid);
        }
    }

    public static void addEventObserver(IEventObserver observer) {
        eventObservers.add(observer);
    }

    public static void addDataObserver(IDataObserver observer) {
        dataObservers.add(observer);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
    }

    public static String getSsid() {
        return ssid;
    }

    public static String getDid() {
        return did;
    }

    public static String getIid() {
        return iid;
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    public static void onResume(Activity activity) {
        onEventV3("page_resume", param("page", activity.getClass().getName()));
    }

    public static void onPause(Activity activity) {
        onEventV3("page_pause", param("page", activity.getClass().getName()));
    }

    /**
     * Hands the event to every event observer, with the user id set at that time. Events before
     * init are dropped, as the SDK drops them.
     */
    public static void onEventV3(String event, JSONObject params) {
        if (config == null) {
            return;
        }
        try {
            if (userUniqueId != null) {
                params.put("user_unique_id", userUniqueId);
            }
        } catch (JSONException e) {
            log(e.toString());
        }
        for (IEventObserver observer : eventObservers) {
            observer.onEventV3(event, params);
        }
    }

    private static JSONObject param(String key, Object value) {
        JSONObject params = new JSONObject();
        try {
            params.put(key, value);
        } catch (JSONException e) {
            log(e.toString());
        }
        return params;
    }

    private static void log(String message) {
        if (config != null && config.getLogger() != null) {
            config.getLogger().log(message, null);
        }
    }
}
