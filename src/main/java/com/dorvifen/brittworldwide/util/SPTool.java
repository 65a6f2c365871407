/*
 * Reads and writes strings in one private SharedPreferences file, opened through the application
 * instance on each call so callers need no Context.
 */
package com.dorvifen.brittworldwide.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvifen.brittworldwide.application.BWWApplication;

/**
 * 配置文件（AppConfig.FILE_NAME）读写
 */
public class SPTool {
    private SPTool() {
    }

    private static SharedPreferences getSP() {
        return BWWApplication.getInstance().getSharedPreferences(AppConfig.FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key returns null.
        return getSP().getString(key, null);
    }

    /**
     * value为null时删除该项
     */
    public static void putString(String key, String value) {
        // apply updates the in-memory value at once and writes to disk asynchronously.
        getSP().edit().putString(key, value).apply();
    }
}
