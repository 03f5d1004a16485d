/*
 * Wraps one private SharedPreferences file for typed reads and writes, plus per-name boolean flags
 * recording that a user, a paying user or a role has been seen. initSharePreference must run
 * first; until then every put is dropped and every get returns its default.
 */
package com.lib.datareport.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SPUtil {

    /**
     * Name of the preferences file, opened in MODE_PRIVATE.
     */
    private final static String PERFERENCE_NAME = "spUtils";
    private static SharedPreferences preferences = null;


    private static String TAG = "report";
    /**
     * The prefixes keep the flag namespaces apart: putUsername("u1") writes key "jh_name_u1" while
     * putPayState("u1") writes "jh_pay_u1".
     */
    private static String prefix_name = "jh_name_";
    private static String prefix_pay = "jh_pay_";
    private static String prefix_role = "jh_role_";

    private SPUtil() {
    }

    public static void initSharePreference(Application application) {
        preferences = application.getSharedPreferences(PERFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void putLong(String key, long value) {
        if (preferences != null) {
            Editor editor = preferences.edit();
            editor.putLong(key, value);
            // commit saves synchronously on the calling thread before returning.
            editor.commit();
        }
    }

    public static long getLong(String key, long defValue) {
        if (preferences == null) {
            return defValue;
        } else {
            return preferences.getLong(key, defValue);
        }
    }

    public static void putInt(String key, int value) {
        if (preferences != null) {
            Editor editor = preferences.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    /**
     * Reads an int but returns it widened to long; for example, a stored 7 comes back as 7L.
     */
    public static long getInt(String key, int defValue) {
        if (preferences == null) {
            return defValue;
        } else {
            return preferences.getInt(key, defValue);
        }
    }

    public static void putString(String key, String value) {
        if (preferences != null) {
            Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static String getString(String key, String defValue) {
        if (preferences == null) {
            return defValue;
        } else {
            return preferences.getString(key, defValue);
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        if (preferences == null) {
            return defValue;
        } else {
            return preferences.getBoolean(key, defValue);
        }
    }

    public static void putBoolean(String key, boolean value) {
        if (preferences != null) {
            Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public static void putUsername(String username) {
        // Only true is ever written, so once a flag is set it reads true on every later check.
        putBoolean(prefix_name + username, true);
    }

    public static boolean isExistUser(String username) {
        // A name that was never stored reads the default false, as does any name while the
        // preferences are uninitialized.
        return getBoolean(prefix_name + username, false);
    }

    public static void putPayState(String username) {
        putBoolean(prefix_pay + username, true);
    }

    public static boolean isPayState(String username) {
        return getBoolean(prefix_pay + username, false);
    }

    public static void putRole(String roleName) {
        putBoolean(prefix_role + roleName, true);
    }

    public static boolean isExistRole(String roleName) {
        return getBoolean(prefix_role + roleName, false);
    }
}
