/*
 * Builds request URLs on a base chosen from ENVIRONMENT each time one is called, so a change made
 * at startup applies to every later call.
 */
package com.jh.h5game.constant;

public class JHHttpConstant {
    /**
     * 0, or any value other than EVN_DEBUG or EVN_GRAY, selects BASE_URL.
     */
    public static int ENVIRONMENT = 0;
    private static final String BASE_URL = "https://api.h5game.example/";
    private static final String GRAY_URL = "https://apigray.h5game.example/";
    private static final String DEBUG_URL = "http://apitest.h5game.example/";

    public static String INIT_GAME() {
        return getBaseUrl() + "game/init";
    }

    public static String CHECK_ORDER_STATE() {
        return getBaseUrl() + "wapPay/orderStateQuery";
    }

    private static String getBaseUrl() {
        if (ENVIRONMENT == JHConstant.EVN_DEBUG) {
            return DEBUG_URL;
        } else if (ENVIRONMENT == JHConstant.EVN_GRAY) {
            return GRAY_URL;
        } else {
            return BASE_URL;
        }
    }

    /**
     * A fixed address that does not depend on ENVIRONMENT.
     */
    public static String REPORT_CLICK_LOG() {
        return "https://collect.h5game.example/report/log";
    }

}
