/*
 * Reads device facts for request parameters from secure settings, Build, Wi-Fi, network interfaces
 * and telephony. The MAC and IP lookups catch any failure and log it. The others only guard
 * against null values.
 */
package com.jh.h5game.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts sent with each request; "" where the device gives nothing.
 */
public class DevicesUtil {

    public static String getMuid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Both the service and the connection info can be null; either gives "".
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            L.e("getMacAddress: " + e.getMessage());
        }
        return "";
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    /**
     * The first IPv4 address that is not a loopback address.
     */
    public static String getDeviceIP(Context context) {
        try {
            // Collections.list throws on a null interface list; the catch turns that into "".
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    // Four raw bytes mean IPv4, so 16-byte IPv6 addresses are skipped; interfaces
                    // are walked in the order the system lists them.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            L.e("getDeviceIP: " + e.getMessage());
        }
        return "";
    }

    /**
     * The SIM's operator named from its MCC and MNC; an unknown code is given as it is.
     */
    public static String getSimOperatorByMnc(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a SIM the operator string can be empty; it then reaches the default branch and
        // comes back as "".
        String operator = manager == null ? null : manager.getSimOperator();
        if (operator == null) {
            return "";
        }
        // Codes are the MCC followed by the MNC; for example "46002" gives the same name as
        // "46000", while "31026" is not listed and comes back unchanged.
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return "中国移动";
            case "46001":
            case "46006":
            case "46009":
                return "中国联通";
            case "46003":
            case "46005":
            case "46011":
                return "中国电信";
            default:
                return operator;
        }
    }
}
