/*
 * When the target type is Integer, cuts a numeric string at its first dot so "1.0" becomes "1";
 * other types pass through unchanged.
 */
package com.lib.datareport.utils;

public class NumberUtil {
    /**
     * 根据实体的数据类型，格式化传进来的字符串
     *
     * @param str
     * @param cls
     * @return
     */
    public static String getValidStr(String str, Class cls) {
        if (cls == Integer.class) {
            // 如果要求是整形，而传入的字符串是1.0之类的，需要过滤
            if (str.contains(".")) {
                str = str.substring(0, str.indexOf("."));
            }
        }
        return str;
    }
}
