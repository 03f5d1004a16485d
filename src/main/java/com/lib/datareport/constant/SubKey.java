/*
 * String keys for fields read from backend data: success flag, username, level, type, role id and
 * name, muid and amount.
 */
package com.lib.datareport.constant;

/**
 * 解析后台的数据，下接key值
 */
public class SubKey {
    public static final String IS_SUCC = "isSucc";
    public static final String USERNAME = "username";
    public static final String LEVEL = "level";
    public static final String TYPE = "type";
    public static final String ROLE_ID = "roleId";
    public static final String MUID = "muid";
    public static final String AMOUNT = "amount";
    public static final String ROLE_NAME = "roleName";
}
