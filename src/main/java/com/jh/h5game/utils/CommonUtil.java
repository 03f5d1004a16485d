package com.jh.h5game.utils;

import com.jh.h5game.constant.JHConstant;

public class CommonUtil {

    /**
     * True for null or a string of only white space.
     */
    public static boolean isSpace(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * The access token sent with every request.
     */
    public static String getAccessToken() {
        return JHConstant.API_KEY;
    }
}
