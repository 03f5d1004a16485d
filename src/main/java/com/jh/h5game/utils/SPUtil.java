/*
 * Wraps a named SharedPreferences file with typed save, read and remove helpers, caching one
 * SPUtil per file name in a static map so repeated getInstance calls share it. Every write opens a
 * new editor for one key and either applies it in the background or, when isCommit is true,
 * commits it synchronously and drops the boolean result. The single-argument reads fall back to
 * fixed values when a key is absent: an empty string, -1 for numbers, false, or an empty set.
 */
package com.jh.h5game.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences conversion tool.
 */
public class SPUtil {

    /**
     * Static for the life of the process, and entries are never removed, so each file name maps to
     * exactly one wrapper.
     */
    private static SimpleArrayMap<String, SPUtil> SP_UTILS_MAP = new SimpleArrayMap<>();

    private SharedPreferences sp;

    public static SPUtil getInstance() {
        // The empty name goes through the same CommonUtil.isSpace check as any other name.
        return getInstance("");
    }

    public static SPUtil getInstance(String spName) {
        // A name for which CommonUtil.isSpace is true is replaced by spUtils before the cache
        // lookup, so all such names share one cached wrapper and file.
        if (CommonUtil.isSpace(spName)) spName = "spUtils";
        SPUtil spUtils = SP_UTILS_MAP.get(spName);
        if (spUtils == null) {
            spUtils = new SPUtil(spName);
            SP_UTILS_MAP.put(spName, spUtils);
        }
        return spUtils;
    }

    private SPUtil(String spName) {
        // Needs YLUtil.init to have run first; otherwise getApplication throws
        // NullPointerException and no wrapper is cached.
        sp = YLUtil.getApplication().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public void savaString(@NonNull final String key, final String value) {
        savaString(key, value, false);
    }

    public String getString(@NonNull final String key) {
        return getString(key, "");
    }

    public void savaString(@NonNull final String key, final String value, final boolean isCommit) {
        // commit blocks until the write finishes and returns success, which is ignored here; apply
        // returns at once and writes in the background.
        if (isCommit) sp.edit().putString(key, value).commit();
        else sp.edit().putString(key, value).apply();
    }

    public String getString(@NonNull final String key, final String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void saveInt(@NonNull final String key, final int value) {
        saveInt(key, value, false);
    }

    public void saveInt(@NonNull final String key,
                        final int value,
                        final boolean isCommit) {
        if (isCommit) sp.edit().putInt(key, value).commit();
        else sp.edit().putInt(key, value).apply();
    }

    public int getInt(@NonNull final String key) {
        // -1 comes back both for a missing key and for a stored -1; use contains to tell them
        // apart.
        return getInt(key, -1);
    }

    public int getInt(@NonNull final String key, final int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public void savaLong(@NonNull final String key, final long value) {
        savaLong(key, value, false);
    }

    public void savaLong(@NonNull final String key,
                         final long value,
                         final boolean isCommit) {
        if (isCommit) sp.edit().putLong(key, value).commit();
        else sp.edit().putLong(key, value).apply();
    }

    public long getLong(@NonNull final String key) {
        // Same -1 sentinel as getInt, here as a long, with the same ambiguity.
        return getLong(key, -1L);
    }

    public long getLong(@NonNull final String key, final long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    public void saveFloat(@NonNull final String key, final float value) {
        saveFloat(key, value, false);
    }

    public void saveFloat(@NonNull final String key,
                          final float value,
                          final boolean isCommit) {
        if (isCommit) sp.edit().putFloat(key, value).commit();
        else sp.edit().putFloat(key, value).apply();
    }

    public float getFloat(@NonNull final String key) {
        // A missing key and a stored -1f read the same.
        return getFloat(key, -1f);
    }

    public float getFloat(@NonNull final String key, final float defaultValue) {
        return sp.getFloat(key, defaultValue);
    }

    public void savaBoolean(@NonNull final String key, final boolean value) {
        savaBoolean(key, value, false);
    }

    public void savaBoolean(@NonNull final String key,
                            final boolean value,
                            final boolean isCommit) {
        if (isCommit) sp.edit().putBoolean(key, value).commit();
        else sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(@NonNull final String key) {
        // A missing key reads as false, the same as a stored false.
        return getBoolean(key, false);
    }

    public boolean getBoolean(@NonNull final String key, final boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public void saveSet(@NonNull final String key, final Set<String> value) {
        saveSet(key, value, false);
    }

    public void saveSet(@NonNull final String key,
                        final Set<String> value,
                        final boolean isCommit) {
        if (isCommit) sp.edit().putStringSet(key, value).commit();
        else sp.edit().putStringSet(key, value).apply();
    }

    public Set<String> getStringSet(@NonNull final String key) {
        // Collections.emptySet is immutable, so callers must not add to the set returned for a
        // missing key.
        return getStringSet(key, Collections.<String>emptySet());
    }

    public Set<String> getStringSet(@NonNull final String key,
                                    final Set<String> defaultValue) {
        return sp.getStringSet(key, defaultValue);
    }

    public Map<String, ?> getAll() {
        // Values come back as whatever type each key was stored with.
        return sp.getAll();
    }

    public boolean contains(@NonNull final String key) {
        return sp.contains(key);
    }


    public void remove(@NonNull String key) {
        remove(key, false);
    }

    public void removeObjectData(Class<?> clazz, boolean isCommit) {
        // The key is the class's fully qualified name; e.g. RechargeDBInfo.class removes the key
        // com.jh.h5game.db.RechargeDBInfo.
        if (isCommit) sp.edit().remove(clazz.getName()).commit();
        else sp.edit().remove(clazz.getName()).apply();
    }

    public void removeObjectData(@NonNull String key) {
        removeObjectData(key, false);
    }

    public void removeObjectData(@NonNull String key, boolean isCommit) {
        // Same effect as remove(key, isCommit).
        if (isCommit) sp.edit().remove(key).commit();
        else sp.edit().remove(key).apply();
    }

    public void remove(@NonNull final String key, final boolean isCommit) {
        if (isCommit) sp.edit().remove(key).commit();
        else sp.edit().remove(key).apply();
    }

    public void clear() {
        clear(false);
    }

    public void clear(final boolean isCommit) {
        // Clears every key in this file only, not other named files, and the cached wrapper stays
        // usable afterwards.
        if (isCommit) sp.edit().clear().commit();
        else sp.edit().clear().apply();
    }
}
