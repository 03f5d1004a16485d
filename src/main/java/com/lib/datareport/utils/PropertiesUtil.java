/*
 * Loads jhparam.properties from the app's assets into a ConfigParam and takes a channel id from
 * the name of a META-INF/jhchannel entry inside the installed APK. Both results live in static
 * fields, so later calls reuse them. A missing asset caches an empty ConfigParam, and a missing
 * channel entry caches the marker "-1".
 */
package com.lib.datareport.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lib.datareport.constant.ConfigParam;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 读取配置文件中的参数
 */
public class PropertiesUtil {
    private static String PARAM_PRO = "jhparam.properties";// 配置文件
    private static ConfigParam configParam;
    private static String channelid;

    private PropertiesUtil() {
    }

    public static ConfigParam getConfigParam(Context context) {
        if (null != configParam)
            return configParam;

        // Assigned before loading, so if opening or reading the asset throws IOException, this
        // empty instance is returned and kept for all later calls.
        configParam = new ConfigParam();
        Properties properties = new Properties();
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(context.getAssets().open(
                    PARAM_PRO), "utf-8");
            properties.load(reader);
        } catch (IOException e1) {
            return configParam;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Enumeration<?> keyEnum = properties.propertyNames();
        String key = null;
        while (keyEnum.hasMoreElements()) {
            key = (String) keyEnum.nextElement();
            // Values are trimmed before storing, so a line "a=5  " yields key a with value "5".
            String value = properties.getProperty(key, "").trim();
            configParam.put(key, value);
        }
        return configParam;
    }

    public static String getChannelId(Context context) {
        if (!TextUtils.isEmpty(channelid)) {
            // "-1" 表示已查找过但没有渠道文件
            if (channelid.equals("-1")) {
                return "";
            }
            return channelid;
        }
        String resultString = null;
        // sourceDir is the installed APK's path, opened as a zip only to scan its entry names.
        String packageCodePath = context.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(packageCodePath);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // Only the first entry whose name starts with this prefix is used.
                if (entryName.startsWith("META-INF/jhchannel")) {
                    resultString = entryName;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (resultString != null) {
            String[] split = resultString.split("_");
            if (split != null && split.length >= 2) {
                // The channel is everything after the first underscore: for
                // "META-INF/jhchannel_abc_1", split[0] is "META-INF/jhchannel" and the cached
                // result is "abc_1".
                return channelid = resultString.substring(split[0].length() + 1);
            } else {
                // A matching entry with no underscore returns "" without caching, so the next call
                // scans the APK again.
                return "";
            }
        }
        channelid = "-1";
        return "";
    }
}
