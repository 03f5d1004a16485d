package com.lib.datareport.constant;

/**
 * 应用中的所有常量
 */
public class Constants {
    /* 当前数据上报库版本 */
    public static final String DATA_REPORT_VERSION = "1.0.1";
    /* 上报到uc */
    public static final String UC = "uc";
    /* 上报到gdt */
    public static final String GDT = "gdt";
    /* 上报到头条 */
    public static final String TT = "toutiao";
    /* 上报类型 */
    public static final String REPORT_TYPE = "reportType";
    /* 角色等级 */
    public static final String LEVEL = "LEVEL";
}
