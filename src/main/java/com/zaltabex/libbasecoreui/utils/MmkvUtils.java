/*
 * Reads and writes single values in one private SharedPreferences file, fetched through the
 * application object on every call. Because get picks its typed getter from the default and save
 * picks its putter from the value, a key must be read with a default of the type it was written
 * with. For example, a time saved as a Long must be read with 0L, not 0. Defaults and values are
 * expected to be Boolean, Integer, Long, Float, String or null.
 */
package com.zaltabex.libbasecoreui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltabex.libbasecoreui.BaseApplication;

/**
 * Key-value store kept in SharedPreferences (MMKV's native library does not load on a JVM). The
 * default value's type picks the stored type.
 */
public class MmkvUtils {

    private static SharedPreferences prefs() {
        return BaseApplication.getApplication().getSharedPreferences("mmkv", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        SharedPreferences sp = prefs();
        Object value;
        if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = sp.getFloat(key, (Float) defaultValue);
        } else {
            // A String default or a null default reads a String here; a default of any other type
            // fails this cast.
            value = sp.getString(key, (String) defaultValue);
        }
        return (T) value;
    }

    public static void save(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value lands here, and putString with null removes the key.
            editor.putString(key, (String) value);
        }
        // apply updates the in-memory map at once, so a get right after sees the value, while the
        // disk write happens in the background.
        editor.apply();
    }
}
