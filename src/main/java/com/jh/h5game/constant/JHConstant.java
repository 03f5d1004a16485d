/*
 * Shared keys and values. EVN_DEBUG and EVN_GRAY are the ENVIRONMENT values that JHHttpConstant
 * maps to its debug and gray base URLs.
 */
package com.jh.h5game.constant;

public class JHConstant {

    public static final String API_KEY = "YOUR_API_KEY";
    public static final long BACK_SUSTAIN_TIME = 600L;
    //平台ID
    public static final String PLATFORM = "1";
    //SDK版本
    public static final String SDK_VERSION = "1.0";

    public static final String EVN_MODEL = "EVN_MODEL";
    public static final String GAME = "GAME";
    public static final String GAME_ID = "GAME_ID";
    public static final int EVN_DEBUG = 1;
    public static final int EVN_GRAY = 2;
}
