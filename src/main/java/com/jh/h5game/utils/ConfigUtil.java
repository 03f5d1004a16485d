/*
 * Reads the app's key-value settings, with loadConfig parsing the bundled properties file into a
 * map while the channel and game id come from other config holders.
 */
package com.jh.h5game.utils;

import android.content.Context;

import com.jh.h5game.bean.JHConfig;
import com.jh.h5game.constant.JHConstant;
import com.lib.datareport.utils.PropertiesUtil;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the app's config, assets/jhparam.properties.
 */
public class ConfigUtil {
    private static final String CONFIG_FILE = "jhparam.properties";

    /**
     * Every key of the config file with its trimmed value; empty when the file cannot be read.
     */
    public static Map<String, String> loadConfig(Context context) {
        Map<String, String> config = new HashMap<>();
        Properties properties = new Properties();
        // Reading as UTF-8 keeps non-ASCII values intact; the reader is closed even when loading
        // fails, and a missing file leaves the map empty.
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open(CONFIG_FILE), "utf-8")) {
            properties.load(reader);
        } catch (Exception e) {
            L.e("loadConfig failed: " + e.getMessage());
        }
        for (String key : properties.stringPropertyNames()) {
            // Properties already drops leading blanks; trim also drops trailing ones, so
            // "GAME_ID=1001 " gives "1001".
            config.put(key, properties.getProperty(key).trim());
        }
        return config;
    }

    public static String getChannelId(Context context) {
        return PropertiesUtil.getChannelId(context);
    }

    public static String getGameId(Context context) {
        return JHConfig.instantce().getSdkConfigMap().get(JHConstant.GAME_ID);
    }
}
