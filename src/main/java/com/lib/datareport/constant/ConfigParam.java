/*
 * Holds configuration key/value strings in a serializable map and reads them back as strings or
 * integers, with -1 used when an integer is missing or cannot be parsed.
 */
package com.lib.datareport.constant;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 包含配置文件中的参数数据
 *
 */
public class ConfigParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private Map<String, String> configMap = new HashMap<String, String>();

    /**
     * 保存配置参数
     *
     * @param key
     * @param value
     */
    public void put(String key, String value) {
        configMap.put(key, value);

    }

    /**
     * 根据key值获取字符串
     *
     * @param key
     * @return 如果找不到，返回null
     */
    public String getString(String key) {
        return configMap.get(key);
    }

    /**
     * 根据key值获取整数
     *
     * @param key
     * @return 如果找不到或者解析出错，返回-1
     */
    public int getInt(String key) {
        int result = 0;
        try {
            // A missing key gives null and non-numeric text such as "12a" fails to parse, and both
            // land in the catch and yield -1.
            result = Integer.parseInt(configMap.get(key));
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    @Override
    public String toString() {
        // Builds "key=value;" for each entry in HashMap iteration order, which is unspecified; for
        // example, {a=1} gives "a=1;".
        StringBuffer sb = new StringBuffer();
        Set<String> keys = configMap.keySet();
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            String key = it.next();
            sb.append(key + "=");
            sb.append(configMap.get(key) + ";");
        }
        return sb.toString();
    }
}
