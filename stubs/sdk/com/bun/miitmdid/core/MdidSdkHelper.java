/*
 * Stand-in for the MSA OAID SDK's entry class. The app ships no certificate, which is the SDK's
 * licence, so this stand-in refuses every certificate, and InitSdk answers the SDK's
 * "cert not init or check not pass" code. The listener is never called from here.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    private static final int INIT_ERROR_CERT_ERROR = 1008616;

    public static boolean InitCert(Context context, String cert) {
        return false;
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_CERT_ERROR;
    }
}
