/*
 * Builds the common request parameters sent with API calls (token, device identifiers, channel,
 * game id, OS and network details) and serialises a parameter map to JSON with Gson.
 */
package com.jh.h5game.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.jh.h5game.bean.JHConfig;
import com.jh.h5game.constant.JHConstant;

import java.util.HashMap;
import java.util.Map;

public class Builder {

    /**
     * Returns a new map on each call, so a caller can add its own fields without affecting other
     * requests.
     */
    public static Map<String, Object> baseApiParam(Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("access_token", CommonUtil.getAccessToken());
        map.put("muid",DevicesUtil.getMuid(context));
        map.put("referer", JHConfig.instantce().getChannelId());
        map.put("platform", JHConstant.PLATFORM);
        map.put("device_code",DevicesUtil.getMacAddress(context));
        map.put("game_id", ConfigUtil.getGameId(context));
        map.put("mobile_type",DevicesUtil.getDeviceManufacturer());
        map.put("os",DevicesUtil.getSysVersion());
        map.put("ip", DevicesUtil.getDeviceIP(context));
        map.put("network_type",DevicesUtil.getSimOperatorByMnc(context));
        map.put("sys_platform","android");
        return map;
    }

    /**
     * A null map gives the empty string, not the text "null"; otherwise the map's entries become
     * one JSON object.
     */
    public static String mapToJson(Map<String, Object> parmes) {
        if (parmes == null) {
            return "";
        }
        return new Gson().toJson(parmes);
    }
}
